package com.renvozo.airvid.utils;

import android.text.TextUtils;

import com.renvozo.airvid.entity.ProjectEntity;

import java.io.File;

/** The files an unfinished project (a draft) leaves on disk. */
public final class DraftUtils {
    private DraftUtils() {
    }

    /** Deletes the draft's cover image; the store deletes the project's rows itself. */
    public static void clearDraft(ProjectEntity project) {
        String thumbPath = project.getThumbPath();
        if (!TextUtils.isEmpty(thumbPath)) {
            new File(thumbPath).delete();
        }
    }
}

package com.renvozo.airvid.utils;

import android.media.MediaScannerConnection;
import android.text.TextUtils;

import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.utils.sp.SPConfig;
import com.renvozo.library.application.BaseApplication;

import java.io.File;

/** Drafts of the older editor: the one-time draft hint, saved videos and the media scan. */
public class DraftUtils {
    private static final String KEY_DRAFT_TIP_SHOWN = "draft_tip_shown";

    public static boolean shouldShowDraftTip() {
        return !settings().getBoolean(KEY_DRAFT_TIP_SHOWN, false);
    }

    public static void markDraftTipShown() {
        settings().putBoolean(KEY_DRAFT_TIP_SHOWN, true);
    }

    /** Whether the saved video is there and not empty. */
    public static boolean isVideoFileValid(String path) {
        return path != null && new File(path).length() > 0;
    }

    /** Has the media store scan the file; the client hears when it is done. */
    public static void scanMedia(String path, MediaScannerConnection.MediaScannerConnectionClient client) {
        MediaScannerConnection.scanFile(BaseApplication.getApplication(), new String[]{path}, null, client);
    }

    /** Deletes the draft's cover image; the store deletes the project's rows itself. */
    public static void clearDraft(ProjectEntity project) {
        String thumbPath = project.getThumbPath();
        if (!TextUtils.isEmpty(thumbPath)) {
            new File(thumbPath).delete();
        }
    }

    /** Keeps the project's clips with it in the store, so the draft reopens with them. */
    public static void saveProject(ProjectEntity project) {
        DBHelper.getInstance().insertOrUpdateTimelineList(project.getTimelineList());
    }

    private static SPConfig settings() {
        return new SPConfig(BaseApplication.getApplication(), "draft");
    }

    /** Whether a project's video is saved with the hardware encoder, as the program's engine set-up does. */
    public static boolean getDefaultFlag() {
        return com.renvozo.utils.system.SystemUtils.isApi18OrLater;
    }

    /** The app's files folder, under which the materials' files lie (local_resource, material/...). */
    public static File getRootDir() {
        return FileUtil.INSTANCE.getFilesDir(null);
    }
}

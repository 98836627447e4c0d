package com.renvozo.airvid.edit.word.config;

import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.entity.WordItemEntity;
import com.renvozo.airvid.utils.OrientationUtils;

import android.content.pm.ActivityInfo;

import java.util.List;

/**
 * The word templates' layout on a project's frame. (Smallest version for the cutting screen; the
 * word screen's helper writes the whole factory.)
 */
public class WordConfigFactory {

    /**
     * Moves the project's words to the frame of this orientation (720x1280 portrait, 1280x720
     * landscape), each centre to the same relative place. The flag is the full factory's.
     */
    public static void fillWords(ProjectEntity project, int orientation, boolean reset) {
        List<WordItemEntity> words = project.getWordList();
        if (words == null) {
            return;
        }
        boolean portrait = OrientationUtils.isSameOrientation(orientation, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        float scaleX = portrait ? 720f / 1280f : 1280f / 720f;
        for (WordItemEntity word : words) {
            word.setCenterX(word.getCenterX() * scaleX);
            word.setCenterY(word.getCenterY() / scaleX);
        }
    }
}

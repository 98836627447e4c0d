package com.renvozo.airvid.edit.word.config;

import android.content.pm.ActivityInfo;

import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.entity.WordItemEntity;
import com.renvozo.airvid.entity.WordStyleEntity;
import com.renvozo.airvid.utils.GsonUtils;
import com.renvozo.library.util.Debug.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a project's word items from a word style. A style's file (its path) is its textBubble
 * config; the images and fonts the config names lie in the same folder.
 */
public class WordConfigFactory {
    private static final String TAG = "WordConfigFactory";
    /** How long (ms) one word item shows, unless the video is shorter. */
    public static final int ITEM_DURATION = 3000;

    /** The style's config for the orientation (ActivityInfo value), or null when it can't be read. */
    public static WordConfig loadConfig(WordStyleEntity style, int orientation) {
        if (style == null || style.getPath() == null || !new File(style.getPath()).isFile()) {
            return null;
        }
        File file = new File(style.getPath());
        try {
            int flag = orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? 1 : 0;
            return WordConfig.load(new FileInputStream(file), flag, file.getParent());
        } catch (Exception e) {
            Debug.e(TAG, "failed to read word style " + style.getId());
            return null;
        }
    }

    /**
     * One item for each item of the style's config, spread over the project: the first starts at
     * 0, the last ends with the video, those between are evenly spaced.
     */
    public static List<WordItemEntity> createWordItems(ProjectEntity project, WordStyleEntity style) {
        List<WordItemEntity> words = new ArrayList<>();
        WordConfig config = loadConfig(style, project.getOrientation());
        int count = config == null ? 0 : config.getItemCount();
        long projectDuration = project.getDuration();
        int duration = (int) Math.min(ITEM_DURATION, projectDuration);
        for (int i = 0; i < count; i++) {
            int start = count > 1 ? (int) ((projectDuration - duration) * i / (count - 1)) : 0;
            words.add(createItem(project, config.getItem(i), start, duration, i));
        }
        return words;
    }

    /**
     * A new item showing this config item from start (ms), its columns filled from the config;
     * its order is the config item's place in the style.
     */
    public static WordItemEntity createItem(ProjectEntity project, WordConfig.WordItemModel model, int start, int duration, int order) {
        long projectId = project.getId() == null ? 0 : project.getId();
        WordItemEntity item = new WordItemEntity(null, null, start, duration, order, null, 0, 0, 0, 0, null, projectId);
        item.setConfig(model);
        item.updateConfig(GsonUtils.getGson());
        return item;
    }

    /**
     * Lays the project's words out again from its style's config for the orientation: each item
     * keeps its start, duration, texts and colour, and takes the config item at its order (its
     * place in the style) in the new orientation. With save, the new words are written to the store.
     */
    public static void fillWords(ProjectEntity project, int orientation, boolean save) {
        List<WordItemEntity> words = project.getWordList();
        WordConfig config = loadConfig(project.getWordStyleEntity(), orientation);
        if (words == null || config == null) {
            return;
        }
        for (WordItemEntity word : words) {
            WordConfig.WordItemModel old = word.getConfig();
            WordConfig.WordItemModel model = config.getItem(word.getOrder());
            if (model == null) {
                continue;
            }
            if (old != null && old.textPieces != null && model.textPieces != null) {
                for (int i = 0; i < old.textPieces.size() && i < model.textPieces.size(); i++) {
                    model.textPieces.get(i).setCachedText(old.textPieces.get(i).getDisplayText());
                }
            }
            if (old != null && old.layer != -1) {
                model.setLayer(old.layer);
            }
            word.setConfig(model);
            word.updateConfig(GsonUtils.getGson());
        }
        if (save && project.getId() != null) {
            DBHelper.getInstance().updateWordItemList(project.getId(), words);
        }
    }
}

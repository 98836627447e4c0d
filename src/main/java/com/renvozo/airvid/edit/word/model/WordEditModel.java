package com.renvozo.airvid.edit.word.model;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.gson.Gson;
import com.renvozo.airvid.edit.word.config.WordConfig;
import com.renvozo.airvid.edit.word.config.WordConfigFactory;
import com.renvozo.airvid.edit.word.render.UnitConverter;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.entity.WordItemEntity;
import com.renvozo.airvid.entity.WordStyleEntity;
import com.renvozo.airvid.utils.GsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the word screen edits: the project's word style and its word items (the project's own list,
 * changed in place), the selected item, and the items of styles tried before, by style id.
 */
public class WordEditModel {
    private final ProjectEntity project;
    private final List<WordItemEntity> wordItems;
    private final Map<Long, List<WordItemEntity>> cachedItems = new HashMap<>();
    private final Gson gson = GsonUtils.getGson();
    private WordItemEntity selectedItem;
    /** Where playback stood when it last stopped (ms). */
    private long playPosition;

    public WordEditModel(ProjectEntity project) {
        this.project = project;
        // The store may hand back a list that can't be changed: the project gets its own copy.
        this.wordItems = project.getWordList() == null ? new ArrayList<WordItemEntity>() : new ArrayList<>(project.getWordList());
        project.setWordList(wordItems);
        prepareWordItems();
    }

    public ProjectEntity getProject() {
        return project;
    }

    public List<WordItemEntity> getWordItems() {
        return wordItems;
    }

    /** Puts these items in place of the current ones; null leaves none. */
    public void setWordItems(List<WordItemEntity> items) {
        if (items == wordItems) {
            return;
        }
        wordItems.clear();
        if (items != null) {
            wordItems.addAll(items);
        }
    }

    /** Keeps the current items under the current style's id, then drops them. */
    public void clearWordItems() {
        WordStyleEntity style = getWordStyle();
        if (style != null && !wordItems.isEmpty()) {
            cachedItems.put(style.getId(), new ArrayList<>(wordItems));
        }
        wordItems.clear();
        selectedItem = null;
    }

    /** The items the style had when another style was picked, or null. */
    public List<WordItemEntity> getCachedWordItems(long styleId) {
        return cachedItems.get(styleId);
    }

    public WordStyleEntity getWordStyle() {
        return project.getWordStyleEntity();
    }

    public void setWordStyle(WordStyleEntity style) {
        project.setWordStyleEntity(style);
    }

    /** Gives each item its config (from its stored content, else the style's item at its order). */
    public void prepareWordItems() {
        WordConfig config = null;
        for (WordItemEntity item : wordItems) {
            if (item.getConfig() == null && item.getContent() != null) {
                item.setConfig(gson.fromJson(item.getContent(), WordConfig.WordItemModel.class));
            }
            if (item.getConfig() == null) {
                if (config == null) {
                    config = WordConfigFactory.loadConfig(getWordStyle(), project.getOrientation());
                }
                item.setConfig(config == null ? null : config.getItem(item.getOrder()));
            }
        }
        sortWordItems();
    }

    /** Orders the items by start; the earliest and the latest are the first and last items. */
    public void sortWordItems() {
        Collections.sort(wordItems, new Comparator<WordItemEntity>() {
            @Override
            public int compare(WordItemEntity lhs, WordItemEntity rhs) {
                return lhs.getStart() - rhs.getStart();
            }
        });
        for (int i = 0; i < wordItems.size(); i++) {
            wordItems.get(i).setFirstOrLastItem(i == 0 || i == wordItems.size() - 1);
        }
    }

    public WordItemEntity getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(WordItemEntity item) {
        selectedItem = item;
    }

    public void setPlayPosition(long position) {
        playPosition = position;
    }

    public void deleteSelectedItem() {
        if (selectedItem != null) {
            wordItems.remove(selectedItem);
            selectedItem = null;
            sortWordItems();
        }
    }

    /** The item drawn at the size it shows on the preview. */
    public Bitmap getItemBitmap(WordItemEntity item) {
        if (item.getConfig() == null) {
            return null;
        }
        Bitmap bitmap = new UnitConverter(project.getId()).createBitmap(item.getConfig());
        Rect rect = item.getConfig().getRect();
        return rect.width() > 0 && rect.height() > 0 ? Bitmap.createScaledBitmap(bitmap, rect.width(), rect.height(), true) : bitmap;
    }

    /**
     * Adds an item of the style at this position (ms): the style's middle item when it has one,
     * else its first. Null without a style, or at the very end of the video.
     */
    public WordItemEntity addWordItem(int position) {
        WordConfig config = WordConfigFactory.loadConfig(getWordStyle(), project.getOrientation());
        int duration = (int) Math.min(WordConfigFactory.ITEM_DURATION, project.getDuration() - position);
        if (config == null || config.getItemCount() == 0 || duration <= 0) {
            return null;
        }
        int index = config.getItemCount() > 2 ? 1 : 0;
        WordItemEntity item = WordConfigFactory.createItem(project, config.getItem(index), position, duration, index);
        wordItems.add(item);
        sortWordItems();
        return item;
    }

    /** Copies the item's edited config into its columns. */
    public void updateItem(WordItemEntity item) {
        item.updateConfig(gson);
    }

    /** Gives every item this colour. */
    public void applyToAllItems(int layer) {
        for (WordItemEntity item : wordItems) {
            if (item.getConfig() != null) {
                item.getConfig().setLayer(layer);
                item.updateConfig(gson);
            }
        }
    }

    /** Stores the project's style and its items. */
    public void save() {
        DBHelper.getInstance().updateProject(project);
        DBHelper.getInstance().updateWordItemList(project.getId(), wordItems);
    }
}

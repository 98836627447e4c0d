package com.renvozo.airvid.material.music.model;

import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.MusicEntity;
import com.renvozo.airvid.entity.MusicTypeEntity;
import com.renvozo.airvid.entity.ProjectEntity;

import java.util.List;

/**
 * The music screen's state for one project: its music types, the chosen song (shared with the
 * lists), and the project's music as it was, for discarding changes.
 */
public class MusicModel {
    private static MusicEntity currentMusic;

    private final ProjectEntity project;
    private final String originalPath;
    private final long originalStart;
    private final long originalDuration;
    private final float originalVolume;
    private List<MusicTypeEntity> musicTypes;
    private int selectedIndex;
    /** True once the user chose "no music". */
    private boolean musicCleared;

    public MusicModel(ProjectEntity project) {
        this.project = project;
        originalPath = project.getMusicPath();
        originalStart = project.getMusicStart();
        originalDuration = project.getMusicDuration();
        originalVolume = project.getMusicVolume();
    }

    public static MusicEntity getCurrentMusic() {
        return currentMusic;
    }

    public static void setCurrentMusic(MusicEntity music) {
        currentMusic = music;
    }

    public ProjectEntity getProject() {
        return project;
    }

    /** Takes the stored song at path (a saved state), else the project's song, as the current one. */
    public void restoreMusic(String path) {
        String musicPath = path != null ? path : project.getMusicPath();
        if (musicPath != null) {
            currentMusic = DBHelper.getInstance().getMusicEntityByPath(musicPath);
        }
    }

    /** Reads the stored types; the selected index is the current song's type, else 0. */
    public List<MusicTypeEntity> fetchMusicTypes() {
        musicTypes = DBHelper.getInstance().getAllMusicType();
        selectedIndex = 0;
        for (int i = 0; currentMusic != null && i < musicTypes.size(); i++) {
            if (musicTypes.get(i).getId() == currentMusic.getTypeId()) {
                selectedIndex = i;
            }
        }
        return musicTypes;
    }

    public List<MusicTypeEntity> getMusicTypes() {
        return musicTypes;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void selectMusic(MusicEntity music) {
        currentMusic = music;
        musicCleared = false;
    }

    public void setMusicCleared(boolean cleared) {
        musicCleared = cleared;
    }

    /** The song's range is cut anew: the project's stored range no longer holds. */
    public void clearCutMusic() {
        project.setMusicStart(0);
        project.setMusicDuration(0);
    }

    /** Puts the project's music back as it was when the screen opened. */
    public void discardChanges() {
        project.setMusicPath(originalPath);
        project.setMusicStart(originalStart);
        project.setMusicDuration(originalDuration);
        project.setMusicVolume(originalVolume);
    }
}

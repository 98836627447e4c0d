/*
 * Process-wide entry point to the music and music-category tables. The first getInstance call
 * builds the one instance, which takes both DAOs from VVDatabase opened on the application from
 * BaseApplication; later calls share those DAOs. Every public method is synchronized on that
 * instance, so calls made through it run one at a time, and each does its database work on the
 * caller's thread.
 */
package com.renvozo.airvid.db.music;

import android.support.annotation.WorkerThread;

import com.renvozo.airvid.db.VVDatabase;
import com.renvozo.airvid.entity.music.MusicCategoryEntity;
import com.renvozo.airvid.entity.music.MusicEntity;
import com.renvozo.library.application.BaseApplication;

import java.util.List;

public class MusicManager {
    private static volatile MusicManager instance;
    private MusicCategoryDao categoryDao;
    private MusicDao musicDao;

    private MusicManager() {
        VVDatabase database = VVDatabase.getInstance(BaseApplication.getApplication());
        categoryDao = database.getMusicCategoryDao();
        musicDao = database.getMusicDao();
    }

    /**
     * Double-checked locking: the volatile field lets a thread that skips the lock still see a
     * fully constructed instance, and the second null check stops two racing threads from building
     * two.
     */
    public static MusicManager getInstance() {
        if (instance == null) {
            synchronized (MusicManager.class) {
                if (instance == null) {
                    instance = new MusicManager();
                }
            }
        }
        return instance;
    }

    @WorkerThread
    public synchronized void clearCategories() {
        categoryDao.deleteAll();
    }

    @WorkerThread
    public synchronized void saveCategories(List<MusicCategoryEntity> filterList) {
        categoryDao.insertAll(filterList);
    }

    @WorkerThread
    public synchronized List<MusicCategoryEntity> getCategories() {
        return categoryDao.loadAll();
    }

    @WorkerThread
    public synchronized List<MusicEntity> getAllMusic() {
        return musicDao.getAllMusic();
    }

    @WorkerThread
    public synchronized void saveMusic(List<MusicEntity> musicList) {
        // Rows conflicting on a unique key are replaced; the whole list is written in one
        // transaction.
        musicDao.replaceAllMusic(musicList);
    }

    @WorkerThread
    public synchronized void updateMusic(List<MusicEntity> musicList) {
        // Only rows whose `_id` already exists change; other list entries are silently skipped.
        musicDao.updateAllMusic(musicList);
    }

    @WorkerThread
    public synchronized List<MusicEntity> getMusicByCategory(String categoryId) {
        // A null categoryId gives an empty list.
        return musicDao.getMusicByCategory(categoryId);
    }

    @WorkerThread
    public synchronized List<MusicEntity> getActiveMusicByCategory(String categoryId) {
        // Only rows with STATUS equal to 1 are returned, highest SORT first.
        return musicDao.getActiveMusicByCategory(categoryId);
    }

    @WorkerThread
    public synchronized void deleteMusic(MusicEntity musicEntity) {
        musicDao.deleteMusic(musicEntity);
    }

    @WorkerThread
    public synchronized void saveMusic(MusicEntity music) {
        musicDao.replaceMusic(music);
    }

    @WorkerThread
    public synchronized void updateMusic(MusicEntity music) {
        musicDao.updateMusic(music);
    }

    @WorkerThread
    public synchronized void deleteMusic(List<MusicEntity> musicEntityList) {
        musicDao.deleteAllMusic(musicEntityList);
    }

    @WorkerThread
    public synchronized void clearMusic() {
        musicDao.clearMusic();
    }

}

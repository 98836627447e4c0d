/*
 * Gives the whole process one access point for frame categories and materials, wrapping two DAOs
 * taken from the app database on first use. Every public method is synchronized on the single
 * instance, so these database calls run one at a time, and each is marked to run off the main
 * thread. loadMaterials is the only method with logic of its own: it picks either the full query
 * or the STATUS 1 query, then moves a fixed default material to the front for three categories.
 */
package com.renvozo.airvid.db.frame;

import android.support.annotation.WorkerThread;

import com.renvozo.airvid.db.VVDatabase;
import com.renvozo.airvid.entity.frame.FrameCategoryEntity;
import com.renvozo.airvid.entity.frame.FrameMaterialEntity;
import com.renvozo.library.application.BaseApplication;

import java.util.List;

public class FrameRepository {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile FrameRepository instance;

    private FrameMaterialDao materialDao;
    private FrameCategoryDao categoryDao;

    public static FrameRepository getInstance() {
        if (instance == null) {
            synchronized (FrameRepository.class) {
                if (instance == null) {
                    instance = new FrameRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Both DAOs come from the same database instance.
     */
    private FrameRepository() {
        VVDatabase db = VVDatabase.getInstance(BaseApplication.getApplication());
        categoryDao = db.getFrameCategoryDao();
        materialDao = db.getFrameMaterialDao();
    }

    @WorkerThread
    public synchronized List<FrameMaterialEntity> loadMaterials(String categoryId, boolean showInvalid) {
        List<FrameMaterialEntity> frameMaterials;
        // When showInvalid is true, every row of the category is returned; when false, only rows
        // with STATUS 1 are kept.
        if (showInvalid) {
            frameMaterials = materialDao.getMaterialsByCategory(categoryId);
        } else {
            frameMaterials = materialDao.getActiveMaterialsByCategory(categoryId);
        }

        // There is nothing to reorder here. A null categoryId also ends at this point, since
        // CATEGORY_ID == NULL matches no row, so the switch below never sees null.
        if (frameMaterials == null || frameMaterials.size() == 0) {
            return frameMaterials;
        }

        // Each of these categories has a default material that is shown first
        String mId = null;
        switch (categoryId) {
            case "B000":
                mId = "B0000";
                break;
            case "BG000":
                mId = "BG0000";
                break;
            case "S000":
                mId = "S0000";
                break;
            default:
                break;
        }

        if (mId != null) {
            boolean found = false;
            // index stays 0 when there is no match; found keeps that case from looking like a
            // match at position 0.
            int index = 0;
            for (int i = 0; i < frameMaterials.size(); i++) {
                if (mId.equals(frameMaterials.get(i).getMId())) {
                    index = i;
                    found = true;
                    break;
                }
            }

            // Moves the match only when it is not already first; e.g. ids [S0002, S0000, S0001] in
            // category S000 become [S0000, S0002, S0001], and the others keep their query order.
            if (found && index > 0) {
                FrameMaterialEntity defaultMaterial = frameMaterials.remove(index);
                frameMaterials.add(0, defaultMaterial);
            }
        }

        return frameMaterials;
    }

    @WorkerThread
    public synchronized void saveCategories(List<FrameCategoryEntity> categories) {
        // Replaces categories by _id; stored categories absent from the list stay in the table.
        categoryDao.insertAll(categories);
    }

    @WorkerThread
    public synchronized List<FrameCategoryEntity> getCategories() {
        List<FrameCategoryEntity> frameCategories = categoryDao.loadAll();
        return frameCategories;
    }

    @WorkerThread
    public synchronized List<FrameMaterialEntity> getAllMaterials() {
        return materialDao.getAllMaterials();
    }

    @WorkerThread
    public synchronized List<FrameMaterialEntity> getLocalMaterials() {
        return materialDao.getLocalMaterials();
    }

    @WorkerThread
    public synchronized void addMaterials(List<FrameMaterialEntity> frames) {
        materialDao.insertMaterials(frames);
    }

    @WorkerThread
    public synchronized void updateMaterials(List<FrameMaterialEntity> matList) {
        materialDao.updateMaterials(matList);
    }

    @WorkerThread
    public synchronized void updateMaterial(FrameMaterialEntity frame) {
        materialDao.updateMaterial(frame);
    }

    @WorkerThread
    public synchronized void clearMaterials() {
        materialDao.clearAll();
    }

    @WorkerThread
    public synchronized FrameMaterialEntity getMaterialById(String mId) {
        return materialDao.getMaterialById(mId);
    }

    @WorkerThread
    public synchronized void removeMaterial(FrameMaterialEntity frame) {
        materialDao.deleteMaterial(frame);
    }

    @WorkerThread
    public synchronized void removeMaterials(List<FrameMaterialEntity> frames) {
        materialDao.deleteMaterials(frames);
    }

    @WorkerThread
    public synchronized void clearLocalMaterials() {
        materialDao.deleteLocalMaterials();
    }
}

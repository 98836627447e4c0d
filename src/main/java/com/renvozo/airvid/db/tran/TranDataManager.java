/*
 * Gives the app one lazily built access point to the category and material tables: getInstance
 * creates the object on first use, the constructor fetches both DAOs from VVDatabase once, and
 * each public method forwards exactly one call to one of those DAOs. Every data method is
 * synchronized on the single instance, so calls from different worker threads run one at a time.
 * Some names differ from the query they reach: getCategoryNames returns getLocalIds, and
 * saveMaterial performs an update rather than an insert.
 */
package com.renvozo.airvid.db.tran;

import android.support.annotation.WorkerThread;

import com.renvozo.airvid.db.VVDatabase;
import com.renvozo.airvid.entity.tran.TranCategoryEntity;
import com.renvozo.airvid.entity.tran.TranMaterialEntity;
import com.renvozo.library.application.BaseApplication;

import java.util.List;

public class TranDataManager {

    /**
     * Volatile, so a thread that sees a non-null value in the unlocked first check also sees the
     * object fully built by the constructor.
     */
    private static volatile TranDataManager instance;

    private TranCategoryDao categoryDao;
    private TranMaterialDao materialDao;

    private TranDataManager() {
        VVDatabase database = VVDatabase.getInstance(BaseApplication.getApplication());
        categoryDao = database.getTranCategoryDao();
        materialDao = database.getTranMaterialDao();
    }

    public static TranDataManager getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (TranDataManager.class) {
                if (instance == null) {
                    instance = new TranDataManager();
                }
            }
        }
        return instance;
    }

    @WorkerThread
    public synchronized void deleteCategories() {
        categoryDao.deleteAll();
    }

    @WorkerThread
    public synchronized void saveCategories(List<TranCategoryEntity> categories) {
        categoryDao.insertAll(categories);
    }

    @WorkerThread
    public synchronized void saveMaterials(List<TranMaterialEntity> materials) {
        materialDao.insertAll(materials);
    }

    @WorkerThread
    public synchronized void updateMaterials(List<TranMaterialEntity> materials) {
        materialDao.updateAll(materials);
    }

    /**
     * Removes only the category rows the DAO treats as non-local; clearCategoryEntries below
     * removes the local ones, and deleteCategories removes both.
     */
    @WorkerThread
    public synchronized void clearCategoryCache() {
        categoryDao.deleteNonLocal();
    }

    @WorkerThread
    public synchronized List<TranCategoryEntity> getCategories() {
        return categoryDao.getAll();
    }

    @WorkerThread
    public synchronized List<TranMaterialEntity> getMaterials() {
        return materialDao.getAllSortedByCategory();
    }

    @WorkerThread
    public synchronized List<TranCategoryEntity> getCategoryList() {
        return categoryDao.getLocal();
    }

    @WorkerThread
    public synchronized String[] getCategoryNames() {
        return categoryDao.getLocalIds();
    }

    @WorkerThread
    public synchronized List<TranMaterialEntity> getLocalMaterials() {
        return materialDao.getLocalSorted();
    }

    @WorkerThread
    public synchronized List<TranMaterialEntity> getAvailableMaterials(String categoryId) {
        return materialDao.getByCategoryAvailable(categoryId);
    }

    @WorkerThread
    public synchronized void clearCategoryEntries() {
        categoryDao.deleteLocal();
    }

    @WorkerThread
    public synchronized void deleteLocalMaterials() {
        materialDao.deleteLocal();
    }

    @WorkerThread
    public synchronized void deleteAllMaterials() {
        materialDao.deleteAll();
    }

    /**
     * Goes through the DAO's update, which matches on _id, so a material whose id has no row yet
     * is not added; use saveMaterials for new rows.
     */
    @WorkerThread
    public synchronized void saveMaterial(TranMaterialEntity material) {
        materialDao.update(material);
    }

    @WorkerThread
    public synchronized List<TranMaterialEntity> getMaterialsByCategory(String categoryId) {
        return materialDao.getAllByCategory(categoryId);
    }

    @WorkerThread
    public synchronized void deleteMaterials(List<TranMaterialEntity> materials) {
        materialDao.deleteEntities(materials);
    }

}

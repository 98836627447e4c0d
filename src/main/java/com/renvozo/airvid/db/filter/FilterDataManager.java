/*
 * Gives the app one shared, locked entry point to the filter category and material tables.
 * getInstance builds the single instance lazily, and that instance fetches both DAOs from the
 * VVDatabase singleton. Every instance method is synchronized on that instance, marked
 * @WorkerThread, and forwards exactly one call to a DAO. As a result, calls made through this
 * manager never overlap one another.
 */
package com.renvozo.airvid.db.filter;

import android.support.annotation.WorkerThread;

import com.renvozo.airvid.db.VVDatabase;
import com.renvozo.airvid.entity.filter.FilterCategoryEntity;
import com.renvozo.airvid.entity.filter.FilterMaterialEntity;
import com.renvozo.library.application.BaseApplication;

import java.util.List;

public class FilterDataManager {

    /**
     * volatile lets a thread that sees a non-null instance also see its fully assigned DAO fields
     * under double-checked locking.
     */
    private static volatile FilterDataManager instance;
    private FilterCategoryDao categoryDao;
    private FilterMaterialDao materialDao;

    /**
     * The constructor is private, so instances come only from getInstance. It uses the application
     * object rather than a caller's context.
     */
    private FilterDataManager() {
        VVDatabase database = VVDatabase.getInstance(BaseApplication.getApplication());
        categoryDao = database.getFilterCategoryDao();
        materialDao = database.getFilterMaterialDao();
    }

    public static FilterDataManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check, made under the
        // lock, stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (FilterDataManager.class) {
                if (instance == null) {
                    instance = new FilterDataManager();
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
    public synchronized void clearLocalCategories() {
        categoryDao.deleteLocal();
    }

    @WorkerThread
    public synchronized void clearLocalMaterials() {
        materialDao.deleteLocal();
    }

    @WorkerThread
    public synchronized void insertCategories(List<FilterCategoryEntity> categories) {
        categoryDao.insertAll(categories);
    }

    /**
     * 保存到本地
     */
    @WorkerThread
    public synchronized void insertMaterials(List<FilterMaterialEntity> materials) {
        materialDao.insertAll(materials);
    }

    @WorkerThread
    public synchronized void updateMaterials(List<FilterMaterialEntity> materials) {
        materialDao.updateAll(materials);
    }

    @WorkerThread
    public synchronized void clearMaterials() {
        materialDao.clear();
    }

    @WorkerThread
    public synchronized void deleteMaterial(FilterMaterialEntity material) {
        materialDao.delete(material);
    }

    @WorkerThread
    public synchronized void updateMaterial(FilterMaterialEntity material) {
        materialDao.update(material);
    }

    @WorkerThread
    public synchronized void deleteMaterials(List<FilterMaterialEntity> materialList) {
        materialDao.deleteAll(materialList);
    }

    @WorkerThread
    public synchronized void deleteNonLocalCategories() {
        categoryDao.deleteNonLocal();
    }

    @WorkerThread
    public synchronized List<FilterCategoryEntity> getCategories() {
        return categoryDao.getAll();
    }

    /**
     * Ids come with local rows first, then by SORT descending, unlike getCategories, which orders
     * by SORT ascending.
     */
    @WorkerThread
    public synchronized String[] getCategoryIds() {
        return categoryDao.getAllIds();
    }

    @WorkerThread
    public synchronized List<FilterMaterialEntity> getSortedMaterials() {
        return materialDao.getAllSorted();
    }

    @WorkerThread
    public synchronized List<FilterCategoryEntity> getLocalCategories() {
        return categoryDao.getLocal();
    }

    @WorkerThread
    public synchronized String[] getLocalCategoryIds() {
        return categoryDao.getLocalIds();
    }

    @WorkerThread
    public synchronized List<FilterMaterialEntity> getLocalMaterials() {
        return materialDao.getLocalSorted();
    }

    @WorkerThread
    public synchronized List<FilterMaterialEntity> getEnabledMaterials() {
        return materialDao.getEnabledSorted();
    }

    @WorkerThread
    public synchronized List<FilterCategoryEntity> getNonLocalCategories() {
        return categoryDao.getNonLocal();
    }

    /**
     * Passes mid straight to getById, so an id with no row yields whatever that query returns for
     * no match.
     */
    @WorkerThread
    public synchronized FilterMaterialEntity getMaterial(String mid) {
        return materialDao.getById(mid);
    }

}

/*
 * Singleton data-access layer over one greenDAO SQLite database holding editing projects with
 * their timeline, word item and subtitle rows, catalogs of downloadable assets, and per-device
 * adaptation tables. getInstance calls init, which opens the database lazily and reopens it when
 * the file has disappeared from disk; every accessor then goes through the shared DaoSession.
 * Catalog readers keep rows whose show-version window contains AppConfig.APP_VERSION, and most
 * return bundled rows followed by online rows sorted by Order descending. The update*List methods
 * rebuild a whole table inside a transaction under mLock, in most cases carrying over rows whose
 * download state is completed. Project writers stamp the modify time and post a
 * ProjectChangedEvent on the default EventBus.
 */
package com.renvozo.airvid.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.airvid.app.AppConfig;
import com.renvozo.airvid.project.event.ProjectChangedEvent;
import com.renvozo.airvid.utils.DraftUtils;
import com.renvozo.airvid.utils.GsonUtils;
import com.renvozo.airvid.utils.ListUtils;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.device.LocalizeUtil;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Callers reach it through getInstance, never the private constructor, so the static database
 * handle and the instance are created together in one place.
 */
public class DBHelper {
    private static final String DB_NAME = "airvid.db";
    /**
     * Values stored in the State column of asset entities; every "downloaded" query below filters
     * on State equal to 1, which is DOWNLOAD_STATE_COMPLETED.
     */
    public static final int DOWNLOAD_STATE_COMPLETED = 1;
    public static final int DOWNLOAD_STATE_DELETE = -1;
    public static final int DOWNLOAD_STATE_DOWNLOADING = 2;
    public static final int DOWNLOAD_STATE_PAUSED = 3;
    public static final int DOWNLOAD_STATE_UNDOWNLOAD = 0;
    /**
     * Return values of getCurrentLanguage.
     */
    public static final int LANGUAGE_CN = 0;
    public static final int LANGUAGE_EN = 1;
    /**
     * Both statics are shared process-wide: the constructor assigns sWritableDatabase, and
     * isNeedInit checks it together with sInstance to decide whether init must rebuild them.
     */
    private static DBHelper sInstance;
    private static SQLiteDatabase sWritableDatabase;
    /**
     * Session created from sWritableDatabase; every DAO getter and query in this class goes
     * through it, so it must be non-null before any of them runs.
     */
    private DaoSession mDaoSession;
    /**
     * Serializes the bulk rewrite methods and deleteProjectTimelineList against each other, so two
     * catalog refreshes cannot interleave their delete-all and insert steps; single-row reads and
     * writes do not take it.
     */
    private final Object mLock = new Object();

    /**
     * Double-checked initialization: the cheap isNeedInit test runs outside the lock, and again
     * inside it so only one thread builds the instance. If construction throws, the exception is
     * printed and sInstance keeps its previous value, which is null on a first call.
     */
    public static void init() {
        if (isNeedInit()) {
            synchronized (DBHelper.class) {
                if (isNeedInit()) {
                    try {
                        // An old handle may still be open when its file was deleted from disk; any
                        // open transaction is ended and the handle closed before a new one is
                        // opened, and a failure here is printed without stopping the rebuild.
                        if (sWritableDatabase != null && sWritableDatabase.isOpen()) {
                            try {
                                if (sWritableDatabase.inTransaction()) {
                                    sWritableDatabase.endTransaction();
                                }
                                sWritableDatabase.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The constructor replaces sWritableDatabase as a side effect, so after
                        // this line both statics point at the fresh database.
                        sInstance = new DBHelper(BaseApplication.getApplication());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        // Covers an instance whose session is missing while a database handle exists, rebuilding
        // the session from the shared handle without reopening the file.
        if (sInstance != null && sWritableDatabase != null && sInstance.mDaoSession == null) {
            sInstance.mDaoSession = new DaoMaster(sWritableDatabase).newSession();
        }
    }

    /**
     * Runs init on every call, so a deleted database file is recreated before the instance is
     * handed out; the result can be null if opening the database failed.
     */
    public static DBHelper getInstance() {
        init();
        return sInstance;
    }

    /**
     * Maps LocalizeUtil.getLocalLanguage() == 1 to LANGUAGE_CN (0) and any other value to
     * LANGUAGE_EN (1).
     */
    public static int getCurrentLanguage() {
        return LocalizeUtil.getLocalLanguage() == 1 ? 0 : 1;
    }

    /**
     * True when there is no instance or handle yet, when the handle reports no path, or when the
     * file at that path no longer exists, for example after app data is cleared while the process
     * is alive.
     */
    private static boolean isNeedInit() {
        return sInstance == null || sWritableDatabase == null || sWritableDatabase.getPath() == null || !new File(sWritableDatabase.getPath()).exists();
    }

    /**
     * DevOpenHelper opens or creates the file named DB_NAME and returns a writable handle; the
     * session is built on that same handle so DAO writes and the raw transactions below share one
     * connection.
     */
    private DBHelper(Context context) {
        sWritableDatabase = new DaoMaster.DevOpenHelper(context, DB_NAME, null).getWritableDatabase();
        this.mDaoSession = new DaoMaster(sWritableDatabase).newSession();
    }

    /**
     * Each getter hands back the session's DAO for one table; nothing is cached here, so callers
     * always get the DAO of the current session.
     */
    public ProjectEntityDao getProjectEntityDao() {
        return this.mDaoSession.getProjectEntityDao();
    }

    public TimelineEntityDao getTimelineEntityDao() {
        return this.mDaoSession.getTimelineEntityDao();
    }

    public HardwareAdaptEntityDao getHardwareAdaptEntityDao() {
        return this.mDaoSession.getHardwareAdaptEntityDao();
    }

    public GLAdaptEntityDao getGLAdaptEntityDao() {
        return this.mDaoSession.getGLAdaptEntityDao();
    }

    public CameraAdaptEntityDao getCameraAdaptEntityDao() {
        return this.mDaoSession.getCameraAdaptEntityDao();
    }

    public MusicTypeEntityDao getMusicTypeEntityDao() {
        return this.mDaoSession.getMusicTypeEntityDao();
    }

    public MusicEntityDao getMusicEntityDao() {
        return this.mDaoSession.getMusicEntityDao();
    }

    public WordStyleEntityDao getWordStyleEntityDao() {
        return this.mDaoSession.getWordStyleEntityDao();
    }

    public StickerEntityDao getStickerDao() {
        return this.mDaoSession.getStickerEntityDao();
    }

    public FilterEntityDao getFilterEntityDao() {
        return this.mDaoSession.getFilterEntityDao();
    }

    public WordItemEntityDao getWordItemEntityDao() {
        return this.mDaoSession.getWordItemEntityDao();
    }

    public SubtitleEntityDao getSubtitleEntityDao() {
        return this.mDaoSession.getSubtitleEntityDao();
    }

    public InterludeEntityDao getInterludeEntityDao() {
        return this.mDaoSession.getInterludeEntityDao();
    }

    public FontEntityDao getFontEntityDao() {
        return this.mDaoSession.getFontEntityDao();
    }

    public TextBubbleEntityDao getTextBubbleEntityDao() {
        return this.mDaoSession.getTextBubbleEntityDao();
    }

    /**
     * Returns non-temporary projects, treating a null IsTemp column as non-temporary, with the
     * most recently modified first.
     */
    public List<ProjectEntity> getAllProjectList() {
        QueryBuilder<ProjectEntity> queryBuilder = getProjectEntityDao().queryBuilder();
        queryBuilder.whereOr(ProjectEntityDao.Properties.IsTemp.eq(false), ProjectEntityDao.Properties.IsTemp.isNull(), new WhereCondition[0]).orderDesc(ProjectEntityDao.Properties.LastModifyTime);
        return queryBuilder.list();
    }

    /**
     * Counts rows with IsFinish true using a COUNT query instead of loading the entities.
     */
    public long getCompletedProjectCount() {
        QueryBuilder<ProjectEntity> queryBuilder = getProjectEntityDao().queryBuilder();
        queryBuilder.where(ProjectEntityDao.Properties.IsFinish.eq(true), new WhereCondition[0]);
        return queryBuilder.count();
    }

    /**
     * Writes the project row first so its generated key exists, then stamps that key onto every
     * child before inserting each child list in its own transaction; empty or null child lists are
     * skipped.
     */
    public void insertProject(ProjectEntity project) {
        getProjectEntityDao().insert(project);
        // The key is read back from the DAO after insert, so children use the id SQLite assigned
        // even when the entity arrived with a null id.
        long assertId = getProjectEntityDao().getKey(project).longValue();
        project.setId(Long.valueOf(assertId));
        // Children are linked only through their projectId field, so skipping this loop would
        // store timeline rows that no project query finds.
        List<TimelineEntity> timelineList = project.getTimelineList();
        if (!ListUtils.isEmpty(timelineList)) {
            for (TimelineEntity timelineEntity : timelineList) {
                timelineEntity.setProjectId(assertId);
            }
            getTimelineEntityDao().insertInTx(timelineList);
        }
        List<WordItemEntity> wordItemList = project.getWordList();
        if (!ListUtils.isEmpty(wordItemList)) {
            for (WordItemEntity wordItemEntity : wordItemList) {
                wordItemEntity.setProjectId(assertId);
            }
            getWordItemEntityDao().insertInTx(wordItemList);
        }
        List<SubtitleEntity> subtitleList = project.getSubtitleList();
        if (!ListUtils.isEmpty(subtitleList)) {
            for (SubtitleEntity subtitleEntity : subtitleList) {
                subtitleEntity.setProjectId(assertId);
            }
            getSubtitleEntityDao().insertInTx(subtitleList);
        }
    }

    /**
     * Unlike insertProject, only the project row is written; timeline, word and subtitle lists on
     * the entity are not stored.
     */
    public void insertSavedProject(ProjectEntity project) {
        getProjectEntityDao().insert(project);
    }

    /**
     * Builds an unfinished copy of a project with fresh timestamps and stores it with its child
     * lists through insertProject, returning the copy with its new id set.
     */
    public ProjectEntity createProjectFromClone(ProjectEntity project) {
        ProjectEntity clone = project.clone();
        // Nulling the ids makes insert assign new keys; keeping them would collide with the source
        // project's rows.
        clone.setId(null);
        clone.setIsFinish(false);
        Date date = new Date();
        clone.setLastModifyTime(date);
        clone.setCreateTime(date);
        List<TimelineEntity> timelineList = clone.getTimelineList();
        if (timelineList != null) {
            for (TimelineEntity timelineEntity : timelineList) {
                // Child ids are nulled for the same reason, so the copied timeline, subtitle and
                // word rows become new rows tied to the clone's new id.
                timelineEntity.setId(null);
            }
        }
        List<SubtitleEntity> subtitleList = clone.getSubtitleList();
        if (subtitleList != null) {
            for (SubtitleEntity subtitleEntity : subtitleList) {
                subtitleEntity.setId(null);
            }
        }
        List<WordItemEntity> wordList = clone.getWordList();
        if (wordList != null) {
            for (WordItemEntity wordItemEntity : wordList) {
                wordItemEntity.setId(null);
            }
        }
        insertProject(clone);
        return clone;
    }

    public ProjectEntity getProject(long projectId) {
        return getProjectEntityDao().load(Long.valueOf(projectId));
    }

    /**
     * Removes the project row and the child rows held in its lists; children not loaded into those
     * lists stay in their tables.
     */
    public void deleteProject(ProjectEntity entityForDelete) {
        // Only unfinished projects have their draft cleared through DraftUtils before the rows are
        // deleted.
        if (!entityForDelete.getIsFinish()) {
            DraftUtils.clearDraft(entityForDelete);
        }
        try {
            // The deletes run in order and a failure stops the remaining ones; the exception is
            // printed and not rethrown, so callers cannot tell a partial delete happened.
            getProjectEntityDao().deleteByKey(entityForDelete.getId());
            getTimelineEntityDao().deleteInTx(entityForDelete.getTimelineList());
            getWordItemEntityDao().deleteInTx(entityForDelete.getWordList());
            getSubtitleEntityDao().deleteInTx(entityForDelete.getSubtitleList());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads every timeline row with the given projectId and deletes them in one batch under mLock;
     * a failure is printed and swallowed.
     */
    public void deleteProjectTimelineList(long projectId) {
        synchronized (this.mLock) {
            QueryBuilder<TimelineEntity> queryBuilder = getTimelineEntityDao().queryBuilder();
            queryBuilder.where(TimelineEntityDao.Properties.ProjectId.eq(Long.valueOf(projectId)), new WhereCondition[0]);
            try {
                List<TimelineEntity> list = queryBuilder.list();
                if (ListUtils.isNotEmpty(list)) {
                    getTimelineEntityDao().deleteInTx(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stamps the modify time before writing so getAllProjectList, which sorts by LastModifyTime,
     * shows this project first.
     */
    public void insertOrUpdateProject(ProjectEntity project) {
        project.setLastModifyTime(new Date());
        getProjectEntityDao().insertOrReplace(project);
        // Listeners on the default EventBus are notified after each save; both
        // insertOrUpdateProject and updateProject post the same event with false.
        EventBus.getDefault().post(new ProjectChangedEvent(false));
    }

    /**
     * Same as insertOrUpdateProject but uses update, so the project row must already exist under
     * its key.
     */
    public void updateProject(ProjectEntity project) {
        project.setLastModifyTime(new Date());
        getProjectEntityDao().update(project);
        EventBus.getDefault().post(new ProjectChangedEvent(false));
    }

    public void insertTimeline(TimelineEntity timelineEntity) {
        getTimelineEntityDao().insert(timelineEntity);
    }

    public void insertOrUpdateTimeline(TimelineEntity timelineEntity) {
        getTimelineEntityDao().insertOrReplace(timelineEntity);
    }

    /**
     * Writes the whole list in one DAO transaction, replacing rows whose keys already exist.
     */
    public void insertOrUpdateTimelineList(List<TimelineEntity> timelineList) {
        getTimelineEntityDao().insertOrReplaceInTx(timelineList);
    }

    public void updateTimelineList(List<TimelineEntity> timelineList) {
        getTimelineEntityDao().updateInTx(timelineList);
    }

    /**
     * Deletes by primary key only; the project row is left untouched.
     */
    public void deleteTimeline(long timelineId) {
        getTimelineEntityDao().deleteByKey(Long.valueOf(timelineId));
    }

    public void deleteTimeline(List<TimelineEntity> list) {
        try {
            getTimelineEntityDao().deleteInTx(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every music row whose TypeId is -4, the same rows getDownloadedMusicList excludes
     * when withSearch is false.
     */
    public void deleteAllMusicSearch() {
        QueryBuilder<MusicEntity> queryBuilder = getMusicEntityDao().queryBuilder();
        queryBuilder.where(MusicEntityDao.Properties.TypeId.eq(Integer.valueOf(-4)), new WhereCondition[0]);
        List<MusicEntity> list = queryBuilder.list();
        if (ListUtils.isNotEmpty(list)) {
            getMusicEntityDao().deleteInTx(list);
        }
    }

    /**
     * Rebuilds the music table from a fresh catalog in resultList while keeping completed
     * downloads. Example: the catalog holds A (MD5 x) and B (MD5 y) and a downloaded row has MD5
     * x; A is dropped from resultList, B is kept with progress, state, path, isNew and download
     * time copied from any stored row with B's id, and the table ends up holding the downloaded
     * rows plus B.
     */
    public void updateMusicList(List<MusicEntity> resultList) {
        synchronized (this.mLock) {
            try {
                // The delete-all and both inserts share this transaction, so an exception before
                // setTransactionSuccessful rolls everything back and the previous table is kept.
                sWritableDatabase.beginTransaction();
                // Passing true includes completed rows of every TypeId, so downloaded search
                // results survive the rebuild too.
                List<MusicEntity> downloadedMusics = getDownloadedMusicList(true);
                MusicEntityDao dao = getMusicEntityDao();
                // An empty or null catalog skips the merge; the table is then reduced to the
                // completed downloads alone.
                if (!ListUtils.isEmpty(resultList)) {
                    List<MusicEntity> entityKeep = new ArrayList<>();
                    for (MusicEntity resultEntity : resultList) {
                        boolean downloaded = false;
                        if (ListUtils.isNotEmpty(downloadedMusics)) {
                            Iterator<MusicEntity> it = downloadedMusics.iterator();
                            while (true) {
                                if (!it.hasNext()) {
                                    break;
                                }
                                MusicEntity tempEntity = it.next();
                                // Matching is by MD5 only; a catalog entry with a null MD5 never
                                // counts as downloaded and is always kept.
                                if (resultEntity.getMD5() != null && resultEntity.getMD5().equals(tempEntity.getMD5())) {
                                    downloaded = true;
                                    break;
                                }
                            }
                        }
                        if (!downloaded) {
                            // Loads the stored row with the same id to carry its download progress
                            // over, so an item that is partly downloaded keeps its state across
                            // the refresh.
                            MusicEntity entity = dao.load(resultEntity.getId());
                            if (entity != null) {
                                resultEntity.setProgress(entity.getProgress());
                                resultEntity.setState(entity.getState());
                                resultEntity.setPath(entity.getPath());
                                resultEntity.setIsNew(entity.getIsNew());
                                resultEntity.setDownloadTime(entity.getDownloadTime());
                            }
                            entityKeep.add(resultEntity);
                        }
                    }
                    // resultList is rewritten in place, so after the call the caller's list holds
                    // only entries not already downloaded.
                    resultList.clear();
                    resultList.addAll(entityKeep);
                }
                // Downloaded rows are reinserted with their stored keys; a catalog entry sharing a
                // key with one of them then replaces it through insertOrReplaceInTx.
                dao.deleteAll();
                if (!ListUtils.isEmpty(downloadedMusics)) {
                    dao.insertInTx(downloadedMusics);
                }
                if (!ListUtils.isEmpty(resultList)) {
                    dao.insertOrReplaceInTx(resultList);
                }
                sWritableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The check keeps endTransaction from running when beginTransaction itself threw,
                // since no transaction would be open.
                if (sWritableDatabase.inTransaction()) {
                    sWritableDatabase.endTransaction();
                }
            }
        }
    }

    public List<MusicTypeEntity> getAllMusicType() {
        MusicTypeEntityDao dao = getMusicTypeEntityDao();
        return dao.loadAll();
    }

    /**
     * Returns the first music row whose Path equals the argument, or null when none matches.
     */
    public MusicEntity getMusicEntityByPath(String path) {
        QueryBuilder<MusicEntity> queryBuilder = getMusicEntityDao().queryBuilder();
        queryBuilder.where(MusicEntityDao.Properties.Path.eq(path), new WhereCondition[0]);
        List<MusicEntity> list = queryBuilder.list();
        return ListUtils.isEmpty(list) ? null : list.get(0);
    }

    public void updateMusic(MusicEntity music) {
        getMusicEntityDao().update(music);
    }

    public void insertOrUpdateMusic(MusicEntity musicEntity) {
        getMusicEntityDao().insertOrReplace(musicEntity);
    }

    /**
     * Replaces the whole music type table with resultList under mLock.
     */
    public void updateMusicType(List<MusicTypeEntity> resultList) {
        synchronized (this.mLock) {
            MusicTypeEntityDao dao = getMusicTypeEntityDao();
            dao.deleteAll();
            dao.insertInTx(resultList);
        }
    }

    public MusicTypeEntity getMusicType(long typeId) {
        return getMusicTypeEntityDao().load(Long.valueOf(typeId));
    }

    /**
     * Bundled rows (IsAssets true) come first in query order, followed by recommended non-bundled
     * rows sorted by Order descending.
     */
    public List<MusicEntity> getRecommendMusicList() {
        QueryBuilder<MusicEntity> queryBuilder = getMusicEntityDao().queryBuilder();
        queryBuilder.where(MusicEntityDao.Properties.IsAssets.eq(true), new WhereCondition[0]);
        List<MusicEntity> entities = queryBuilder.list();
        QueryBuilder<MusicEntity> queryBuilder2 = getMusicEntityDao().queryBuilder();
        queryBuilder2.where(MusicEntityDao.Properties.IsRecommend.eq(true), new WhereCondition[0]).where(MusicEntityDao.Properties.IsAssets.eq(false), new WhereCondition[0]).orderDesc(MusicEntityDao.Properties.Order);
        // The second query runs only when building the result; its rows are appended to the first
        // list and that list is returned.
        if (entities != null) {
            entities.addAll(queryBuilder2.list());
            return entities;
        }
        return queryBuilder2.list();
    }

    /**
     * Completed rows (State 1) sorted by newest DownloadTime; withSearch false also removes rows
     * whose TypeId is -4.
     */
    public List<MusicEntity> getDownloadedMusicList(boolean withSearch) {
        QueryBuilder<MusicEntity> queryBuilder = getMusicEntityDao().queryBuilder();
        queryBuilder.where(MusicEntityDao.Properties.State.eq(1), new WhereCondition[0]);
        if (!withSearch) {
            queryBuilder.where(MusicEntityDao.Properties.TypeId.notEq(Integer.valueOf(-4)), new WhereCondition[0]);
        }
        queryBuilder.orderDesc(MusicEntityDao.Properties.DownloadTime);
        return queryBuilder.list();
    }

    /**
     * Completed filters, newest download first; updateFilterList uses this list to decide which
     * rows survive a catalog rebuild.
     */
    public List<FilterEntity> getDownloadedFilterList() {
        QueryBuilder<FilterEntity> queryBuilder = getFilterEntityDao().queryBuilder();
        queryBuilder.where(FilterEntityDao.Properties.State.eq(1), new WhereCondition[0]).orderDesc(FilterEntityDao.Properties.DownloadTime);
        return queryBuilder.list();
    }

    /**
     * Completed dynamic filters whose TypeId is not 0, newest download first; no version window is
     * applied.
     */
    public List<FilterEntity> getUsableDynamicFilterList() {
        QueryBuilder<FilterEntity> queryBuilder = getFilterEntityDao().queryBuilder();
        // The three where calls are ANDed together by the query builder.
        queryBuilder.where(FilterEntityDao.Properties.TypeId.notEq(0), new WhereCondition[0]);
        queryBuilder.where(FilterEntityDao.Properties.IsDynamic.eq(true), new WhereCondition[0]);
        queryBuilder.where(FilterEntityDao.Properties.State.eq(1), new WhereCondition[0]).orderDesc(FilterEntityDao.Properties.DownloadTime);
        return queryBuilder.list();
    }

    /**
     * Completed word styles, newest download first; updateWordStyleList keeps these rows across a
     * rebuild.
     */
    public List<WordStyleEntity> getDownloadedWordStyleList() {
        QueryBuilder<WordStyleEntity> queryBuilder = getWordStyleEntityDao().queryBuilder();
        queryBuilder.where(WordStyleEntityDao.Properties.State.eq(1), new WhereCondition[0]).orderDesc(WordStyleEntityDao.Properties.DownloadTime);
        return queryBuilder.list();
    }

    public List<TextBubbleEntity> getDownloadedTextBubbleList() {
        QueryBuilder<TextBubbleEntity> queryBuilder = getTextBubbleEntityDao().queryBuilder();
        queryBuilder.where(TextBubbleEntityDao.Properties.State.eq(1), new WhereCondition[0]).orderDesc(TextBubbleEntityDao.Properties.DownloadTime);
        return queryBuilder.list();
    }

    public List<StickerEntity> getDownloadedStickerList() {
        QueryBuilder<StickerEntity> queryBuilder = getStickerDao().queryBuilder();
        queryBuilder.where(StickerEntityDao.Properties.State.eq(1), new WhereCondition[0]).orderDesc(StickerEntityDao.Properties.DownloadTime);
        return queryBuilder.list();
    }

    public List<InterludeEntity> getDownloadedInterludeList() {
        QueryBuilder<InterludeEntity> queryBuilder = getInterludeEntityDao().queryBuilder();
        queryBuilder.where(InterludeEntityDao.Properties.State.eq(1), new WhereCondition[0]).orderDesc(InterludeEntityDao.Properties.DownloadTime);
        return queryBuilder.list();
    }

    public List<FontEntity> getDownloadedFontList() {
        QueryBuilder<FontEntity> queryBuilder = getFontEntityDao().queryBuilder();
        queryBuilder.where(FontEntityDao.Properties.State.eq(1), new WhereCondition[0]).orderDesc(FontEntityDao.Properties.DownloadTime);
        return queryBuilder.list();
    }

    /**
     * Bundled word styles in query order, then online ones sorted by Order descending.
     */
    public List<WordStyleEntity> getAllWordStyle() {
        QueryBuilder<WordStyleEntity> queryBuilder = getWordStyleEntityDao().queryBuilder();
        // Version window: with APP_VERSION 30, a row with MinShowVersion 25 and MaxShowVersion 40
        // is shown, one with MinShowVersion 31 is not. Both bounds are inclusive.
        queryBuilder.where(WordStyleEntityDao.Properties.MinShowVersion.le(Integer.valueOf(AppConfig.APP_VERSION)), new WhereCondition[0]);
        queryBuilder.where(WordStyleEntityDao.Properties.MaxShowVersion.ge(Integer.valueOf(AppConfig.APP_VERSION)), new WhereCondition[0]);
        queryBuilder.where(WordStyleEntityDao.Properties.IsOnline.eq(false), new WhereCondition[0]);
        List<WordStyleEntity> result = new ArrayList<>(queryBuilder.list()); // list() may be immutable when empty
        QueryBuilder<WordStyleEntity> queryBuilder2 = getWordStyleEntityDao().queryBuilder();
        queryBuilder2.where(WordStyleEntityDao.Properties.MinShowVersion.le(Integer.valueOf(AppConfig.APP_VERSION)), new WhereCondition[0]);
        queryBuilder2.where(WordStyleEntityDao.Properties.MaxShowVersion.ge(Integer.valueOf(AppConfig.APP_VERSION)), new WhereCondition[0]);
        // Only the online half is sorted; the bundled half keeps whatever order SQLite returns.
        queryBuilder2.where(WordStyleEntityDao.Properties.IsOnline.eq(true), new WhereCondition[0]).orderDesc(WordStyleEntityDao.Properties.Order);
        List<WordStyleEntity> onlineResult = queryBuilder2.list();
        if (result != null) {
            result.addAll(onlineResult);
        } else {
            result = onlineResult;
        }
        return result;
    }

    /**
     * Same two-part build as getAllWordStyle: bundled stickers in the version window, then online
     * ones sorted by Order descending.
     */
    public List<StickerEntity> getAllSticker() {
        QueryBuilder<StickerEntity> queryBuilder = getStickerDao().queryBuilder();
        queryBuilder.where(StickerEntityDao.Properties.MinShowVersion.le(Integer.valueOf(AppConfig.APP_VERSION)), new WhereCondition[0]);
        queryBuilder.where(StickerEntityDao.Properties.MaxShowVersion.ge(Integer.valueOf(AppConfig.APP_VERSION)), new WhereCondition[0]);
        queryBuilder.where(StickerEntityDao.Properties.IsOnline.eq(false), new WhereCondition[0]);
        List<StickerEntity> result = new ArrayList<>(queryBuilder.list()); // list() may be immutable when empty
        QueryBuilder<StickerEntity> queryBuilder2 = getStickerDao().queryBuilder();
        queryBuilder2.where(StickerEntityDao.Properties.MinShowVersion.le(Integer.valueOf(AppConfig.APP_VERSION)), new WhereCondition[0]);
        queryBuilder2.where(StickerEntityDao.Properties.MaxShowVersion.ge(Integer.valueOf(AppConfig.APP_VERSION)), new WhereCondition[0]);
        queryBuilder2.where(StickerEntityDao.Properties.IsOnline.eq(true), new WhereCondition[0]).orderDesc(StickerEntityDao.Properties.Order);
        List<StickerEntity> onlineResult = queryBuilder2.list();
        if (result != null) {
            result.addAll(onlineResult);
        } else {
            result = onlineResult;
        }
        return result;
    }

    public WordStyleEntity getWordStyleEntityById(long id) {
        return getWordStyleEntityDao().load(Long.valueOf(id));
    }

    /**
     * Completed, non-dynamic filters inside the version window, with no online or Order condition.
     */
    public List<FilterEntity> getAllAvailableNormalFilter() {
        QueryBuilder<FilterEntity> queryBuilder = getFilterEntityDao().queryBuilder();
        queryBuilder.where(FilterEntityDao.Properties.State.eq(1), new WhereCondition[0]);
        queryBuilder.where(FilterEntityDao.Properties.MinShowVersion.le(Integer.valueOf(AppConfig.APP_VERSION)), new WhereCondition[0]);
        queryBuilder.where(FilterEntityDao.Properties.MaxShowVersion.ge(Integer.valueOf(AppConfig.APP_VERSION)), new WhereCondition[0]);
        queryBuilder.where(FilterEntityDao.Properties.IsDynamic.eq(false), new WhereCondition[0]);
        return queryBuilder.list();
    }

    /**
     * true returns only dynamic filters; false passes the dynamic list and the normal list to
     * ListUtils.merge.
     */
    public List<FilterEntity> getAllFilter(boolean isDynamic) {
        if (isDynamic) {
            return getAllDynamicFilter();
        }
        return ListUtils.merge(getAllDynamicFilter(), getAllNormalFilter());
    }

    /**
     * Dynamic filters in the version window: bundled ones first, then online ones sorted by Order
     * descending.
     */
    private List<FilterEntity> getAllDynamicFilter() {
        QueryBuilder<FilterEntity> queryBuilder = getFilterEntityDao().queryBuilder();
        queryBuilder.where(FilterEntityDao.Properties.MinShowVersion.le(Integer.valueOf(AppConfig.APP_VERSION)), new WhereCondition[0]);
        queryBuilder.where(FilterEntityDao.Properties.MaxShowVersion.ge(Integer.valueOf(AppConfig.APP_VERSION)), new WhereCondition[0]);
        queryBuilder.where(FilterEntityDao.Properties.IsOnline.eq(false), new WhereCondition[0]);
        queryBuilder.where(FilterEntityDao.Properties.IsDynamic.eq(true), new WhereCondition[0]);
        List<FilterEntity> result = new ArrayList<>(queryBuilder.list()); // list() may be immutable when empty
        QueryBuilder<FilterEntity> queryBuilder2 = getFilterEntityDao().queryBuilder();
        queryBuilder2.where(FilterEntityDao.Properties.MinShowVersion.le(Integer.valueOf(AppConfig.APP_VERSION)), new WhereCondition[0]);
        queryBuilder2.where(FilterEntityDao.Properties.MaxShowVersion.ge(Integer.valueOf(AppConfig.APP_VERSION)), new WhereCondition[0]);
        queryBuilder2.where(FilterEntityDao.Properties.IsOnline.eq(true), new WhereCondition[0]);
        queryBuilder2.where(FilterEntityDao.Properties.IsDynamic.eq(true), new WhereCondition[0]);
        queryBuilder2.orderDesc(FilterEntityDao.Properties.Order);
        List<FilterEntity> onlineResult = queryBuilder2.list();
        if (result != null) {
            result.addAll(onlineResult);
        } else {
            result = onlineResult;
        }
        return result;
    }

    /**
     * Mirror of getAllDynamicFilter for rows with IsDynamic false.
     */
    private List<FilterEntity> getAllNormalFilter() {
        QueryBuilder<FilterEntity> queryBuilder = getFilterEntityDao().queryBuilder();
        queryBuilder.where(FilterEntityDao.Properties.MinShowVersion.le(Integer.valueOf(AppConfig.APP_VERSION)), new WhereCondition[0]);
        queryBuilder.where(FilterEntityDao.Properties.MaxShowVersion.ge(Integer.valueOf(AppConfig.APP_VERSION)), new WhereCondition[0]);
        queryBuilder.where(FilterEntityDao.Properties.IsOnline.eq(false), new WhereCondition[0]);
        queryBuilder.where(FilterEntityDao.Properties.IsDynamic.eq(false), new WhereCondition[0]);
        List<FilterEntity> result = new ArrayList<>(queryBuilder.list()); // list() may be immutable when empty
        QueryBuilder<FilterEntity> queryBuilder2 = getFilterEntityDao().queryBuilder();
        queryBuilder2.where(FilterEntityDao.Properties.MinShowVersion.le(Integer.valueOf(AppConfig.APP_VERSION)), new WhereCondition[0]);
        queryBuilder2.where(FilterEntityDao.Properties.MaxShowVersion.ge(Integer.valueOf(AppConfig.APP_VERSION)), new WhereCondition[0]);
        queryBuilder2.where(FilterEntityDao.Properties.IsOnline.eq(true), new WhereCondition[0]);
        queryBuilder2.where(FilterEntityDao.Properties.IsDynamic.eq(false), new WhereCondition[0]);
        queryBuilder2.orderDesc(FilterEntityDao.Properties.Order);
        List<FilterEntity> onlineResult = queryBuilder2.list();
        if (result != null) {
            result.addAll(onlineResult);
        } else {
            result = onlineResult;
        }
        return result;
    }

    /**
     * Online filters in the version window, sorted by Order descending; true narrows them to
     * dynamic filters, false returns dynamic and normal together.
     */
    public List<FilterEntity> getAllOnlineFilter(boolean contaionDynamicFilter) {
        QueryBuilder<FilterEntity> queryBuilder2 = getFilterEntityDao().queryBuilder();
        queryBuilder2.where(FilterEntityDao.Properties.IsOnline.eq(true), new WhereCondition[0]);
        queryBuilder2.where(FilterEntityDao.Properties.MinShowVersion.le(Integer.valueOf(AppConfig.APP_VERSION)), new WhereCondition[0]);
        queryBuilder2.where(FilterEntityDao.Properties.MaxShowVersion.ge(Integer.valueOf(AppConfig.APP_VERSION)), new WhereCondition[0]);
        if (contaionDynamicFilter) {
            queryBuilder2.where(FilterEntityDao.Properties.IsDynamic.eq(true), new WhereCondition[0]);
        }
        queryBuilder2.orderDesc(FilterEntityDao.Properties.Order);
        return queryBuilder2.list();
    }

    /**
     * Online word styles inside the version window, highest Order first.
     */
    public List<WordStyleEntity> getAllOnlineWord() {
        QueryBuilder<WordStyleEntity> queryBuilder = getWordStyleEntityDao().queryBuilder();
        queryBuilder.where(WordStyleEntityDao.Properties.IsOnline.eq(true), new WhereCondition[0]);
        queryBuilder.where(WordStyleEntityDao.Properties.MinShowVersion.le(Integer.valueOf(AppConfig.APP_VERSION)), new WhereCondition[0]);
        queryBuilder.where(WordStyleEntityDao.Properties.MaxShowVersion.ge(Integer.valueOf(AppConfig.APP_VERSION)), new WhereCondition[0]);
        queryBuilder.orderDesc(WordStyleEntityDao.Properties.Order);
        return queryBuilder.list();
    }

    /**
     * Online stickers inside the version window, highest Order first.
     */
    public List<StickerEntity> getAllOnlineSticker() {
        QueryBuilder<StickerEntity> queryBuilder = getStickerDao().queryBuilder();
        queryBuilder.where(StickerEntityDao.Properties.IsOnline.eq(true), new WhereCondition[0]);
        queryBuilder.where(StickerEntityDao.Properties.MinShowVersion.le(Integer.valueOf(AppConfig.APP_VERSION)), new WhereCondition[0]);
        queryBuilder.where(StickerEntityDao.Properties.MaxShowVersion.ge(Integer.valueOf(AppConfig.APP_VERSION)), new WhereCondition[0]);
        queryBuilder.orderDesc(StickerEntityDao.Properties.Order);
        return queryBuilder.list();
    }

    /**
     * Same rebuild as updateMusicList applied to the filter table, except isNew is not carried
     * over from the stored row.
     */
    public void updateFilterList(List<FilterEntity> resultList) {
        synchronized (this.mLock) {
            try {
                sWritableDatabase.beginTransaction();
                // Holds completed filters of any kind; they are reinserted after the delete-all so
                // a catalog refresh never drops a finished download.
                List<FilterEntity> downloadedFilters = getDownloadedFilterList();
                FilterEntityDao dao = getFilterEntityDao();
                if (!ListUtils.isEmpty(resultList)) {
                    List<FilterEntity> entityKeep = new ArrayList<>();
                    for (FilterEntity resultEntity : resultList) {
                        boolean downloaded = false;
                        if (ListUtils.isNotEmpty(downloadedFilters)) {
                            Iterator<FilterEntity> it = downloadedFilters.iterator();
                            while (true) {
                                if (!it.hasNext()) {
                                    break;
                                }
                                FilterEntity tempEntity = it.next();
                                // An MD5 match against a downloaded filter drops the catalog
                                // entry, since the stored row already represents it.
                                if (resultEntity.getMD5() != null && resultEntity.getMD5().equals(tempEntity.getMD5())) {
                                    downloaded = true;
                                    break;
                                }
                            }
                        }
                        if (!downloaded) {
                            // A catalog entry with no stored row under its id keeps the values it
                            // arrived with.
                            FilterEntity entity = dao.load(resultEntity.getId());
                            if (entity != null) {
                                resultEntity.setProgress(entity.getProgress());
                                resultEntity.setState(entity.getState());
                                resultEntity.setPath(entity.getPath());
                                resultEntity.setDownloadTime(entity.getDownloadTime());
                            }
                            entityKeep.add(resultEntity);
                        }
                    }
                    resultList.clear();
                    resultList.addAll(entityKeep);
                }
                // Runs after the merge because the merge reads stored rows by id; clearing the
                // table first would lose the progress being copied.
                dao.deleteAll();
                if (!ListUtils.isEmpty(downloadedFilters)) {
                    dao.insertInTx(downloadedFilters);
                }
                if (!ListUtils.isEmpty(resultList)) {
                    dao.insertOrReplaceInTx(resultList);
                }
                sWritableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sWritableDatabase.inTransaction()) {
                    sWritableDatabase.endTransaction();
                }
            }
        }
    }

    /**
     * Font version of the rebuild in updateFilterList: downloaded fonts are kept, other catalog
     * entries inherit progress, state, path and download time from stored rows with the same id,
     * and resultList ends up holding only those entries.
     */
    public void updateFontList(List<FontEntity> resultList) {
        synchronized (this.mLock) {
            try {
                sWritableDatabase.beginTransaction();
                List<FontEntity> downloadedFonts = getDownloadedFontList();
                FontEntityDao dao = getFontEntityDao();
                if (!ListUtils.isEmpty(resultList)) {
                    List<FontEntity> entityKeep = new ArrayList<>();
                    for (FontEntity resultEntity : resultList) {
                        boolean downloaded = false;
                        if (ListUtils.isNotEmpty(downloadedFonts)) {
                            Iterator<FontEntity> it = downloadedFonts.iterator();
                            while (true) {
                                if (!it.hasNext()) {
                                    break;
                                }
                                FontEntity tempEntity = it.next();
                                if (resultEntity.getMD5() != null && resultEntity.getMD5().equals(tempEntity.getMD5())) {
                                    downloaded = true;
                                    break;
                                }
                            }
                        }
                        if (!downloaded) {
                            FontEntity entity = dao.load(resultEntity.getId());
                            if (entity != null) {
                                resultEntity.setProgress(entity.getProgress());
                                resultEntity.setState(entity.getState());
                                resultEntity.setPath(entity.getPath());
                                resultEntity.setDownloadTime(entity.getDownloadTime());
                            }
                            entityKeep.add(resultEntity);
                        }
                    }
                    resultList.clear();
                    resultList.addAll(entityKeep);
                }
                dao.deleteAll();
                if (!ListUtils.isEmpty(downloadedFonts)) {
                    dao.insertInTx(downloadedFonts);
                }
                if (!ListUtils.isEmpty(resultList)) {
                    dao.insertOrReplaceInTx(resultList);
                }
                sWritableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sWritableDatabase.inTransaction()) {
                    sWritableDatabase.endTransaction();
                }
            }
        }
    }

    /**
     * Replaces all word items of one project in a single transaction: old rows are deleted, the
     * new list is tagged with the project id, prepared with the shared Gson and inserted.
     */
    public void updateWordItemList(long projectId, List<WordItemEntity> list) {
        synchronized (this.mLock) {
            try {
                sWritableDatabase.beginTransaction();
                // The delete uses the same connection, so it is rolled back together with the
                // insert if anything later throws.
                deleteWordItemListByProjectId(projectId);
                if (ListUtils.isNotEmpty(list)) {
                    Gson gson = GsonUtils.getGson();
                    for (WordItemEntity wordItemEntity : list) {
                        // Each item is bound to projectId here, so callers may pass items whose
                        // projectId is unset or belongs to another project.
                        wordItemEntity.setProjectId(projectId);
                        wordItemEntity.updateConfig(gson);
                    }
                    getWordItemEntityDao().insertInTx(list);
                }
                sWritableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sWritableDatabase.inTransaction()) {
                    sWritableDatabase.endTransaction();
                }
            }
        }
    }

    /**
     * Loads word items for the project and deletes them in one batch; a failing delete is printed
     * and swallowed, so callers inside a transaction go on to their insert.
     */
    public void deleteWordItemListByProjectId(long projectId) {
        WordItemEntityDao dao = getWordItemEntityDao();
        QueryBuilder<WordItemEntity> queryBuilder = dao.queryBuilder();
        queryBuilder.where(WordItemEntityDao.Properties.ProjectId.eq(Long.valueOf(projectId)), new WhereCondition[0]);
        List<WordItemEntity> list = queryBuilder.list();
        if (ListUtils.isNotEmpty(list)) {
            try {
                dao.deleteInTx(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void deleteWordItem(WordItemEntity wordItemEntity) {
        try {
            getWordItemEntityDao().delete(wordItemEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteWordItemList(List<WordItemEntity> list) {
        try {
            getWordItemEntityDao().deleteInTx(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Word style version of the rebuild in updateFilterList, keeping completed word styles and
     * merging download fields into the remaining catalog entries.
     */
    public void updateWordStyleList(List<WordStyleEntity> resultList) {
        synchronized (this.mLock) {
            try {
                sWritableDatabase.beginTransaction();
                List<WordStyleEntity> downloadedWords = getDownloadedWordStyleList();
                WordStyleEntityDao dao = getWordStyleEntityDao();
                if (!ListUtils.isEmpty(resultList)) {
                    List<WordStyleEntity> entityKeep = new ArrayList<>();
                    for (WordStyleEntity resultEntity : resultList) {
                        boolean downloaded = false;
                        if (ListUtils.isNotEmpty(downloadedWords)) {
                            Iterator<WordStyleEntity> it = downloadedWords.iterator();
                            while (true) {
                                if (!it.hasNext()) {
                                    break;
                                }
                                WordStyleEntity tempEntity = it.next();
                                if (resultEntity.getMD5() != null && resultEntity.getMD5().equals(tempEntity.getMD5())) {
                                    downloaded = true;
                                    break;
                                }
                            }
                        }
                        if (!downloaded) {
                            WordStyleEntity entity = dao.load(resultEntity.getId());
                            if (entity != null) {
                                resultEntity.setProgress(entity.getProgress());
                                resultEntity.setState(entity.getState());
                                resultEntity.setPath(entity.getPath());
                                resultEntity.setDownloadTime(entity.getDownloadTime());
                            }
                            entityKeep.add(resultEntity);
                        }
                    }
                    resultList.clear();
                    resultList.addAll(entityKeep);
                }
                dao.deleteAll();
                if (!ListUtils.isEmpty(downloadedWords)) {
                    dao.insertInTx(downloadedWords);
                }
                if (!ListUtils.isEmpty(resultList)) {
                    dao.insertOrReplaceInTx(resultList);
                }
                sWritableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sWritableDatabase.inTransaction()) {
                    sWritableDatabase.endTransaction();
                }
            }
        }
    }

    /**
     * Sticker version of the rebuild in updateFilterList, keeping completed stickers and merging
     * download fields into the remaining catalog entries.
     */
    public void updateStickerList(List<StickerEntity> resultList) {
        synchronized (this.mLock) {
            try {
                sWritableDatabase.beginTransaction();
                List<StickerEntity> downloadedStickers = getDownloadedStickerList();
                StickerEntityDao dao = getStickerDao();
                if (!ListUtils.isEmpty(resultList)) {
                    List<StickerEntity> entityKeep = new ArrayList<>();
                    for (StickerEntity resultEntity : resultList) {
                        boolean downloaded = false;
                        if (ListUtils.isNotEmpty(downloadedStickers)) {
                            Iterator<StickerEntity> it = downloadedStickers.iterator();
                            while (true) {
                                if (!it.hasNext()) {
                                    break;
                                }
                                StickerEntity tempEntity = it.next();
                                if (resultEntity.getMD5() != null && resultEntity.getMD5().equals(tempEntity.getMD5())) {
                                    downloaded = true;
                                    break;
                                }
                            }
                        }
                        if (!downloaded) {
                            StickerEntity entity = dao.load(resultEntity.getId());
                            if (entity != null) {
                                resultEntity.setProgress(entity.getProgress());
                                resultEntity.setState(entity.getState());
                                resultEntity.setPath(entity.getPath());
                                resultEntity.setDownloadTime(entity.getDownloadTime());
                            }
                            entityKeep.add(resultEntity);
                        }
                    }
                    resultList.clear();
                    resultList.addAll(entityKeep);
                }
                dao.deleteAll();
                if (!ListUtils.isEmpty(downloadedStickers)) {
                    dao.insertInTx(downloadedStickers);
                }
                if (!ListUtils.isEmpty(resultList)) {
                    dao.insertOrReplaceInTx(resultList);
                }
                sWritableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sWritableDatabase.inTransaction()) {
                    sWritableDatabase.endTransaction();
                }
            }
        }
    }

    /**
     * Interlude version of the rebuild in updateFilterList, keeping completed interludes and
     * merging download fields into the remaining catalog entries.
     */
    public void updateInterludeList(List<InterludeEntity> resultList) {
        synchronized (this.mLock) {
            try {
                sWritableDatabase.beginTransaction();
                List<InterludeEntity> downloadedInterludes = getDownloadedInterludeList();
                InterludeEntityDao dao = getInterludeEntityDao();
                if (!ListUtils.isEmpty(resultList)) {
                    List<InterludeEntity> entityKeep = new ArrayList<>();
                    for (InterludeEntity resultEntity : resultList) {
                        boolean downloaded = false;
                        if (ListUtils.isNotEmpty(downloadedInterludes)) {
                            Iterator<InterludeEntity> it = downloadedInterludes.iterator();
                            while (true) {
                                if (!it.hasNext()) {
                                    break;
                                }
                                InterludeEntity tempEntity = it.next();
                                if (resultEntity.getMD5() != null && resultEntity.getMD5().equals(tempEntity.getMD5())) {
                                    downloaded = true;
                                    break;
                                }
                            }
                        }
                        if (!downloaded) {
                            InterludeEntity entity = dao.load(resultEntity.getId());
                            if (entity != null) {
                                resultEntity.setProgress(entity.getProgress());
                                resultEntity.setState(entity.getState());
                                resultEntity.setPath(entity.getPath());
                                resultEntity.setDownloadTime(entity.getDownloadTime());
                            }
                            entityKeep.add(resultEntity);
                        }
                    }
                    resultList.clear();
                    resultList.addAll(entityKeep);
                }
                dao.deleteAll();
                if (!ListUtils.isEmpty(downloadedInterludes)) {
                    dao.insertInTx(downloadedInterludes);
                }
                if (!ListUtils.isEmpty(resultList)) {
                    dao.insertOrReplaceInTx(resultList);
                }
                sWritableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sWritableDatabase.inTransaction()) {
                    sWritableDatabase.endTransaction();
                }
            }
        }
    }

    public void updateFilter(FilterEntity filterEntity) {
        getFilterEntityDao().update(filterEntity);
    }

    /**
     * Bundled interludes in the version window, then online ones sorted by Order descending.
     */
    public List<InterludeEntity> getAllInterlude() {
        List<InterludeEntity> interludeLocal = new ArrayList<>(getAllLocalInterlude()); // list() may be immutable when empty
        List<InterludeEntity> interludeOnline = getAllOnlineInterlude();
        if (interludeLocal != null) {
            interludeLocal.addAll(interludeOnline);
            return interludeLocal;
        }
        return interludeOnline;
    }

    /**
     * Bundled interludes inside the version window, in query order.
     */
    public List<InterludeEntity> getAllLocalInterlude() {
        QueryBuilder<InterludeEntity> qb = getInterludeEntityDao().queryBuilder();
        qb.where(InterludeEntityDao.Properties.MinShowVersion.le(Integer.valueOf(AppConfig.APP_VERSION)), new WhereCondition[0]);
        qb.where(InterludeEntityDao.Properties.MaxShowVersion.ge(Integer.valueOf(AppConfig.APP_VERSION)), new WhereCondition[0]);
        qb.where(InterludeEntityDao.Properties.IsOnline.eq(false), new WhereCondition[0]);
        return qb.list();
    }

    /**
     * Online interludes inside the version window, highest Order first.
     */
    public List<InterludeEntity> getAllOnlineInterlude() {
        QueryBuilder<InterludeEntity> qb = getInterludeEntityDao().queryBuilder();
        qb.where(InterludeEntityDao.Properties.MinShowVersion.le(Integer.valueOf(AppConfig.APP_VERSION)), new WhereCondition[0]);
        qb.where(InterludeEntityDao.Properties.MaxShowVersion.ge(Integer.valueOf(AppConfig.APP_VERSION)), new WhereCondition[0]);
        qb.where(InterludeEntityDao.Properties.IsOnline.eq(true), new WhereCondition[0]);
        qb.orderDesc(InterludeEntityDao.Properties.Order);
        return qb.list();
    }

    /**
     * Completed interludes inside the version window, bundled or online alike.
     */
    public List<InterludeEntity> getAllAvailableInterlude() {
        QueryBuilder<InterludeEntity> qb = getInterludeEntityDao().queryBuilder();
        qb.where(InterludeEntityDao.Properties.State.eq(1), new WhereCondition[0]);
        qb.where(InterludeEntityDao.Properties.MinShowVersion.le(Integer.valueOf(AppConfig.APP_VERSION)), new WhereCondition[0]);
        qb.where(InterludeEntityDao.Properties.MaxShowVersion.ge(Integer.valueOf(AppConfig.APP_VERSION)), new WhereCondition[0]);
        return qb.list();
    }

    public void updateInterlude(InterludeEntity interlude) {
        getInterludeEntityDao().update(interlude);
    }

    /**
     * A null argument is ignored instead of reaching the DAO.
     */
    public void updateWordStyle(WordStyleEntity word) {
        if (word != null) {
            getWordStyleEntityDao().update(word);
        }
    }

    public void updateSticker(StickerEntity word) {
        if (word != null) {
            getStickerDao().update(word);
        }
    }

    /**
     * Inserts the subtitle or replaces the row with the same key.
     */
    public void insertOrUpdateSubtitle(SubtitleEntity subtitleEntity) {
        getSubtitleEntityDao().insertOrReplace(subtitleEntity);
    }

    /**
     * Writes the whole list in one DAO transaction, replacing rows whose keys already exist.
     */
    public void insertOrUpdateInTxSubtitles(List<SubtitleEntity> subtitleEntities) {
        getSubtitleEntityDao().insertOrReplaceInTx(subtitleEntities);
    }

    public void deleteSubtitleList(List<SubtitleEntity> subtitleEntities) {
        try {
            getSubtitleEntityDao().deleteInTx(subtitleEntities);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps a project's subtitles in one transaction: existing rows for projectId are deleted and
     * the list is inserted as given, without setting projectId on its items.
     */
    public void updateSubtitleList(long projectId, List<SubtitleEntity> list) {
        synchronized (this.mLock) {
            try {
                sWritableDatabase.beginTransaction();
                deleteSubtitleByProjectId(projectId);
                getSubtitleEntityDao().insertInTx(list);
                sWritableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sWritableDatabase.inTransaction()) {
                    sWritableDatabase.endTransaction();
                }
            }
        }
    }

    /**
     * Loads the project's subtitles and deletes them in one batch; a failing delete is printed and
     * swallowed.
     */
    public void deleteSubtitleByProjectId(long projectId) {
        SubtitleEntityDao dao = getSubtitleEntityDao();
        QueryBuilder<SubtitleEntity> queryBuilder = dao.queryBuilder();
        queryBuilder.where(SubtitleEntityDao.Properties.ProjectId.eq(Long.valueOf(projectId)), new WhereCondition[0]);
        List<SubtitleEntity> list = queryBuilder.list();
        if (ListUtils.isNotEmpty(list)) {
            try {
                dao.deleteInTx(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void deleteSubtitle(SubtitleEntity entity) {
        try {
            getSubtitleEntityDao().delete(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subtitles of one project sorted by Start descending, so the latest-starting subtitle comes
     * first.
     */
    public List<SubtitleEntity> getAllSubtitle(long projectId) {
        QueryBuilder<SubtitleEntity> queryBuilder = getSubtitleEntityDao().queryBuilder();
        queryBuilder.where(SubtitleEntityDao.Properties.ProjectId.eq(Long.valueOf(projectId)), new WhereCondition[0]).orderDesc(SubtitleEntityDao.Properties.Start);
        return queryBuilder.list();
    }

    /**
     * Bundled fonts sorted by Order descending, with no version window applied.
     */
    public List<FontEntity> getAllLocalFont() {
        QueryBuilder<FontEntity> queryBuilder = getFontEntityDao().queryBuilder();
        queryBuilder.where(FontEntityDao.Properties.IsOnline.eq(false), new WhereCondition[0]).orderDesc(FontEntityDao.Properties.Order);
        return queryBuilder.list();
    }

    /**
     * Online fonts inside the version window, highest Order first; the sort is attached before the
     * where calls, which does not change the query.
     */
    public List<FontEntity> getAllOnlineFont() {
        QueryBuilder<FontEntity> queryBuilder = getFontEntityDao().queryBuilder();
        queryBuilder.where(FontEntityDao.Properties.IsOnline.eq(true), new WhereCondition[0]);
        queryBuilder.orderDesc(FontEntityDao.Properties.Order);
        queryBuilder.where(FontEntityDao.Properties.MinShowVersion.le(Integer.valueOf(AppConfig.APP_VERSION)), new WhereCondition[0]);
        queryBuilder.where(FontEntityDao.Properties.MaxShowVersion.ge(Integer.valueOf(AppConfig.APP_VERSION)), new WhereCondition[0]);
        return queryBuilder.list();
    }

    /**
     * Online fonts first, then bundled fonts, each part in its own query order.
     */
    public List<FontEntity> getAllFont() {
        List<FontEntity> entities = new ArrayList<>();
        entities.addAll(getAllOnlineFont());
        entities.addAll(getAllLocalFont());
        return entities;
    }

    /**
     * Uses insertOrReplace, so a font not yet stored is inserted instead of failing.
     */
    public void updateFont(FontEntity entity) {
        getFontEntityDao().insertOrReplace(entity);
    }

    /**
     * Treats the argument as a comma-separated list of font ids and returns true when at least one
     * id has a row; a null or empty string returns false.
     */
    public boolean isFontExist(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        QueryBuilder<FontEntity> result = getFontEntityDao().queryBuilder();
        // Example: "3, 7" yields two ids, placeholders "?,?" and trimmed values "3" and "7",
        // giving the condition "<id column> IN (?,?)".
        String[] ids = id.split(",");
        Object[] values = new Object[ids.length];
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                placeholders.append(',');
            }
            placeholders.append('?');
            values[i] = ids[i].trim();
        }
        // The column name comes from the DAO's property metadata, and the ids are bound as
        // parameters instead of being pasted into the SQL.
        String where = FontEntityDao.Properties.Id.columnName + " IN (" + placeholders + ")";
        result.where(new WhereCondition.StringCondition(where, values), new WhereCondition[0]);
        result.orderAsc(FontEntityDao.Properties.Id);
        ArrayList<FontEntity> entitiys = (ArrayList) result.build().list();
        if (entitiys == null || entitiys.isEmpty()) {
            return false;
        }
        return true;
    }

    public void deleteFont(FontEntity font) {
        getFontEntityDao().delete(font);
    }

    public FontEntity getFontEntityById(long id) {
        return getFontEntityDao().load(Long.valueOf(id));
    }

    /**
     * Returns the first font whose Name matches exactly, or null for a null or empty name or when
     * nothing matches.
     */
    public FontEntity getFontByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        QueryBuilder<FontEntity> result = getFontEntityDao().queryBuilder();
        // The name is bound as a parameter so quotes in it cannot break the SQL
        String where = FontEntityDao.Properties.Name.columnName + " IN (?)";
        result.where(new WhereCondition.StringCondition(where, name), new WhereCondition[0]);
        ArrayList<FontEntity> entitiys = (ArrayList) result.build().list();
        if (entitiys != null && !entitiys.isEmpty()) {
            return entitiys.get(0);
        }
        return null;
    }

    /**
     * First filter with the given TypeId, or null when none has it.
     */
    public FilterEntity getFilterByTypeId(int typeId) {
        QueryBuilder<FilterEntity> result = getFilterEntityDao().queryBuilder();
        result.where(FilterEntityDao.Properties.TypeId.eq(Integer.valueOf(typeId)), new WhereCondition[0]);
        List<FilterEntity> entities = result.list();
        return ListUtils.isNotEmpty(entities) ? entities.get(0) : null;
    }

    /**
     * Matches on the TypeId column, not the primary key, and returns the first hit or null.
     */
    public InterludeEntity getInterludeById(int typeId) {
        QueryBuilder<InterludeEntity> result = getInterludeEntityDao().queryBuilder();
        result.where(InterludeEntityDao.Properties.TypeId.eq(Integer.valueOf(typeId)), new WhereCondition[0]);
        List<InterludeEntity> entities = result.list();
        return ListUtils.isNotEmpty(entities) ? entities.get(0) : null;
    }

    /**
     * First interlude with this exact Name, or null.
     */
    public InterludeEntity getInterludeByName(String name) {
        QueryBuilder<InterludeEntity> result = getInterludeEntityDao().queryBuilder();
        result.where(InterludeEntityDao.Properties.Name.eq(name), new WhereCondition[0]);
        List<InterludeEntity> entities = result.list();
        return ListUtils.isNotEmpty(entities) ? entities.get(0) : null;
    }

    public MusicEntity getMusicEntityById(long id) {
        return getMusicEntityDao().load(Long.valueOf(id));
    }

    /**
     * First music row with this exact Name, or null.
     */
    public MusicEntity getMusicEntityByName(String name) {
        QueryBuilder<MusicEntity> result = getMusicEntityDao().queryBuilder();
        result.where(MusicEntityDao.Properties.Name.eq(name), new WhereCondition[0]);
        List<MusicEntity> entities = result.list();
        return ListUtils.isNotEmpty(entities) ? entities.get(0) : null;
    }

    /**
     * Replaces the whole hardware adaptation table with resultList in one transaction; on failure
     * the rollback keeps the previous rows.
     */
    public void updateHardwareAdaptList(List<HardwareAdaptEntity> resultList) {
        synchronized (this.mLock) {
            try {
                sWritableDatabase.beginTransaction();
                HardwareAdaptEntityDao dao = getHardwareAdaptEntityDao();
                dao.deleteAll();
                dao.insertInTx(resultList);
                sWritableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sWritableDatabase.inTransaction()) {
                    sWritableDatabase.endTransaction();
                }
            }
        }
    }

    /**
     * Same full-table replacement as updateHardwareAdaptList, for the GL adaptation table.
     */
    public void updateGLAdaptList(List<GLAdaptEntity> resultList) {
        synchronized (this.mLock) {
            try {
                sWritableDatabase.beginTransaction();
                GLAdaptEntityDao dao = getGLAdaptEntityDao();
                dao.deleteAll();
                dao.insertInTx(resultList);
                sWritableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sWritableDatabase.inTransaction()) {
                    sWritableDatabase.endTransaction();
                }
            }
        }
    }

    /**
     * Same full-table replacement as updateHardwareAdaptList, for the camera adaptation table.
     */
    public void updateCameraAdaptList(List<CameraAdaptEntity> resultList) {
        synchronized (this.mLock) {
            try {
                sWritableDatabase.beginTransaction();
                CameraAdaptEntityDao dao = getCameraAdaptEntityDao();
                dao.deleteAll();
                dao.insertInTx(resultList);
                sWritableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sWritableDatabase.inTransaction()) {
                    sWritableDatabase.endTransaction();
                }
            }
        }
    }

    /**
     * Looks up the device's rows and returns the first one whose OsVersion is 0 or equals
     * osVersion, in query order.
     */
    public HardwareAdaptEntity getHardwareAdaptEntityByModeAndOs(String device, int osVersion) {
        QueryBuilder<HardwareAdaptEntity> queryBuilder = getHardwareAdaptEntityDao().queryBuilder();
        queryBuilder.where(HardwareAdaptEntityDao.Properties.Device.eq(device), new WhereCondition[0]);
        List<HardwareAdaptEntity> list = queryBuilder.list();
        if (ListUtils.isNotEmpty(list)) {
            for (HardwareAdaptEntity entity : list) {
                // OsVersion 0 acts as a wildcard. Example: rows [28, 0] asked for 29 return the
                // second; asked for 28 they return the first, because it comes earlier.
                if (entity.getOsVersion() == 0 || entity.getOsVersion() == osVersion) {
                    return entity;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * First GL adaptation row for the device, or null.
     */
    public GLAdaptEntity getGLAdaptEntity(String device) {
        QueryBuilder<GLAdaptEntity> queryBuilder = getGLAdaptEntityDao().queryBuilder();
        queryBuilder.where(GLAdaptEntityDao.Properties.Device.eq(device), new WhereCondition[0]);
        List<GLAdaptEntity> list = queryBuilder.list();
        if (ListUtils.isNotEmpty(list)) {
            return list.get(0);
        }
        return null;
    }

    /**
     * First camera adaptation row for the device, or null.
     */
    public CameraAdaptEntity getCameraAdaptEntity(String device) {
        QueryBuilder<CameraAdaptEntity> queryBuilder = getCameraAdaptEntityDao().queryBuilder();
        queryBuilder.where(CameraAdaptEntityDao.Properties.Device.eq(device), new WhereCondition[0]);
        List<CameraAdaptEntity> list = queryBuilder.list();
        if (ListUtils.isNotEmpty(list)) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Counts timeline rows in every project that use this media path, by loading the matching rows
     * and taking their count.
     */
    public int getTimelineCountByPath(String path) {
        QueryBuilder<TimelineEntity> queryBuilder = getTimelineEntityDao().queryBuilder();
        queryBuilder.where(TimelineEntityDao.Properties.Path.eq(path), new WhereCondition[0]);
        List<TimelineEntity> timelineEntities = queryBuilder.list();
        if (timelineEntities != null) {
            return timelineEntities.size();
        }
        return 0;
    }

    public TextBubbleEntity getTextBubbleById(long id) {
        return getTextBubbleEntityDao().load(Long.valueOf(id));
    }

    /**
     * Bundled text bubbles in the version window, then online ones sorted by Order descending.
     */
    public List<TextBubbleEntity> getAllTextBubble() {
        List<TextBubbleEntity> local = new ArrayList<>(getAllLocalTextBubble()); // list() may be immutable when empty
        List<TextBubbleEntity> online = getAllOnlineTextBubble();
        if (local != null) {
            local.addAll(online);
            return local;
        }
        return online;
    }

    /**
     * Bundled text bubbles inside the version window, in query order.
     */
    public List<TextBubbleEntity> getAllLocalTextBubble() {
        QueryBuilder<TextBubbleEntity> queryBuilder = getTextBubbleEntityDao().queryBuilder();
        queryBuilder.where(TextBubbleEntityDao.Properties.MinShowVersion.le(Integer.valueOf(AppConfig.APP_VERSION)), new WhereCondition[0]);
        queryBuilder.where(TextBubbleEntityDao.Properties.MaxShowVersion.ge(Integer.valueOf(AppConfig.APP_VERSION)), new WhereCondition[0]);
        queryBuilder.where(TextBubbleEntityDao.Properties.IsOnline.eq(false), new WhereCondition[0]);
        return queryBuilder.list();
    }

    /**
     * Online text bubbles inside the version window, highest Order first.
     */
    public List<TextBubbleEntity> getAllOnlineTextBubble() {
        QueryBuilder<TextBubbleEntity> queryBuilder = getTextBubbleEntityDao().queryBuilder();
        queryBuilder.where(TextBubbleEntityDao.Properties.MinShowVersion.le(Integer.valueOf(AppConfig.APP_VERSION)), new WhereCondition[0]);
        queryBuilder.where(TextBubbleEntityDao.Properties.MaxShowVersion.ge(Integer.valueOf(AppConfig.APP_VERSION)), new WhereCondition[0]);
        queryBuilder.where(TextBubbleEntityDao.Properties.IsOnline.eq(true), new WhereCondition[0]).orderDesc(TextBubbleEntityDao.Properties.Order);
        return queryBuilder.list();
    }

    /**
     * A null argument is ignored instead of reaching the DAO.
     */
    public void updateTextBubble(TextBubbleEntity textBubbleEntity) {
        if (textBubbleEntity != null) {
            getTextBubbleEntityDao().update(textBubbleEntity);
        }
    }

    /**
     * Text bubble version of the rebuild in updateFilterList, keeping completed bubbles and
     * merging download fields into the remaining catalog entries.
     */
    public void updateTextBubbleList(List<TextBubbleEntity> resultList) {
        synchronized (this.mLock) {
            try {
                sWritableDatabase.beginTransaction();
                List<TextBubbleEntity> downloadedWords = getDownloadedTextBubbleList();
                TextBubbleEntityDao dao = getTextBubbleEntityDao();
                if (!ListUtils.isEmpty(resultList)) {
                    List<TextBubbleEntity> entityKeep = new ArrayList<>();
                    for (TextBubbleEntity resultEntity : resultList) {
                        boolean downloaded = false;
                        if (ListUtils.isNotEmpty(downloadedWords)) {
                            Iterator<TextBubbleEntity> it = downloadedWords.iterator();
                            while (true) {
                                if (!it.hasNext()) {
                                    break;
                                }
                                TextBubbleEntity tempEntity = it.next();
                                if (resultEntity.getMD5() != null && resultEntity.getMD5().equals(tempEntity.getMD5())) {
                                    downloaded = true;
                                    break;
                                }
                            }
                        }
                        if (!downloaded) {
                            TextBubbleEntity entity = dao.load(resultEntity.getId());
                            if (entity != null) {
                                resultEntity.setProgress(entity.getProgress());
                                resultEntity.setState(entity.getState());
                                resultEntity.setPath(entity.getPath());
                                resultEntity.setDownloadTime(entity.getDownloadTime());
                            }
                            entityKeep.add(resultEntity);
                        }
                    }
                    resultList.clear();
                    resultList.addAll(entityKeep);
                }
                dao.deleteAll();
                if (!ListUtils.isEmpty(downloadedWords)) {
                    dao.insertInTx(downloadedWords);
                }
                if (!ListUtils.isEmpty(resultList)) {
                    dao.insertOrReplaceInTx(resultList);
                }
                sWritableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sWritableDatabase.inTransaction()) {
                    sWritableDatabase.endTransaction();
                }
            }
        }
    }
}

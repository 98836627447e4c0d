/*
 * Builds one database session that owns a DAO for each of seventeen entity types and hands each
 * out through a getter. The constructor takes each DAO's settings from a shared map, clones them,
 * applies the caller's identity-scope mode to the clone, builds the DAO on that clone with a
 * reference back to this session, and then registers the DAO under its entity class. That order is
 * needed: a DAO takes its finished config, and registration takes a finished DAO. clear() reaches
 * the seventeen configs kept in fields, so entities cached through any DAO of this session are
 * dropped together. Sessions built from the same map get their own clones.
 */
package com.renvozo.airvid.entity;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * One config per DAO, each a clone of the map's entry. They stay in fields after the DAOs are
     * built because clear() reaches the identity scopes through them.
     */
    private final DaoConfig timelineEntityDaoConfig;
    private final DaoConfig musicEntityDaoConfig;
    private final DaoConfig musicTypeEntityDaoConfig;
    private final DaoConfig filterEntityDaoConfig;
    private final DaoConfig interludeEntityDaoConfig;
    private final DaoConfig wordItemEntityDaoConfig;
    private final DaoConfig wordStyleEntityDaoConfig;
    private final DaoConfig textBubbleEntityDaoConfig;
    private final DaoConfig subtitleEntityDaoConfig;
    private final DaoConfig fontEntityDaoConfig;
    private final DaoConfig waterMarkEntityDaoConfig;
    private final DaoConfig stickerEntityDaoConfig;
    private final DaoConfig stickerItemEntityDaoConfig;
    private final DaoConfig projectEntityDaoConfig;
    private final DaoConfig hardwareAdaptEntityDaoConfig;
    private final DaoConfig gLAdaptEntityDaoConfig;
    private final DaoConfig cameraAdaptEntityDaoConfig;

    /**
     * Each DAO is built once in the constructor and, being final, never replaced. Every getter
     * below returns the same instance for as long as this session lives.
     */
    private final TimelineEntityDao timelineEntityDao;
    private final MusicEntityDao musicEntityDao;
    private final MusicTypeEntityDao musicTypeEntityDao;
    private final FilterEntityDao filterEntityDao;
    private final InterludeEntityDao interludeEntityDao;
    private final WordItemEntityDao wordItemEntityDao;
    private final WordStyleEntityDao wordStyleEntityDao;
    private final TextBubbleEntityDao textBubbleEntityDao;
    private final SubtitleEntityDao subtitleEntityDao;
    private final FontEntityDao fontEntityDao;
    private final WaterMarkEntityDao waterMarkEntityDao;
    private final StickerEntityDao stickerEntityDao;
    private final StickerItemEntityDao stickerItemEntityDao;
    private final ProjectEntityDao projectEntityDao;
    private final HardwareAdaptEntityDao hardwareAdaptEntityDao;
    private final GLAdaptEntityDao gLAdaptEntityDao;
    private final CameraAdaptEntityDao cameraAdaptEntityDao;

    /**
     * Every DAO class used below must have an entry in daoConfigMap. A missing key makes get
     * return null, and the chained clone() call then throws NullPointerException, so the session is
     * never built with some DAOs absent. The same type value is applied to every config.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Gives the database to the base session before any config or DAO is set up.
        super(db);

        // initIdentityScope is called on the clone, not on the map's entry, so the scope set here
        // belongs to this session. The same map can then seed further sessions with a different
        // type.
        timelineEntityDaoConfig = daoConfigMap.get(TimelineEntityDao.class).clone();
        timelineEntityDaoConfig.initIdentityScope(type);

        musicEntityDaoConfig = daoConfigMap.get(MusicEntityDao.class).clone();
        musicEntityDaoConfig.initIdentityScope(type);

        musicTypeEntityDaoConfig = daoConfigMap.get(MusicTypeEntityDao.class).clone();
        musicTypeEntityDaoConfig.initIdentityScope(type);

        filterEntityDaoConfig = daoConfigMap.get(FilterEntityDao.class).clone();
        filterEntityDaoConfig.initIdentityScope(type);

        interludeEntityDaoConfig = daoConfigMap.get(InterludeEntityDao.class).clone();
        interludeEntityDaoConfig.initIdentityScope(type);

        wordItemEntityDaoConfig = daoConfigMap.get(WordItemEntityDao.class).clone();
        wordItemEntityDaoConfig.initIdentityScope(type);

        wordStyleEntityDaoConfig = daoConfigMap.get(WordStyleEntityDao.class).clone();
        wordStyleEntityDaoConfig.initIdentityScope(type);

        textBubbleEntityDaoConfig = daoConfigMap.get(TextBubbleEntityDao.class).clone();
        textBubbleEntityDaoConfig.initIdentityScope(type);

        subtitleEntityDaoConfig = daoConfigMap.get(SubtitleEntityDao.class).clone();
        subtitleEntityDaoConfig.initIdentityScope(type);

        fontEntityDaoConfig = daoConfigMap.get(FontEntityDao.class).clone();
        fontEntityDaoConfig.initIdentityScope(type);

        waterMarkEntityDaoConfig = daoConfigMap.get(WaterMarkEntityDao.class).clone();
        waterMarkEntityDaoConfig.initIdentityScope(type);

        stickerEntityDaoConfig = daoConfigMap.get(StickerEntityDao.class).clone();
        stickerEntityDaoConfig.initIdentityScope(type);

        stickerItemEntityDaoConfig = daoConfigMap.get(StickerItemEntityDao.class).clone();
        stickerItemEntityDaoConfig.initIdentityScope(type);

        projectEntityDaoConfig = daoConfigMap.get(ProjectEntityDao.class).clone();
        projectEntityDaoConfig.initIdentityScope(type);

        hardwareAdaptEntityDaoConfig = daoConfigMap.get(HardwareAdaptEntityDao.class).clone();
        hardwareAdaptEntityDaoConfig.initIdentityScope(type);

        gLAdaptEntityDaoConfig = daoConfigMap.get(GLAdaptEntityDao.class).clone();
        gLAdaptEntityDaoConfig.initIdentityScope(type);

        cameraAdaptEntityDaoConfig = daoConfigMap.get(CameraAdaptEntityDao.class).clone();
        cameraAdaptEntityDaoConfig.initIdentityScope(type);

        // DAOs are built only after all seventeen configs are ready. Each one takes its own config
        // plus this session. Passing this while the constructor is still running means that fields
        // assigned after a given DAO, and all the registerDao calls below, are not yet set when
        // that DAO's constructor runs.
        timelineEntityDao = new TimelineEntityDao(timelineEntityDaoConfig, this);
        musicEntityDao = new MusicEntityDao(musicEntityDaoConfig, this);
        musicTypeEntityDao = new MusicTypeEntityDao(musicTypeEntityDaoConfig, this);
        filterEntityDao = new FilterEntityDao(filterEntityDaoConfig, this);
        interludeEntityDao = new InterludeEntityDao(interludeEntityDaoConfig, this);
        wordItemEntityDao = new WordItemEntityDao(wordItemEntityDaoConfig, this);
        wordStyleEntityDao = new WordStyleEntityDao(wordStyleEntityDaoConfig, this);
        textBubbleEntityDao = new TextBubbleEntityDao(textBubbleEntityDaoConfig, this);
        subtitleEntityDao = new SubtitleEntityDao(subtitleEntityDaoConfig, this);
        fontEntityDao = new FontEntityDao(fontEntityDaoConfig, this);
        waterMarkEntityDao = new WaterMarkEntityDao(waterMarkEntityDaoConfig, this);
        stickerEntityDao = new StickerEntityDao(stickerEntityDaoConfig, this);
        stickerItemEntityDao = new StickerItemEntityDao(stickerItemEntityDaoConfig, this);
        projectEntityDao = new ProjectEntityDao(projectEntityDaoConfig, this);
        hardwareAdaptEntityDao = new HardwareAdaptEntityDao(hardwareAdaptEntityDaoConfig, this);
        gLAdaptEntityDao = new GLAdaptEntityDao(gLAdaptEntityDaoConfig, this);
        cameraAdaptEntityDao = new CameraAdaptEntityDao(cameraAdaptEntityDaoConfig, this);

        // Each DAO is keyed by its entity class, such as TimelineEntity, not by its DAO class.
        // This lets the base session's entity-based operations pick the right DAO for an object
        // they are given. Each entity class appears once in this list.
        registerDao(TimelineEntity.class, timelineEntityDao);
        registerDao(MusicEntity.class, musicEntityDao);
        registerDao(MusicTypeEntity.class, musicTypeEntityDao);
        registerDao(FilterEntity.class, filterEntityDao);
        registerDao(InterludeEntity.class, interludeEntityDao);
        registerDao(WordItemEntity.class, wordItemEntityDao);
        registerDao(WordStyleEntity.class, wordStyleEntityDao);
        registerDao(TextBubbleEntity.class, textBubbleEntityDao);
        registerDao(SubtitleEntity.class, subtitleEntityDao);
        registerDao(FontEntity.class, fontEntityDao);
        registerDao(WaterMarkEntity.class, waterMarkEntityDao);
        registerDao(StickerEntity.class, stickerEntityDao);
        registerDao(StickerItemEntity.class, stickerItemEntityDao);
        registerDao(ProjectEntity.class, projectEntityDao);
        registerDao(HardwareAdaptEntity.class, hardwareAdaptEntityDao);
        registerDao(GLAdaptEntity.class, gLAdaptEntityDao);
        registerDao(CameraAdaptEntity.class, cameraAdaptEntityDao);
    }
    
    /**
     * Clears the identity scope of every config, in the same order they were built. A config left off this list
     * is never reached by clear().
     */
    public void clear() {
        // Each call empties only its own config's scope. Entity objects already handed to callers
        // stay in their hands, but a later load of the same key through this session is no longer
        // answered from that scope.
        timelineEntityDaoConfig.getIdentityScope().clear();
        musicEntityDaoConfig.getIdentityScope().clear();
        musicTypeEntityDaoConfig.getIdentityScope().clear();
        filterEntityDaoConfig.getIdentityScope().clear();
        interludeEntityDaoConfig.getIdentityScope().clear();
        wordItemEntityDaoConfig.getIdentityScope().clear();
        wordStyleEntityDaoConfig.getIdentityScope().clear();
        textBubbleEntityDaoConfig.getIdentityScope().clear();
        subtitleEntityDaoConfig.getIdentityScope().clear();
        fontEntityDaoConfig.getIdentityScope().clear();
        waterMarkEntityDaoConfig.getIdentityScope().clear();
        stickerEntityDaoConfig.getIdentityScope().clear();
        stickerItemEntityDaoConfig.getIdentityScope().clear();
        projectEntityDaoConfig.getIdentityScope().clear();
        hardwareAdaptEntityDaoConfig.getIdentityScope().clear();
        gLAdaptEntityDaoConfig.getIdentityScope().clear();
        cameraAdaptEntityDaoConfig.getIdentityScope().clear();
    }

    /**
     * Plain accessor. It returns the DAO built in the constructor, and the getters below follow
     * the same pattern for the other sixteen types.
     */
    public TimelineEntityDao getTimelineEntityDao() {
        return timelineEntityDao;
    }

    public MusicEntityDao getMusicEntityDao() {
        return musicEntityDao;
    }

    public MusicTypeEntityDao getMusicTypeEntityDao() {
        return musicTypeEntityDao;
    }

    public FilterEntityDao getFilterEntityDao() {
        return filterEntityDao;
    }

    public InterludeEntityDao getInterludeEntityDao() {
        return interludeEntityDao;
    }

    public WordItemEntityDao getWordItemEntityDao() {
        return wordItemEntityDao;
    }

    public WordStyleEntityDao getWordStyleEntityDao() {
        return wordStyleEntityDao;
    }

    public TextBubbleEntityDao getTextBubbleEntityDao() {
        return textBubbleEntityDao;
    }

    public SubtitleEntityDao getSubtitleEntityDao() {
        return subtitleEntityDao;
    }

    public FontEntityDao getFontEntityDao() {
        return fontEntityDao;
    }

    public WaterMarkEntityDao getWaterMarkEntityDao() {
        return waterMarkEntityDao;
    }

    public StickerEntityDao getStickerEntityDao() {
        return stickerEntityDao;
    }

    public StickerItemEntityDao getStickerItemEntityDao() {
        return stickerItemEntityDao;
    }

    public ProjectEntityDao getProjectEntityDao() {
        return projectEntityDao;
    }

    public HardwareAdaptEntityDao getHardwareAdaptEntityDao() {
        return hardwareAdaptEntityDao;
    }

    public GLAdaptEntityDao getGLAdaptEntityDao() {
        return gLAdaptEntityDao;
    }

    public CameraAdaptEntityDao getCameraAdaptEntityDao() {
        return cameraAdaptEntityDao;
    }

}

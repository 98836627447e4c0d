/*
 * Gives each DAO its own copy of the master's config, with an identity scope of the chosen type.
 * It then builds both DAOs on those copies and registers them by entity class so the base
 * session's generic methods can find them.
 */
package com.renvozo.flymedia.android.mediacodecadapter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/** The media-codec store's session: the codec configs and their version. */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig mediaCodecConfigDaoConfig;
    private final DaoConfig versionDaoConfig;

    private final MediaCodecConfigDao mediaCodecConfigDao;
    private final VersionDao versionDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same map. If the DAO class was never registered, get returns null and clone throws
        // NullPointerException.
        mediaCodecConfigDaoConfig = daoConfigMap.get(MediaCodecConfigDao.class).clone();
        mediaCodecConfigDaoConfig.initIdentityScope(type);

        versionDaoConfig = daoConfigMap.get(VersionDao.class).clone();
        versionDaoConfig.initIdentityScope(type);

        mediaCodecConfigDao = new MediaCodecConfigDao(mediaCodecConfigDaoConfig, this);
        versionDao = new VersionDao(versionDaoConfig, this);

        // This maps the entity class to its DAO, so AbstractDaoSession calls such as insert or
        // load reach the right DAO.
        registerDao(MediaCodecConfig.class, mediaCodecConfigDao);
        registerDao(Version.class, versionDao);
    }

    public MediaCodecConfigDao getMediaCodecConfigDao() {
        return mediaCodecConfigDao;
    }

    public VersionDao getVersionDao() {
        return versionDao;
    }
}

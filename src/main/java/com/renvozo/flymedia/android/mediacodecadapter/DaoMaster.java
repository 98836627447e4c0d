/*
 * greenDAO schema master for two tables. The constructor registers both DAO classes so their
 * configs land in daoConfigMap, and each newSession builds a DaoSession from that map.
 * createAllTables creates both tables on the given database.
 */
package com.renvozo.flymedia.android.mediacodecadapter;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** Master of the media-codec store: creates its tables and hands out sessions. */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        MediaCodecConfigDao.createTable(db, ifNotExists);
        VersionDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MediaCodecConfigDao.class);
        registerDaoClass(VersionDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The no-argument form uses a session-wide identity scope, so one session returns the same
        // object for a row loaded twice.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}

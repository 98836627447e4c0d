/*
 * Ties the feedback database's schema version 1 to its three DAOs. The constructor registers each
 * DAO class, so daoConfigMap holds one config per DAO for DaoSession to clone. OpenHelper creates
 * every table on a new database, and DevOpenHelper runs the upgrade steps when the stored version
 * differs.
 */
package com.renvozo.airvid.setting.feedback.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of the feedback store (feedback.db): creates its tables and hands out sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper. Raising it makes existing databases go through onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * Called with false from onCreate, where the database is empty. With false, SQLite throws if a
     * table already exists.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        ChatDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        ChatFiledDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // DaoSession looks up a config for each of these classes, so a DAO missing here makes its
        // constructor fail on a null config.
        registerDaoClass(ChatDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(ChatFiledDao.class);
    }

    @Override
    public DaoSession newSession() {
        // A Session identity scope returns the same object when the same key is loaded again
        // within that session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(db, false);
        }
    }

    /** Brings the chat and user tables up to their columns and creates any missing table. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            ChatDao.upgradeTable(db, true);
            UserDao.upgradeTable(db, true);
            // CHAT_FILED is only created if missing, so an existing table and its rows stay as
            // they are.
            ChatFiledDao.createTable(db, true);
        }
    }
}

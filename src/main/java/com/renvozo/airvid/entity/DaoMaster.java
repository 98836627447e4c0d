/*
 * Ties the app's greenDAO schema together. It creates, drops or upgrades the same seventeen entity
 * tables in one fixed order. The constructor registers each DAO class in that same order, and
 * every session is built from the database and config map that registration fills. OpenHelper
 * creates all tables when a database is first made. DevOpenHelper, when the version rises, calls
 * every DAO's upgradeTable, which for T_CAMERA_ADAPT adds missing columns and keeps existing rows
 * unless a check fails.
 */
package com.renvozo.airvid.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 21): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the master and the open helper. Raising it makes SQLiteOpenHelper call
     * onUpgrade on databases stored at a lower version.
     */
    public static final int SCHEMA_VERSION = 21;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Adding an entity means adding its DAO here and at the matching spots in dropAllTables,
        // AlterAllTables and the constructor.
        TimelineEntityDao.createTable(db, ifNotExists);
        MusicEntityDao.createTable(db, ifNotExists);
        MusicTypeEntityDao.createTable(db, ifNotExists);
        FilterEntityDao.createTable(db, ifNotExists);
        InterludeEntityDao.createTable(db, ifNotExists);
        WordItemEntityDao.createTable(db, ifNotExists);
        WordStyleEntityDao.createTable(db, ifNotExists);
        TextBubbleEntityDao.createTable(db, ifNotExists);
        SubtitleEntityDao.createTable(db, ifNotExists);
        FontEntityDao.createTable(db, ifNotExists);
        WaterMarkEntityDao.createTable(db, ifNotExists);
        StickerEntityDao.createTable(db, ifNotExists);
        StickerItemEntityDao.createTable(db, ifNotExists);
        ProjectEntityDao.createTable(db, ifNotExists);
        HardwareAdaptEntityDao.createTable(db, ifNotExists);
        GLAdaptEntityDao.createTable(db, ifNotExists);
        CameraAdaptEntityDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // Neither helper below calls this; dropping the tables discards all of their rows.
        TimelineEntityDao.dropTable(db, ifExists);
        MusicEntityDao.dropTable(db, ifExists);
        MusicTypeEntityDao.dropTable(db, ifExists);
        FilterEntityDao.dropTable(db, ifExists);
        InterludeEntityDao.dropTable(db, ifExists);
        WordItemEntityDao.dropTable(db, ifExists);
        WordStyleEntityDao.dropTable(db, ifExists);
        TextBubbleEntityDao.dropTable(db, ifExists);
        SubtitleEntityDao.dropTable(db, ifExists);
        FontEntityDao.dropTable(db, ifExists);
        WaterMarkEntityDao.dropTable(db, ifExists);
        StickerEntityDao.dropTable(db, ifExists);
        StickerItemEntityDao.dropTable(db, ifExists);
        ProjectEntityDao.dropTable(db, ifExists);
        HardwareAdaptEntityDao.dropTable(db, ifExists);
        GLAdaptEntityDao.dropTable(db, ifExists);
        CameraAdaptEntityDao.dropTable(db, ifExists);
    }

    /** Upgrades underlying database tables using DAOs. */
    public static void AlterAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // The true passed in by DevOpenHelper becomes each DAO's ifNotExists. For T_CAMERA_ADAPT
        // it also guards the drop used when that table is rebuilt.
        TimelineEntityDao.upgradeTable(db, ifNotExists);
        MusicEntityDao.upgradeTable(db, ifNotExists);
        MusicTypeEntityDao.upgradeTable(db, ifNotExists);
        FilterEntityDao.upgradeTable(db, ifNotExists);
        InterludeEntityDao.upgradeTable(db, ifNotExists);
        WordItemEntityDao.upgradeTable(db, ifNotExists);
        WordStyleEntityDao.upgradeTable(db, ifNotExists);
        TextBubbleEntityDao.upgradeTable(db, ifNotExists);
        SubtitleEntityDao.upgradeTable(db, ifNotExists);
        FontEntityDao.upgradeTable(db, ifNotExists);
        WaterMarkEntityDao.upgradeTable(db, ifNotExists);
        StickerEntityDao.upgradeTable(db, ifNotExists);
        StickerItemEntityDao.upgradeTable(db, ifNotExists);
        ProjectEntityDao.upgradeTable(db, ifNotExists);
        HardwareAdaptEntityDao.upgradeTable(db, ifNotExists);
        GLAdaptEntityDao.upgradeTable(db, ifNotExists);
        CameraAdaptEntityDao.upgradeTable(db, ifNotExists);
    }
    
    /**
     * Each registration adds that DAO's config to daoConfigMap, which both newSession overloads
     * hand to every session they create.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(TimelineEntityDao.class);
        registerDaoClass(MusicEntityDao.class);
        registerDaoClass(MusicTypeEntityDao.class);
        registerDaoClass(FilterEntityDao.class);
        registerDaoClass(InterludeEntityDao.class);
        registerDaoClass(WordItemEntityDao.class);
        registerDaoClass(WordStyleEntityDao.class);
        registerDaoClass(TextBubbleEntityDao.class);
        registerDaoClass(SubtitleEntityDao.class);
        registerDaoClass(FontEntityDao.class);
        registerDaoClass(WaterMarkEntityDao.class);
        registerDaoClass(StickerEntityDao.class);
        registerDaoClass(StickerItemEntityDao.class);
        registerDaoClass(ProjectEntityDao.class);
        registerDaoClass(HardwareAdaptEntityDao.class);
        registerDaoClass(GLAdaptEntityDao.class);
        registerDaoClass(CameraAdaptEntityDao.class);
    }
    
    /**
     * Uses the Session identity scope, under which loading the same key twice within one session
     * returns the same object.
     */
    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Calls {@link #createAllTables(SQLiteDatabase, boolean)} in {@link OpenHelper#onCreate(SQLiteDatabase)} - 
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {
    
        /**
         * Left abstract because SQLiteOpenHelper requires an onUpgrade, which subclasses such as
         * DevOpenHelper supply.
         */
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }
    
        /**
         * Runs only when the database is brand new. Tables are created with ifNotExists false, so
         * any table that already existed would make execSQL throw.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** Upgrades all tables when the schema version grows. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }
    
        /**
         * For example, going from 20 to 21 upgrades the tables in place rather than recreating the
         * schema, so stored data survives except in tables whose column check fails.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            if (newVersion > oldVersion) AlterAllTables(db, true);
        }
    }

}

/*
 * Holds the five Room migrations that carry the schema one version at a time from 1 to 6;
 * VVDatabase.buildDatabase registers them in order. Every step only adds things: new tables for
 * frame, filter, transition, font, text template, text animation and project data, and new columns
 * on MUSIC and FRAME_MATERIAL. Room runs each step inside the upgrade transaction and then checks
 * the tables against the entity classes. The column names, types, nullability and primary keys
 * here must therefore match those entities.
 */
package com.renvozo.airvid.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.migration.Migration;
import android.support.annotation.NonNull;

/**
 * Serves only as a holder for its public static Migration constants. A new schema version needs a
 * new constant here plus its registration in buildDatabase.
 */
public class VVDatabaseMigrations {

    /**
     * 1→2 creates FRAME_CATEGORY and FRAME_MATERIAL and adds FILE_PREVIEW to MUSIC. The CREATE
     * statements use IF NOT EXISTS and pass when the tables already exist. The ALTER TABLE has no
     * such guard and throws on a MUSIC table that already has FILE_PREVIEW, which rolls back the
     * whole step.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        // Defaults such as SORT -1, STATUS 1 and DOWNLOAD_TYPE 1 apply to rows inserted without
        // those columns. FILE_PREVIEW is nullable, so existing MUSIC rows get NULL.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // 创建FRAME分区表
            database.execSQL("CREATE TABLE IF NOT EXISTS 'FRAME_CATEGORY' " +
                    "('_id' TEXT NOT NULL PRIMARY KEY " +
                    ",'IS_AVAILABLE' INTEGER NOT NULL DEFAULT(0)" +
                    ",'NAME' TEXT" +
                    ",'SORT' INTEGER NOT NULL DEFAULT(-1)" +
                    ",'IS_LOCAL' INTEGER NOT NULL DEFAULT(0));");

            // 创建FRAME素材表
            database.execSQL("CREATE TABLE IF NOT EXISTS 'FRAME_MATERIAL' " +
                    "('_id' TEXT NOT NULL PRIMARY KEY " +
                    ",'CATEGORY_ID' TEXT" +
                    ",'DOWNLOAD_TYPE' INTEGER NOT NULL DEFAULT(1)" +
                    ",'FILE' TEXT" +
                    ",'ICON' TEXT" +
                    ",'IS_AVAILABLE' INTEGER NOT NULL DEFAULT(0)" +
                    ",'IS_RED' INTEGER NOT NULL DEFAULT(0)" +
                    ",'IS_RED_SHOWED' INTEGER NOT NULL DEFAULT(0)" +
                    ",'MATERIAL_MD5' TEXT" +
                    ",'NAME' TEXT" +
                    ",'RECOMMEND' INTEGER NOT NULL DEFAULT(0)" +
                    ",'RGB' TEXT" +
                    ",'STATUS' INTEGER NOT NULL DEFAULT(1)" +
                    ",'SORT' INTEGER NOT NULL DEFAULT(-1)" +
                    ",'IS_LOCAL' INTEGER NOT NULL DEFAULT(0)" +
                    ",'SAVE_PATH' TEXT" +
                    ",'ASSOCIATION' TEXT" +
                    ",'UNZIP_PATH' TEXT);");

            // 增加"FILE_PREVIEW"列
            database.execSQL("ALTER TABLE MUSIC ADD COLUMN 'FILE_PREVIEW' TEXT");
        }
    };

    /**
     * 2→3 adds the filter and transition tables. FILTER_MATERIAL keeps both an MD5 and a
     * MATERIAL_MD5 column. TRAN_MATERIAL has a SCENES column defaulting to 2, unlike the 0, 1 or
     * -1 defaults elsewhere.
     */
    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        // All four statements are independent CREATE TABLE IF NOT EXISTS calls, so their order
        // does not matter. No foreign key ties CATEGORY_ID to a category table.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // 创建FILTER分区表
            database.execSQL("CREATE TABLE IF NOT EXISTS 'FILTER_CATEGORY' " +
                    "('_id' TEXT NOT NULL PRIMARY KEY " +
                    ",'IS_AVAILABLE' INTEGER NOT NULL DEFAULT(0)" +
                    ",'NAME' TEXT" +
                    ",'ICON' TEXT" +
                    ",'SORT' INTEGER NOT NULL DEFAULT(-1)" +
                    ",'IS_LOCAL' INTEGER NOT NULL DEFAULT(0));");

            // 创建FILTER素材表
            database.execSQL("CREATE TABLE IF NOT EXISTS 'FILTER_MATERIAL' " +
                    "('_id' TEXT NOT NULL PRIMARY KEY " +
                    ",'CATEGORY_ID' TEXT" +
                    ",'DOWNLOAD_TYPE' INTEGER NOT NULL DEFAULT(1)" +
                    ",'FILE' TEXT" +
                    ",'ICON' TEXT" +
                    ",'IS_AVAILABLE' INTEGER NOT NULL DEFAULT(0)" +
                    ",'IS_RED' INTEGER NOT NULL DEFAULT(0)" +
                    ",'IS_RED_SHOWED' INTEGER NOT NULL DEFAULT(0)" +
                    ",'MD5' TEXT" +
                    ",'MATERIAL_MD5' TEXT" +
                    ",'NAME' TEXT" +
                    ",'STATUS' INTEGER NOT NULL DEFAULT(1)" +
                    ",'SORT' INTEGER NOT NULL DEFAULT(-1)" +
                    ",'IS_LOCAL' INTEGER NOT NULL DEFAULT(0)" +
                    ",'CONFIG' TEXT" +
                    ",'SAVE_PATH' TEXT" +
                    ",'UNZIP_PATH' TEXT);");

            // 创建TRANSITION分区表
            database.execSQL("CREATE TABLE IF NOT EXISTS 'TRAN_CATEGORY' " +
                    "('_id' TEXT NOT NULL PRIMARY KEY " +
                    ",'IS_AVAILABLE' INTEGER NOT NULL DEFAULT(0)" +
                    ",'NAME' TEXT" +
                    ",'SORT' INTEGER NOT NULL DEFAULT(-1)" +
                    ",'IS_LOCAL' INTEGER NOT NULL DEFAULT(0));");

            // 创建TRANSITION素材表
            database.execSQL("CREATE TABLE IF NOT EXISTS 'TRAN_MATERIAL' " +
                    "('_id' TEXT NOT NULL PRIMARY KEY " +
                    ",'CATEGORY_ID' TEXT" +
                    ",'DOWNLOAD_TYPE' INTEGER NOT NULL DEFAULT(1)" +
                    ",'FILE' TEXT" +
                    ",'ICON' TEXT" +
                    ",'IS_AVAILABLE' INTEGER NOT NULL DEFAULT(0)" +
                    ",'IS_RED' INTEGER NOT NULL DEFAULT(0)" +
                    ",'IS_RED_SHOWED' INTEGER NOT NULL DEFAULT(0)" +
                    ",'SCENES' INTEGER NOT NULL DEFAULT(2)" +
                    ",'MATERIAL_MD5' TEXT" +
                    ",'NAME' TEXT" +
                    ",'STATUS' INTEGER NOT NULL DEFAULT(1)" +
                    ",'SORT' INTEGER NOT NULL DEFAULT(-1)" +
                    ",'IS_LOCAL' INTEGER NOT NULL DEFAULT(0)" +
                    ",'CONFIG' TEXT" +
                    ",'SAVE_PATH' TEXT" +
                    ",'UNZIP_PATH' TEXT);");
        }
    };

    /**
     * 3→4 adds five tables for fonts, text templates and text animations, each with a TEXT primary
     * key named _id.
     */
    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        // Unlike the frame, filter and transition categories, both text category tables declare
        // NAME NOT NULL. TEXT_TEMPLATE_MATERIAL declares ASSOCIATION_FONT NOT NULL with no
        // default. Every insert into those tables must supply these values or SQLite rejects the
        // row.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // 创建FONT_MATERIAL表
            database.execSQL("CREATE TABLE IF NOT EXISTS 'FONT_MATERIAL' " +
                    "('_id' TEXT NOT NULL PRIMARY KEY " +
                    ",'CATEGORY_ID' TEXT" +
                    ",'FONT_FILE_TYPE' TEXT" +
                    ",'DOWNLOAD_TYPE' INTEGER NOT NULL DEFAULT(1)" +
                    ",'FILE' TEXT" +
                    ",'ICON' TEXT" +
                    ",'IS_AVAILABLE' INTEGER NOT NULL DEFAULT(0)" +
                    ",'IS_RED' INTEGER NOT NULL DEFAULT(0)" +
                    ",'IS_RED_SHOWED' INTEGER NOT NULL DEFAULT(0)" +
                    ",'MATERIAL_MD5' TEXT" +
                    ",'NAME' TEXT" +
                    ",'STATUS' INTEGER NOT NULL DEFAULT(1)" +
                    ",'SORT' INTEGER NOT NULL DEFAULT(-1)" +
                    ",'FONT_TYPE' INTEGER NOT NULL DEFAULT(0)" +
                    ",'SAVE_PATH' TEXT);");

            // 创建TEXT_TEMPLATE分区表
            database.execSQL("CREATE TABLE IF NOT EXISTS 'TEXT_TEMPLATE_CATEGORY' " +
                    "('_id' TEXT NOT NULL PRIMARY KEY " +
                    ",'IS_AVAILABLE' INTEGER NOT NULL DEFAULT(0)" +
                    ",'NAME' TEXT NOT NULL" +
                    ",'SORT' INTEGER NOT NULL DEFAULT(-1)" +
                    ",'IS_LOCAL' INTEGER NOT NULL DEFAULT(0));");

            // 创建TEXT_TEMPLATE素材表
            database.execSQL("CREATE TABLE IF NOT EXISTS 'TEXT_TEMPLATE_MATERIAL' " +
                    "('_id' TEXT NOT NULL PRIMARY KEY " +
                    ",'CATEGORY_ID' TEXT" +
                    ",'DOWNLOAD_TYPE' INTEGER NOT NULL DEFAULT(1)" +
                    ",'FILE' TEXT" +
                    ",'ICON' TEXT" +
                    ",'IS_AVAILABLE' INTEGER NOT NULL DEFAULT(0)" +
                    ",'IS_RED' INTEGER NOT NULL DEFAULT(0)" +
                    ",'IS_RED_SHOWED' INTEGER NOT NULL DEFAULT(0)" +
                    ",'MATERIAL_MD5' TEXT" +
                    ",'NAME' TEXT" +
                    ",'RECOMMEND' INTEGER NOT NULL DEFAULT(0)" +
                    ",'MD5' TEXT" +
                    ",'ASSOCIATION_FONT' TEXT NOT NULL" +
                    ",'ASSOCIATION_ANIMATION' TEXT" +
                    ",'STATUS' INTEGER NOT NULL DEFAULT(1)" +
                    ",'SORT' INTEGER NOT NULL DEFAULT(-1)" +
                    ",'IS_LOCAL' INTEGER NOT NULL DEFAULT(0)" +
                    ",'CONFIG' TEXT" +
                    ",'SAVE_PATH' TEXT" +
                    ",'UNZIP_PATH' TEXT" +
                    ",'SUPPORT_AREA' INTEGER NOT NULL DEFAULT(0));");

            // 创建TEXT_ANIMATION分区表
            database.execSQL("CREATE TABLE IF NOT EXISTS 'TEXT_ANIMATION_CATEGORY' " +
                    "('_id' TEXT NOT NULL PRIMARY KEY " +
                    ",'IS_AVAILABLE' INTEGER NOT NULL DEFAULT(0)" +
                    ",'NAME' TEXT NOT NULL" +
                    ",'SORT' INTEGER NOT NULL DEFAULT(-1)" +
                    ",'IS_LOCAL' INTEGER NOT NULL DEFAULT(0));");

            // 创建TEXT_ANIMATION素材表
            database.execSQL("CREATE TABLE IF NOT EXISTS 'TEXT_ANIMATION_MATERIAL' " +
                    "('_id' TEXT NOT NULL PRIMARY KEY " +
                    ",'CATEGORY_ID' TEXT" +
                    ",'DOWNLOAD_TYPE' INTEGER NOT NULL DEFAULT(1)" +
                    ",'FILE' TEXT" +
                    ",'IS_AVAILABLE' INTEGER NOT NULL DEFAULT(0)" +
                    ",'MATERIAL_MD5' TEXT" +
                    ",'NAME' TEXT" +
                    ",'SORT' INTEGER NOT NULL DEFAULT(-1)" +
                    ",'STATUS' INTEGER NOT NULL DEFAULT(1)" +
                    ",'ICON' TEXT" +
                    ",'IS_RED' INTEGER NOT NULL DEFAULT(0)" +
                    ",'IS_RED_SHOWED' INTEGER NOT NULL DEFAULT(0)" +
                    ",'IS_LOCAL' INTEGER NOT NULL DEFAULT(0)" +
                    ",'MD5' TEXT" +
                    ",'SAVE_PATH' TEXT" +
                    ",'SOUND' INTEGER NOT NULL DEFAULT(0)" +
                    ",'UNZIP_PATH' TEXT" +
                    ",'CONFIG' TEXT);");
        }
    };

    /**
     * 4→5 adds the PROJECT table, the only one here keyed by an INTEGER _id rather than TEXT.
     */
    public static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // In SQLite an INTEGER PRIMARY KEY aliases rowid, so an insert that leaves _id null
            // gets the next row number. TIMELINES is NOT NULL without a default and must always be
            // given, while CREATE_TIME and UPDATE_TIME fall back to 0.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'PROJECT' " +
                    "('_id' INTEGER NOT NULL PRIMARY KEY" +
                    ",'SUBTITLE' TEXT" +
                    ",'FRAME' TEXT" +
                    ",'MUSIC' TEXT" +
                    ",'FILTER' TEXT" +
                    ",'TRAN' TEXT" +
                    ",'RATIO' TEXT" +
                    ",'TIMELINES' TEXT NOT NULL" +
                    ",'DRAFT_SAVED' INTEGER NOT NULL DEFAULT(0)" +
                    ",'CREATE_TIME' INTEGER NOT NULL DEFAULT(0)" +
                    ",'UPDATE_TIME' INTEGER NOT NULL DEFAULT(0));");
        }
    };

    /**
     * 5→6 changes only FRAME_MATERIAL, adding PLAY_TYPE.
     */
    public static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // SQLite adds a NOT NULL column only with a non-null default, so DEFAULT(0) is
            // required here, and every existing frame row reads PLAY_TYPE 0 after the upgrade. The
            // statement has no existence guard and throws if the column is already present.
            database.execSQL("ALTER TABLE FRAME_MATERIAL ADD COLUMN 'PLAY_TYPE' INTEGER NOT NULL DEFAULT(0)");
        }
    };
}

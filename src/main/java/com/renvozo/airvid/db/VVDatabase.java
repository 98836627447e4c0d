/*
 * Defines the Room database: fourteen entity tables at schema version 6 in one SQLite file, shared
 * as a single lazily built instance. Callers go through getInstance or initialize, which build it
 * once under a lock. They then fetch DAOs from abstract getters that Room's generated subclass
 * implements. Opening an older file first runs the migrations from VVDatabaseMigrations in
 * sequence up to version 6.
 */
package com.renvozo.airvid.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.renvozo.airvid.db.draft.ProjectDao;
import com.renvozo.airvid.db.filter.FilterCategoryDao;
import com.renvozo.airvid.db.filter.FilterMaterialDao;
import com.renvozo.airvid.db.frame.FrameCategoryDao;
import com.renvozo.airvid.db.frame.FrameMaterialDao;
import com.renvozo.airvid.db.music.MusicCategoryDao;
import com.renvozo.airvid.db.music.MusicDao;
import com.renvozo.airvid.db.text.FontMaterialDao;
import com.renvozo.airvid.db.text.TextAnimationCategoryDao;
import com.renvozo.airvid.db.text.TextAnimationDao;
import com.renvozo.airvid.db.text.TextTemplateCategoryDao;
import com.renvozo.airvid.db.text.TextTemplateDao;
import com.renvozo.airvid.db.tran.TranCategoryDao;
import com.renvozo.airvid.db.tran.TranMaterialDao;
import com.renvozo.airvid.entity.draft.ProjectDaoEntity;
import com.renvozo.airvid.entity.filter.FilterCategoryEntity;
import com.renvozo.airvid.entity.filter.FilterMaterialEntity;
import com.renvozo.airvid.entity.frame.FrameCategoryEntity;
import com.renvozo.airvid.entity.frame.FrameMaterialEntity;
import com.renvozo.airvid.entity.music.MusicCategoryEntity;
import com.renvozo.airvid.entity.music.MusicEntity;
import com.renvozo.airvid.entity.text.anim.TextAnimationCategoryEntity;
import com.renvozo.airvid.entity.text.anim.TextAnimationEntity;
import com.renvozo.airvid.entity.text.font.FontMaterialEntity;
import com.renvozo.airvid.entity.text.template.TextTemplateCategoryEntity;
import com.renvozo.airvid.entity.text.template.TextTemplateEntity;
import com.renvozo.airvid.entity.tran.TranCategoryEntity;
import com.renvozo.airvid.entity.tran.TranMaterialEntity;

/**
 * version must equal the target of the last registered migration. Raising it without adding a
 * matching Migration in buildDatabase makes Room throw when an older file is opened. exportSchema
 * false means no schema JSON is written at build time.
 */
@Database(
        entities = {
                MusicCategoryEntity.class,
                MusicEntity.class,
                FrameCategoryEntity.class,
                FrameMaterialEntity.class,
                FilterCategoryEntity.class,
                FilterMaterialEntity.class,
                TranCategoryEntity.class,
                TranMaterialEntity.class,
                FontMaterialEntity.class,
                TextTemplateEntity.class,
                TextTemplateCategoryEntity.class,
                TextAnimationCategoryEntity.class,
                TextAnimationEntity.class,
                ProjectDaoEntity.class
        },
        version = 6,
        exportSchema = false
)
public abstract class VVDatabase extends RoomDatabase {

    // Name of the database file on disk. Changing it makes Room open a new empty file instead of
    // the existing data.
    private static final String DATABASE_NAME = "VidVibe";

    // volatile so a thread reading it outside the lock sees a fully built database, not a partly
    // published reference.
    private static volatile VVDatabase instance;

    private static VVDatabase buildDatabase(Context appContext) {
        // allowMainThreadQueries turns off Room's check that throws on UI-thread access, so DAO
        // calls are accepted from any thread. A version 1 file runs all five migrations in order,
        // 1→2 through 5→6, before first use.
        return Room.databaseBuilder(appContext,
                VVDatabase.class,
                DATABASE_NAME)
                .allowMainThreadQueries()
                .addMigrations(VVDatabaseMigrations.MIGRATION_1_2,
                        VVDatabaseMigrations.MIGRATION_2_3,
                        VVDatabaseMigrations.MIGRATION_3_4,
                        VVDatabaseMigrations.MIGRATION_4_5,
                        VVDatabaseMigrations.MIGRATION_5_6)
                .build(); // 构建数据库实例
    }

    public static VVDatabase getInstance(Context context) {
        // Builds only on the first call. Once instance is set, the context passed in later calls
        // is ignored.
        initialize(context);
        return instance;
    }

    public static void initialize(Context context) {
        // The first check skips locking once the database is built. The second, inside the lock,
        // stops two threads that both saw null from building two databases.
        if (instance == null) {
            synchronized (VVDatabase.class) {
                if (instance == null) {
                    instance = buildDatabase(context);
                }
            }
        }
    }

    // 滤镜分区数据
    public abstract FilterCategoryDao getFilterCategoryDao();

    // 滤镜数据
    public abstract FilterMaterialDao getFilterMaterialDao();

    // 字体数据
    public abstract FontMaterialDao getFontMaterialDao();

    // 相框分区数据
    public abstract FrameCategoryDao getFrameCategoryDao();

    // 相框数据
    public abstract FrameMaterialDao getFrameMaterialDao();

    // 音乐分区数据
    public abstract MusicCategoryDao getMusicCategoryDao();

    // 音乐数据
    public abstract MusicDao getMusicDao();

    // 草稿箱数据
    public abstract ProjectDao getProjectDao();

    // 动画文字分区数据
    public abstract TextAnimationCategoryDao getTextAnimationCategoryDao();

    // 动画文字数据
    public abstract TextAnimationDao getTextAnimationDao();

    // 模板文字分区数据
    public abstract TextTemplateCategoryDao getTextTemplateCategoryDao();

    // 模板文字数据
    public abstract TextTemplateDao getTextTemplateDao();

    // 转场分区数据
    public abstract TranCategoryDao getTranCategoryDao();

    // 转场数据
    public abstract TranMaterialDao getTranMaterialDao();
}

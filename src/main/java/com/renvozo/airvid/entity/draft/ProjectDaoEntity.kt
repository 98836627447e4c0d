/*
 * Maps one draft to a row of the PROJECT table through Room, with each editing state (subtitles,
 * frame, music, filter, transition, ratio, timeline) stored as one JSON text column. The
 * converters named in the class annotation do the mapping with Gson, turning a null value into a
 * null column and a null or empty column back into null. The timeline list is the exception: its
 * converter always yields a list. Fields marked Ignore hold open source, unsaved temporary states
 * and draft-box screen state, and live only in memory.
 */
package com.renvozo.airvid.entity.draft

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.PrimaryKey
import android.arch.persistence.room.TypeConverter
import android.arch.persistence.room.TypeConverters
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renvozo.airvid.edit.bean.FilterAllStateBean
import com.renvozo.airvid.edit.bean.FrameAllStateBean
import com.renvozo.airvid.edit.bean.RatioStateBean
import com.renvozo.airvid.edit.bean.SimpleMusicEntity
import com.renvozo.airvid.edit.bean.TranStateBean
import com.renvozo.airvid.edit.bean.subtitle.SubtitleEntity
import com.renvozo.airvid.entity.TimelineEntity

/**
 * 草稿（PROJECT 表）；各编辑状态以 JSON 存储
 */
@Entity(tableName = "PROJECT")
@TypeConverters(ProjectDaoEntity.SubtitlesConverter::class, ProjectDaoEntity.FrameConverter::class,
        ProjectDaoEntity.MusicConverter::class, ProjectDaoEntity.FilterConverter::class, ProjectDaoEntity.TranConverter::class,
        ProjectDaoEntity.RatioConverter::class, ProjectDaoEntity.TimelineConverter::class)
class ProjectDaoEntity {
    /**
     * Room treats an id of 0 as unset on insert and assigns a new row id.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    var id: Long = 0
    @ColumnInfo(name = "SUBTITLE")
    var subtitles: List<SubtitleEntity>? = null
    @ColumnInfo(name = "FRAME")
    var frame: FrameAllStateBean? = null
    @ColumnInfo(name = "MUSIC")
    var music: SimpleMusicEntity? = null
    @ColumnInfo(name = "FILTER")
    var filter: FilterAllStateBean? = null
    @ColumnInfo(name = "TRAN")
    var tran: TranStateBean? = null
    @ColumnInfo(name = "RATIO")
    var ratio: RatioStateBean? = null
    @ColumnInfo(name = "TIMELINES")
    var timelineEntities: ArrayList<TimelineEntity> = ArrayList()
    @ColumnInfo(name = "CREATE_TIME")
    var createTime: Long = System.currentTimeMillis()
    @ColumnInfo(name = "UPDATE_TIME")
    var updateTime: Long = 0
    @ColumnInfo(name = "DRAFT_SAVED")
    var draftSaved: Int = 0

    // 以下不入库：打开方式、裁剪页未保存的状态、草稿箱页面状态
    @Ignore
    var source: Source = Source.ALBUM
    @Ignore
    var tempFrame: FrameAllStateBean? = null
    @Ignore
    var tempFilter: FilterAllStateBean? = null
    @Ignore
    var tempTran: TranStateBean? = null
    @Ignore
    var duration: Long = 0
    @Ignore
    var damage = false
    @Ignore
    var selected = false

    enum class Source { ALBUM, DRAFT }

    /**
     * Takes a reflect Type rather than a Class, so that a generic list keeps its element type when
     * Gson reads it back.
     */
    abstract class JsonConverter<T>(private val type: java.lang.reflect.Type) {
        /**
         * A null entity becomes a null column, not the text "null".
         */
        @TypeConverter
        fun entity2Json(entity: T?): String? = entity?.let { Gson().toJson(it, type) }

        /**
         * Both null and "" read back as null, so a blank column means the state is absent.
         */
        @TypeConverter
        fun json2Entity(json: String?): T? = if (json.isNullOrEmpty()) null else Gson().fromJson<T>(json, type)
    }

    /**
     * The TypeToken keeps SubtitleEntity as the list's element type. JvmSuppressWildcards makes
     * Kotlin declare a plain List of SubtitleEntity instead of a wildcard type, so the converter's
     * types match the field's type for Room.
     */
    class SubtitlesConverter : JsonConverter<@JvmSuppressWildcards List<SubtitleEntity>>(object : TypeToken<List<SubtitleEntity>>() {}.type)
    class FrameConverter : JsonConverter<FrameAllStateBean>(FrameAllStateBean::class.java)
    class MusicConverter : JsonConverter<SimpleMusicEntity>(SimpleMusicEntity::class.java)
    class FilterConverter : JsonConverter<FilterAllStateBean>(FilterAllStateBean::class.java)
    class TranConverter : JsonConverter<TranStateBean>(TranStateBean::class.java)
    class RatioConverter : JsonConverter<RatioStateBean>(RatioStateBean::class.java)

    /**
     * Kept apart from JsonConverter because its read side returns a non-null ArrayList.
     */
    class TimelineConverter {
        @TypeConverter
        fun list2Json(list: ArrayList<TimelineEntity>?): String? = list?.let { Gson().toJson(it) }

        // A column of "" or null gives an empty ArrayList; "[]" also gives an empty one through
        // Gson.
        @TypeConverter
        fun json2List(json: String?): ArrayList<TimelineEntity> =
                if (json.isNullOrEmpty()) ArrayList() else Gson().fromJson(json, object : TypeToken<ArrayList<TimelineEntity>>() {}.type)
    }
}

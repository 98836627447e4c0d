/*
 * Maps a text-animation material to a row of TEXT_ANIMATION_MATERIAL and fills in the
 * BaseMaterialEntity hooks: the local flag, the download URL (the base's file field), the material
 * type, the local save file and a unique key. The last two derive from mId and return null or ""
 * when mId is missing. The package's config.json is kept in the CONFIG column as JSON through
 * ConfigTypeConverter.
 */
package com.renvozo.airvid.entity.text.anim

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.TypeConverter
import android.arch.persistence.room.TypeConverters
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.renvozo.airvid.entity.BaseMaterialEntity
import com.renvozo.airvid.utils.FileUtil
import java.io.File
import java.io.Serializable

/**
 * 动画文字素材（TEXT_ANIMATION_MATERIAL 表）
 */
@Entity(tableName = "TEXT_ANIMATION_MATERIAL")
@TypeConverters(TextAnimationEntity.ConfigTypeConverter::class)
class TextAnimationEntity(@ColumnInfo(name = "ICON") var icon: String?,
                          @SerializedName("is_red") @ColumnInfo(name = "IS_RED") var isRed: Int,
                          @ColumnInfo(name = "IS_RED_SHOWED") var isRedShowed: Int,
                          @ColumnInfo(name = "IS_LOCAL") var isLocal: Int,
                          @ColumnInfo(name = "MD5") var md5: String?,
                          @ColumnInfo(name = "UNZIP_PATH") var upZipPath: String?,
                          @ColumnInfo(name = "SOUND") var sound: Int,
                          @ColumnInfo(name = "CONFIG") var configEntity: ConfigEntity?) : BaseMaterialEntity() {

    override fun getIsLocal(): Int = isLocal

    override fun downloadUrl(): String? = file

    override fun getType(): Type = Type.TEXT_ANIMATION

    /**
     * A null or empty mId gives no save file; otherwise FileUtil picks the file from mId.
     */
    override fun getSaveFile(): File? = if (mId.isNullOrEmpty()) null else FileUtil.getTextAnimFile(mId)

    /**
     * The key is the type's name followed by mId, so an mId of "12" gives that name with "12"
     * appended, keeping ids of different material types apart.
     */
    override fun getUniqueId(): String = if (mId.isNullOrEmpty()) "" else getType().getName() + mId

    // 素材包内 config.json
    class ConfigEntity : Serializable {
        /**
         * Stays null when config.json has no timeOffset.
         */
        var timeOffset: Long? = null
    }

    class ConfigTypeConverter {
        /**
         * Gson writes a null config as the text "null".
         */
        @TypeConverter
        fun entity2Json(entity: ConfigEntity?): String = Gson().toJson(entity)

        /**
         * "null" and a null column both read back as a null config.
         */
        @TypeConverter
        fun json2Entity(json: String?): ConfigEntity? = Gson().fromJson(json, ConfigEntity::class.java)
    }
}

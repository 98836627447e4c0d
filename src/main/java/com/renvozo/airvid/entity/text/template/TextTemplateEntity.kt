/*
 * Maps a text-template material to a row of TEXT_TEMPLATE_MATERIAL and supplies the
 * BaseMaterialEntity hooks the same way as the animation material, with the template zip as the
 * save file. Its linked font and animation ids and its config.json go into text columns as JSON
 * through the two converters. ConfigEntity nests itself through contents, one entry per text
 * object. All of its parameters have defaults, so absent fields become "", 0 or null. isChecked
 * and downloading are screen state that is never stored.
 */
package com.renvozo.airvid.entity.text.template

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.TypeConverter
import android.arch.persistence.room.TypeConverters
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.renvozo.airvid.entity.BaseMaterialEntity
import com.renvozo.airvid.utils.FileUtil
import java.io.File
import java.io.Serializable

/**
 * 文字模板素材（TEXT_TEMPLATE_MATERIAL 表）；supportArea 为 0 表示所有地区
 */
@Entity(tableName = "TEXT_TEMPLATE_MATERIAL")
@TypeConverters(TextTemplateEntity.AssociationTypeConverter::class, TextTemplateEntity.ConfigTypeConverter::class)
class TextTemplateEntity(@ColumnInfo(name = "ICON") var icon: String?,
                         @SerializedName("is_red") @ColumnInfo(name = "IS_RED") var isRed: Int,
                         @ColumnInfo(name = "RECOMMEND") var recommend: Int,
                         @ColumnInfo(name = "IS_RED_SHOWED") var isRedShowed: Int,
                         @ColumnInfo(name = "MD5") var md5: String?,
                         @ColumnInfo(name = "IS_LOCAL") var isLocal: Int,
                         @ColumnInfo(name = "UNZIP_PATH") var upZipPath: String?,
                         @ColumnInfo(name = "ASSOCIATION_FONT") var associationFonts: List<AssociationEntity>,
                         @ColumnInfo(name = "ASSOCIATION_ANIMATION") var associationAnimations: List<AssociationEntity>,
                         @ColumnInfo(name = "CONFIG") var configEntity: ConfigEntity?,
                         @ColumnInfo(name = "SUPPORT_AREA") var supportArea: Int) : BaseMaterialEntity() {

    /**
     * Ignore keeps these out of the table, so every loaded row starts unchecked and not
     * downloading.
     */
    @Ignore var isChecked = false
    @Ignore var downloading = false

    override fun getIsLocal(): Int = isLocal

    override fun downloadUrl(): String? = file

    override fun getType(): Type = Type.TEXT_TEMPLATE

    /**
     * A null or empty mId gives no file; otherwise FileUtil picks the template zip for mId.
     */
    override fun getSaveFile(): File? = if (mId.isNullOrEmpty()) null else FileUtil.getTextTemplateZipFile(mId)

    /**
     * The type's name followed by mId; "" when mId is null or empty.
     */
    override fun getUniqueId(): String = if (mId.isNullOrEmpty()) "" else getType().getName() + mId

    // 关联的字体/动画素材
    class AssociationEntity(@SerializedName("m_id") var mId: String) : Serializable

    // 素材包内 config.json；contents 为各文字对象的配置
    data class ConfigEntity(var name: String? = null,
                            var fontID: String = "",
                            var actionID: String = "",
                            var fontPath: String? = null,
                            var contents: MutableList<ConfigEntity>? = null,
                            var type: String? = null,
                            var fontColor: String = "",
                            var hollowColor: String = "", var hollowRatio: Int = 0, var hollowAlpha: String = "",
                            var shadowColor: String = "", var shadowRatio: Int = 0, var shadowAlpha: String = "",
                            var outlineColor: String = "", var outlineRatio: Int = 0, var outlineAlpha: String = "",
                            var backColor: String = "", var backAplpha: String = "", var trackAlpha: String = "") : Serializable

    /**
     * Keeps the association columns non-null both ways.
     */
    class AssociationTypeConverter {
        /**
         * Gson returns null for a null column and for the text "null", and the elvis operator
         * turns that into an empty list.
         */
        @TypeConverter
        fun json2List(json: String?): List<AssociationEntity> =
                Gson().fromJson<List<AssociationEntity>>(json, object : TypeToken<List<AssociationEntity>>() {}.type) ?: ArrayList()

        /**
         * A null list is stored as "[]", so the column always holds a JSON array.
         */
        @TypeConverter
        fun list2Json(list: List<AssociationEntity>?): String = Gson().toJson(list ?: ArrayList<AssociationEntity>())
    }

    /**
     * A null config is stored as the text "null", which json2Entity reads back as null.
     */
    class ConfigTypeConverter {
        @TypeConverter
        fun entity2Json(entity: ConfigEntity?): String = Gson().toJson(entity)

        @TypeConverter
        fun json2Entity(json: String?): ConfigEntity? = Gson().fromJson(json, ConfigEntity::class.java)
    }
}

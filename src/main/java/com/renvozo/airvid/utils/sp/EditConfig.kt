/*
 * Keeps editor preferences in one preference table through SPConfig: flags for transitions, sound
 * muting and animations, two stored height hashes, a cached music entry and a movie size. Simple
 * values are written and read directly. The music entry and the size Point are turned into JSON
 * with Gson on save and parsed back on read. All functions share one lazily built instance, so the
 * first call from anywhere creates it.
 */
package com.renvozo.airvid.utils.sp

import android.content.Context
import android.graphics.Point
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renvozo.airvid.edit.bean.SimpleMusicEntity
import com.renvozo.library.application.BaseApplication
import java.lang.reflect.Type
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

class EditConfig(context: Context, name: String) : SPConfig(context, name) {

    companion object {

        /**
         * This instance is created under a lock on first use, with the application context from
         * BaseApplication.
         */
        private val spConfig by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { EditConfig(BaseApplication.getApplication(), TABLE_NAME) }

        private const val TABLE_NAME = "EDIT_CONFIG"
        private const val TAG = "EditConfig"

        private const val KEY_EDIT_TRAN_SHOW_DEFAULT = "KEY_EDIT_TRAN_SHOW_DEFAULT"
        private const val KEY_EDIT_FILTER_ROOT_HEIGHT_HASH = "KEY_EDIT_FILTER_ROOT_HEIGHT_HASH"
        private const val KEY_EDIT_RATIO_MAX_HEIGHT_HASH = "KEY_EDIT_RATIO_MAX_HEIGHT_HASH"
        private const val KEY_EDIT_MUSIC_CACHE = "KEY_EDIT_MUSIC_CACHE"
        private const val KEY_EDIT_ORIGINAL_SOUND_MUTE = "KEY_EDIT_ORIGINAL_SOUND_MUTE"
        private const val KEY_EDIT_BGM_SOUND_MUTE = "KEY_EDIT_BGM_SOUND_MUTE"
        private const val KEY_EDIT_TEXT_SHOW = "KEY_EDIT_TEXT_SHOW"
        private const val KEY_EDIT_FRAME_SHOW = "KEY_EDIT_TEXT_SHOW"
        private const val KEY_EDIT_MVSIZE = "key_edit_mvsize"

        @JvmStatic
        fun getTranIsShowDefault(): Boolean {
            return spConfig.getBoolean(KEY_EDIT_TRAN_SHOW_DEFAULT, false)
        }

        @JvmStatic
        fun setTranIsShowDefault(hash: Boolean): Boolean {
            return spConfig.putBoolean(KEY_EDIT_TRAN_SHOW_DEFAULT, hash)
        }

        @JvmStatic
        fun setFilterRootHeightHash(hash: Int): Boolean {
            return spConfig.putInt(KEY_EDIT_FILTER_ROOT_HEIGHT_HASH, hash)
        }

        @JvmStatic
        fun getFilterRootHeightHash(): Int {
            return spConfig.getInt(KEY_EDIT_FILTER_ROOT_HEIGHT_HASH, 0)
        }

        @JvmStatic
        fun setRatioMaxHeightHash(hash: Int): Boolean {
            return spConfig.putInt(KEY_EDIT_RATIO_MAX_HEIGHT_HASH, hash)
        }

        @JvmStatic
        fun getRatioMaxHeightHash(): Int {
            return spConfig.getInt(KEY_EDIT_RATIO_MAX_HEIGHT_HASH, 0)
        }

        @JvmStatic
        fun setMusicCache(cacheMusicEntity: SimpleMusicEntity?) {
            // A null entity is stored as an empty string rather than removing the key, and
            // getMusicCache reads that back as null.
            val json = if (null == cacheMusicEntity) {
                ""
            } else {
                Gson().toJson(cacheMusicEntity)
            }
            spConfig.putString(KEY_EDIT_MUSIC_CACHE, json)
        }

        @JvmStatic
        fun getMusicCache(): SimpleMusicEntity? {
            val json = spConfig.getString(KEY_EDIT_MUSIC_CACHE, "")
            // This check covers both the never-saved case, where the empty default comes back, and
            // the cleared case from setMusicCache(null).
            if (TextUtils.isEmpty(json)) {
                return null
            }
            // Gson builds the entity from the JSON by reflection, and malformed JSON makes
            // fromJson throw rather than return null.
            return Gson().fromJson<SimpleMusicEntity>(json, SimpleMusicEntity::class.java)
        }

        @JvmStatic
        fun setOriginalSoundMute(isMute: Boolean): Boolean {
            return spConfig.putBoolean(KEY_EDIT_ORIGINAL_SOUND_MUTE, isMute)
        }

        @JvmStatic
        fun isOriginalSoundMute(): Boolean {
            return spConfig.getBoolean(KEY_EDIT_ORIGINAL_SOUND_MUTE, false)
        }

        @JvmStatic
        fun setBGMSoundMute(isMute: Boolean): Boolean {
            return spConfig.putBoolean(KEY_EDIT_BGM_SOUND_MUTE, isMute)
        }

        @JvmStatic
        fun isBGMSoundMute(): Boolean {
            // Unlike the original-sound flag, background music reads as muted until a value has
            // been saved.
            return spConfig.getBoolean(KEY_EDIT_BGM_SOUND_MUTE, true)
        }

        @JvmStatic
        fun setNotShowTextAni(isShow: Boolean): Boolean {
            return spConfig.putBoolean(KEY_EDIT_TEXT_SHOW, isShow)
        }

        @JvmStatic
        fun isCanShowTextAni(): Boolean {
            // This defaults to true, so the animation counts as showable until something writes
            // false.
            return spConfig.getBoolean(KEY_EDIT_TEXT_SHOW, true)
        }

        @JvmStatic
        fun setNotShowFrameAni(isShow: Boolean): Boolean {
            return spConfig.putBoolean(KEY_EDIT_TEXT_SHOW, isShow)
        }

        @JvmStatic
        fun isCanShowFrameAni(): Boolean {
            return spConfig.getBoolean(KEY_EDIT_TEXT_SHOW, true)
        }


        @JvmStatic
        fun setEditMVSize(point: Point) {
            // Gson writes the Point's x and y fields, so Point(720, 1280) is stored as
            // {"x":720,"y":1280}.
            spConfig.putString(KEY_EDIT_MVSIZE, Gson().toJson(point))
        }

        @JvmStatic
        fun getEditMVSize(): Point? {
            val json = spConfig.getString(KEY_EDIT_MVSIZE, "")
            // A missing or empty value means no size was saved, so callers get null without any
            // parsing.
            if (json.isNullOrEmpty()) {
                return null
            }
            // The TypeToken gives Gson the Point type to fill from the stored x and y fields.
            val type: Type = object : TypeToken<Point?>() {}.type
            return Gson().fromJson<Point?>(json, type)
        }
    }


}

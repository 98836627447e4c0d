/*
 * Stores music-update bookkeeping in one preference table through SPConfig: a music function
 * version and two update hashes, one for music categories and one for music materials. Every
 * function goes through one shared instance held in the companion object, so callers never build
 * the class themselves. Java callers reach these functions as statics.
 */
package com.renvozo.airvid.utils.sp

import android.content.Context
import com.renvozo.library.application.BaseApplication
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

class CropConfig(context: Context, name: String) : SPConfig(context, name) {

    companion object {

        /**
         * This instance is created on the first call to any function below, under a lock, so
         * concurrent first calls share one instance. The application object from BaseApplication
         * must already exist by then.
         */
        private val spConfig by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CropConfig(BaseApplication.getApplication(), TABLE_NAME) }

        private const val TABLE_NAME = "CROP_CONFIG"
        private const val KEY_MUSIC_FUN_VERSION = "MUSIC_FUN_VERSION"
        private const val KEY_MUSIC_CATEGORY_UPDATE_HASH = "MUSIC_CATEGORY_UPDATE_HASH"
        private const val KEY_MUSIC_MATERIALS_UPDATE_HASH = "MUSIC_MATERIALS_UPDATE_HASH"

        @JvmStatic
        fun saveMusicFunVersion(version: Int): Boolean {
            return spConfig.putInt(KEY_MUSIC_FUN_VERSION, version)
        }

        @JvmStatic
        fun getMusicFunVersion(): Int {
            // 0 is passed as the fallback, so a version that was never saved reads as 0.
            return spConfig.getInt(KEY_MUSIC_FUN_VERSION, 0)
        }

        @JvmStatic
        fun getMusicCategoryUpdateHash() = spConfig.getString(KEY_MUSIC_CATEGORY_UPDATE_HASH, "")


        @JvmStatic
        fun saveMusicCategoryUpdateHash(hash: String?): Boolean {
            return spConfig.putString(KEY_MUSIC_CATEGORY_UPDATE_HASH, hash)
        }

        @JvmStatic
        fun saveMusicMaterialsUpdateHash(hash: String?): Boolean {
            return spConfig.putString(KEY_MUSIC_MATERIALS_UPDATE_HASH, hash)
        }

        @JvmStatic
        fun getMusicMaterialsUpdateHash() = spConfig.getString(KEY_MUSIC_MATERIALS_UPDATE_HASH, "")

    }
}

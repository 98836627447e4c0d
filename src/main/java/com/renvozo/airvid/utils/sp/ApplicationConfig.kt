/*
 * Keeps the app's persisted settings in one SharedPrefsCache-backed store and exposes them as
 * static getters and setters, marked @JvmStatic so Java callers can reach them without naming the
 * companion. Every accessor goes through the single lazily built instance in spConfig, so all
 * callers share one named store. The values are update hashes kept per resource kind, feature and
 * consent flags, location strings, praise-dialog counters and timestamps, and test settings; two
 * entries hold objects serialized to JSON with Gson. Each getter supplies its own default
 * argument, so a key that was never written reads back as that default.
 */
package com.renvozo.airvid.utils.sp

import android.content.Context
import android.text.TextUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.renvozo.airvid.entity.country.ISOLocationEntity
import com.renvozo.airvid.entity.feedback.ChatDataEntity
import com.renvozo.airvid.entity.feedback.ChatEntity
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.Debug.Debug
import kotlin.jvm.JvmStatic

/**
 * Passes the context and store name straight to SharedPrefsCache; the companion builds the
 * instance it uses, named by applicationKey.
 */
class ApplicationConfig(context: Context, name: String) : SharedPrefsCache(context, name) {




    companion object {


        /**
         * Built on first access under a lock, so concurrent first calls from several threads still
         * create one instance. Being lazy also matters for order: applicationKey is declared
         * below, and the lambda reads it only after the companion has finished initializing,
         * whereas an eager initializer here would read it before it is assigned.
         * BaseApplication.getApplication() must already return the application by the time any
         * accessor runs.
         */
        private val spConfig: Lazy<ApplicationConfig> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {

            ApplicationConfig(BaseApplication.getApplication(), applicationKey)

        }


        /**
         * Each string below is the name under which its value is stored, so changing one leaves
         * previously saved values unreachable and the getter falls back to its default. The
         * update-hash keys come in category and materials pairs per resource kind, and each reads
         * back as "" until first set.
         */
        private val filterCategoryUpdateHashKey = "FILTER_CATEGORY_UPDATE_HASH"

        private val filterMaterialsUpdateHashKey = "FILTER_MATERIALS_UPDATE_HASH"

        private val tranCategoryUpdateHashKey = "TRAN_CATEGORY_UPDATE_HASH"

        private val tranMaterialsUpdateHashKey = "TRAN_MATERIALS_UPDATE_HASH"

        private val fontMaterialsUpdateHashKey = "FONT_MATERIALS_UPDATE_HASH"

        private val fontSortUpdateHashKey = "FONT_SORT_UPDATE_HASH"

        private val textTemplateCategoryUpdateHashKey =
            "KEY_TEXT_TEMPLATE_CATEGORY_UPDATE_HASH"
        private val textTemplateUpdateHashKey = "KEY_TEXT_TEMPLATE_UPDATE_HASH"
        private val textAnimationCategoryUpdateHashKey =
            "KEY_TEXT_ANIMATION_CATEGORY_UPDATE_HASH"
        private val textAnimationUpdateHashKey = "KEY_TEXT_ANIMATION_UPDATE_HASH"

        private val firstInstallKey = "key_first_install"
        private val selectLocationForTestKey = "KEY_SELECT_LOCATION_FOR_TEST"
        private val preEnvPwdKey = "KEY_PRE_ENV_PWD"
        private val domainForTestKey = "KEY_DOMAIN_FOR_TEST"
        private val restoreProjectIdKey = "KEY_RESTORE_PROJECT_ID"
        private val feedbackChatListKey = "KEY_FEEDBACK_CHAT_LIST"
        private val feedbackContactKey = "KEY_FEEDBACK_CONTACT"
        private val savedTimesForPraiseKey = "KEY_SAVED_TIMES_FOR_PRAISE"
        private val praiseDialogShowTimeKey = "KEY_PRAISE_DIALOG_SHOW_TIME"
        private val overseaGidKey = "KEY_OVERSEA_GID"
        private val applicationKey = "APPLICATION"
        private val waterMarkSwitchKey = "WATER_MARK_SWITCH"//水印开关

        private val isAgreeProtocolKey = "IS_AGREE_PROTOCOL" //是否同意过用户协议
        private val isInEuKey = "IS_IN_EU" //是否在EU（区域）
        private val languagesGradeKey = "LANGUAGES_GRADE" //语言分档参数
        private val locationEntityKey = "LOCATION_ENTITY" //地区信息
        private val settingLocationEntityKey = "SETTING_LOCATION_ENTITY" //地区信息
        private val showTimeFreeDialogKey = "show_time_free_dialog"

        private val frameCategoryUpdateHashKey = "FRAME_CATEGORY_UPDATE_HASH"

        private val frameMaterialsUpdateHashKey = "FRAME_MATERIALS_UPDATE_HASH"

        private val resourceVersionKey = "RESOURE_VERSION"

        private val isAssetsResourceCopiedKey = "IS_ASSETS_RESOURCE_COPIED"

        private val isPurchasedKey = "IS_PURCHASED"

        @JvmStatic
        fun getTranCategoryUpdateHash() =
            spConfig.value.getString3(tranCategoryUpdateHashKey, "")

        @JvmStatic
        fun getTranMaterialsUpdateHash() =
            spConfig.value.getString3(tranMaterialsUpdateHashKey, "")

        @JvmStatic
        fun isAgreeProtocol() = spConfig.value.getBoolean2(isAgreeProtocolKey, false)

        @JvmStatic
        fun isAssetsResourceCopied() = spConfig.value.getBoolean2(isAssetsResourceCopiedKey, false)

        @JvmStatic
        fun isPurchased() = spConfig.value.getBoolean2(isPurchasedKey, false)

        /**
         * Has no key of its own; it reports whatever isPurchased reads, so the two always agree.
         */
        @JvmStatic
        fun isVip() = isPurchased()

        /**
         * Defaults to true, so a user counts as in the EU until setInEu stores false; the
         * watermark switch below likewise reads as on until set.
         */
        @JvmStatic
        fun isInEu() = spConfig.value.getBoolean2(isInEuKey, true)

        @JvmStatic
        fun isWaterMarkSwitch() = spConfig.value.getBoolean2(waterMarkSwitchKey, true)


        /**
         * Setters return whatever the matching put call returns; setPreEnvPwd,
         * setSavedTimesForPraise, setFeedbackContact and setPraiseDialogShowTime declare that
         * result as Boolean.
         */
        @JvmStatic
        fun setAgreeProtocol(agree: Boolean) = spConfig.value.putBoolean2(isAgreeProtocolKey, agree)


        @JvmStatic
        fun setLanguagesGrade(grade: Int) = spConfig.value.putInt2(languagesGradeKey, grade)

        @JvmStatic
        fun setInEu(inEu: Boolean) = spConfig.value.putBoolean2(isInEuKey, inEu)

        @JvmStatic
        fun setShowTimeFreeDialog(show: Boolean) =
            spConfig.value.putBoolean2(showTimeFreeDialogKey, show)


        @JvmStatic
        fun setWaterMarkSwitch(switch: Boolean) =
            spConfig.value.putBoolean2(waterMarkSwitchKey, switch)

        @JvmStatic
        fun setFontSortUpdateHash(hash: String?) =
            spConfig.value.putString2(fontSortUpdateHashKey, hash)

        @JvmStatic
        fun setFrameCategoryUpdateHash(hash: String?) =
            spConfig.value.putString2(frameCategoryUpdateHashKey, hash)

        @JvmStatic
        fun setFrameMaterialsUpdateHash(hash: String?) =
            spConfig.value.putString2(frameMaterialsUpdateHashKey, hash)

        /**
         * Location data is stored as whatever string the caller passes; this key and the
         * setting-location key are separate, and both getters return "" when unset.
         */
        @JvmStatic
        fun setLocationEntity(data: String) =
            spConfig.value.putString2(locationEntityKey, data)

        @JvmStatic
        fun getFrameMaterialsUpdateHash() =
            spConfig.value.getString3(frameMaterialsUpdateHashKey, "")

        /**
         * Compares the stored int to 1 rather than testing for any value: with nothing saved
         * getFirstInstall returns 0 and this is false, after setFirstInstall(1) it is true, and
         * setFirstInstall(2) makes it false again.
         */
        @JvmStatic
        fun isFirstInstall(): Boolean = 1 == getFirstInstall()

        @JvmStatic
        fun setSettingLocationEntity(data: String) =
            spConfig.value.putString2(settingLocationEntityKey, data)

        /**
         * Reads 0 until setLanguagesGrade stores a grade.
         */
        @JvmStatic
        fun getLanguagesGrade() = spConfig.value.getInt3(languagesGradeKey, 0)

        @JvmStatic
        fun getLocationEntity(): String = spConfig.value.getString3(locationEntityKey, "")

        @JvmStatic
        fun setTextTemplateCategoryUpdateHash(hash: String?) =
            spConfig.value.putString2(textTemplateCategoryUpdateHashKey, hash)

        @JvmStatic
        fun setTextTemplateUpdateHash(hash: String?) =
            spConfig.value.putString2(textTemplateUpdateHashKey, hash)

        @JvmStatic
        fun setTranCategoryUpdateHash(hash: String?) =
            spConfig.value.putString2(tranCategoryUpdateHashKey, hash)

        /**
         * Reads 0 until setResourceVersion stores a version.
         */
        @JvmStatic
        fun getResourceVersion() = spConfig.value.getInt3(resourceVersionKey, 0)

        /**
         * Reads -1 when nothing is stored, the same value setRestoreProjectId writes for null, so
         * -1 means no project to restore whether the id was cleared or never set.
         */
        @JvmStatic
        fun getRestoreProjectId() = spConfig.value.getLong3(restoreProjectIdKey, -1)

        /**
         * Reads 0 until setSavedTimesForPraise stores a count.
         */
        @JvmStatic
        fun getSavedTimesForPraise(): Int =
            spConfig.value.getInt3(savedTimesForPraiseKey, 0)

        /**
         * Returns null when nothing is stored, when the stored text is empty, or when Gson cannot
         * parse it; any exception is printed through Debug and swallowed instead of reaching the
         * caller.
         */
        @JvmStatic
        fun getSelectLocationForTest(): ISOLocationEntity? {
            return try {
                // Reads with a null default, so an absent key reaches TextUtils.isEmpty as null,
                // which that check treats as empty.
                val value = spConfig.value.getString3(selectLocationForTestKey, null)
                if (!TextUtils.isEmpty(value)) {
                    // The return inside try leaves the function directly with the parsed entity;
                    // only the catch branch supplies the try expression's value.
                    return Gson().fromJson(value, ISOLocationEntity::class.java)
                }
                return null
            } catch (e: Exception) {
                Debug.printStackTrace(e)
                null
            }
        }

        @JvmStatic
        fun getSettingLocationEntity(): String =
            spConfig.value.getString3(settingLocationEntityKey, "")

        @JvmStatic
        fun getTextAnimationCategoryUpdateHash() =
            spConfig.value.getString3(textAnimationCategoryUpdateHashKey, "")

        @JvmStatic
        fun getTextAnimationUpdateHash() = spConfig.value.getString3(textAnimationUpdateHashKey, "")

        @JvmStatic
        fun getTextTemplateCategoryUpdateHash() =
            spConfig.value.getString3(textTemplateCategoryUpdateHashKey, "")

        @JvmStatic
        fun getTextTemplateUpdateHash() =
            spConfig.value.getString3(textTemplateUpdateHashKey, "")


        /**
         * The int written here is what isFirstInstall compares to 1.
         */
        @JvmStatic
        fun setFirstInstall(version: Int) =
            spConfig.value.putInt2(firstInstallKey, version)

        @JvmStatic
        fun setAssetsResourceCopied(isCopied: Boolean) =
            spConfig.value.putBoolean2(isAssetsResourceCopiedKey, isCopied)

        @JvmStatic
        fun setResourceVersion(version: Int) =
            spConfig.value.putInt2(resourceVersionKey, version)

        @JvmStatic
        fun getFilterCategoryUpdateHash() =
            spConfig.value.getString3(filterCategoryUpdateHashKey, "")

        @JvmStatic
        fun getFilterMaterialsUpdateHash() =
            spConfig.value.getString3(filterMaterialsUpdateHashKey, "")

        @JvmStatic
        fun getFirstInstall(): Int = spConfig.value.getInt3(firstInstallKey, 0)

        @JvmStatic
        fun getFontMaterialsUpdateHash() =
            spConfig.value.getString3(fontMaterialsUpdateHashKey, "")

        @JvmStatic
        fun getFontSortUpdateHash() =
            spConfig.value.getString3(fontSortUpdateHashKey, "")

        @JvmStatic
        fun getFrameCategoryUpdateHash() =
            spConfig.value.getString3(frameCategoryUpdateHashKey, "")

        @JvmStatic
        fun setOverseaGid(gid: String?) {
            // A non-empty gid is also reported to analytics as a user property
            gid?.takeUnless { it.isEmpty() }?.let {
                FirebaseAnalytics.getInstance(BaseApplication.getApplication()).setUserProperty("hwgid", it)
            }
            // A null or empty gid skips the analytics call but is still written, so the stored
            // value can be cleared while the analytics property keeps its last non-empty value;
            // analytics is updated before the store write.
            spConfig.value.putString2(overseaGidKey, gid)

        }

        @JvmStatic
        fun setPreEnvPwd(pwd: String): Boolean = spConfig.value.putString2(preEnvPwdKey, pwd)

        /**
         * Defaults to true, so the dialog counts as shown until setShowTimeFreeDialog(false) is
         * stored.
         */
        @JvmStatic
        fun isShowTimeFreeDialog(): Boolean = spConfig.value.getBoolean2(showTimeFreeDialogKey, true)

        @JvmStatic
        fun setTextAnimationCategoryUpdateHash(hash: String?) =
            spConfig.value.putString2(textAnimationCategoryUpdateHashKey, hash)

        @JvmStatic
        fun setTextAnimationUpdateHash(hash: String?) =
            spConfig.value.putString2(textAnimationUpdateHashKey, hash)

        @JvmStatic
        fun getOverseaGid() = spConfig.value.getString3(overseaGidKey, "")

        @JvmStatic
        fun getPraiseDialogShowTime() =
            spConfig.value.getLong3(praiseDialogShowTimeKey, -1)

        @JvmStatic
        fun getPreEnvPwd() = spConfig.value.getString3(preEnvPwdKey, "")

        @JvmStatic
        fun setTranMaterialsUpdateHash(hash: String?) =
            spConfig.value.putString2(tranMaterialsUpdateHashKey, hash)

        /**
         * A null entity passes null instead of JSON text, and the getter returns null for a null
         * or empty stored value.
         */
        @JvmStatic
        fun setSelectLocationForTest(entity: ISOLocationEntity?) {
            spConfig.value.putString2(
                selectLocationForTestKey,
                entity?.let { Gson().toJson(entity) })
        }

        /**
         * Always returns a new ArrayList, never null: it holds the data list of the ChatDataEntity
         * that saveFeedbackChatList stored, and stays empty when nothing is saved, the JSON has no
         * data or an empty list, or parsing throws.
         */
        @JvmStatic
        fun getFeedbackChatList(): List<ChatEntity> {
            return arrayListOf<ChatEntity>().apply {
                // Catching Throwable rather than Exception also covers errors raised while
                // parsing, so a corrupt entry yields an empty list instead of failing the caller.
                try {
                    val json = spConfig.value.getString3(feedbackChatListKey, "")
                    if (!TextUtils.isEmpty(json)) {
                        val array =
                            Gson().fromJson(json, ChatDataEntity::class.java)
                        // Null-safe chain: a JSON literal null makes fromJson return null, and a
                        // missing data field leaves data null; both cases skip addAll.
                        array?.data?.takeIf { !it.isEmpty() }?.let {
                            this.addAll(it)
                        }
                    }
                } catch (t: Throwable) {
                    Debug.printStackTrace(t)
                }
            }
        }

        @JvmStatic
        fun setFilterCategoryUpdateHash(hash: String?) =
            spConfig.value.putString2(filterCategoryUpdateHashKey, hash)

        @JvmStatic
        fun setFilterMaterialsUpdateHash(hash: String?) =
            spConfig.value.putString2(filterMaterialsUpdateHashKey, hash)

        @JvmStatic
        fun setFontMaterialsUpdateHash(hash: String?) =
            spConfig.value.putString2(fontMaterialsUpdateHashKey, hash)

        @JvmStatic
        fun getFeedbackContact() = spConfig.value.getString3(feedbackContactKey, "")

        @JvmStatic
        fun setSavedTimesForPraise(times: Int): Boolean =
            spConfig.value.putInt2(savedTimesForPraiseKey, times)

        @JvmStatic
        fun setDomainForTest(domain: String) = spConfig.value.putString2(domainForTestKey, domain)

        /**
         * When no domain is saved, falls back to a fixed beta address given in this call.
         */
        @JvmStatic
        fun getDomainForTest() =
            spConfig.value.getString3(domainForTestKey, "https://api-beta.service.example")

        /**
         * null is stored as -1, the same value getRestoreProjectId uses as its default.
         */
        @JvmStatic
        fun setRestoreProjectId(restoreProjectId: Long?) =
            spConfig.value.putLong2(restoreProjectIdKey, restoreProjectId ?: -1)

        /**
         * Stores the whole ChatDataEntity as one JSON string, replacing any earlier list;
         * serialization failures are printed and dropped, so the caller cannot tell that the save
         * failed.
         */
        @JvmStatic
        fun saveFeedbackChatList(chatDataEntity: ChatDataEntity) {
            try {
                spConfig.value.putString2(feedbackChatListKey, Gson().toJson(chatDataEntity))
            } catch (t: Throwable) {
                Debug.printStackTrace(t)
            }
        }

        @JvmStatic
        fun setFeedbackContact(contact: String): Boolean =
            spConfig.value.putString2(feedbackContactKey, contact)

        /**
         * The time is stored as given; getPraiseDialogShowTime reads -1 until this is first
         * called.
         */
        @JvmStatic
        fun setPraiseDialogShowTime(time: Long): Boolean =
            spConfig.value.putLong2(praiseDialogShowTimeKey, time)

    }
}

/*
 * Resolves the app's storage directories and per-material file names, reads JSON text from assets
 * or files, copies and unzips bundled assets, and wipes downloaded resources. Every directory
 * comes from getFilesDir, which prefers the app's external files directory and falls back to
 * internal storage; the relative *_DIR_PATH strings are joined onto getFilesDirPath.
 * copyAssetsResource drives setup: it clears local material records, unzips local_resource.zip
 * into the files root, builds the frame material JSON from the extracted folders, then records
 * flags in ApplicationConfig. clearResource reverses this by deleting files, update hashes,
 * database records and projects.
 */
package com.renvozo.airvid.utils

import android.content.Context
import android.support.annotation.WorkerThread
import android.text.TextUtils

import com.google.gson.Gson
import com.renvozo.airvid.Locator
import com.renvozo.airvid.db.draft.ProjectManager
import com.renvozo.airvid.db.filter.FilterDataManager
import com.renvozo.airvid.db.frame.FrameRepository
import com.renvozo.airvid.db.music.MusicManager
import com.renvozo.airvid.db.text.FontRepository
import com.renvozo.airvid.db.text.TextAnimationRepository
import com.renvozo.airvid.db.text.TextTemplateRepository
import com.renvozo.airvid.db.tran.TranDataManager
import com.renvozo.airvid.entity.frame.FrameConst
import com.renvozo.airvid.entity.frame.FrameMaterialConfigEntity
import com.renvozo.airvid.entity.frame.FrameMaterialDataEntity
import com.renvozo.airvid.entity.frame.FrameMaterialEntity
import com.renvozo.airvid.net.FilterAPI
import com.renvozo.airvid.net.FontAPI
import com.renvozo.airvid.net.FrameAPI
import com.renvozo.airvid.net.TextAnimAPI
import com.renvozo.airvid.net.TextTemplateApi
import com.renvozo.airvid.net.TranAPI
import com.renvozo.airvid.utils.sp.ApplicationConfig
import com.renvozo.airvid.utils.sp.CropConfig
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.Debug.Debug
import com.renvozo.library.util.io.FileIOUtils
import com.renvozo.library.util.io.StorageUtils

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.reflect.Type
import java.util.Collections
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 文件初始化工具类
 */
object FileUtil {

    /**
     * Saved through ApplicationConfig.setResourceVersion, but only after the bundled zip has been
     * extracted successfully in copyAssetsResource.
     */
    const val RESOURCE_VERSION = 2
    const val D_RESOURCE = "resource"
    private const val D_MUSIC = "music"
    private const val D_FONT = "font"
    private const val D_FRAME_ZIP = "frame_zip"
    private const val D_FILTER_ZIP = "filter_zip"
    private const val D_TRAN_ZIP = "tran_zip"
    private const val D_TEXT_TEMPLATE = "text_template"
    private const val D_TEXT_TEMPLATE_ZIP = "text_template_zip"
    private const val D_TEXT_ANIMATION = "text_animation"
    const val D_LOCAL_RESOURCE = "local_resource"
    private const val D_FRAME = "frame"
    private const val D_FILTER = "filter"
    private const val D_TRAN = "tran"
    const val D_RESIZE_IMAGE = "ResizeImage"
    const val D_RESIZE_VIDEO = "ResizeVideo"
    private const val LOCAL_RESOURCE_ZIP_NAME = "local_resource.zip"
    const val FONT_MATERIAL_CONFIG_FILE_NAME = "font_material.json"
    const val FRAME_MATERIAL_CONFIG_FILE_NAME = "frame_material.json"
    const val FRAME_CATEGORY_CONFIG_FILE_NAME = "frame_category.json"
    const val FRAME_BG_COLOR_CONFIG_FILE_NAME = "frame_bg_color.json"
    const val FILTER_MATERIAL_CONFIG_FILE_NAME = "filter_material.json"
    const val SUFFIX_PNG = ".png"
    const val SUFFIX_GIF = ".gif"
    const val FILTER_CATEGORY_CONFIG_FILE_NAME = "filter_category.json"
    const val TRAN_MATERIAL_CONFIG_FILE_NAME = "tran_material.json"
    const val TRAN_CATEGORY_CONFIG_FILE_NAME = "tran_category.json"
    const val TEXT_TEMPLATE_CONFIG_FILE_NAME = "text_template_material.json"
    const val TEXT_TEMPLATE_CATEGORY_CONFIG_FILE_NAME = "text_template_category.json"
    const val TEXT_ANIMATION_CONFIG_FILE_NAME = "text_animation_material.json"
    const val TEXT_ANIMATION_CATEGORY_CONFIG_FILE_NAME = "text_animation_category.json"

    /**
     * Relative paths meant to follow getFilesDirPath, e.g. getFilesDirPath(null) +
     * FRAME_LOCAL_DIR_PATH gives ".../local_resource/frame"; the local_resource ones are filled by
     * extracting the bundled zip.
     */
    val FRAME_DIR_PATH = "$D_RESOURCE${File.separator}$D_FRAME"
    val FRAME_LOCAL_DIR_PATH = "$D_LOCAL_RESOURCE${File.separator}$D_FRAME"
    val FILTER_DIR_PATH = "$D_RESOURCE${File.separator}$D_FILTER"
    val FILTER_LOCAL_DIR_PATH = "$D_LOCAL_RESOURCE${File.separator}$D_FILTER"
    val TRAN_DIR_PATH = "$D_RESOURCE${File.separator}$D_TRAN"
    val TRAN_LOCAL_DIR_PATH = "$D_LOCAL_RESOURCE${File.separator}$D_TRAN"
    val TEXT_TEMPLATE_DIR_PATH = "$D_RESOURCE${File.separator}$D_TEXT_TEMPLATE"
    val TEXT_TEMPLATE_LOCAL_DIR_PATH = "$D_LOCAL_RESOURCE${File.separator}$D_TEXT_TEMPLATE"
    val FONT_DIR_PATH = "$D_RESOURCE${File.separator}$D_FONT"
    val FONT_LOCAL_DIR_PATH = "$D_LOCAL_RESOURCE${File.separator}$D_FONT"
    val TEXT_ANIMATION_DIR_PATH = "$D_RESOURCE${File.separator}$D_TEXT_ANIMATION"
    val TEXT_ANIMATION_LOCAL_DIR_PATH = "$D_LOCAL_RESOURCE${File.separator}$D_TEXT_ANIMATION"

    private const val TAG = "FileUtil"

    /**
     * Captured once when the object is first initialized, so every getResizeVideoPath call in the
     * same process shares one subdirectory.
     */
    private val currentTimeMillis = System.currentTimeMillis()

    /**
     * 最小可用存储空间
     */
    fun getMinimumAvailableSpace(): Int {
        // 200 * 1024 = 204800, compared directly with StorageUtils results, so its unit is
        // whatever those methods use.
        return 200 * 1024
    }

    fun getFilterMaterialZipDir(): File? {
        return getFilesDir(D_FILTER_ZIP)
    }

    fun getFontDir(): File? {
        return getFilesDir(FONT_DIR_PATH)
    }

    fun getFrameMaterialZipDir(): File? {
        return getFilesDir(D_FRAME_ZIP)
    }

    /**
     * Builds "<dir>/<id>.mp3", for example id "42" gives "42.mp3" inside the music directory.
     */
    fun getMusicFile(id: String): File? {
        val dir = getMusicDir()
        return if (dir != null) {
            File(dir, getMusicFileName(id))
        } else {
            null
        }
    }

    fun getMusicDir(): File? {
        return getFilesDir(D_MUSIC)
    }

    fun getResizeImageDir(): File? {
        return getFilesDir(D_RESIZE_IMAGE)
    }

    fun getResizeVideoDir(): File? {
        return getFilesDir(D_RESIZE_VIDEO)
    }

    fun getTextAnimtDir(): File? {
        return getFilesDir(TEXT_ANIMATION_DIR_PATH)
    }

    fun getTextTemplateZipDir(): File? {
        return getFilesDir(D_TEXT_TEMPLATE_ZIP)
    }

    fun getTranMaterialZipDir(): File? {
        return getFilesDir(D_TRAN_ZIP)
    }

    fun hasEnoughAvailableSpace(): Boolean {
        // Fixed threshold check; isExternalStorageAvailable also calls this, so a smaller
        // requested space there cannot go below this minimum.
        return StorageUtils.getAvailableSpace() >= getMinimumAvailableSpace()
    }

    /**
     * 生成相框配置文件
     */
    fun importFrameMaterialJsonConfig() {
        // Reads the extracted local frame folders B000, S000 and BG000 and writes one material
        // list from them; if the frame directory or any of the three category folders is missing,
        // it returns without writing anything.
        val f = File(getFilesDirPath(null) + FRAME_LOCAL_DIR_PATH)
        if (!f.exists() || !f.isDirectory) return
        val bF = File(f, "B000")
        if (!bF.exists() || !bF.isDirectory) return
        val rF = File(f, "S000")
        if (!rF.exists() || !rF.isDirectory) return
        val gF = File(f, "BG000")
        if (!gF.exists() || !gF.isDirectory) return
        val gson = Gson()
        val materials = ArrayList<FrameMaterialEntity>()
        // The folder names are sorted first, then moved to fixed positions, so the display order
        // depends on the exact set of names present.
        val bList = bF.list()
        if (bList != null && bList.isNotEmpty()) {
            bList.sort()
            val bLstTmp = ArrayList<String>()
            bLstTmp.addAll(bList)
            // These fixed indices need at least 15 names in B000 (removeAt(14) is the highest
            // index), otherwise IndexOutOfBoundsException leaves this method and
            // copyAssetsResource.
            Collections.swap(bLstTmp, 2, 3)
            bLstTmp.add(5, bLstTmp.removeAt(12))
            bLstTmp.add(6, bLstTmp.removeAt(14))
            bLstTmp.forEachIndexed { index, id ->
                val material = FrameMaterialEntity()
                material.apply {
                    categoryId = "B000"
                    mId = id
                    icon = "B000" + File.separator + mId + File.separator + mId + ".png"
                    // Sort values run downward from the list order: with 16 ids, index 0 gets 15
                    // and the last gets 0.
                    sort = bLstTmp.size - 1 - index
                    recommend = 0
                    downloadType = 1
                    isAvailable = 1
                    isRed = 0
                    status = 1
                    isLocal = 1
                    // headList is checked before lastList, so an id found in both gets playType 1.
                    playType = if (FrameConst.headList.contains(mId)) {
                        1
                    } else if (FrameConst.lastList.contains(mId)) {
                        2
                    } else {
                        0
                    }
                }
                // A missing or unreadable config.json yields null and is skipped, so the material
                // is still added with only the defaults above.
                val json = getJsonFromFile(bF.absolutePath + File.separator + material.mId + File.separator + "config.json")
                if (!TextUtils.isEmpty(json)) {
                    val entity = gson.fromJson(json, FrameMaterialConfigEntity::class.java)
                    entity?.let { entry ->
                        material.apply {
                            // rgb and name are copied even when the config leaves them null; an
                            // association to an S000 style is added only when styleID is
                            // non-empty.
                            rgb = entry.bgColor
                            name = entry.name
                            if (!TextUtils.isEmpty(entry.styleID)) {
                                association = ArrayList()
                                association.add(FrameMaterialEntity.AssociationEntity().apply {
                                    categoryId = "S000"
                                    mId = entry.styleID
                                })
                            }
                        }
                    }
                }
                materials.add(material)
            }
        }
        val sList = rF.list()
        if (sList != null && sList.isNotEmpty()) {
            sList.sort()
            val rLstTmp = ArrayList<String>()
            rLstTmp.addAll(sList)
            // removeAt(5) and add(7, ...) need at least 8 names in S000; with fewer,
            // IndexOutOfBoundsException propagates.
            rLstTmp.add(3, rLstTmp.removeAt(5))
            rLstTmp.add(7, rLstTmp.removeAt(2))
            rLstTmp.forEachIndexed { index, id ->
                val material = FrameMaterialEntity()
                material.apply {
                    categoryId = "S000"
                    mId = id
                    icon = "S000" + File.separator + mId + File.separator + mId + ".png"
                    sort = rLstTmp.size - 1 - index
                    recommend = 0
                    downloadType = 1
                    isAvailable = 1
                    isRed = 0
                    status = 1
                    isLocal = 1
                }

                // Styles read style.json instead of config.json, and only a non-empty bgColor
                // replaces rgb; name and association stay unset.
                val json = getJsonFromFile(rF.absolutePath + File.separator + material.mId + File.separator + "style.json")
                if (!TextUtils.isEmpty(json)) {
                    val entity = gson.fromJson(json, FrameMaterialConfigEntity::class.java)
                    entity?.let { entry ->
                        if (!TextUtils.isEmpty(entry.bgColor)) {
                            material.rgb = entry.bgColor
                        }
                    }
                }
                materials.add(material)
            }
        }
        val bgList = gF.list()
        if (bgList != null && bgList.isNotEmpty()) {
            bgList.sort()
            val bgLstTmp = ArrayList<String>()
            bgLstTmp.addAll(bgList)
            // remove returns false when the name is absent, so each is reinserted only if present;
            // e.g. [BG0010, BG0011, BG0012, BG0013, BG0014] becomes [BG0010, BG0012, BG0011,
            // BG0014, BG0013].
            if (bgLstTmp.remove("BG0012")) {
                bgLstTmp.add(1, "BG0012")
            }
            if (bgLstTmp.remove("BG0014")) {
                bgLstTmp.add(3, "BG0014")
            }
            bgLstTmp.forEachIndexed { index, id ->
                val material = FrameMaterialEntity()
                material.apply {
                    categoryId = "BG000"
                    mId = id
                    icon = "BG000" + File.separator + mId + File.separator + mId + ".png"
                    sort = bgLstTmp.size - 1 - index
                    recommend = 0
                    downloadType = 1
                    isAvailable = 1
                    isRed = 0
                    status = 1
                    isLocal = 1
                }
                materials.add(material)
            }
        }
        // The result is written as frame_material.json inside the local frame directory (the same
        // name as FRAME_MATERIAL_CONFIG_FILE_NAME), replacing any earlier file; BG000 entries
        // carry no config data.
        val frameMaterialDataEntity = FrameMaterialDataEntity()
        frameMaterialDataEntity.setData(materials)
        frameMaterialDataEntity.setUpdate("")
        FileIOUtils.writeStringToFile(gson.toJson(frameMaterialDataEntity), File(f, "frame_material.json").absolutePath)
    }

    /**
     * 判断外部存储空间是否可用
     *
     * @return true：有 false：无
     */
    fun isExternalStorageAvailable(availableSpace: Int = getMinimumAvailableSpace()): Boolean {
        // All three checks must pass: mounted media, the requested space, and the fixed minimum
        // from hasEnoughAvailableSpace.
        return StorageUtils.isExternalStorageMounted() && StorageUtils.hasAvailableSpace(availableSpace) && hasEnoughAvailableSpace()
    }

    fun getFontFileName(id: String, fontFileType: String): String {
        // For example id "f1" with type "ttf" gives "f1.ttf".
        return "$id.$fontFileType"
    }

    /**
     * Returns the external files directory for type when the platform gives one that exists;
     * otherwise it uses a directory under internal filesDir.
     */
    fun getFilesDir(type: String?): File {
        val app = BaseApplication.getApplication()
        val ext = app.getExternalFilesDir(type)
        if (ext == null || !ext.exists()) {
            // A null type maps to the internal files root itself; mkdir creates only the last path
            // level, so a nested type such as "resource/font" is created only if its parent
            // already exists.
            val local = File(app.filesDir, type ?: "")
            if (!local.exists()) {
                local.mkdir()
            }
            return local
        } else {
            return ext
        }
    }

    fun getFilesDirPath(type: String?): String {
        // The trailing "/" lets callers append relative paths such as FRAME_LOCAL_DIR_PATH or a
        // zip entry name directly.
        return getFilesDir(type).path + "/"
    }

    fun getFilterMaterialZipFile(id: String): File? {
        val dir = getFilterMaterialZipDir()
        return if (dir != null) {
            File(dir, getFilterMaterialZipFileName(id))
        } else {
            null
        }
    }

    fun getFilterMaterialZipFileName(id: String): String {
        return "$id.zip"
    }

    fun getTextTemplateZipFile(id: String): File? {
        val dir = getTextTemplateZipDir()
        return if (dir != null) {
            File(dir, getTextTemplateMaterialZipFileName(id))
        } else {
            null
        }
    }


    fun getFrameMaterialZipFileName(id: String): String {
        return "$id.zip"
    }

    /**
     * Any failure, including a missing asset, is logged and turned into null rather than thrown.
     */
    fun getJsonFromAssets(path: String): String? {
        return try {
            val context = BaseApplication.getApplication()
            val stream = context.assets.open(path)
            getJson(stream)
        } catch (e: Exception) {
            Debug.w(e)
            null
        }
    }

    fun getJsonFromFile(path: String): String? {
        return try {
            getJson(FileInputStream(path))
        } catch (e: Exception) {
            Debug.w(e)
            null
        }
    }

    fun getMusicFileName(id: String): String {
        return "$id.mp3"
    }


    /**
     * 获取 ResizeVideo 目录下按启动时间划分的子目录中的文件路径
     */
    fun getResizeVideoPath(fileName: String): String? {
        // Builds "<ResizeVideo dir>/<startup millis>/<fileName>", creating the timestamp folder on
        // first use; e.g. "clip.mp4" becomes ".../ResizeVideo/<millis>/clip.mp4".
        getResizeVideoDir()?.absolutePath?.let { dir ->
            val nameDir = currentTimeMillis.toString()
            File(dir, nameDir).apply {
                if (!exists()) {
                    mkdir()
                }
            }.absoluteFile.let {
                return "$it/$fileName"
            }
        }
        return null
    }

    fun getTextAnimFile(id: String): File? {
        val dir = getTextAnimtDir()
        return if (dir != null) {
            File(dir, getTextAnimationFileName(id))
        } else {
            null
        }
    }

    fun getTextAnimationFileName(id: String): String {
        return "$id.zip"
    }

    fun getTextTemplateMaterialZipFileName(id: String): String {
        return "$id.zip"
    }

    fun getFrameMaterialZipFile(id: String): File? {
        val dir = getFrameMaterialZipDir()
        return if (dir != null) {
            File(dir, getFrameMaterialZipFileName(id))
        } else {
            null
        }
    }

    fun getTranMaterialZipFile(id: String): File? {
        val dir = getTranMaterialZipDir()
        return if (dir != null) {
            File(dir, getTranMaterialZipFileName(id))
        } else {
            null
        }
    }

    fun getTranMaterialZipFileName(id: String): String {
        return "$id.zip"
    }

    fun isExists(path: String?): Boolean {
        // Empty or null paths return false before any File is built, which is why the later !! is
        // reached only with a non-empty value.
        if (TextUtils.isEmpty(path)) return false
        return try {
            val file = File(path!!)
            file.exists()
        } catch (e: Exception) {
            Debug.w(e)
            false
        }
    }

    fun deleteFile(absolutePath: String): Boolean {
        val file = File(absolutePath)
        // Returns false both when the file is absent and when deletion fails; directories with
        // contents are not removed by this overload.
        return file.exists() && file.delete()
    }

    fun getFontFile(id: String, fontFileType: String): File? {
        val dir = getFontDir()
        return if (dir != null) {
            File(dir, getFontFileName(id, fontFileType))
        } else {
            null
        }
    }

    @Throws(IOException::class)
    fun unZipAssets(context: Context, fileName: String, destPath: String): Boolean {
        val stream = context.assets.open(fileName)
        return unZip(stream, destPath)
    }

    fun clearExternalFilesDir(type: String) {
        // Passing false empties the directory but keeps the directory itself.
        deleteFile(getFilesDir(type), false)
    }

    fun deleteFile(file: File, isDeleteDir: Boolean) {
        // Depth-first: every child is deleted with isDeleteDir true, so only the top-level
        // directory is spared when the flag is false; a plain file is always deleted.
        if (file.isDirectory) {
            val files = file.listFiles()
            if (files != null && files.isNotEmpty()) {
                for (subFile in files) {
                    deleteFile(subFile, true)
                }
            }
            if (isDeleteDir) {
                file.delete()
            }
        } else {
            file.delete()
        }

    }

    fun unZip(unZipFileName: String, destPath: String): Boolean {
        val zipFile = File(unZipFileName)
        // A missing archive gives false without throwing; the opened stream is closed by the
        // stream-based unZip.
        return if (zipFile.exists()) {
            unZip(FileInputStream(unZipFileName), destPath)
        } else {
            false
        }
    }

    fun <T> getConfigFromAssets(configPath: String, typeOfT: Type): T? {
        return try {
            val json = getJsonFromAssets(configPath)
            val gson = Gson()
            // Gson returns null for a null JSON string, so a missing asset yields null here as
            // well.
            gson.fromJson<T>(json, typeOfT)
        } catch (e: Exception) {
            Debug.w(e)
            null
        }
    }


    /**
     * Lines are concatenated without separators, which keeps JSON valid but drops line breaks; the
     * stream is closed in every case.
     */
    private fun getJson(inputStream: InputStream): String? {
        return try {
            val sBuilder = StringBuilder()
            val reader = BufferedReader(InputStreamReader(inputStream))
            var line: String? = reader.readLine()
            while (line != null) {
                sBuilder.append(line)
                line = reader.readLine()
            }
            sBuilder.toString()
        } catch (e: Exception) {
            Debug.e(e)
            null
        } finally {
            try {
                inputStream.close()
            } catch (e: IOException) {
                Debug.e(e)
            }
        }
    }

    /**
     * 拷贝assets中文件到指定路径
     *
     * @param assertPath 源文件路径
     * @param targetDirPath 目标文件路径
     */
    fun copyFromAssets(context: Context, assertPath: String, targetDirPath: String) {
        try {
            // assets.list returns a non-empty array for a directory and an empty one for a file,
            // which decides between recursing and copying.
            val list = context.assets.list(assertPath) ?: return
            if (list.isNotEmpty()) {
                //如果是目录
                val dirPath = targetDirPath + assertPath
                val dirFile = File(dirPath)
                dirFile.mkdirs()
                for (file in list) {
                    copyFromAssets(context, assertPath + File.separator + file, targetDirPath)
                }
            } else {
                //如果是文件
                FileIOUtils.copyAssetFile(context, assertPath, targetDirPath + assertPath)
            }
        } catch (ex: IOException) {
            // Each recursive call has its own try, so a failing child is logged and its siblings
            // are still copied.
            ex.printStackTrace()
            Debug.e(TAG, ex)
        }

    }

    /**
     * @param inputStream
     * @param destPath : /../..
     * @return 解压出至少一个文件时为 true
     */
    private fun unZip(inputStream: InputStream, destPath: String): Boolean {
        // A trailing slash is needed because entry names are appended directly in path +
        // entry.name.
        var path = destPath
        if (!path.endsWith("/")) {
            path += "/"
        }

        val buffer = ByteArray(4096)
        var zipInputStream: ZipInputStream? = null
        var pos = 0
        var entry: ZipEntry?
        var outputStream: BufferedOutputStream? = null

        try {
            zipInputStream = ZipInputStream(BufferedInputStream(inputStream))
            // The separator is appended so that a sibling such as "dest2" cannot pass the prefix
            // check meant for "dest/".
            val destDirPath = File(path).canonicalPath + File.separator
            entry = zipInputStream.nextEntry
            while (entry != null) {
                val entryFile = File(path + entry.name)
                // 跳过会解压到目标目录之外的条目
                if (!entryFile.canonicalPath.startsWith(destDirPath)) {
                    zipInputStream.closeEntry()
                    entry = zipInputStream.nextEntry
                    continue
                }
                if (entry.isDirectory) {
                    entryFile.mkdirs()
                } else {
                    val parentFile = entryFile.parentFile
                    if (!parentFile.exists()) {
                        parentFile.mkdirs()
                    }
                    if (!entryFile.exists()) {
                        entryFile.createNewFile()
                    }
                    // FileOutputStream truncates an existing file, so repeated extraction
                    // overwrites the content; assigning this stream is also what makes the final
                    // result true, so a zip with only directories or skipped entries returns
                    // false.
                    outputStream = BufferedOutputStream(FileOutputStream(entryFile), buffer.size)
                    pos = zipInputStream.read(buffer, 0, buffer.size)
                    while (pos != -1) {
                        outputStream.write(buffer, 0, pos)
                        pos = zipInputStream.read(buffer, 0, buffer.size)
                    }
                    outputStream.flush()
                    outputStream.close()
                }
                zipInputStream.closeEntry()
                entry = zipInputStream.nextEntry
            }
        } catch (t: Throwable) {
            // Any failure returns false, but files extracted before the failure stay on disk.
            Debug.d(t)
            return false
        } finally {
            outputStream?.let {
                try {
                    it.close()
                } catch (e: IOException) {
                    Debug.d(e)
                }
            }
            zipInputStream?.let {
                try {
                    it.close()
                } catch (e: IOException) {
                    Debug.d(e)
                }
            }
        }
        // 没有解压出任何文件时视为失败
        return outputStream != null
    }

    @WorkerThread
    @Throws(IOException::class)
    fun copyAssetsResource() {
        // 本地资源目录不存在时，重置已拷贝标记
        if (!File(getFilesDirPath(null), D_LOCAL_RESOURCE).exists()) {
            ApplicationConfig.setAssetsResourceCopied(false)
        }
        // The copied flag is read only after the reset above, so deleting the local_resource
        // folder forces a full re-copy on the next call.
        if (!ApplicationConfig.isAssetsResourceCopied()) {
            // Local records are cleared before the files are overwritten, so the database does not
            // keep entries for materials that the new extraction replaces.
            FrameRepository.getInstance().clearLocalMaterials()

            val filterManager = FilterDataManager.getInstance()
            filterManager.clearLocalCategories()
            filterManager.clearLocalMaterials()

            val tranManager = TranDataManager.getInstance()
            tranManager.clearCategoryEntries()
            tranManager.deleteLocalMaterials()

            // 直接覆盖内置文件
            if (unZipAssets(BaseApplication.getApplication(), LOCAL_RESOURCE_ZIP_NAME, getFilesDirPath(null))) {
                // The frame JSON is generated only after extraction because it reads the extracted
                // folders; the flags are set only on success, so a failed unzip is retried on the
                // next call.
                importFrameMaterialJsonConfig()
                ApplicationConfig.setAssetsResourceCopied(true)
                ApplicationConfig.setResourceVersion(RESOURCE_VERSION)
                // Material info requests start only when Locator.isLocated is true; otherwise only
                // the local data is prepared.
                if (Locator.isLocated) {
                    FrameAPI.INSTANCE.requestMaterialInfoAsync()
                    FilterAPI.INSTANCE.requestMaterialInfoAsync()
                    TranAPI.INSTANCE.requestMaterialInfoAsync()
                    TextTemplateApi.instance.requestMaterialInfoAsync()
                    FontAPI.INSTANCE.requestMaterialInfoAsync()
                    TextAnimAPI.INSTANCE.requestMaterialInfoAsync()
                }
            }
        }
    }

    suspend fun clearResource() {
        // All work runs inside withContext on Dispatchers.IO.
        withContext(Dispatchers.IO) {
            // Empties the directory that getFilesDir returns for an empty type, keeping that
            // directory itself.
            clearExternalFilesDir("")

            // Every music, filter, font, frame, text template, text animation and transition
            // update hash is set to an empty string alongside the file wipe.
            CropConfig.saveMusicCategoryUpdateHash("")
            CropConfig.saveMusicMaterialsUpdateHash("")
            ApplicationConfig.setFilterCategoryUpdateHash("")
            ApplicationConfig.setFilterMaterialsUpdateHash("")
            ApplicationConfig.setFontMaterialsUpdateHash("")
            ApplicationConfig.setFontSortUpdateHash("")
            ApplicationConfig.setFrameCategoryUpdateHash("")
            ApplicationConfig.setFrameMaterialsUpdateHash("")
            ApplicationConfig.setTextTemplateCategoryUpdateHash("")
            ApplicationConfig.setTextTemplateUpdateHash("")
            ApplicationConfig.setTextAnimationCategoryUpdateHash("")
            ApplicationConfig.setTextAnimationUpdateHash("")
            ApplicationConfig.setTranCategoryUpdateHash("")
            ApplicationConfig.setTranMaterialsUpdateHash("")

            // The database records for each material kind are cleared after the files they
            // describe have been deleted.
            val musicManager = MusicManager.getInstance()
            musicManager.clearCategories()
            musicManager.clearMusic()

            FrameRepository.getInstance().clearMaterials()

            val filterManager = FilterDataManager.getInstance()
            filterManager.clearCategories()
            filterManager.clearMaterials()

            val tranManager = TranDataManager.getInstance()
            tranManager.deleteCategories()
            tranManager.deleteAllMaterials()

            FontRepository.instance.deleteAllMaterials()

            val templateRepository = TextTemplateRepository.instance
            templateRepository.deleteAllCategory()
            templateRepository.deleteAllMaterials()

            val animationRepository = TextAnimationRepository.instance
            animationRepository.deleteAllCategory()
            animationRepository.deleteAllMaterials()

            // Projects are deleted last, after every material record they might reference has
            // already been cleared.
            ProjectManager.instance.deleteAllProject()
        }
    }
}

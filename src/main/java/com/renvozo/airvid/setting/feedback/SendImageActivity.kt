/*
 * Previews an image picked for feedback and hands it back to the caller as either the original
 * file path or the path of a smaller re-encoded JPEG. A caller starts it through start with a Uri
 * and a path. The send button checks the checkbox state to choose between the two paths.
 * Compression runs on the IO dispatcher inside this activity's MainScope, which onDestroy cancels.
 * Both outcomes return RESULT_OK with the unchanged Uri and a path under the same two extra keys;
 * the back button finishes without setting a result.
 */
package com.renvozo.airvid.setting.feedback

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import com.renvozo.airvid.R
import com.renvozo.airvid.base.BaseActivity
import com.renvozo.airvid.utils.AVBitmapUtil
import com.renvozo.airvid.utils.FileUtil
import com.renvozo.airvid.utils.MediaUtil
import com.renvozo.library.util.Debug.Debug
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.android.synthetic.main.activity_send_image.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * 反馈图片选择
 *
 */
class SendImageActivity : BaseActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener, CoroutineScope {

    /**
     * launch calls in this class use this main-thread scope, because coroutineContext delegates to
     * it.
     */
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    companion object {

        private const val TAG = "SendImageActivity"
        private const val FEEDBACK_PREFIX = "feedback_"

        const val EXTRA_URI_NAME = "EXTRA_NAME_URI"
        const val EXTRA_PATH_NAME = "EXTRA_NAME_PATH"

        /**
         * The caller gets the result in onActivityResult under requestCode and reads it back with
         * EXTRA_URI_NAME and EXTRA_PATH_NAME.
         */
        fun start(activity: BaseActivity, imgUri: Uri, path: String, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, SendImageActivity::class.java)
                    .putExtra(EXTRA_URI_NAME, imgUri)
                    .putExtra(EXTRA_PATH_NAME, path), requestCode)
        }

    }

    private var imageUri: Uri? = null
    private var path: String? = null

    //是否发原图
    private var sendOri = false

    private fun bindEvents() {
        vIvBack.setOnClickListener(this)
        vTvSend.setOnClickListener(this)
        vCbOriginal.setOnCheckedChangeListener(this)
    }

    private fun initViews() {
        imageUri = intent.getParcelableExtra(EXTRA_URI_NAME)
        path = intent.getStringExtra(EXTRA_PATH_NAME)
        vIvImg.setImageURI(imageUri)
    }

    private fun sendCompressImg() {
        if (TextUtils.isEmpty(path)) {
            //图片路径为空 直接发原图
            sendOriImg()
            return
        }

        val file = File(path)
        // A missing file, or one of 1024 bytes or less, is returned as it is without compressing.
        if (file.exists() && file.length() > 1024) {
            showProgressDialog()

            // This coroutine starts on the main thread and compress moves to IO, so the dialog,
            // setResult and finish run on the main thread. If the activity is destroyed first, the
            // job is cancelled and no result is set.
            launch {
                Debug.d(TAG, "原始图片大小 = ${file.length() / (1024f * 1024)}M")

                val newPath = compress(path!!)

                dismissProgressDialog()
                // An empty string from compress means it failed.
                if (!TextUtils.isEmpty(newPath)) {
                    try {
                        Debug.d(TAG, "压缩图片大小 = ${File(newPath).length() / (1024f * 1024)}M")
                    } catch (e: Throwable) {
                        Debug.d(e)
                    }
                    // Only the path is replaced by the compressed copy; the Uri still points at
                    // the picked image.
                    setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_URI_NAME, imageUri).putExtra(EXTRA_PATH_NAME, newPath))
                    finish()
                } else {
                    //压缩失败 发原图
                    sendOriImg()
                }
            }

        } else {
            sendOriImg()
        }
    }

    private fun sendOriImg() {
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_URI_NAME, imageUri).putExtra(EXTRA_PATH_NAME, path))
        finish()
    }

    override fun onCheckedChanged(button: CompoundButton?, check: Boolean) {
        // This flag is only read when send is clicked.
        sendOri = check
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.vIvBack -> finish()
            R.id.vTvSend -> {
                //发送选择的图片
                if (sendOri) {
                    sendOriImg()
                } else {
                    sendCompressImg()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showStatusBar(Color.WHITE)
        setContentView(R.layout.activity_send_image)
        initViews()
        bindEvents()
    }

    override fun onDestroy() {
        // Cancels the scope so a pending compression does not finish a destroyed activity.
        cancel()
        super.onDestroy()
    }

    /**
     * 压缩
     */
    private suspend fun compress(path: String) = withContext(Dispatchers.IO) {
        var result = ""
        val dir = FileUtil.getResizeImageDir()
        if (dir != null) {
            // For example, /sdcard/DCIM/IMG_1.jpg becomes feedback_IMG_1.jpg in the resize
            // directory, so a later image with the same name replaces it.
            val newFileName = "${FEEDBACK_PREFIX}${File(path).name}"
            val newFile = File(dir, newFileName)
            // An existing output with this name is removed and encoded again; if it cannot be
            // removed, the original image is sent.
            if (newFile.exists() && !newFile.delete()) {
                Debug.d(TAG, "无法删除旧的压缩图片")
            } else {
                val option = BitmapFactory.Options().apply {
                    inJustDecodeBounds = false
                    // A sample size of 4 decodes a quarter of the width and height, so 4000x3000
                    // becomes 1000x750, about 1/16 of the pixels.
                    inSampleSize = 4
                }
                val bmp = BitmapFactory.decodeFile(path, option)

                val orientation = MediaUtil.readPictureOrientation(path)

                // The bitmap is rotated by the stored orientation. If decoding gives null, the
                // empty result is returned and the original is sent.
                val resultBitmap = bmp?.let { AVBitmapUtil.transformBitmap(it, orientation.toFloat(), 0, true) }
                        ?: return@withContext result
                var fs: FileOutputStream? = null
                try {
                    fs = FileOutputStream(newFile)
                    // Quality 100 keeps detail, so the size reduction comes only from the
                    // downsampling.
                    resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fs)
                    fs.flush()
                    // The path is set only after the write and flush succeed; on an exception the
                    // result stays empty.
                    result = newFile.absolutePath
                } catch (e: Exception) {
                    Debug.d(e)
                } finally {
                    try {
                        fs?.close()
                    } catch (e: IOException) {
                        Debug.d(e)
                    }

                }

                resultBitmap.recycle()
            }
        }

        // The result is the absolute path of the new JPEG, or an empty string on any failure.
        result
    }
}

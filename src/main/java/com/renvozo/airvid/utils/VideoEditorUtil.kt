/*
 * Produces a scaled Bitmap from a media path. Image files with a listed extension are decoded
 * directly; anything else is opened with an editor from EditorFactory and one frame is grabbed.
 * After a successful open the editor is closed and released on both outcomes, and it is only
 * released when open fails. The bitmap is then scaled so its longer side equals outputWidth, with
 * null returned when decoding or extraction fails.
 */
package com.renvozo.airvid.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.renvozo.library.common.bitmap.BitmapUtil
import com.renvozo.library.util.Debug.Debug
import com.renvozo.media.tools.editor.EditorFactory

class VideoEditorUtil {

    companion object {

        fun extractFrame(context: Context, videoPath: String, atTimeMS: Float, outputWidth: Int): Bitmap? {
            var videoBitmap: Bitmap? = null
            // Extension matching is case-sensitive and limited to the listed spellings; every
            // other path goes to the editor.
            if (videoPath.endsWith(".jpg") || videoPath.endsWith(".bmp")
                    || videoPath.endsWith(".png") || videoPath.endsWith(".JPG")
                    || videoPath.endsWith(".PNG") || videoPath.endsWith(".jpeg")
                    ) {
                videoBitmap = BitmapFactory.decodeFile(videoPath)
            } else {
                val videoEditor = EditorFactory.createEditor(context)
                val result = videoEditor.open(videoPath)
                if (result) {
                    // The time is divided by 1000 before the call, so 2500 becomes 2.5.
                    videoBitmap = videoEditor.getVideoBitmap(atTimeMS / 1000)
                    if (videoBitmap == null) {
                        Debug.logError("VideoEditorUtil.class-->:getVideoBitmap fail")
                        videoEditor.close()
                        videoEditor.release()
                        return null
                    }

                    // 关闭VideoEditor释放部分资源，可以再次调用open打开另外一路源
                    videoEditor.close()

                    // 销毁VideoEditor，如果需要可以重新create后继续使用
                    videoEditor.release()

                } else {
                    Debug.logError("VideoEditorUtil.class:Open file " + videoPath + " error!")
                    videoEditor.release()
                    return null
                }
            }
            if (null == videoBitmap) {
                return null
            }
            val width: Int
            val height: Int

            // Landscape 1920x1080 with outputWidth 480 gives 480x270, and portrait 720x1280 gives
            // 270x480; integer division truncates, and a square frame takes the else branch.
            if (videoBitmap!!.width > videoBitmap!!.height) {
                width = outputWidth
                height = videoBitmap!!.height * outputWidth / videoBitmap!!.width
            } else {
                width = videoBitmap!!.width * outputWidth / videoBitmap!!.height
                height = outputWidth
            }
            return BitmapUtil.scaleBitmap(videoBitmap, width, height, true)
        }


    }

}

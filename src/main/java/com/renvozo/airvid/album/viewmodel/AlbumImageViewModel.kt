package com.renvozo.airvid.album.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.renvozo.airvid.album.provider.MediaModel
import com.renvozo.airvid.utils.thread.AbsNamedRunnable
import com.renvozo.airvid.utils.thread.ThreadExecutor

/**
 * The device's pictures for the album grid, newest first.
 */
class AlbumImageViewModel(application: Application) : AndroidViewModel(application) {
    private val imageList = MutableLiveData<List<MediaModel>>()

    fun getImageListLiveData(): LiveData<List<MediaModel>> = imageList

    fun loadImages() = ThreadExecutor.executeFast(object : AbsNamedRunnable("LoadImagesTask") {
        override fun execute() {
            imageList.postValue(queryMedia(getApplication(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaModel.MEDIA_TYPE_IMAGE))
        }
    })
}

/**
 * Reads one MediaStore table. Like the rest of the album, the model keeps the width in height, the
 * height in rotation and the duration (ms; a picture's 3000, what the conversion gives it) in dateModified.
 */
internal fun queryMedia(context: Context, table: Uri, type: Int): List<MediaModel> {
    val list = ArrayList<MediaModel>()
    val columns = arrayListOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT)
    if (type == MediaModel.MEDIA_TYPE_VIDEO) columns.add(MediaStore.Video.VideoColumns.DURATION)
    context.contentResolver.query(table, columns.toTypedArray(), null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC")?.use {
        while (it.moveToNext()) {
            list.add(MediaModel().apply {
                mediaId = it.getLong(0)
                mediaType = type
                uri = ContentUris.withAppendedId(table, mediaId)
                path = it.getString(1)
                height = it.getInt(2)
                rotation = it.getInt(3)
                dateModified = if (it.columnCount > 4) it.getLong(4) else 3000L
            })
        }
    }
    return list
}

/*
 * Shows one category's music list in a RecyclerView and passes row actions (preview, online
 * preview, apply, download) to the hosting EditActivity. Data arrives through setData before the
 * view is built, and onViewCreated attaches a MusicAdapter only when the list is already
 * non-empty. Download progress and completion arrive through the Downloader observer callbacks.
 * Registration follows the mIsShow flag that show sets and hide clears, so onResume re-registers
 * only while this list is the visible one. Callbacks are moved onto the UI thread and matched to
 * rows by uniqueId.
 */
package com.renvozo.airvid.edit.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.liulishuo.okdownload.core.cause.EndCause
import com.renvozo.airvid.Downloader
import com.renvozo.airvid.R
import com.renvozo.airvid.edit.EditActivity
import com.renvozo.airvid.edit.adapter.MusicAdapter
import com.renvozo.airvid.edit.bean.SimpleMusicEntity
import com.renvozo.airvid.entity.BaseDownloadEntity
import com.renvozo.airvid.entity.music.MusicEntity
import com.renvozo.airvid.event.LEUtil
import com.renvozo.airvid.utils.MediaUtil
import com.renvozo.airvid.utils.ToastUtil
import com.renvozo.library.application.BaseApplication

class MusicListFragment : Fragment(), Downloader.Observer, MusicAdapter.MusicAdapterListener {

    private var mRv: RecyclerView? = null
    /**
     * This list is handed to MusicAdapter's constructor, and setData refills it in place rather
     * than replacing it.
     */
    private val mMusicEntities by lazy { arrayListOf<MusicEntity>() }
    private var mAdapter: MusicAdapter? = null
    /**
     * Compared in show with the categoryId of the tried or cached music, to decide whether this
     * list holds the current selection.
     */
    private var mCategoryId: String? = null
    /**
     * True between show and hide. It gates observer registration in onResume and the auto-play in
     * taskEnd.
     */
    private var mIsShow: Boolean = false


    companion object {
        fun newInstance() = MusicListFragment()
    }

    private fun startDownload(musicEntity: MusicEntity) {
        Downloader.start(musicEntity)
    }

    fun isDataEmpty(): Boolean {
        return mMusicEntities.isEmpty()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout's root view is cast directly, so it must be a RecyclerView.
        mRv = inflater.inflate(R.layout.fragment_edit_music_list, container, false) as RecyclerView
        return mRv
    }

    override fun onPause() {
        super.onPause()
        // A paused fragment stops getting download callbacks, and onResume restores them only if
        // the fragment is still shown.
        Downloader.unregisterObserver(this)
        mAdapter?.setPlayStatus(false)
    }

    override fun onResume() {
        super.onResume()
        if (mIsShow) {
            Downloader.registerObserver(this)
        }
        mAdapter?.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no data the RecyclerView gets no layout manager or adapter, and a later setData
        // does not attach one.
        if (mMusicEntities.isNotEmpty()) {
            mRv?.apply {
                layoutManager = LinearLayoutManager(this@MusicListFragment.context).apply {
                    orientation = LinearLayoutManager.VERTICAL
                }
                itemAnimator?.let { ia ->
                    ia.changeDuration = 0
                    ia.moveDuration = 0
                    ia.addDuration = 0
                    ia.removeDuration = 0
                    if (ia is SimpleItemAnimator) {
                        ia.supportsChangeAnimations = false
                    }
                }
                // The existing adapter is reused when the view is recreated, so its selection
                // state survives.
                if (mAdapter == null) {
                    mAdapter = MusicAdapter(mMusicEntities).apply {
                        setListener(this@MusicListFragment)
                    }
                }
                adapter = mAdapter
            }
        }
    }

    override fun onVideoPause() {
        (activity as? EditActivity)?.setVideoPlaying(false)
    }

    override fun onDownload(musicEntity: MusicEntity) {
        startDownload(musicEntity)
    }

    override fun onPlayWithDownload(musicEntity: MusicEntity) {
        (activity as? EditActivity)?.tryOnlineMusic(musicEntity)
    }

    override fun onPlay(musicEntity: MusicEntity) {
        (activity as? EditActivity)?.tryMusic(musicEntity)
    }

    fun setData(categoryId: String, musicEntities: List<MusicEntity>) {
        mCategoryId = categoryId
        // The contents are replaced in place and nothing here notifies the adapter, so the caller
        // must refresh it.
        mMusicEntities.apply {
            clear()
            addAll(musicEntities)
        }
    }


    override fun onPositionSelected(position: Int) {
        if (position >= 0) {
            // Negative positions mean no selection and are ignored. mRv must already exist, or the
            // non-null assertion throws.
            mRv!!.smoothScrollToPosition(position)
        }
    }

    override fun onApply(musicEntity: MusicEntity) {
        (activity as? EditActivity)?.useMusic(musicEntity)
        LEUtil.logEventWithKey("videoedit_func_yes", "edit_func", "音乐")
    }

    override fun progress(tag: BaseDownloadEntity, progress: Int) {
        activity?.runOnUiThread {
            if (mMusicEntities.isNotEmpty()) {
                val count = mMusicEntities.size
                // Every row with a matching uniqueId gets the new progress, not just the first
                // one.
                for (i in 0 until count) {
                    if (tag.uniqueId == mMusicEntities[i].uniqueId) {
                        mMusicEntities[i].progress = progress
                        mAdapter?.notifyItemChanged(i)
                    }
                }
            }
        }
    }

    override fun taskEnd(tag: BaseDownloadEntity, cause: EndCause) {
        activity?.runOnUiThread {
            if (mMusicEntities.isNotEmpty()) {
                val count = mMusicEntities.size
                for (i in 0 until count) {
                    val musicEntity = mMusicEntities[i]
                    if (tag.uniqueId == musicEntity.uniqueId) {
                        // -1 clears the row's in-progress state whatever the end cause was.
                        musicEntity.progress = -1
                        if (cause == EndCause.COMPLETED) {
                            val savedFile = musicEntity.saveFile
                            musicEntity.savePath = savedFile.absolutePath
                            // The duration is read from the saved file only when it is missing,
                            // for example 0 or -1.
                            if (musicEntity.durationMills <= 0) {
                                musicEntity.durationMills = MediaUtil.getAudioDuration(BaseApplication.getApplication(), musicEntity.savePath)
                            }
                            // Start trying the finished download right away when it is the selected item
                            if (mIsShow && mAdapter?.getSelectedPosition() ?: -1 == i) {
                                mAdapter?.expandPosition(i, true)
                                musicEntity.position = i
                                onPlay(musicEntity)
                                mRv?.smoothScrollToPosition(i)
                                break
                            } else {
                                mAdapter?.notifyItemChanged(i)
                            }
                        } else {
                            // Any cause other than COMPLETED, cancellation included, shows the
                            // network-error toast.
                            ToastUtil.showToastRes(R.string.net_error)
                            mAdapter?.notifyItemChanged(i)
                        }
                        break
                    }
                }
            }
        }
    }

    fun show(registerDownloadObserver: Boolean, tryMusicEntity: MusicEntity?, cacheMusicEntity: SimpleMusicEntity?) {
        mAdapter?.apply {
            // A track being tried wins if it belongs to this category. The cached selection is
            // used only when nothing is being tried. Otherwise the selection is cleared to -1.
            if (tryMusicEntity != null && mCategoryId == tryMusicEntity.categoryId) {
                setSelectedMusic(tryMusicEntity.position)
                // If the host is not an EditActivity, the play status defaults to true.
                setPlayStatus((activity as? EditActivity)?.isMusicPlaying() ?: true, false)
                // The scroll is posted so it runs after the layout pass that the
                // notifyDataSetChanged below triggers.
                mRv?.post {
                    mRv?.smoothScrollToPosition(tryMusicEntity.position)
                }
            } else if (tryMusicEntity == null && cacheMusicEntity != null && mCategoryId == cacheMusicEntity.categoryId) {
                setSelectedMusic(cacheMusicEntity.position, cacheMusicEntity)
                mRv?.post {
                    mRv?.smoothScrollToPosition(cacheMusicEntity.position)
                }
            } else {
                setSelectedMusic(-1)
            }
            notifyDataSetChanged()
        }
        // Set even when no adapter exists yet, so later download ends can still auto-play.
        mIsShow = true
        if (registerDownloadObserver) {
            Downloader.registerObserver(this)
        }
    }

    /**
     * The default unregisters the observer. Passing false keeps download callbacks coming while
     * hidden, but auto-play in taskEnd stays off because mIsShow is false.
     */
    fun hide(unregisterDownloadObserver: Boolean = true) {
        mIsShow = false
        if (unregisterDownloadObserver) {
            Downloader.unregisterObserver(this)
        }
    }
}

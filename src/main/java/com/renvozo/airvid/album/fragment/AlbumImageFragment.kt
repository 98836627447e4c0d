/*
 * Shows image media as a four-column grid in an album screen and adds a tapped image to the shared
 * selection. initViews sets up the grid and starts a load through the view model. The image list
 * LiveData observed in initViewModelObserver hands each result to onMediaLoaded. That method
 * refills mediaList, creates the adapter once and afterwards only notifies it. Because the adapter
 * reads mediaList directly, the list must be cleared and refilled in place, never replaced.
 */
package com.renvozo.airvid.album.fragment

import android.arch.lifecycle.Observer
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.renvozo.airvid.R
import com.renvozo.airvid.album.provider.MediaModel
import com.renvozo.airvid.album.viewmodel.AlbumImageViewModel
import com.renvozo.airvid.databinding.FragmentAlbumImageBinding
import com.renvozo.airvid.utils.MediaUtil
import com.renvozo.airvid.utils.ToastUtil
import com.renvozo.airvid.widget.recyclerview.decoration.GridSpacingDecoration
import com.renvozo.airvid.widget.recyclerview.layoutmanager.BaseGridLayoutManager
import com.renvozo.library.util.device.DensityUtil

class AlbumImageFragment : AbsAlbumFragment<FragmentAlbumImageBinding, AlbumImageViewModel>() {

    override fun getLayoutResId(): Int {
        return R.layout.fragment_album_image
    }

    override fun getRecyclerView(): RecyclerView? {
        return mViewBinding?.rvAlbumImage
    }

    /**
     * Handed to the single ImageAdapter by reference, so each later load only changes its
     * contents.
     */
    private val mediaList = ArrayList<MediaModel>()
    private var imageAdapter: ImageAdapter? = null

    override fun initViewModelObserver() {
        mViewModel!!.getImageListLiveData().observe(this, Observer { onMediaLoaded(it) })
    }

    /**
     * Reloads without the progress dialog, so mIsLoading is not set here, only cleared when
     * results arrive.
     */
    override fun checkUpdateData() {
        loadAllImages(false)
    }

    override fun initViews() {
        mViewBinding?.apply {
            rvAlbumImage.apply {
                layoutManager = BaseGridLayoutManager(context, 4)
                // With no item animator, the notifyItemChanged after a tap rebinds the cell
                // without a change animation.
                itemAnimator = null
                addItemDecoration(GridSpacingDecoration(4, DensityUtil.dpToPx(2f), false))
            }
            scrollbar.setRecyclerView(rvAlbumImage)
            loadAllImages()
        }
    }

    override fun notifyAdapter() {
        imageAdapter?.notifyDataSetChanged()
    }

    private fun loadAllImages(isShowProgressDialog: Boolean = true) {
        if (isShowProgressDialog) {
            showProgressDialog()
            mIsLoading = true
        }
        mViewModel!!.loadImages()
    }

    private fun onMediaLoaded(list: List<MediaModel>?) {
        // A result that arrives after the fragment is detached is dropped, leaving mIsLoading and
        // the dialog as they were.
        if (isAdded) {
            mIsLoading = false
            mediaList.clear()
            mViewBinding?.apply {
                if (list.isNullOrEmpty().not()) {
                    mediaList.addAll(list.orEmpty())

                    tvAlbumEmpty.visibility = View.GONE

                    // notifyDataSetChanged returns Unit, which is non-null, so the let branch runs
                    // only while no adapter exists. An empty first load therefore creates no
                    // adapter and only shows the empty text.
                    imageAdapter?.notifyDataSetChanged()
                            ?: ImageAdapter(mediaList).let {
                        imageAdapter = it
                        rvAlbumImage.adapter = it
                    }

                } else {
                    tvAlbumEmpty.visibility = View.VISIBLE
                    imageAdapter?.notifyDataSetChanged()
                }
            }
            dismissProgressDialog()
        }
    }

    private inner class ImageAdapter(private val mData: List<MediaModel>?) : RecyclerView.Adapter<ImageAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_album_grid, parent, false))
        }

        override fun getItemCount(): Int {
            return mData?.size ?: 0
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // mData is mediaList, which is never null, so the non-null assertion holds for every
            // position below getItemCount.
            val media = mData!![position]
            holder.container.setOnClickListener {
                if (!isAdded) {
                    return@setOnClickListener
                }
                // an image needs at least 1000 ms of remaining duration
                if (remainDuration < 1000L) {
                    ToastUtil.showToastRes(R.string.album_total_duration_exceed)
                    return@setOnClickListener
                }
                // A failed check shows a toast and leaves the selection unchanged.
                if (!MediaUtil.verifyImage(media)) {
                    ToastUtil.showToastRes(R.string.media_verify_file)
                    return@setOnClickListener
                }
                selectedList.add(media)
                albumActivity?.onSelectChange(media, true)
                notifyItemChanged(position)

                // Filled with the cell's screen x and y, for example [120, 640], and passed to the
                // activity with the image uri as a start location.
                val location = IntArray(2)
                holder.itemView.getLocationOnScreen(location)
                albumActivity?.setStartLocation(location[0], location[1], mData!![position].uri)
            }
            Glide.with(this@AlbumImageFragment)
                    .asBitmap()
                    .load(media.uri)
                    .apply(RequestOptions().placeholder(R.drawable.album_item_place_holder_ic))
                    .into(holder.thumb)

            // The shared item layout has a duration label that images do not use. It is hidden on
            // every bind because holders are recycled.
            holder.duration.visibility = View.GONE
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * Views are looked up once per holder and then reused on each rebind.
             */
            var container: ViewGroup = view.findViewById<View>(R.id.fl_thumb_container) as ViewGroup
            var thumb: ImageView = view.findViewById<View>(R.id.siv_thumb) as ImageView
            var duration: TextView = view.findViewById<View>(R.id.tv_video_duration) as TextView
        }
    }
}

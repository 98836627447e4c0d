/*
 * Edits a list of clips passed in as a parcelable extra through a CropViewModel, then returns the
 * edited list. A horizontal pager shows one card per clip. The snapped page sets current, the
 * index every tool acts on, and select builds an MTMVTimeLine for that clip so that rotate and
 * mirror get its first track. The view model's LiveData drives the screen: list changes re-select
 * a page, item changes refresh one card and the seek bars, and duration changes update the total
 * label. Confirm writes the list into the current project before returning RESULT_OK.
 */
package com.renvozo.airvid.crop

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.widget.SeekBar
import android.widget.TextView
import com.renvozo.airvid.R
import com.renvozo.airvid.album.AlbumActivity
import com.renvozo.airvid.base.BaseActivity
import com.renvozo.airvid.crop.adapter.CropCardAdapter
import com.renvozo.airvid.databinding.ActivityChangeOrderBinding
import com.renvozo.airvid.db.draft.ProjectManager
import com.renvozo.airvid.entity.TimelineEntity
import com.renvozo.airvid.utils.MediaUtil
import com.renvozo.airvid.utils.TimeFormatter
import com.renvozo.airvid.utils.ToastUtil
import com.renvozo.media.mtmvcore.MTITrack
import com.renvozo.media.mtmvcore.MTMVTimeLine

/** Clip editing: one card per clip; order, add, copy, delete, speed, volume, cut range, rotate, mirror. */
class ChangeOrderActivity : BaseActivity() {
    companion object {
        const val EXTRA_TIMELINES = "timelines"
        /**
         * Callers match this code in onActivityResult. REQUEST_ADD is used only for the album
         * picker launched from here.
         */
        const val REQUEST_CODE = 10
        private const val REQUEST_ADD = 1

        fun start(activity: Activity, timelineEntities: ArrayList<TimelineEntity>) {
            activity.startActivityForResult(Intent(activity, ChangeOrderActivity::class.java).putParcelableArrayListExtra(EXTRA_TIMELINES, timelineEntities), REQUEST_CODE)
        }
    }

    lateinit var binding: ActivityChangeOrderBinding
    lateinit var viewModel: CropViewModel
    private lateinit var adapter: CropCardAdapter
    private var current = 0
    private var timeline: MTMVTimeLine? = null
    private var track: MTITrack? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_change_order)
        viewModel = ViewModelProviders.of(this).get(CropViewModel::class.java)
        // If initData rejects the extra, the screen ends at once, and returning keeps the rest of
        // onCreate off an empty model.
        if (!viewModel.initData(intent.getParcelableArrayListExtra(EXTRA_TIMELINES))) {
            finish()
            return
        }
        adapter = CropCardAdapter(viewModel.getData())
        binding.rvOrderPager.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvOrderPager.adapter = adapter
        // PagerSnapHelper makes each fling settle on one card, so the first completely visible
        // item is the selected page.
        PagerSnapHelper().attachToRecyclerView(binding.rvOrderPager)
        binding.rvOrderPager.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val p = (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                // While scrolling, no card may be fully visible and the position is -1. Those
                // frames, and repeats of the current page, are ignored so select does not rebuild
                // the timeline on every scroll step.
                if (p >= 0 && p != current) select(p)
            }
        })
        viewModel.onDataUpdate.observe(this, Observer { it?.let { u -> refresh(u.selectIndex) } })
        viewModel.onPageItemDataChange.observe(this, Observer { it?.let { i -> adapter.setDataSource(viewModel.getData()); adapter.notifyItemChanged(i); showClip() } })
        viewModel.onTotalDurationChange.observe(this, Observer { binding.root.findViewById<TextView>(R.id.tv_order_total).text = TimeFormatter.formatMinuteSecond(it ?: 0) })
        click(R.id.tv_order_cancel) { onBackPressed() }
        binding.flConfirm.setOnClickListener { confirm() }
        click(R.id.tv_order_left) { move(current - 1) }
        click(R.id.tv_order_right) { move(current + 1) }
        click(R.id.tv_order_copy) { viewModel.copyTimelineEntity(current) }
        // The last remaining clip cannot be deleted from here.
        click(R.id.tv_order_delete) { if (viewModel.getData().size > 1) viewModel.deleteTimelineEntity(current) }
        click(R.id.tv_order_rotate) { viewModel.rotate(track, current) }
        click(R.id.tv_order_mirror) { viewModel.reversal(track, current) }
        click(R.id.tv_order_add) {
            // Once the real total passes 599000, adding is refused with a toast. Otherwise the
            // album opens in mode 1 with the current clips.
            if (viewModel.getRealTotalDuration() > 599000L) ToastUtil.showToastRes(R.string.album_total_duration_exceed)
            else startActivityForResult(Intent(this, AlbumActivity::class.java).putExtra("AlbumMode", 1)
                    .putParcelableArrayListExtra(AlbumActivity.EXTRA_DATA_LIST, viewModel.getData()), REQUEST_ADD)
        }
        seek(R.id.sb_order_speed) { viewModel.setSpeed(current, it); showClip() }
        seek(R.id.sb_order_volume) { viewModel.setTimelineEntityVolume(current, it); showClip() }
        seek(R.id.sb_order_cut_start) { cut() }
        seek(R.id.sb_order_cut_end) { cut() }
        select(0)
    }

    private fun click(id: Int, block: () -> Unit) = binding.root.findViewById<TextView>(id).setOnClickListener { block() }

    private fun seek(id: Int, block: (Int) -> Unit) = binding.root.findViewById<SeekBar>(id).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Only user drags reach the block. showClip sets progress in code, and those changes
            // must not be written back into the model.
            if (fromUser) block(progress)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    })

    private fun bar(id: Int) = binding.root.findViewById<SeekBar>(id)

    /** The pager's data changed: show the page the view model points at. */
    private fun refresh(index: Int) {
        adapter.setDataSource(viewModel.getData())
        adapter.notifyDataSetChanged()
        // Clamps the index into range. For example, index 5 on a 3-clip list selects 2, and -1
        // selects 0.
        select(Math.max(0, Math.min(index, viewModel.getData().size - 1)))
    }

    /** Page [index] becomes the clip the tools act on; its track serves rotate and mirror. */
    private fun select(index: Int) {
        current = index
        binding.rvOrderPager.scrollToPosition(index)
        // The previous timeline is released before the next is built, so only one is held at a
        // time.
        timeline?.release()
        val entity = viewModel.getTimelineEntity(index) ?: return
        val t = MediaUtil.getMTMVTimeline(this, entity)
        timeline = t
        // This is null when the timeline has no group or no track, and rotate and mirror then
        // receive null.
        track = t.groups.firstOrNull()?.tracks?.firstOrNull()
        showClip()
    }

    private fun showClip() {
        val entity = viewModel.getTimelineEntity(current) ?: return
        bar(R.id.sb_order_speed).progress = viewModel.getTimelineEntitySpeedValueInSeekBar(entity)
        binding.root.findViewById<TextView>(R.id.tv_order_speed).text = viewModel.p2SpeedFormat(bar(R.id.sb_order_speed).progress)
        bar(R.id.sb_order_volume).progress = viewModel.getTimelineEntityVolumeValueInSeekBar(entity)
        binding.root.findViewById<TextView>(R.id.tv_order_volume).text = viewModel.p2VolumePercent(bar(R.id.sb_order_volume).progress)
        // The cut bars work in played time, which is the stored duration divided by speed. For
        // example, 10000 at speed 2 gives a bar max of 5000, and a cutStart of 4000 shows as 2000.
        val max = (entity.duration / entity.speed).toInt()
        bar(R.id.sb_order_cut_start).apply { this.max = max; progress = (entity.cutStart / entity.speed).toInt() }
        bar(R.id.sb_order_cut_end).apply { this.max = max; progress = (entity.cutEnd / entity.speed).toInt() }
    }

    private fun cut() {
        val start = bar(R.id.sb_order_cut_start).progress.toLong()
        val end = bar(R.id.sb_order_cut_end).progress.toLong()
        // Bar values go to setCropRange unchanged, in played time. Equal or crossed handles are
        // ignored, so the range stays non-empty.
        if (end > start) viewModel.setCropRange(current, start, end)
    }

    private fun move(to: Int) {
        val list = ArrayList(viewModel.getData())
        if (to < 0 || to >= list.size) return
        // Removes the current clip and reinserts it at to. For example, moving index 1 right in
        // [A,B,C] gives [A,C,B].
        list.add(to, list.removeAt(current))
        // A copy is reordered and handed over whole, so the model's list changes only through
        // changeOrder.
        viewModel.changeOrder(list, to)
    }

    /** Keep the clips and the aligned transition/frame/filter states in the project and hand the clips back. */
    private fun confirm() {
        val list = viewModel.getData()
        // With no current project, only the result intent carries the clips.
        ProjectManager.instance.curProject?.timelineEntities = ArrayList(list)
        viewModel.saveEditData()
        setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra(EXTRA_TIMELINES, list))
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val added = data?.getParcelableArrayListExtra<TimelineEntity>(AlbumActivity.EXTRA_ADD_LIST)
        // Added clips go right after the current page. For example, on page 0 they are inserted at
        // 1.
        if (requestCode == REQUEST_ADD && resultCode == Activity.RESULT_OK && !added.isNullOrEmpty()) viewModel.addData(added, current + 1)
    }

    override fun onDestroy() {
        // Releases the timeline that select built for the last shown clip.
        timeline?.release()
        super.onDestroy()
    }
}

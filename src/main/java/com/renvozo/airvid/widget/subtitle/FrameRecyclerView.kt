/*
 * Shows a horizontal strip of video thumbnails, one per 2000 ms segment, with subtitle timing
 * lines drawn over it. initData works out each unit's frame times, starts a background
 * HandlerThread and queues one load message per frame. ImageLoadHandler decodes the frame, rounds
 * the outer corners of a unit's first and last frames, and stores the drawable on the
 * FrameItemInfo that the adapter also holds. It then posts to UiUpdateHandler on the main looper,
 * which refreshes the adapter. linesHashMap is shared by reference with ItemDecoration, so
 * addLine, updateLine and removeLine take effect on the next invalidate.
 */
package com.renvozo.airvid.widget.subtitle

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.Process
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.renvozo.airvid.R
import com.renvozo.airvid.edit.bean.subtitle.SubtitlePositionBean
import com.renvozo.airvid.edit.bean.subtitle.VideoFrameUnit
import com.renvozo.airvid.entity.TimelineEntity
import com.renvozo.airvid.utils.AVBitmapUtil
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.display.DensityUtil
import com.renvozo.support.widget.RecyclerListView

class FrameRecyclerView(context: Context?, attrs: AttributeSet?) : RecyclerListView(context, attrs) {

    /**
     * Background thread that owns the loader looper; null before initData and after cancel.
     */
    private var mCurrentHandlerThread: HandlerThread? = null
    /**
     * Bound to the loader looper; cancel empties its queue but keeps the reference.
     */
    private var mNonUiHandler: Handler? = null
    /**
     * Keyed by SubtitlePositionBean.id; the same map instance is drawn by ItemDecoration.
     */
    private val linesHashMap = HashMap<Int, SubtitlePositionBean>()
    /**
     * Pending load messages are removed before the thread is stopped. A frame already being
     * decoded still finishes and can post one more refresh.
     */
    fun cancel() {
        if (mNonUiHandler != null) {
            mNonUiHandler!!.removeCallbacksAndMessages(null)
        }
        if (mCurrentHandlerThread != null) {
            if (Build.VERSION.SDK_INT >= 18) {
                mCurrentHandlerThread!!.quitSafely()
            } else {
                mCurrentHandlerThread!!.quit()
            }
            mCurrentHandlerThread = null
        }
    }

    /**
     * Stops background frame loading once the view leaves its window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancel()
    }

    /**
     * Runs on the main looper; any message rebinds the whole adapter, so each loaded frame causes
     * a full refresh.
     */
    private class UiUpdateHandler(private val frameRecyclerView: FrameRecyclerView, looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val adapter = frameRecyclerView.adapter
            if (adapter != null) {
                adapter.notifyDataSetChanged()
            }
        }

    }

    /**
     * Runs on the loader thread; initData passes the same looper for both Looper parameters, and
     * only the second backs this handler.
     */
    private class ImageLoadHandler(handler: Looper, looper: Looper, private val view: FrameRecyclerView, private val uiHandler: UiUpdateHandler) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // A finishing Activity stops the thread and skips both the decode and the refresh.
            if (view.getContext() is Activity) {
                val activity = view.getContext() as Activity
                if (activity.isFinishing) {
                    view.cancel()
                    return
                }
            }

            // This is the same object stored in the adapter list, so setting drawable here is what
            // the next bind shows.
            val info = msg.obj as FrameItemInfo
            val bitmap = AVBitmapUtil.getBitmapFrameAtTime(info.isMirrored, info.videoPath, info.timeMs)
            if (bitmap != null) {
                var bitmap = bitmap
                // arg1 0 gets left-rounded corners, 1 gets right-rounded corners, and 2 keeps the
                // decoded bitmap unchanged.
                if (msg.arg1 == 0) {
                    bitmap = view.createLeftFrameBitmap(bitmap)
                } else if (msg.arg1 == 1) {
                    bitmap = view.createRightFrameBitmap(bitmap)
                }
                val drawable: BitmapDrawable?
                if (!bitmap!!.isRecycled)
                    drawable = BitmapDrawable(BaseApplication.getApplication().resources, bitmap)
                else
                    drawable = null
                info.drawable = drawable
            }
            // The refresh is sent even when decoding returned null, leaving that slot without a
            // drawable.
            val message = uiHandler.obtainMessage()

            message.sendToTarget()

        }
    }


    private fun createRightFrameBitmap(oriBitmap: Bitmap): Bitmap {
        return createRoundFrameBitmap(oriBitmap, false)
    }

    /**
     * Rows above MAX_LINE_COUNT are dropped, but the view still invalidates; an existing id is
     * replaced.
     */
    fun addLine(subtitlePositionBean: SubtitlePositionBean) {
        if (subtitlePositionBean.row <= MAX_LINE_COUNT) {
            linesHashMap.put(subtitlePositionBean.id, subtitlePositionBean)
        }
        invalidate()
    }

    fun removeLine(id: Int) {
        linesHashMap.remove(id)
        invalidate()
    }


    /**
     * Paints a white mask that is square on the left and rounded on the right. With size 120 and
     * roundPx 24, the plain rect spans 0..96 and the round rect spans 72..120, so only its right
     * corners show.
     */
    private fun clipRightRound(canvas: Canvas, paint: Paint, roundPx: Float, width: Int, height: Int) {
        canvas.drawARGB(0, 0, 0, 0)
        canvas.drawRect(Rect(0, 0, width - roundPx.toInt(), height), paint)
        canvas.drawRoundRect(RectF((width.toFloat() - 2f * roundPx), 0f, width.toFloat(), height.toFloat()), roundPx, roundPx, paint)
    }

    /**
     * second is the total length in ms. For 9000 ms, secondCount is 4 and lastDuration is 1000;
     * six infos are trimmed to five, and since 1000 ≥ 30 the last item's duration becomes 1000. A
     * remainder under 30 ms removes one more item and keeps 2000.
     */
    private fun notifyData(infos: ArrayList<FrameItemInfo>, second: Long) {

        if (layoutManager == null) {
            // The strip scrolls horizontally; a layout manager that is already set is kept.
            layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
        var itemDuration = SEGMENT_DURATION_MS
        var lastDuration = second % SEGMENT_DURATION_MS
        val secondCount = (second / SEGMENT_DURATION_MS)
        if (lastDuration == 0L) {
            lastDuration = SEGMENT_DURATION_MS
        }

        if (infos.size > secondCount) {
            while (infos.size > secondCount + 1) {
                infos.removeAt(infos.size - 1)
            }
            // a remainder too short to show drops the last frame
            if (lastDuration < MIN_SEGMENT_REMAINDER_MS) {
                infos.removeAt(infos.size - 1)
            } else {
                itemDuration = lastDuration
            }
        } else {
            itemDuration = lastDuration
        }
        adapter = FrameAdapter(this, infos, itemDuration)
        // The decoration reads linesHashMap live rather than a copy.
        addItemDecoration(ItemDecoration(linesHashMap))
    }


    /**
     * Requires timelineEntities to have at least as many entries as videoFrameUnits, because both
     * are indexed by i. cancel runs first so the old loader stops before a new thread is created.
     */
    fun initData(videoFrameUnits: ArrayList<VideoFrameUnit>, timelineEntities: List<TimelineEntity>, duration: Long) {
        cancel()
        // calculate the frame times and the frame count of every video frame unit

        var index = 0
        val infoMaps = ArrayList<FrameItemInfo>()
        val frameInterval = SEGMENT_DURATION_MS.toInt()
        for (i in 0 until videoFrameUnits.size) {
            val itemUnit = videoFrameUnits[i]
            // Holds the entity's speed, shadowing the duration parameter.
            val duration = timelineEntities[i].speed
            val indexes = ArrayList<Int>()
            val end = itemUnit.getStartTime()
            // Below speed 1, the stored times step by 2000 × speed while index still steps by
            // 2000. At speed 0.5 the stored times are 0, 1000, 2000 while index runs 0, 2000,
            // 4000.
            if (duration < 1.0f) {
                var speedStep = index
                while (index < end) {
                    indexes.add(speedStep)
                    speedStep += (frameInterval * duration).toInt()
                    index += frameInterval
                }
            } else {
                while (index < end) {
                    indexes.add(index)
                    index += frameInterval
                }
            }
            itemUnit.setFrameTimeAt(indexes)
            itemUnit.setTrackIndex(indexes.size)
            // carry the overshoot past this unit into the next one

            index = (index - end).toInt()

        }

        // A fresh thread per call; the previous one was stopped by cancel above.
        mCurrentHandlerThread = HandlerThread("loadImageList", Process.THREAD_PRIORITY_DEFAULT)
        if (mCurrentHandlerThread != null) {
            mCurrentHandlerThread!!.start()
        }
        var uiHandler = UiUpdateHandler(this, Looper.getMainLooper())
        if (mCurrentHandlerThread != null) {
            val looper = mCurrentHandlerThread!!.looper
            if (looper != null) {
                mNonUiHandler = ImageLoadHandler(looper, looper, this, uiHandler)
            }
        }
        // index now numbers frames across all units in order.
        index = 0
        for (unit in videoFrameUnits) {
            var itemCount = unit.trackIndex

            for (i in 0 until itemCount) {
                if (mNonUiHandler != null) {
                    val uiMsg = mNonUiHandler!!.obtainMessage()
                    val frameItemInfo: FrameItemInfo
                    // The frame time is the unit's endTime plus that frame's stored offset.
                    frameItemInfo = FrameItemInfo(index++, unit.endTime + unit.frameTimeAt!![i], unit.videoPath, unit.isEnabled)
                    // 0: first frame (left rounded), 1: last frame (right rounded), 2: middle frame
                    var arg1 = 1
                    // A one-frame unit takes the i == 0 branch and gets left rounding only.
                    if (i == 0) {
                        arg1 = 0
                    } else if (i != unit.trackIndex - 1) {
                        arg1 = 2
                    }
                    uiMsg.arg1 = arg1
                    uiMsg.obj = frameItemInfo
                    infoMaps.add(frameItemInfo)
                    // Messages can be handled before notifyData installs the adapter;
                    // UiUpdateHandler skips a null adapter.
                    uiMsg.sendToTarget()
                }
            }


        }
        notifyData(infoMaps, duration)
    }

    private fun createLeftFrameBitmap(oriBitmap: Bitmap): Bitmap {
        return createRoundFrameBitmap(oriBitmap, true)
    }


    /**
     * Crops a centred square. A 1280×720 bitmap gives left 280, right 1000 and size 720. The mask
     * is drawn first, and SRC_IN keeps the frame's pixels only where the mask is opaque. The
     * source is recycled, so callers must use only the returned bitmap.
     */
    private fun createRoundFrameBitmap(bitmap: Bitmap, isLeftRound: Boolean): Bitmap {
        var left: Int
        var top: Int
        var right: Int
        var bottom: Int
        var size: Int
        if (bitmap.width > bitmap.height) {
            left = (bitmap.width - bitmap.height) / 2
            top = 0
            right = left + bitmap.height
            bottom = bitmap.height
            size = bitmap.height
        } else {
            left = 0
            top = (bitmap.height - bitmap.width) / 2
            right = bitmap.width
            bottom = top + bitmap.width
            size = bitmap.width
        }
        val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint()
        paint.color = Color.WHITE
        val roundPx = DensityUtil.dpToPx(8f).toFloat()
        val src = Rect(left, top, right, bottom)
        val dst = RectF(0f, 0f, size.toFloat(), size.toFloat())
        if (isLeftRound) {
            clipLeftRound(canvas, paint, roundPx, size, size)
        } else {
            clipRightRound(canvas, paint, roundPx, size, size)
        }
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, src, dst, paint)
        bitmap.recycle()
        return output
    }

    /**
     * Mirror of clipRightRound: the plain rect starts at roundPx and the round rect covers
     * 0..2×roundPx, so only the left corners are rounded.
     */
    private fun clipLeftRound(canvas: Canvas, paint: Paint, roundPx: Float, width: Int, height: Int) {
        canvas.drawARGB(0, 0, 0, 0)
        canvas.drawRect(Rect(roundPx.toInt(), 0, width, height), paint)
        canvas.drawRoundRect(RectF(0f, 0f, 2f * roundPx, height.toFloat()), roundPx, roundPx, paint)
    }


    /**
     * Converts startTime to pixels and moves the line to a new row; an unknown id only
     * invalidates.
     */
    fun updateLine(id: Int, startTime: Long, row: Int) {
        var pair: SubtitlePositionBean? = linesHashMap.get(id)
        if (pair != null) {
            pair.startX = SubtitleTimeConverter.durationToPixels(startTime).toFloat()
        }
        if (pair != null) {
            pair.row = row
        }
        invalidate()
    }


    /**
     * Same lookup as the row overload, but it sets the line's pixel width from duration.
     */
    fun updateLine(id: Int, startTime: Long, duration: Long) {
        var pair: SubtitlePositionBean? = linesHashMap.get(id)
        if (pair != null) {
            pair.startX = SubtitleTimeConverter.durationToPixels(startTime).toFloat()
        }
        if (pair != null) {
            pair.width = SubtitleTimeConverter.durationToPixels(duration).toFloat()
        }
        invalidate()
    }

    /**
     * durationMs sets the width of the last item only; the other items are ITEM_SIZE square.
     */
    class FrameAdapter(private val frameRecyclerView: FrameRecyclerView, val list: ArrayList<FrameItemInfo>, private val durationMs: Long) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val context: Context
        override fun getItemCount(): Int {
            return list.size
        }

        override fun getItemViewType(position: Int): Int {
            // Only the final position uses TYPE_LAST.
            return if (list.size > 0 && position == list.size - 1) TYPE_LAST else TYPE_NORMAL
        }

        override fun onBindViewHolder(frameViewHolder: RecyclerView.ViewHolder, position: Int) {

            if (frameViewHolder is FrameViewNormalHolder) {

                AVBitmapUtil.setBitmapToImageView(frameViewHolder.imageView, list[position].drawable)
                frameViewHolder.imageView.setBackgroundColor(Color.WHITE)
            } else if (frameViewHolder is FrameViewLastHolder) {

                // Set on every bind, so it replaces the MATRIX scale type chosen by
                // FrameViewLastHolder.
                frameViewHolder.imageView.scaleType = ImageView.ScaleType.FIT_XY
                AVBitmapUtil.setBitmapToImageView(frameViewHolder.imageView, list[position].drawable)
                frameViewHolder.imageView.setBackgroundColor(Color.WHITE)
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.view_subtitle_edit_frame_item, viewGroup, false)
            if (viewType == TYPE_NORMAL) {
                return FrameViewNormalHolder(view)
            }
            // The width is proportional to the segment length: 1000 ms gives ITEM_SIZE / 2.
            return FrameViewLastHolder(view, (ITEM_SIZE * durationMs / SEGMENT_DURATION_MS).toInt())
        }

        init {
            context = frameRecyclerView.getContext()
        }
    }

    internal class FrameViewNormalHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView

        init {
            imageView = itemView.findViewById(R.id.iv_edit_frame) as ImageView
            imageView.layoutParams = RecyclerView.LayoutParams(ITEM_SIZE, ITEM_SIZE)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }

    internal class FrameViewLastHolder(itemView: View, width: Int) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView

        init {
            imageView = itemView.findViewById(R.id.iv_edit_frame) as ImageView
            // Widths are capped at ITEM_SIZE, so a full 2000 ms segment looks like a normal item.
            if (width > ITEM_SIZE) {
                imageView.layoutParams = RecyclerView.LayoutParams(ITEM_SIZE, ITEM_SIZE)
            } else {
                imageView.layoutParams = RecyclerView.LayoutParams(width, ITEM_SIZE)
            }
            imageView.scaleType = ImageView.ScaleType.MATRIX
        }
    }

    /**
     * isMirrored receives unit.isEnabled from initData. drawable is written on the loader thread
     * and read when the adapter binds.
     */
    class FrameItemInfo(val index: Int, val timeMs: Long, val videoPath: String, val isMirrored: Boolean) {
        var drawable: BitmapDrawable? = null

    }

    internal class ItemDecoration(linesHashMap: HashMap<Int, SubtitlePositionBean>) : RecyclerView.ItemDecoration() {
        private val linePaint: Paint
        private val lines: HashMap<Int, SubtitlePositionBean>

        init {

            this.linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
            this.linePaint.setColor(BaseApplication.getApplication().getResources().getColor(R.color.color_7171f0))
            this.linePaint.strokeWidth = LINE_WIDTH
            this.lines = linesHashMap
        }

        private var layoutManager: LinearLayoutManager? = null
        /**
         * Each line is horizontal at parent height minus row × LINE_SPAN, offset by half the line
         * width. Row 3 with a 2 dp span sits about 6 dp above the bottom, from startX to startX +
         * width.
         */
        override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            if (layoutManager == null) {
                layoutManager = parent.getLayoutManager() as LinearLayoutManager?
            }
            for (pair in lines.entries) {
                var left = pair.value.startX
                var top = parent.getHeight() - pair.value.row * LINE_SPAN
                var right = left + pair.value.width
                var bottom = parent.getHeight() - pair.value.row * LINE_SPAN + LINE_WIDTH / 2
                canvas.drawLine(left.toFloat(), top + LINE_WIDTH / 2, right.toFloat(), bottom.toFloat(), linePaint)
            }
        }
    }

    companion object {
        const val TYPE_NORMAL = 1
        const val TYPE_LAST = 2
        const val MAX_LINE_COUNT = 20
        /**
         * Time covered by one thumbnail; it is also the step between frame times in initData.
         */
        const val SEGMENT_DURATION_MS = 2000L
        const val MIN_SEGMENT_REMAINDER_MS = 30L
        val ITEM_SIZE: Int
        val LINE_WIDTH: Float
        val LINE_STROKE: Float
        val LINE_SPAN: Float

        /**
         * dp values are converted once, when the class loads.
         */
        init {
            ITEM_SIZE = DensityUtil.dpToPx(40f)
            LINE_WIDTH = DensityUtil.dpToPxF(1f)
            LINE_STROKE = DensityUtil.dpToPxF(1f)
            // Vertical spacing between line rows: one line width plus one stroke, 2 dp in total.
            LINE_SPAN = LINE_WIDTH + LINE_STROKE
        }

    }
}

/*
 * Draws a segmented recording progress bar on its own SurfaceView drawing thread and keeps the
 * list of recorded section durations behind it. The full width stands for totalTime seconds, so
 * pxPerMs = width / (totalTime * 1000) converts times into pixels, including minSectionTime for
 * the limit line. Callers drive a section with startSection, repeated syncCurrentTime calls and
 * endSection. ProgressThread starts when the surface is created and is joined when it is
 * destroyed; it moves takenTime toward currentTime about every 20 ms and advances the cursor.
 * deleteSection works in two steps: the first call marks the last section in the deleting color,
 * and the second removes it if the TakeController allows.
 */
package com.renvozo.airvid.camera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.renvozo.airvid.R;
import com.renvozo.library.util.Debug.Debug;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class CameraProgressBar extends SurfaceView {
    private static final String TAG = CameraProgressBar.class.getSimpleName();
    /**
     * 每段录制视频间的分隔矩形宽度
     */
    private int dividerWidth = 4;
    /**
     * 游标的宽度
     */
    private int cursorWidth = 10;
    /**
     * 设定的一屏幕对应时长
     */
    private int totalTime = 0;
    /**
     * Measured size in pixels, captured in onMeasure and used as the full-scale width and the
     * drawing height.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * totalTime in milliseconds, kept in step by the constructor and setTotalTime; isFinished
     * compares currentTime against it.
     */
    private int totalTimeMs = 0;

    /*****************
     * 初始化属性
     ***************************/
    private int bgColor = 0;
    private int progressColor = 0;
    private int cursorColor = 0;
    private int dividerColor = 0;
    private int deletingColor = 0;
    private int blinkInterval = 0;
    private boolean blinkOn = false;
    private long lastBlinkTime = 0;
    /****************
     * 系统参数
     **************************/
    private volatile long lastFrameTime = 0;
    /**
     * Pixels per millisecond, which stays zero until onSizeChanged or setTotalTime computes it;
     * restoreSections treats zero as a reason to defer. Example: a 1080 px bar with totalTime 8
     * gives 1080 / 8000 = 0.135.
     */
    private float pxPerMs = 0;
    // 保存已录制视频信息
    /** 全部视频段的分隔点坐标 */
    private ArrayList<Float> dividerPositions = new ArrayList<Float>();
    /** 所有视频的时长，按时间顺序 */
    private ArrayList<Long> sectionDurations = new ArrayList<Long>();
    /** 从0ms开始累计的时间 */
    private AtomicLong currentTime = new AtomicLong(0L);
    /** 被绘制的时间累计 */
    private AtomicLong takenTime = new AtomicLong(0L);
    /**
     * Right end of the drawn progress in pixels, written by the drawing thread, the restore thread
     * and deleteSection, and capped at viewWidth in each of those places.
     */
    private volatile float cursorPos = 0;
    private int minSectionTime = 0;
    /**
     * minSectionTime in pixels; at 0.135 px/ms, the 2000 ms default gives 270 px.
     */
    private float minSectionPx = 0;

    /** 入点时当前录制时长 */
    private long sectionStartTime;

    /***************
     * 需要创建的对象
     ********************/
    private Paint cursorPaint = null;
    private Paint bgPaint = null;
    private Paint progressPaint = null;
    private Paint dividerPaint = null;
    private Paint deletingPaint = null;
    private Paint limitLinePaint = null;
    private Paint grayPaint = null;

    /**
     * Receives progress and state changes. Callbacks that come from the drawing thread are posted
     * to the main looper, but onProgressChanged runs directly on the drawing thread.
     */
    private TakeController takeController = null;

    /** 0:未录制 1:录制中 2:删除区间 **/
    private volatile int stateFlags = 0;

    /**
     * Set when sections are restored before the view has a size, so that onSizeChanged rebuilds
     * the dividers once pxPerMs is known.
     */
    private boolean pendingRestore = false;
    private boolean drawLimitLine = true;
    /**
     * Most recent divider rebuild thread; ProgressThread joins it before drawing its first frame.
     */
    private Thread restoreThread = null;

    private SurfaceHolder surfaceHolder;
    private ProgressThread progressThread;
    /**
     * Loop condition for ProgressThread, cleared by stopProgressThread or by an error inside the
     * loop.
     */
    private volatile boolean running = true;

    /**
     * Used to deliver the min-time and finish callbacks from the drawing thread on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 为true时使用灰底替换进度条 */
    private boolean filled = false;

    /** 灰底是否已绘制 */
    private boolean filledDrawn = false;

    public interface TakeController {
        /**
         * Called once per drawn frame with the cursor position converted back to milliseconds.
         */
        void onProgressChanged(int timeMs);

        /**
         * @param state 0:无视频段 1:仍有视频段 2:进入删除状态
         */
        void onDeleteStateChanged(int state);

        void onDeleteRejected();

        void onMinTimeReached();

        void onMinTimeLost();

        void onFinished();

        /** 是否允许删除最后一段视频 **/
        boolean canDeleteSection();
    }

    /**
     * Unlike the attribute constructor, this one reads no style values, creates no paints and adds
     * no surface callback; it only clears the taking flag if it is set.
     */
    public CameraProgressBar(Context context) {
        super(context);
        if (isTakingSection()) {
            setSectionTakingState(false);
        }
    }

    public CameraProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Style values are read by index from TakeVideoBar_Style, with defaults of 8 s total, a
        // 500 ms blink, a 2000 ms minimum and gray, yellow, green, blue and red colors.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TakeVideoBar_Style);
        this.totalTime = a.getInt(7, 8);
        this.totalTimeMs = this.totalTime * 1000;
        this.blinkInterval = a.getInt(2, 500);
        bgColor = a.getColor(0, Color.GRAY);
        cursorColor = a.getColor(1, Color.YELLOW);
        progressColor = a.getColor(6, Color.GREEN);
        dividerColor = a.getColor(5, Color.BLUE);
        deletingColor = a.getColor(3, Color.RED);
        this.minSectionTime = a.getInt(4, 2000);
        a.recycle();
        initPaints();
        lastBlinkTime = System.currentTimeMillis();
        // Divider and cursor widths are scaled by density and then truncated; at density 3.0 they
        // come out as 4 px and 15 px.
        dividerWidth = (int) (getResources().getDisplayMetrics().density * 1.5);
        cursorWidth = (int) (getResources().getDisplayMetrics().density * 5);
        // Drawing begins only once SurfaceCallback reports that the surface exists.
        getHolder().addCallback(new SurfaceCallback());
    }

    public boolean hasDividers() {
        return dividerPositions != null && !dividerPositions.isEmpty();
    }

    private void initPaints() {
        // The surface sits on top of the window in a translucent format, so areas erased by the
        // background paint let whatever lies behind it show through.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);

        limitLinePaint = new Paint();
        limitLinePaint.setColor(Color.parseColor("#80ffffff"));

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With the CLEAR transfer mode, the background rectangle erases the previous frame to
        // transparent whatever color is set.
        bgPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        if (bgColor != 0) {
            bgPaint.setColor(bgColor);
        }
        cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (cursorColor != 0) {
            cursorPaint.setColor(cursorColor);
        }
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (progressColor != 0) {
            progressPaint.setColor(progressColor);
        }
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (dividerColor != 0) {
            dividerPaint.setColor(dividerColor);
        }
        deletingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (deletingColor != 0) {
            deletingPaint.setColor(deletingColor);
        }

        grayPaint = new Paint();
        grayPaint.setColor(getResources().getColor(R.color.gray));
    }

    public void setNeedToDrawLimitLine(boolean drawLimitLine) {
        this.drawLimitLine = drawLimitLine;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        /*
         * Measure Width
         */
        viewWidth = getMeasuredWidth();
        /*
         * Measure Height
         */
        viewHeight = getMeasuredHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (totalTime == 0) {
            return;
        }
        if (oldw != w || oldh != h) {
            // The scale is recomputed only on an actual size change, and only when totalTime is
            // non-zero.
            pxPerMs = (float) viewWidth / (totalTime * 1000);
            minSectionPx = minSectionTime * pxPerMs;
            // A restore that arrived before layout is completed here, now that pxPerMs is known.
            if (pendingRestore) {
                pendingRestore = false;
                restoreDividers();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /** 开始录制 */
    public void startSection() {
        // Starting a section ends delete mode; if the bar is already full, the controller is told
        // it has finished and no section starts.
        cancelDeleting();
        if (isFinished()) {
            if (takeController != null) {
                takeController.onFinished();
            }
            return;
        }
        setSectionTakingState(true);
        // The section starts at the total recorded time so far, and syncCurrentTime adds the
        // recorder's elapsed time to this value.
        sectionStartTime = currentTime.get();
    }

    public void cancelDeleting() {
        if (isDeleting()) {
            setDeletingState(false);
            invalidate();
        }
    }

    private void startProgressThread() {
        running = true;
        progressThread = new ProgressThread();
        progressThread.start();
    }

    /**
     * Clears the loop flag and waits for the thread to exit, so the drawing thread has finished by
     * the time surfaceDestroyed returns.
     */
    private void stopProgressThread() {
        running = false;
        if (progressThread != null) {
            try {
                progressThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        progressThread = null;
    }

    /**
     * Returns null when the surface is invalid or locking throws IllegalArgumentException, and the
     * loop then skips that frame.
     */
    private Canvas getCanvas() {
        Canvas c = null;
        try {
            Surface s = surfaceHolder.getSurface();
            if (s != null && s.isValid()) {
                c = surfaceHolder.lockCanvas();
            } else {
                Debug.w(TAG, "mSurface is invalid");
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return c;
    }

    private void drawProgress(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // 填充灰色
        if (filled) {
            // In filled mode, the whole surface is painted gray and nothing else is drawn;
            // filledDrawn then lets the loop skip later frames.
            canvas.drawPaint(grayPaint);
            filledDrawn = true;
            return;
        }
        // 绘制背景
        canvas.drawRect(0, 0, viewWidth, viewHeight, bgPaint);

        /*** 绘制进度条 *****/
        if (0 != cursorPos && cursorPos <=viewWidth) {
            // Progress is drawn only while the cursor lies in (0, viewWidth].
            canvas.drawRect(0, 0, cursorPos, viewHeight, progressPaint);
        }
        /*** 以上代码为绘制进度条 *****/

        synchronized (dividerPositions) {
            /*** 绘制分割 *****/
            float xStart = 0;
            float xEnd = 0;
            for (int i = 0; i < dividerPositions.size(); i++) {
                // A divider starting no more than half a pixel past the end of the previously
                // drawn one is skipped. Example: with width 4, dividers at 100 and 103 produce a
                // single rectangle from 100 to 104.
                if (dividerPositions.get(i) <= xEnd + 0.5) {
                    continue;
                }
                xStart = dividerPositions.get(i);
                xEnd = xStart + dividerWidth;
                canvas.drawRect(xStart, 0, xEnd, viewHeight, dividerPaint);
            }
            /*** 以上代码为绘制分割 *****/

            /*** 绘制被删除视频进度条 *****/
            if (isDeleting() && dividerPositions.size() > 0) {
                // The deleting span covers the last section, from just after the second-to-last
                // divider (or from 0 when only one exists) to the end of the last divider.
                if (dividerPositions.size() == 1) {
                    xStart = 0;
                } else {
                    xStart = dividerPositions.get(dividerPositions.size() - 2) + dividerWidth;
                }
                xEnd = dividerPositions.get(dividerPositions.size() - 1) + dividerWidth;
                canvas.drawRect(xStart, 0, xEnd, viewHeight, deletingPaint);
            }
            /*** 以上代码为绘制被删除视频进度条 *****/
        }

        // 最小时长限制
        if (drawLimitLine && cursorPos < minSectionPx) {
            // The minimum-length marker is drawn only until the cursor reaches it.
            canvas.drawRect(minSectionPx, 0, minSectionPx + dividerWidth, viewHeight, limitLinePaint);
        }

        if (takeController != null) {
            // Dividing by pxPerMs turns the cursor back into milliseconds; 270 px at 0.135 px/ms
            // reports 2000.
            int timeMs = (int) (cursorPos / pxPerMs);
            takeController.onProgressChanged(timeMs);
        }

        // 绘制游标
        if (isTakingSection() || blinkCursor()) {
            // The cursor is solid while a section is being taken and blinks with blinkInterval the
            // rest of the time.
            canvas.drawRect(cursorPos, 0, cursorPos + cursorWidth, viewHeight, cursorPaint);
        }
    }

    /**
     * @return 底层视频切片列表
     */
    public ArrayList<Long> getSelectionList() {
        // Returns the live sectionDurations object itself, so later changes made by the bar show
        // through it.
        if (sectionDurations != null) {
            synchronized (sectionDurations) {
                return sectionDurations;
            }
        }
        return null;
    }

    /**
     * @return 底层视频切片列表
     */
    public long[] getSelectionArray() {
        ArrayList<Long> selectionList = getSelectionList();
        if (selectionList != null) {
            synchronized (selectionList) {
                // The array length is the list size; null entries are skipped, which leaves
                // trailing zeros.
                long[] selections = new long[selectionList.size()];
                int i = 0;
                for (Long l : selectionList) {
                    if (l != null) {
                        selections[i] = l;
                        i++;
                    }
                }
                return selections;
            }
        }
        return null;
    }

    public void restoreSections(long[] timeArray) {
        // Null or empty input leaves every value unchanged.
        if (timeArray == null || timeArray.length <= 0) {
            return;
        }
        ArrayList<Long> newDurations = new ArrayList<Long>();
        for (long d : timeArray) {
            newDurations.add(d);
        }
        // The durations replace the list, and both taken and current time jump to their sum, so
        // updateProgress has no gap to animate.
        sectionDurations = newDurations;
        long timeSum = 0;
        for (int i = 0; i < newDurations.size(); i++) {
            timeSum += newDurations.get(i);
        }
        takenTime.set(timeSum);
        currentTime.set(timeSum);
        // Divider positions need pxPerMs, so before the first size change the rebuild is deferred
        // to onSizeChanged.
        if (pxPerMs != 0) {
            restoreDividers();
        } else {
            pendingRestore = true;
        }
    }

    /** 根据已录制视频段的录制时间恢复裁剪点的显示位置 **/
    private void restoreDividers() {
        if (dividerPositions == null) {
            Debug.w(TAG, "mTakedTimeArray is null");
            return;
        }
        Debug.d(TAG, "---- restoreDividerPoint ----");
        // The rebuild runs on its own thread under the divider lock, and each divider sits
        // dividerWidth before its section's cumulative end. Example: durations 2000 and 3000 at
        // 0.135 px/ms with width 4 give dividers at 266 and 671 and a cursor at 675.
        restoreThread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (dividerPositions) {
                    dividerPositions.clear();
                    long takenMs = 0;
                    for (int i = 0; i < sectionDurations.size(); i++) {
                        takenMs += sectionDurations.get(i);
                        float takenWidth = takenMs * pxPerMs;
                        dividerPositions.add(takenWidth - dividerWidth);
                    }
                    // The cursor goes to the end of the last divider, or to 0 when there is none,
                    // and is then clamped to [0, viewWidth].
                    cursorPos = dividerPositions.size() > 0 ? dividerPositions.get(dividerPositions.size() - 1) + dividerWidth : 0;
                    // 规正范围
                    if (cursorPos < 0) {
                        cursorPos = 0;
                    } else if (cursorPos > viewWidth) {
                        cursorPos = viewWidth;
                    }
                    Debug.d(TAG, "restoreDividerPoint-> mCursorPos = " + cursorPos);
                }
            }
        });
        restoreThread.setName("thread-recover");
        Debug.d(TAG, restoreThread.getName() + " is starting...");
        restoreThread.start();
    }

    private boolean blinkCursor() {
        long currentTime = System.currentTimeMillis();
        // Flips the blink phase when blinkInterval has passed since the last flip; this is checked
        // once per call, so once per drawn frame.
        if (currentTime - lastBlinkTime >= blinkInterval) {
            blinkOn = !blinkOn;
            lastBlinkTime = currentTime;
        }
        return blinkOn;
    }

    public void endSection() {
        // Does nothing unless a section is being taken, so a second call, or a call after a full
        // bar ended the section, is ignored.
        if (!isTakingSection()) {
            return;
        }
        setSectionTakingState(false);
        // 上个结束点
        long lastStoprTime = currentTime.get();
        long takenTimeMs = lastStoprTime - sectionStartTime;
        // Zero-length sections are not stored; the divider goes at the total recorded time in
        // pixels minus its own width, the same rule that restoreDividers uses.
        if (takenTimeMs > 0) {
            synchronized (sectionDurations) {
                sectionDurations.add(takenTimeMs);
            }
            float showWidth = lastStoprTime * pxPerMs;
            synchronized (dividerPositions) {
                dividerPositions.add(showWidth - dividerWidth);
            }
        }
    }

    /**
     * 更新当前已录制视频的长度
     */
    public void syncCurrentTime(long takedVideoTime) {
        // The argument is the elapsed time of the current section, and adding sectionStartTime
        // turns it into the total; 3000 ms already kept plus 1500 ms now gives 4500.
        this.currentTime.set(takedVideoTime + sectionStartTime);
    }

    /** 删除最后一个区间 **/
    public void deleteSection() {
        // The first call enters delete mode and reports state 2 when sections exist, and reports
        // state 0 when there are none.
        if (!isDeleting()) {
            // Creating & Deleting 状态切换
            if (dividerPositions.size() > 0) {
                setDeletingState(true);
                invalidate();
                takeController.onDeleteStateChanged(2);
            } else {
                if (takeController != null) {
                    takeController.onDeleteStateChanged(0);
                }
            }
        } else { // Deleting
            if (dividerPositions.size() > 0) {
                if (takeController != null) {
                    // 尝试删除最后一段视频
                    if (takeController.canDeleteSection()) {
                        // 备份当前游标位置
                        int takedTimeSize = dividerPositions.size();
                        // The cursor moves back to the end of the previous section, or to 0,
                        // capped at viewWidth; the old position is kept for the min-time check.
                        float deletedCursorPos = this.cursorPos;
                        this.cursorPos = takedTimeSize > 1 ? dividerPositions.get(dividerPositions.size() - 2) + dividerWidth : 0;
                        if (this.cursorPos > viewWidth) {
                            this.cursorPos = viewWidth;
                        }
                        long sectionDuration = sectionDurations.get(sectionDurations.size() - 1);
                        // 开始删除最后一段视频
                        removeLastSection();
                        // Both times drop by the removed duration together, so updateProgress sees
                        // no gap afterwards.
                        this.takenTime.addAndGet(-sectionDuration);
                        this.currentTime.addAndGet(-sectionDuration);
                        if (dividerPositions.size() >= 1) {
                            takeController.onDeleteStateChanged(1);
                        } else {
                            takeController.onDeleteStateChanged(0);
                        }
                        // 失去最小时长
                        if (leavesMinTime(deletedCursorPos)) {
                            // Posted only when the deletion takes the cursor from beyond the limit
                            // line to at or below it.
                            if (takeController != null) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        takeController.onMinTimeLost();
                                    }
                                });
                            }
                        }
                    } else { // 不允许删除时提示
                        // 刷新已保存视频段数信息
                        takeController.onDeleteStateChanged(1);// 已保存的视频在1个以上
                        // A refused deletion still reports state 1 before the rejection.
                        takeController.onDeleteRejected();
                    }
                    // 退出删除状态
                    setDeletingState(false);
                    // Delete mode ends after either outcome.
                    invalidate();
                }
            } else {
                if (takeController != null) {
                    takeController.onDeleteStateChanged(0);
                }
            }
        }
    }

    /**
     * Advances takenTime by the wall-clock time since the previous frame, never past currentTime,
     * and moves the cursor by that amount in pixels. The first frame's delta, measured from
     * lastFrameTime 0, is capped to the time still outstanding. Example: 20 ms elapsed with 10 ms
     * outstanding adds 10 ms, which is 1.35 px at 0.135 px/ms.
     */
    private boolean updateProgress() {
        final long taken = takenTime.get();
        final long current = currentTime.get();
        final long deltaTime = System.currentTimeMillis();
        long deltaTakenMs = deltaTime - lastFrameTime;
        lastFrameTime = deltaTime;
        // 不超过当前录制时长
        if (taken + deltaTakenMs > current) {
            deltaTakenMs = current - taken;
        }
        // Returns false once the drawn time has caught up with the recorded time.
        if (deltaTakenMs == 0) {
            return false;
        }
        takenTime.addAndGet(deltaTakenMs);
        final float takenWidth = (deltaTakenMs * pxPerMs);
        // 达到最小时长
        if (reachesMinTime(takenWidth)) {
            // reachesMinTime is true only on the frame in which the cursor crosses minSectionPx.
            if (takeController != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        takeController.onMinTimeReached();
                    }
                });
            }
        }
        cursorPos += takenWidth;
        // A full bar pins the cursor at the right edge, posts onFinished and closes the current
        // section.
        if (cursorPos >= viewWidth) {
            cursorPos = viewWidth;
            if (takeController != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        takeController.onFinished();
                    }
                });
            }
            endSection();
        }
        return true;
    }

    /**
     * True only when this step moves the cursor from below the limit to at or past it.
     */
    private boolean reachesMinTime(float deltaTakenWidth) {
        return cursorPos < minSectionPx && cursorPos + deltaTakenWidth >= minSectionPx;
    }

    /**
     * True only when the cursor was past the limit before the deletion and is at or below it
     * afterwards.
     */
    private boolean leavesMinTime(float deletedCursorPos) {
        return deletedCursorPos > minSectionPx && cursorPos <= minSectionPx;
    }

    private void removeLastSection() {
        synchronized (dividerPositions) {
            if (dividerPositions.size() > 0) {
                dividerPositions.remove(dividerPositions.size() - 1);
            }
        }
        synchronized (sectionDurations) {
            if (sectionDurations.size() > 0) {
                sectionDurations.remove(sectionDurations.size() - 1);
            }
        }
    }

    private boolean isTakingSection() {
        // stateFlags uses independent bits: 0x01 for taking a section and 0x02 for delete mode.
        return (stateFlags & 0x01) > 0;
    }

    private boolean isDeleting() {
        return (stateFlags & 0x02) > 0;
    }

    private void setSectionTakingState(boolean record) {
        if (record) {
            stateFlags |= 0x01;
        } else {
            stateFlags &= ~0x01;
        }
    }

    public void setDeletingState(boolean deleting) {
        if (deleting) {
            stateFlags |= 0x02;
        } else {
            stateFlags &= ~0x02;
        }
    }

    public boolean isLongEnough() {
        // True when the cursor has reached the limit line or the recorded time has reached
        // minSectionTime; the pixel test is skipped while minSectionPx is zero.
        if (minSectionPx != 0 && cursorPos >= minSectionPx) {
            return true;
        }
        //判断当前已录制的时间是否达到最小录制时间，而不是进度条的宽度
        return currentTime.get() >= minSectionTime;
    }

    public boolean isFinished() {
        // The bar counts as full either by width or by totalTimeMs; before measurement viewWidth
        // is zero, which a cursor at 0 already satisfies.
        return (cursorPos >= viewWidth || currentTime.get() >= totalTimeMs);
    }

    public int getTakedTimeArrayLength() {
        return dividerPositions.size();
    }

    public float getCursorPos() {
        return cursorPos;
    }

    public void setITakeController(TakeController takeController) {
        this.takeController = takeController;
    }

    /**
     * 设置最长录制时间，单位秒
     */
    public void setTotalTime(int videoDuration) {
        // Zero or unchanged values are ignored; otherwise the scale and limit are recomputed and
        // the dividers are rebuilt at the new scale.
        if (videoDuration == 0 || this.totalTime == videoDuration) {
            return;
        }
        this.totalTime = videoDuration;
        this.totalTimeMs = this.totalTime * 1000;
        pxPerMs = (float) viewWidth / (totalTime * 1000);
        minSectionPx = minSectionTime * pxPerMs;
        restoreDividers();
    }

    /**
     * 获取当前视频时长、单位毫秒
     *
     * @return 当前视频时长
     */
    public long getCurrentVideoDuration() {
        return currentTime.get();
    }

    /**
     * 获取当前录制的视频段数量
     */
    public int getCurrentVideoSectionCount() {
        return dividerPositions == null ? 0 : dividerPositions.size();
    }

    /**
     * 获取最短录制时长对应的进度条宽度
     */
    public float getLeastTakedTimeWidth() {
        return minSectionPx;
    }

    private final class ProgressThread extends Thread {
        public ProgressThread() {
            setName("thread-progressBar");
        }

        @Override
        public void run() {
            // Waits for any divider rebuild so that the first frame uses the rebuilt positions and
            // cursor.
            if (restoreThread != null) {
                try {
                    restoreThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    restoreThread = null;
                }
            }

            while (running && surfaceHolder != null) {
                // Each frame runs under the holder's lock; skipped frames continue immediately,
                // without the 20 ms sleep.
                synchronized (surfaceHolder) {
                    try {
                        updateProgress();
                        // 如果已经绘制过灰幕了，就不再重绘了，否则继续绘制
                        if (filled && filledDrawn) {
                            continue;
                        }
                        Canvas c = getCanvas();
                        if (c == null) {
                            continue;
                        }
                        drawProgress(c);
                        if (surfaceHolder != null) {
                            surfaceHolder.unlockCanvasAndPost(c);
                            Thread.sleep(20);
                        }
                    } catch (Throwable tr) {
                        // Any throwable clears running and ends the loop.
                        Debug.w(tr);
                        running = false;
                        break;
                    }
                }
            }
        }
    }

    final class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The holder is stored before the thread starts because both the loop condition and
            // getCanvas read it.
            surfaceHolder = holder;
            startProgressThread();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Blocks until the drawing thread has exited.
            stopProgressThread();
        }
    }
}

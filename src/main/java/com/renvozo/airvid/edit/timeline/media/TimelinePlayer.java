/*
 * Tracks one current position, set by selectPage, and looks up that page's MediaPlayer through the
 * adapter's holders each time instead of keeping it. The expected order is selectPage and then
 * prepare for that position. A main-thread tick every 100 ms loops playback back to the range
 * start and reports progress while the clip plays. stop releases the current page's player through
 * Page.reset. pause and resume toggle the player and the page's pause tag.
 */
package com.renvozo.airvid.edit.timeline.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.renvozo.airvid.edit.timeline.TimelinePagerAdapter;
import com.renvozo.airvid.edit.timeline.event.TimelineEvent;
import com.renvozo.airvid.entity.TimelineEntity;
import com.renvozo.airvid.widget.viewpager.SlowerViewPager;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Plays the current page's video clip on its page, within the clip's range, over and over. The
 * listener starts a prepared clip (onItemReady), resumes after a seek and shows the progress.
 */
public class TimelinePlayer {

    public interface Listener {
        void onItemReady(TimelinePagerAdapter.ItemHolder holder, TimelineEntity entity);

        void onPositionChanged(long startPosition);

        void onSeekProgress(int position, int duration);
    }

    private static final int TICK_MS = 100;
    private final SlowerViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<TimelineEntity> timelines;
    private Listener listener;
    /**
     * -1 until selectPage runs; the holder lookup finds nothing for it, so the calls before that
     * do nothing.
     */
    private int current = -1;
    /**
     * Range in ms of the source file: from the clip's start to start plus duration.
     */
    private long rangeStart;
    private long rangeEnd;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Looked up anew on each tick, so a destroyed page yields null.
            MediaPlayer player = currentPlayer();
            if (player != null && player.isPlaying()) {
                int position = player.getCurrentPosition();
                // E.g. for range 2000..5000, a position of 5000 or more seeks back to 2000;
                // otherwise progress is reported against the file's full duration.
                if (position >= rangeEnd) {
                    seekTo((int) rangeStart);
                } else if (listener != null) {
                    listener.onSeekProgress(position, player.getDuration());
                }
            }
            // The tick reschedules itself while a player exists and the pager is attached, even
            // when paused; a detached pager or a missing player ends the loop.
            if (player != null && viewPager.isAttachedToWindow()) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public TimelinePlayer(Context context, SlowerViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setTimelines(List<TimelineEntity> timelines) {
        this.timelines = timelines;
    }

    private TimelinePagerAdapter.ItemHolder holder(int position) {
        // Null before the pager has an adapter; the adapter's getItemHolder is null for pages that
        // aren't built.
        TimelinePagerAdapter adapter = (TimelinePagerAdapter) viewPager.getAdapter();
        return adapter == null ? null : adapter.getItemHolder(position);
    }

    private MediaPlayer currentPlayer() {
        TimelinePagerAdapter.ItemHolder holder = holder(current);
        return holder == null ? null : holder.videoView;
    }

    /** Stops the page that played and makes this one current. */
    public void selectPage(int position) {
        // Stopping before current changes releases the old page's player, not the new one's.
        stop();
        current = position;
        TimelineEntity entity = timelines.get(position);
        rangeStart = entity.getStart();
        // E.g. start 1500 and duration 3000 give the range 1500..4500.
        rangeEnd = entity.getStart() + entity.getDuration();
    }

    /** Opens the current page's video; once prepared the listener gets it. Images are shown as they are. */
    public void prepare(int position) {
        final TimelinePagerAdapter.ItemHolder holder = holder(position);
        final TimelineEntity entity = timelines.get(position);
        // Missing pages and clips other than type 1 return here, before any loading dialog is
        // shown.
        if (holder == null || entity.getType() != 1) {
            return;
        }
        // Shows the loading dialog; the prepared, error and exception paths each post type 1 to
        // dismiss it.
        EventBus.getDefault().post(new TimelineEvent(0));
        final MediaPlayer player = new MediaPlayer();
        // Set before preparing, so currentPlayer finds it at once; isPlaying stays false until it
        // is started.
        holder.videoView = player;
        try {
            player.setDataSource(entity.getPath());
            SurfaceTexture texture = holder.mediaView.getTextureView().getSurfaceTexture();
            // If the texture isn't available yet, the player is prepared without a surface.
            if (texture != null) {
                player.setSurface(new Surface(texture));
            }
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    EventBus.getDefault().post(new TimelineEvent(1));
                    holder.mediaView.hideThumbAndPauseTag();
                    if (listener != null) {
                        listener.onItemReady(holder, entity);
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    EventBus.getDefault().post(new TimelineEvent(1));
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call a completion listener.
                    return true;
                }
            });
            player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    if (listener != null) {
                        // Reports the range start, whatever position the seek went to.
                        listener.onPositionChanged(rangeStart);
                    }
                }
            });
            player.prepareAsync();
            // Removing the tick before posting it keeps a single tick loop running.
            handler.removeCallbacks(tick);
            handler.post(tick);
        } catch (Exception e) {
            // a file the platform player can't open keeps its thumbnail
            EventBus.getDefault().post(new TimelineEvent(1));
            // The holder's reference is cleared before release, so reset and currentPlayer won't
            // touch the released player.
            holder.videoView = null;
            player.release();
        }
    }

    public void resume() {
        MediaPlayer player = currentPlayer();
        if (player != null && !player.isPlaying()) {
            player.start();
            // A non-null player means the holder for current exists, so this lookup is non-null.
            holder(current).mediaView.hidePauseTag();
        }
    }

    public void pause() {
        MediaPlayer player = currentPlayer();
        if (player != null && player.isPlaying()) {
            player.pause();
            holder(current).mediaView.showPauseTag();
        }
    }

    /** Drops the current page's player; the page shows its thumbnail again. */
    public void stop() {
        handler.removeCallbacks(tick);
        TimelinePagerAdapter.ItemHolder holder = holder(current);
        if (holder != null) {
            // Releases the player and brings back the thumbnail; a page already destroyed has no
            // holder and is skipped.
            holder.container.reset();
        }
    }

    public void seekTo(int position) {
        MediaPlayer player = currentPlayer();
        if (player != null) {
            // The position is in ms of the source file.
            player.seekTo(position);
        }
    }

    /** The clip's new range; the preview goes on from its start when the start moved. */
    public void setRange(long start, long end, boolean startMoved) {
        // The tick reads the new end on its next pass; e.g. setRange(1000, 3000, false) while
        // playing at 3500 seeks to 1000 within 100 ms.
        rangeStart = start;
        rangeEnd = end;
        if (startMoved) {
            // The start is cast from ms as a long to the int that MediaPlayer.seekTo takes.
            seekTo((int) start);
        }
    }

    public void setVolume(float volume) {
        MediaPlayer player = currentPlayer();
        if (player != null) {
            // The same level goes to both channels, on MediaPlayer's 0..1 scale.
            player.setVolume(volume, volume);
        }
    }
}

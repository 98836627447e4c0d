/*
 * Builds each page in code when the pager asks for it. A page holds a media view showing the
 * clip's thumbnail and a volume view along the bottom. Holders are kept by position so
 * TimelinePlayer can find a page's views and attach its MediaPlayer to that page. destroyItem
 * resets a page, which releases any player, before removing it from the pager.
 */
package com.renvozo.airvid.edit.timeline;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvozo.airvid.R;
import com.renvozo.airvid.edit.timeline.media.TimelinePlayer;
import com.renvozo.airvid.edit.timeline.model.TimelinePageEvent;
import com.renvozo.airvid.edit.timeline.view.TimelineMediaView;
import com.renvozo.airvid.edit.timeline.view.TimelineVolumeView;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.entity.TimelineEntity;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * One page per clip of the timeline screen: the clip's preview (thumbnail, then its video) and
 * its volume button. A page tells the listener of taps and volume changes, and posts
 * TimelinePageEvent once built.
 */
public class TimelinePagerAdapter extends PagerAdapter {

    public interface Listener {
        void onVolumeChanged(float volume);

        void onPreviewStop();

        void onItemClick(int position);

        void onItemDeleted(int position);

        boolean canDelete(int position);
    }

    /** The views of one page and the player of its video while it plays. */
    public static class ItemHolder {
        /**
         * Back-reference to the page, so the player can call Page.reset through a holder alone.
         */
        public Page container;
        public TimelineMediaView mediaView;
        public TimelineVolumeView muteState;
        /**
         * Null until TimelinePlayer.prepare sets it, and null again after reset releases it.
         */
        public MediaPlayer videoView;
    }

    /** A clip's page; reset puts it back to its thumbnail and drops its player. */
    public static class Page extends FrameLayout {
        /**
         * Created with the page, so each page and its holder belong together one to one.
         */
        final ItemHolder holder = new ItemHolder();

        Page(Context context) {
            super(context);
            holder.container = this;
        }

        public void reset() {
            // Image pages and pages never prepared have no player; setting the field to null after
            // release keeps a second reset or a player lookup from reaching a released player.
            if (holder.videoView != null) {
                holder.videoView.release();
                holder.videoView = null;
            }
            holder.mediaView.showThumb();
            holder.mediaView.showPauseTag();
        }
    }

    private final Context context;
    private final List<TimelineEntity> list;
    private final int pageWidth;
    private final ProjectEntity project;
    /**
     * Holds only pages that are currently instantiated, keyed by their position.
     */
    private final SparseArray<ItemHolder> holders = new SparseArray<>();
    private Listener listener;

    public TimelinePagerAdapter(Context context, TimelinePlayer player, ViewPager viewPager, List<TimelineEntity> list,
                                int pageWidth, boolean deletable, ProjectEntity project) {
        this.context = context;
        this.list = list;
        this.pageWidth = pageWidth;
        this.project = project;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public ItemHolder getItemHolder(int position) {
        // Null for a position whose page hasn't been built or was destroyed; callers such as
        // TimelinePlayer check for it.
        return holders.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity is the whole
        // test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final TimelineEntity entity = list.get(position);
        Page page = new Page(context);
        ItemHolder holder = page.holder;
        int addButtonWidth = context.getResources().getDimensionPixelSize(R.dimen.timeline_page_add_button_width);
        holder.mediaView = new TimelineMediaView(context);
        page.addView(holder.mediaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // The texture is fitted to the page width less two add-button widths; e.g. a 1080 px page
        // with a 90 px button gives 900 px.
        holder.mediaView.adjustTextureSize(pageWidth - addButtonWidth * 2, true, entity);
        // The context must be an Activity here, or the cast throws.
        holder.mediaView.loadThumb((Activity) context, entity);
        holder.muteState = new TimelineVolumeView(context);
        page.addView(holder.muteState, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        holder.muteState.setEntity(entity);
        // The mute flag comes from the project, so every page shows the same state.
        holder.muteState.setIsMute(project.getIsMute());
        holder.muteState.setListener(new TimelineVolumeView.VolumeChangeListener() {
            @Override
            public void onVolumeChanged(float volume) {
                if (listener != null) {
                    listener.onVolumeChanged(volume);
                }
            }

            @Override
            public boolean canChangeVolume() {
                // Only type 1 clips take a volume change; that is the same type TimelinePlayer
                // opens as a video.
                return entity.getType() == 1;
            }
        });
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the position the page was built for.
                    listener.onItemClick(position);
                }
            }
        });
        container.addView(page);
        // Registered before the event is posted, so a subscriber to TimelinePageEvent can already
        // fetch this holder with getItemHolder(position).
        holders.put(position, holder);
        EventBus.getDefault().post(new TimelinePageEvent(position));
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Page page = (Page) object;
        // Reset comes before removal, so the page's player is released and its thumbnail restored.
        page.reset();
        container.removeView(page);
        // A newer page for the same position may already have replaced this entry; only this
        // page's own holder is removed.
        if (holders.get(position) == page.holder) {
            holders.remove(position);
        }
    }
}

/*
 * Per-clip volume control: a voice button opens a slide-in SeekBar (0 to 100) unless the clip is
 * muted. User drags send progress / 100 to a VolumeChangeListener, and a number label follows the
 * thumb while dragging. Letting go of the bar closes it. The icon beside the button reflects the
 * entity's volume in three levels, plus a pressed state while the bar is open. The listener gates
 * button clicks and receives every user change; without one, clicks and drags do not open the bar
 * or report volume.
 */
package com.renvozo.airvid.edit.timeline.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvozo.airvid.R;
import com.renvozo.airvid.base.listener.AnimationEndListener;
import com.renvozo.airvid.entity.TimelineEntity;
import com.renvozo.airvid.widget.toast.ToastUtils;

public class TimelineVolumeView extends FrameLayout implements SeekBar.OnSeekBarChangeListener {

    /**
     * Kept for loading the show, hide and label animations.
     */
    private Context context;

    private VolumeChangeListener listener;

    private SeekBar volumeSeekBar;
    private FrameLayout buttonLayout;
    private RelativeLayout volumeLayout;
    private CheckedTextView voiceButton;
    private ImageView voiceIcon;
    private TextView volumeNumText;

    /**
     * Read only for its volume when choosing the icon; while it is null the icon is left as it is
     * unless muted.
     */
    private TimelineEntity entity;

    /**
     * While true, the bar cannot be opened and the icon is forced to the zero-volume normal image.
     */
    private boolean mute;

    public TimelineVolumeView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public TimelineVolumeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TimelineVolumeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setEntity(TimelineEntity entity) {
        // Progress is volume * 100 truncated, so 0.37 becomes 37. setProgress calls
        // onProgressChanged with fromUser false, so the listener is not called here. The icon's
        // pressed state follows whether the bar is open.
        this.entity = entity;
        volumeSeekBar.setProgress((int) (entity.getVolume() * 100));
        updateVoiceIcon(voiceButton.isChecked());
    }

    public void setIsMute(boolean mute) {
        // Only swaps the button background; an already open bar and the current icon are left
        // unchanged.
        this.mute = mute;
        if (mute) {
            voiceButton.setBackgroundResource(R.drawable.ic_timeline_volume_normal);
        } else {
            voiceButton.setBackgroundResource(R.drawable.btn_timeline_volume_selector);
        }
    }

    public boolean isMute() {
        return mute;
    }

    private void initView(Context context) {
        this.context = context;
        View container = View.inflate(context, R.layout.widget_timeline_volume, null);

        buttonLayout = (FrameLayout) container.findViewById(R.id.center_viewpager_image_button_layout);
        volumeLayout = (RelativeLayout) container.findViewById(R.id.item_viewpager_volume_layout);
        voiceButton = (CheckedTextView) container.findViewById(R.id.center_viewpager_voice);
        voiceIcon = (ImageView) container.findViewById(R.id.center_viewpager_voice_ic);
        volumeNumText = (TextView) container.findViewById(R.id.item_timeline_volume_num);
        volumeSeekBar = (SeekBar) container.findViewById(R.id.center_volume_seekbar);

        volumeSeekBar.setMax(100);
        volumeSeekBar.setOnSeekBarChangeListener(this);

        voiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing unless a listener is set and allows changes; a muted clip
                // shows a toast instead of opening the bar.
                if (listener != null && listener.canChangeVolume()) {
                    if (mute) {
                        ToastUtils.show(R.string.timeline_cannot_change_volume);
                    } else {
                        toggleVolumeBar();
                    }
                }
            }
        });
        volumeLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Forwards every touch in the whole volume area to the SeekBar unchanged and
                // consumes it, so the larger area acts as the bar's touch target.
                volumeSeekBar.dispatchTouchEvent(event);
                return true;
            }
        });


        addView(container);
    }

    public void showVolumeBar() {
        // The checked state is set at once, so a second call before the posted runnable runs sees
        // the bar as open and does not queue another show.
        if (voiceButton != null && !voiceButton.isChecked() && !mute) {
            voiceButton.setChecked(true);
            voiceButton.post(new Runnable() {
                @Override
                public void run() {
                    volumeSeekBar.setVisibility(View.VISIBLE);
                    volumeLayout.setVisibility(View.VISIBLE);
                    updateVoiceIcon(true);

                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.timeline_volume_in);
                    volumeLayout.startAnimation(anim);
                }
            });
        }
    }

    public void hideVolumeBar() {
        // The checked state is cleared only when the out-animation ends. A toggle during the
        // animation therefore calls this again and restarts it.
        if (voiceButton != null && voiceButton.isChecked()) {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.timeline_volume_out);
            anim.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    volumeSeekBar.setVisibility(View.GONE);
                    volumeLayout.setVisibility(View.INVISIBLE);
                    voiceButton.setChecked(false);
                    updateVoiceIcon(false);
                }
            });
            volumeLayout.startAnimation(anim);
        }
    }

    public void setListener(VolumeChangeListener listener) {
        this.listener = listener;
    }

    public void toggleVolumeBar() {
        if (voiceButton != null) {
            if (voiceButton.isChecked()) {
                hideVolumeBar();
            } else {
                showVolumeBar();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener != null && fromUser) {
            listener.onVolumeChanged(progress / 100f);
            updateVolumeNumber();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        volumeNumText.setVisibility(View.VISIBLE);
        updateVolumeNumber();
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.timeline_volume_pop_in);
        volumeNumText.startAnimation(anim);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        volumeNumText.setVisibility(View.GONE);
        hideVolumeBar();
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.timeline_volume_pop_out);
        volumeNumText.startAnimation(anim);
    }

    private void updateVolumeNumber() {
        volumeNumText.setText(String.valueOf(volumeSeekBar.getProgress()));
        updateVoiceIcon(true);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) volumeNumText.getLayoutParams();
        // The label's left margin is the sum of the bar's left offsets through its two parents,
        // plus the thumb centre, minus half the label width. For example, offsets 20 + 30 + 10 =
        // 60, thumb centre 100 and label width 40 give 140.
        int left = volumeSeekBar.getLeft() + volumeLayout.getLeft() + buttonLayout.getLeft();
        int widthHalf = volumeNumText.getWidth() / 2;
        params.leftMargin = left + volumeSeekBar.getThumb().getBounds().centerX() - widthHalf;
        volumeNumText.setLayoutParams(params);
    }

    public void updateVoiceIcon(boolean pressed) {
        // Mute takes precedence over the pressed state and the entity's volume.
        if (mute) {
            voiceIcon.setImageResource(R.drawable.timeline_voluem_0_ic_normal);
            return;
        }

        if (entity == null) {
            return;
        }
        float volume = entity.getVolume();
        // Three bands: exactly 0, above 0 up to 0.5, and above 0.5. So 0.5 shows level 1 and 0.51
        // shows level 2.
        if (volume == 0f) {
            if (pressed) {
                voiceIcon.setImageResource(R.drawable.timeline_voluem_0_ic_pressed);
            } else {
                voiceIcon.setImageResource(R.drawable.timeline_voluem_0_ic_normal);
            }
        } else if (volume <= 0.5f) {
            if (pressed) {
                voiceIcon.setImageResource(R.drawable.timeline_voluem_1_ic_pressed);
            } else {
                voiceIcon.setImageResource(R.drawable.timeline_voluem_1_ic_normal);
            }
        } else {
            if (pressed) {
                voiceIcon.setImageResource(R.drawable.timeline_voluem_2_ic_pressed);
            } else {
                voiceIcon.setImageResource(R.drawable.timeline_volume_2_ic_normal);
            }
        }
    }

    /**
     * canChangeVolume is asked on each button click; onVolumeChanged receives user drags as a
     * value from 0 to 1.
     */
    public interface VolumeChangeListener {
        void onVolumeChanged(float volume);

        boolean canChangeVolume();
    }
}

package com.renvozo.airvid.edit.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.R;
import com.renvozo.airvid.edit.beautify.BeautifyActivity;
import com.renvozo.airvid.edit.subtitle.SubtitleActivity;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.SubtitleEntity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

/** The older subtitle screen adds a timed subtitle to a project of the greenDAO store. */
public class SubtitleScreenTest extends AppTestBase {

    /** A tap once the screen's repeated-tap guard (300 ms of the wall clock) has passed. */
    private static void tap(SubtitleActivity screen, int id) throws InterruptedException {
        Thread.sleep(350);
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAddedSubtitleIsSavedWithTheProject() throws Exception {
        long id = BeautifyPlayTest.project(4_000);
        SubtitleActivity screen = Robolectric.buildActivity(SubtitleActivity.class, new Intent().putExtra("project_id", id)).setup().get();
        BeautifyPlayTest.idle();

        tap(screen, R.id.btn_subtitle_add);              // a new subtitle, in style select
        tap(screen, R.id.top_bar_right_label);           // next: its start
        tap(screen, R.id.btn_subtitle_set_time);         // start fixed, playback runs
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_500));
        tap(screen, R.id.btn_subtitle_set_time);         // end fixed
        tap(screen, R.id.top_bar_right_label);           // confirm

        List<SubtitleEntity> saved = DBHelper.getInstance().getAllSubtitle(id);
        assertEquals(1, saved.size());
        assertEquals(screen.getString(R.string.default_subtitle_content), saved.get(0).getContent());
        assertEquals(0, saved.get(0).getStart());
        assertTrue(String.valueOf(saved.get(0).getDuration()), saved.get(0).getDuration() >= 1_000 && saved.get(0).getDuration() < 4_000);
        assertEquals(BeautifyActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}

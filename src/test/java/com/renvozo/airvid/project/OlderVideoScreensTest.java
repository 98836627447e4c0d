/*
 * Covers the older video screens with real activities under Robolectric. A finished project
 * inserted into the database shows as the single row of the user-videos list. Tapping that row
 * starts the saved-video player, which is checked through its private MediaPlayer. A draft is left
 * from the older editor by confirming its back-press dialog. It then shows in the list, and
 * tapping it reopens the same project with its 2000 ms length.
 */
package com.renvozo.airvid.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.R;
import com.renvozo.airvid.edit.beautify.BeautifyActivity;
import com.renvozo.airvid.edit.old.BeautifyPlayTest;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.enginestub.Mp4;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;

/** The older "my videos" screen lists the saved videos and drafts; the saved-video screen plays one, the editor reopens a draft. */
public class OlderVideoScreensTest extends AppTestBase {

    @Test
    public void savedVideoIsListedAndPlays() throws Exception {
        File mp4 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved.mp4");
        Mp4.write(mp4, 320, 240, 0, 2000, 2000, 400_000);
        ProjectEntity saved = new ProjectEntity();
        saved.setIsFinish(true);
        saved.setSavePath(mp4.getPath());
        saved.setDuration(2000);
        saved.setCreateTime(new Date());
        saved.setOrientation(1);
        DBHelper.getInstance().insertSavedProject(saved);

        Intent play = tapTheOnlyRow(Robolectric.buildActivity(UserVideosActivity.class).setup().get());
        assertEquals(SavedVideoPlayActivity.class.getName(), play.getComponent().getClassName());

        // Registers a 2000 ms duration for the file so the shadowed player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp4.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        SavedVideoPlayActivity player = Robolectric.buildActivity(SavedVideoPlayActivity.class, play).setup().get();
        TextureView view = player.findViewById(R.id.media_view);
        // The test calls the surface listener itself with a new SurfaceTexture, since the view
        // gets no real surface here; the idle then runs the playback work posted to the main
        // looper.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mediaPlayer(player).isPlaying());

        player.findViewById(R.id.video_play_switch).performClick();
        assertFalse(mediaPlayer(player).isPlaying());
        // Destroying the surface at the end lets the screen run its surface teardown.
        view.getSurfaceTextureListener().onSurfaceTextureDestroyed(view.getSurfaceTexture());
    }

    @Test
    public void aDraftLeftInTheEditorIsListedAndReopens() throws Exception {
        long id = BeautifyPlayTest.project(2_000);
        BeautifyActivity editor = Robolectric.buildActivity(BeautifyActivity.class, new Intent().putExtra("project_id", id)).setup().get();
        BeautifyPlayTest.idle();
        editor.onBackPressed();
        // Confirming the back-press dialog leaves the editor, which starts the user-videos screen;
        // that started intent builds the list below.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_positive).performClick();

        Intent open = tapTheOnlyRow(Robolectric.buildActivity(UserVideosActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get());
        assertEquals(BeautifyActivity.class.getName(), open.getComponent().getClassName());
        BeautifyActivity reopened = Robolectric.buildActivity(BeautifyActivity.class, open).setup().get();
        BeautifyPlayTest.idle();
        // The reopened editor must load the same project id and its 2000 ms duration.
        assertEquals(id, reopened.getBeautifyController().getProject().getId().longValue());
        assertEquals(2_000, reopened.getPlaybackController().getDuration());
    }

    /** Checks that the screen lists one project, taps it and returns the screen it starts. */
    private static Intent tapTheOnlyRow(UserVideosActivity videos) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = videos.findViewById(R.id.recycler_view);
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create its rows; without
        // a layout, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return shadowOf(videos).getNextStartedActivity();
    }

    private static MediaPlayer mediaPlayer(SavedVideoPlayActivity screen) throws ReflectiveOperationException {
        // The screen's player is read from its private field player by reflection.
        Field field = SavedVideoPlayActivity.class.getDeclaredField("player");
        field.setAccessible(true);
        return (MediaPlayer) field.get(screen);
    }
}

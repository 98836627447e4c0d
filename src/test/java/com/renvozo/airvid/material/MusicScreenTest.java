/*
 * Drives the older music screen for a freshly stored project. It waits for the pager to show a
 * grid with songs, then taps the first song and waits for it to reach state 1. It registers a
 * duration for the song's file with the shadowed media player and taps the song again. It then
 * expects the play tag to show the pause selector and the current-name label to show the song's
 * name. The content server is started once for the class and stopped after it.
 */
package com.renvozo.airvid.material;

import static com.renvozo.airvid.material.MaterialScreensTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.R;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.MusicEntity;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.material.music.MusicActivity;
import com.renvozo.airvid.material.music.MusicListAdapter;
import com.renvozo.contentserver.ContentServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The older music screen lists the server's songs of a type for a stored project and plays one. */
public class MusicScreenTest extends AppTestBase {
    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = startContentServer();
    }

    @AfterClass
    public static void stopServer() {
        stopContentServer(server);
    }

    /**
     * Depth-first search through the view tree for the first GridView whose adapter already holds
     * items. It returns null while no page has loaded any, which keeps the await below polling.
     */
    private static GridView songs(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof GridView && ((GridView) child).getAdapter().getCount() > 0) return (GridView) child;
            if (child instanceof ViewGroup && songs((ViewGroup) child) != null) return songs((ViewGroup) child);
        }
        return null;
    }

    @Test
    public void musicScreenPlaysASong() throws Exception {
        ProjectEntity project = new ProjectEntity();
        project.setOrientation(1);
        // The project is inserted before the screen starts so that project.getId() has a value to
        // pass as project_id.
        DBHelper.getInstance().insertProject(project);
        MusicActivity a = Robolectric.buildActivity(MusicActivity.class,
                new Intent().putExtra("project_id", project.getId()).putExtra("type_index", 1)).setup().get();
        ViewGroup pager = a.findViewById(R.id.music_viewpager);
        await(() -> songs(pager) != null);
        GridView grid = songs(pager);
        MusicListAdapter adapter = (MusicListAdapter) grid.getAdapter();
        MusicEntity song = adapter.getItem(0);

        // getView with no convertView builds a fresh row for item 0; clicking it is the first tap
        // on the song.
        adapter.getView(0, null, grid).performClick();
        await(() -> song.getState() == 1);
        // MediaInfo(30000, 0) gives the song's path a 30 s duration and no preparation delay, so
        // the shadowed player can prepare it when the second tap plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        Thread.sleep(350);
        adapter.getView(0, null, grid).performClick();
        ImageView playTag = a.findViewById(R.id.music_play_tag);
        // The pause selector on the play tag is the test's sign that playback began;
        // getCreatedFromResId reports which resource the drawable came from.
        await(() -> shadowOf(playTag.getDrawable()).getCreatedFromResId() == R.drawable.music_play_pause_selector);
        assertEquals(song.getName(), ((TextView) a.findViewById(R.id.music_current_name)).getText().toString());
    }
}

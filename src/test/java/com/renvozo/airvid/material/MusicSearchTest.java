/*
 * Runs the older music search screen against the content server, with search routes backed by
 * stubs/content. It types a word, fires the keyboard's search action and checks the result grid.
 * The one song found is tapped until it reaches state 1, given a 30 s duration with the shadowed
 * media player, and tapped again to play. It is then chosen with the use button, which must finish
 * the screen with RESULT_OK and the song as the data extra.
 */
package com.renvozo.airvid.material;

import static com.renvozo.airvid.material.MaterialScreensTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.R;
import com.renvozo.airvid.entity.MusicEntity;
import com.renvozo.airvid.material.music.MusicListAdapter;
import com.renvozo.airvid.material.music.MusicSearchActivity;
import com.renvozo.airvid.widget.pulltorefresh.PullToRefreshGridView;
import com.renvozo.contentserver.ContentServer;
import com.renvozo.contentserver.MusicSearchRoutes;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** The older music search: a word finds songs on the server; one is downloaded, played and used. */
public class MusicSearchTest extends AppTestBase {
    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = startContentServer();
        // Search answers come from files under stubs/content, registered on this class's server.
        MusicSearchRoutes.register(server, new File("stubs/content"));
    }

    @AfterClass
    public static void stopServer() {
        stopContentServer(server);
    }

    @Test
    public void searchFindsASongThatDownloadsAndPlays() throws Exception {
        ActivityController<MusicSearchActivity> c = Robolectric.buildActivity(MusicSearchActivity.class).setup();
        Activity a = c.get();
        EditText edit = a.findViewById(R.id.music_search_edittext);
        edit.setText("morning");
        // Sending IME_ACTION_SEARCH through onEditorAction stands in for the keyboard's search
        // key, which starts the query.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The id names the pull-to-refresh wrapper; the adapter lives on the GridView inside it,
        // reached through getRefreshableView.
        GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.music_gridview)).getRefreshableView();
        await(() -> grid.getAdapter() != null);
        MusicListAdapter adapter = (MusicListAdapter) grid.getAdapter();
        assertEquals(1, adapter.getCount()); // "Rainy Morning" is shorter than 3 s
        View item = adapter.getView(0, null, grid);
        assertEquals("Morning Light", ((TextView) item.findViewById(R.id.music_item_name)).getText().toString());

        item.performClick();
        MusicEntity song = adapter.getItem(0);
        await(() -> song.getState() == 1);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        Thread.sleep(350);
        adapter.getView(0, item, grid).performClick();
        ImageView playTag = a.findViewById(R.id.music_play_tag);
        await(() -> shadowOf(playTag.getDrawable()).getCreatedFromResId() == R.drawable.music_play_pause_selector);
        assertEquals("Morning Light", ((TextView) a.findViewById(R.id.music_current_name)).getText().toString());

        Thread.sleep(350);
        a.findViewById(R.id.music_use).performClick();
        // The use button hands the chosen song back to the caller: the result must be RESULT_OK
        // and carry the MusicEntity as the parcelable data extra.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(11, ((MusicEntity) shadowOf(a).getResultIntent().getParcelableExtra("data")).getId());
        // Destroying through the controller runs the screen's teardown before the next test.
        c.destroy();
    }
}

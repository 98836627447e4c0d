/*
 * Starts the local content server, stores a 6,000 ms project, opens the word screen on it and
 * waits for the served styles. The second style cell is tapped twice: once to fetch it, waiting
 * until its row reaches state 1, and once to apply it. After confirming, the raw tables must hold
 * the style id on the project and the project's word items.
 */
package com.renvozo.airvid.edit.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.R;
import com.renvozo.airvid.edit.word.WordActivity;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.contentserver.ContentServer;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The word screen lists the served styles; one is fetched, picked and saved with its words. */
public class WordStyleTest extends AppTestBase {

    @Test
    public void aServedWordStyleIsFetchedAndSavedWithTheProject() throws Exception {
        ContentServer server = startContentServer();
        try {
            // The stored project is reloaded, set to orientation 1, given a recomputed duration
            // and stored again before the word screen reads it.
            long id = BeautifyPlayTest.project(6_000);
            ProjectEntity project = DBHelper.getInstance().getProject(id);
            project.setOrientation(1);
            project.updateDuration();
            DBHelper.getInstance().updateProject(project);

            WordActivity screen = Robolectric.buildActivity(WordActivity.class, new Intent().putExtra("project_id", id)).setup().get();
            RecyclerView styles = screen.findViewById(R.id.word_list);
            // Two cells are expected once the served styles load, and the one under test is at
            // position 1.
            idleUntil(() -> styles.getAdapter() != null && styles.getAdapter().getItemCount() == 2);
            BeautifyPlayTest.idle();
            View bold = styles.findViewHolderForAdapterPosition(1).itemView;
            assertEquals("Bold", ((TextView) bold.findViewById(R.id.word_style_name)).getText().toString());
            bold.performClick(); // fetches it
            idleUntil(() -> DBHelper.getInstance().getWordStyleEntityDao().load(301L).getState() == 1);
            // The holder is looked up again after the fetch, and this second tap on the fetched
            // style applies it.
            styles.findViewHolderForAdapterPosition(1).itemView.performClick(); // uses it
            BeautifyPlayTest.idle();
            screen.findViewById(R.id.top_bar_right_label).performClick();
            assertTrue(screen.isFinishing());
            SQLiteDatabase db = DBHelper.getInstance().getWordItemEntityDao().getDatabase();
            // The project row must carry the style's id, 301.
            try (Cursor row = db.rawQuery("SELECT WORD_STYLE_ID FROM T_PROJECT WHERE _id = ?", new String[]{String.valueOf(id)})) {
                row.moveToFirst();
                assertEquals(301, row.getLong(0));
            }
            // Sorted by START there must be two word items. The last starts at 3,000 ms, midway
            // through the 6,000 ms project, and its text contains "The end".
            try (Cursor rows = db.rawQuery("SELECT START, CONTENT FROM T_WORD_ITEM WHERE PROJECT_ID = ? ORDER BY START", new String[]{String.valueOf(id)})) {
                assertEquals(2, rows.getCount());
                rows.moveToLast();
                assertEquals(3_000, rows.getInt(0));
                assertTrue(rows.getString(1), rows.getString(1).contains("The end"));
            }
        } finally {
            stopContentServer(server);
        }
    }
}

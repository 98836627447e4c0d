package com.renvozo.airvid.edit.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.R;
import com.renvozo.airvid.edit.word.WordActivity;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.entity.WordStyleEntity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileWriter;

/** The word screen opens on a stored project; picking a style and saving stores its words. */
public class WordStyleTest extends AppTestBase {

    @Test
    public void aWordStyleIsSavedWithTheProject() throws Exception {
        File xml = new File(Environment.getExternalStorageDirectory(), "style.xml");
        try (FileWriter out = new FileWriter(xml)) {
            out.write("<textBubble><resId>7</resId><itemArray>"
                    + "<item><width>300</width><height>80</height><textPieceArray><textPiece><text>Hello</text></textPiece></textPieceArray></item>"
                    + "<item><width>300</width><height>80</height><textPieceArray><textPiece><text>The end</text></textPiece></textPieceArray></item>"
                    + "</itemArray></textBubble>");
        }
        WordStyleEntity style = new WordStyleEntity(7, null, xml.getPath(), "Plain", null, 1, 100, 0, 0, 0, 0, Integer.MAX_VALUE, false, false, 0, 0, null, 0, null);
        DBHelper.getInstance().getWordStyleEntityDao().insert(style);
        long id = BeautifyPlayTest.project(6_000);
        ProjectEntity project = DBHelper.getInstance().getProject(id);
        project.setOrientation(1);
        project.updateDuration();
        DBHelper.getInstance().updateProject(project);

        WordActivity screen = Robolectric.buildActivity(WordActivity.class, new Intent().putExtra("project_id", id)).setup().get();
        BeautifyPlayTest.idle();
        RecyclerView styles = screen.findViewById(R.id.word_list);
        styles.findViewHolderForAdapterPosition(1).itemView.performClick();
        BeautifyPlayTest.idle();
        screen.findViewById(R.id.top_bar_right_label).performClick();

        assertTrue(screen.isFinishing());
        SQLiteDatabase db = DBHelper.getInstance().getWordItemEntityDao().getDatabase();
        try (Cursor row = db.rawQuery("SELECT WORD_STYLE_ID FROM T_PROJECT WHERE _id = ?", new String[]{String.valueOf(id)})) {
            row.moveToFirst();
            assertEquals(7, row.getLong(0));
        }
        try (Cursor rows = db.rawQuery("SELECT START, CONTENT FROM T_WORD_ITEM WHERE PROJECT_ID = ? ORDER BY START", new String[]{String.valueOf(id)})) {
            assertEquals(2, rows.getCount());
            rows.moveToLast();
            assertEquals(3_000, rows.getInt(0));
            assertTrue(rows.getString(1), rows.getString(1).contains("The end"));
        }
    }
}

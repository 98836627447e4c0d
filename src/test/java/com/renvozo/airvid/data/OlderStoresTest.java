/*
 * Exercises the older greenDAO stores: DBHelper for projects, timelines, word items, music and
 * filters, FeedbackDBHelper for chats, and the media codec DaoMaster for configs. Each test writes
 * through a store and then reads back. The DBHelper tests null its private static sInstance by
 * reflection between writing and reading, so getInstance opens the database file anew and the rows
 * must come from disk. The upgrade test first builds airvid.db by hand with a few old columns, one
 * schema version below the current one, so that the next DBHelper open upgrades it.
 */
package com.renvozo.airvid.data;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.FilterEntity;
import com.renvozo.airvid.entity.MusicEntity;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.entity.TimelineEntity;
import com.renvozo.airvid.entity.WordItemEntity;
import com.renvozo.airvid.setting.feedback.bean.Chat;
import com.renvozo.airvid.setting.feedback.bean.FeedbackDBHelper;
import com.renvozo.flymedia.android.mediacodecadapter.DaoMaster;
import com.renvozo.flymedia.android.mediacodecadapter.MediaCodecConfig;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The older generation's greenDAO stores: each writes its rows to its database file and reads them back. */
public class OlderStoresTest extends AppTestBase {

    @Test
    public void dbHelperKeepsAProjectItsClipsInOrderAndADownloadedFilter() throws Exception {
        ProjectEntity project = new ProjectEntity();
        project.setTitle("trip");
        TimelineEntity clip = new TimelineEntity();
        clip.setPath("/sdcard/DCIM/a.mp4");
        clip.setImportPath("/sdcard/DCIM/a.mov");
        clip.setDuration(3000);
        TimelineEntity second = new TimelineEntity();
        second.setPath("/sdcard/DCIM/b.mp4");
        second.setOrderID(1);
        // The list puts second (orderID 1) ahead of clip, which sets no orderID, yet the read-back
        // expects clip at index 0 and second at index 1, so getProject must return clips ordered
        // by orderID.
        project.setTimelineList(new ArrayList<>(Arrays.asList(second, clip)));
        DBHelper.getInstance().insertProject(project);
        FilterEntity filter = new FilterEntity(7);
        filter.setMD5("f7");
        // This state is what lets getDownloadedFilterList return the filter at the end of the
        // test.
        filter.setState(DBHelper.DOWNLOAD_STATE_COMPLETED);
        DBHelper.getInstance().updateFilterList(new ArrayList<>(Collections.singletonList(filter)));

        Field instance = DBHelper.class.getDeclaredField("sInstance"); // a new process opens the file again
        instance.setAccessible(true);
        instance.set(null, null);
        ProjectEntity back = DBHelper.getInstance().getProject(project.getId());
        assertEquals("trip", back.getTitle());
        assertEquals("/sdcard/DCIM/b.mp4", back.getTimelineList().get(1).getPath());
        TimelineEntity backClip = back.getTimelineList().get(0);
        assertEquals("/sdcard/DCIM/a.mp4", backClip.getPath());
        assertEquals("/sdcard/DCIM/a.mov", backClip.getImportPath());
        // The test never sets the clip's projectId, so insertProject must fill it with the
        // project's generated id.
        assertEquals(project.getId().longValue(), backClip.getProjectId());
        assertEquals(3000, backClip.getDuration());
        assertEquals(7, DBHelper.getInstance().getDownloadedFilterList().get(0).getId());
    }

    @Test
    public void anUpgradedStoreGetsColumnsThatLongerNamesContain() throws Exception {
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("airvid.db", 0, null);
        // Each old column's name contains the name of a column the store needs (RAW_START holds
        // START, EACH_TEXT_WIDTH holds WIDTH, SAMPLE_URL holds URL). The assertions below fail if
        // the upgrade takes such a column for the one it needs.
        old.execSQL("CREATE TABLE 'T_TIMELINE' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT ,'RAW_START' INTEGER ,'RAW_DURATION' INTEGER )");
        old.execSQL("CREATE TABLE 'T_WORD_ITEM' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT ,'EACH_TEXT_WIDTH' TEXT )");
        old.execSQL("CREATE TABLE 'T_MUSIC' ('_id' INTEGER PRIMARY KEY NOT NULL ,'SAMPLE_URL' TEXT ,'TYPE_ID' INTEGER )");
        // One version below SCHEMA_VERSION, so the next DBHelper open runs the upgrade from that
        // version.
        old.setVersion(com.renvozo.airvid.entity.DaoMaster.SCHEMA_VERSION - 1);
        old.close();

        ProjectEntity project = new ProjectEntity();
        TimelineEntity clip = new TimelineEntity();
        clip.setStart(500);
        clip.setDuration(1000);
        project.setTimelineList(new ArrayList<>(Collections.singletonList(clip)));
        // The 120 given here is what getWidth must return after the upgrade, read from the WIDTH
        // column.
        WordItemEntity word = new WordItemEntity(null, "{}", 0, 1000, 0, null, 0f, 0f, 120, 40, null, 0);
        project.setWordList(new ArrayList<>(Collections.singletonList(word)));
        DBHelper.getInstance().insertProject(project);
        MusicEntity music = new MusicEntity();
        // T_MUSIC's key is NOT NULL without AUTOINCREMENT, so the id is set by hand.
        music.setId(3L);
        music.setPath("/sdcard/m.mp3");
        music.setUrl("https://example.com/m.mp3");
        DBHelper.getInstance().insertOrUpdateMusic(music);

        Field instance = DBHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        ProjectEntity back = DBHelper.getInstance().getProject(project.getId());
        assertEquals(500, back.getTimelineList().get(0).getStart());
        assertEquals(1000, back.getTimelineList().get(0).getDuration());
        assertEquals(120, back.getWordList().get(0).getWidth());
        // The music row is found by its path, and its URL must have been stored in the URL column
        // the upgrade added.
        assertEquals("https://example.com/m.mp3", DBHelper.getInstance().getMusicEntityByPath("/sdcard/m.mp3").getUrl());
    }

    @Test
    public void feedbackStoreKeepsAChat() {
        // init must come before insertChat and getAllChats, which use the store it opens.
        FeedbackDBHelper.init(RuntimeEnvironment.getApplication());
        FeedbackDBHelper.insertChat(new Chat(2f, "u1", "hello", 1, "12:00", false, null, 0, 0));
        List<Chat> chats = FeedbackDBHelper.getAllChats();
        assertEquals(1, chats.size());
        assertEquals("hello", chats.get(0).getContent());
        // The chat id is a float, so it is compared with a zero tolerance.
        assertEquals(2f, chats.get(0).getId(), 0f);
    }

    @Test
    public void mediaCodecStoreKeepsAConfig() {
        SQLiteDatabase file = RuntimeEnvironment.getApplication().openOrCreateDatabase("media_codec.db", 0, null);
        Database db = new StandardDatabase(file);
        // false means greenDAO creates the tables without IF NOT EXISTS, so media_codec.db must
        // not hold them yet.
        DaoMaster.createAllTables(db, false);
        MediaCodecConfig config = new MediaCodecConfig(null, "Pixel 7", 21, null, false, true, true, null, true);
        new DaoMaster(db).newSession().getMediaCodecConfigDao().insert(config);

        // A new session reads the row, so the values come from the table and not from the first
        // session's identity scope.
        MediaCodecConfig back = new DaoMaster(db).newSession().getMediaCodecConfigDao().load(config.getId());
        assertEquals("Pixel 7", back.getDeviceTitle());
        assertEquals(Integer.valueOf(21), back.getColorFormat());
        // A null Boolean must come back as null, not as false.
        assertEquals(null, back.getRotateVideo());
        assertEquals(Boolean.TRUE, back.getHwSave());
    }
}

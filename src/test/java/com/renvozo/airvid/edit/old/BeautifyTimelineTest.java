/*
 * Robolectric test that stores a project of two video clips and a picture with a song, filter,
 * interlude, word style and two subtitles, then opens BeautifyActivity on it. It checks the
 * NativeStore timeline of the activity's player first. It then taps the save label and checks that
 * the save path is a file and that the native application's timeline, read by reflection, holds
 * the same choices. assertHoldsTheChoices serves both checks.
 */
package com.renvozo.airvid.edit.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.R;
import com.renvozo.airvid.edit.beautify.BeautifyActivity;
import com.renvozo.airvid.edit.word.config.WordConfigFactory;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.FilterEntity;
import com.renvozo.airvid.entity.InterludeEntity;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.entity.SubtitleEntity;
import com.renvozo.airvid.entity.TimelineEntity;
import com.renvozo.airvid.entity.WordStyleEntity;
import com.renvozo.enginestub.NativeStore;
import com.renvozo.mtmvcore.application.MTMVCoreApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** BeautifyActivity plays and saves a project with its song, filter, interlude, subtitles and word style on the engine timeline. */
public class BeautifyTimelineTest extends AppTestBase {

    /**
     * Writes the text as the file's bytes in external storage and returns the path; the content
     * only needs to exist.
     */
    private static String file(String name, String text) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(f.toPath(), text.getBytes());
        return f.getPath();
    }

    private static SubtitleEntity subtitle(long projectId, String text, long start) {
        // Builds an unsaved subtitle (null id) for projectId with this text and start; every other
        // field is fixed.
        return new SubtitleEntity(null, text, start, 2_000, 0, 48, 0xFFFFFFFF, null, null, 0, null, 0, 0, 0, 0.5f, 0.8f, 0, 1, 0, projectId);
    }

    private static void assertHoldsTheChoices(NativeStore.Timeline timeline, String song, String filter, String interlude) {
        // Three effect tracks: the song first, then the two subtitle texts in start order.
        assertEquals(3, timeline.vfx.size());
        NativeStore.Track music = timeline.vfx.get(0);
        assertEquals(song, music.path);
        // Start 1000 ms and play duration 3000 ms come from the project's musicStart and
        // musicDuration; the 0.6 volume is not set by this test.
        assertEquals(1_000, music.fileStartTime);
        assertEquals(3_000, music.playDuration);
        assertEquals(0.6f, music.volume, 0f);
        // Two video clips and the picture give three groups, each expected to carry the filter
        // path.
        assertEquals(3, timeline.groups.size());
        for (NativeStore.Group clip : timeline.groups) {
            assertEquals(filter, clip.fx.get("filter"));
        }
        // Three clips have two joins, so the interlude appears twice.
        assertEquals(Arrays.asList(interlude, interlude), timeline.fx.get("transitions"));
        assertEquals("Hello", timeline.vfx.get(1).text);
        assertEquals("The end", timeline.vfx.get(2).text);
        assertEquals(2, timeline.texts.size());
    }

    @Test
    public void theProjectsChoicesPlayAndSaveOnItsTimeline() throws Exception {
        ArrayList<TimelineEntity> clips = BeautifyPlayTest.clips(2_000, 2_000);
        TimelineEntity picture = new TimelineEntity();
        picture.setPath(file("p.png", "picture"));
        picture.setDuration(2_000);
        picture.setSpeed(1f);
        picture.setWidth(1280);
        picture.setHeight(720);
        // Order 2 puts the picture after the two video clips, which clips numbers 0 and 1.
        picture.setOrderID(2);
        clips.add(picture);
        // Filter and interlude are found by type id: 7 and 3 match setFilterTypeId and
        // setInterludeTypeId below.
        FilterEntity warm = new FilterEntity(7);
        warm.setTypeId(7);
        warm.setPath(file("warm.png", "filter"));
        DBHelper.getInstance().getFilterEntityDao().insert(warm);
        InterludeEntity fade = new InterludeEntity(3);
        fade.setTypeId(3);
        fade.setPath(file("fade", "interlude"));
        DBHelper.getInstance().getInterludeEntityDao().insert(fade);
        WordStyleEntity style = new WordStyleEntity(7, null, file("style.xml", "<textBubble><resId>7</resId><itemArray>"
                + "<item><width>300</width><height>80</height><textPieceArray><textPiece><text>Hi</text></textPiece></textPieceArray></item>"
                + "<item><width>300</width><height>80</height><textPieceArray><textPiece><text>Bye</text></textPiece></textPieceArray></item>"
                + "</itemArray></textBubble>"), "Plain", null, 1, 100, 0, 0, 0, 0, Integer.MAX_VALUE, false, false, 0, 0, null, 0, null);
        DBHelper.getInstance().getWordStyleEntityDao().insert(style);

        ProjectEntity project = new ProjectEntity();
        project.setTimelineList(clips);
        // 6000 ms is three clips of 2000 ms each.
        project.setDuration(6_000);
        project.setMusicPath(file("song.mp3", "song"));
        project.setMusicStart(1_000);
        project.setMusicDuration(3_000);
        project.setFilterTypeId(7);
        project.setInterludeTypeId(3);
        project.setWordStyleEntity(style);
        project.setWordList(WordConfigFactory.createWordItems(project, style));
        DBHelper.getInstance().insertProject(project);
        // Subtitles are stored after the project because they need its id.
        DBHelper.getInstance().insertOrUpdateInTxSubtitles(Arrays.asList(subtitle(project.getId(), "Hello", 0), subtitle(project.getId(), "The end", 4_000)));
        project.resetSubtitleList(); // read again from the store

        BeautifyActivity host = Robolectric.buildActivity(BeautifyActivity.class, new Intent().putExtra("project_id", project.getId())).setup().get();
        BeautifyPlayTest.idle();
        NativeStore.Timeline played = NativeStore.get(host.getBeautifyController().getPlayerModel().getNativeTimeLine());
        assertHoldsTheChoices(played, project.getMusicPath(), warm.getPath(), fade.getPath());

        Thread.sleep(350); // past the repeated-tap guard
        host.findViewById(R.id.top_bar_right_label).performClick();
        BeautifyPlayTest.idle();
        assertTrue(new File(DBHelper.getInstance().getProject(project.getId()).getSavePath()).isFile());
        // The saved timeline is read from the native application's private timeline field.
        NativeStore.Timeline saved = ReflectionHelpers.getField(NativeStore.get(MTMVCoreApplication.getInstance().getNativeApplication()), "timeline");
        assertHoldsTheChoices(saved, project.getMusicPath(), warm.getPath(), fade.getPath());
    }
}

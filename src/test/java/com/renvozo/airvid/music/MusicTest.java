package com.renvozo.airvid.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.R;
import com.renvozo.airvid.crop.ChangeOrderActivity;
import com.renvozo.airvid.db.VVDatabase;
import com.renvozo.airvid.db.draft.ProjectManager;
import com.renvozo.airvid.edit.EditActivity;
import com.renvozo.airvid.entity.TimelineEntity;
import com.renvozo.airvid.entity.draft.ProjectDaoEntity;
import com.renvozo.airvid.utils.sp.EditConfig;
import com.renvozo.contentserver.ContentServer;
import com.renvozo.enginestub.Mp4;
import com.renvozo.enginestub.NativeStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The editor's music tool against the local content server and the engine stand-in. */
public class MusicTest extends AppTestBase {
    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = startContentServer();
    }

    @AfterClass
    public static void stopServer() {
        stopContentServer(server);
    }

    /** The editor on one 2 s clip with sound, once the start's sync has filled the music tables. */
    private static EditActivity open() throws Exception {
        // Waits for the start's work to finish first, because pick() looks for a category the sync
        // writes into the music tables.
        awaitIdle();
        File mp4 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "b.mp4");
        Mp4.write(mp4, 320, 240, 0, 2000, 2000, 400_000);
        TimelineEntity e = new TimelineEntity();
        e.setPath(mp4.getPath());
        e.setThumbUri(mp4.getPath());
        e.setType(1);
        e.setWidth(320);
        e.setHeight(240);
        e.setDuration(2000);
        // setCutEnd equal to the 2000 ms duration keeps the whole clip, so the video is 2000 ms
        // long.
        e.setCutEnd(2000);
        ArrayList<TimelineEntity> list = new ArrayList<>();
        list.add(e);
        // The project must hold the timeline before the editor opens; the lambda returns Unit
        // because initProject takes a Kotlin function.
        ProjectManager.Companion.getInstance().initProject(p -> {
            p.setTimelineEntities(list);
            return kotlin.Unit.INSTANCE;
        });
        return openEditor(list);
    }

    private static NativeStore.Track music(EditActivity a) {
        // Returns null while the native timeline has no vfx track, so await(() -> music(a)) keeps
        // polling until the music track exists.
        List<NativeStore.Track> vfx = NativeStore.<NativeStore.Timeline>get(a.getTimeline().getNativeTimeLine()).vfx;
        return vfx.isEmpty() ? null : vfx.get(0);
    }

    /** Opens the music tool, picks the category and its song (downloaded on selection) and uses it. */
    private static void pick(EditActivity a) throws InterruptedException {
        a.viewBinding.tvEditMusic.performClick();
        ArrayList<View> titles = new ArrayList<>();
        await(() -> {
            // findViewsWithText appends to titles on every poll; only emptiness is checked, so
            // repeats do no harm and titles.get(0) is a Pop title.
            a.viewBinding.flEditBottomContainer.findViewsWithText(titles, "Pop", View.FIND_VIEWS_WITH_TEXT);
            return !titles.isEmpty();
        });
        titles.get(0).performClick();
        // Tapping the ll_container item selects the category's song; the next line waits until the
        // native timeline holds a music track before the apply button is pressed.
        await(() -> a.viewBinding.flEditBottomContainer.<View>findViewById(R.id.ll_container)).performClick();
        assertNotNull(await(() -> music(a)));
        a.viewBinding.flEditBottomContainer.findViewById(R.id.fl_apply).performClick();
    }

    @Test
    public void aChosenSongIsDownloadedAndBecomesARepeatingTrackOfTheVideosLength() throws Exception {
        EditActivity a = open();
        pick(a);
        assertTrue(server.requests().toString(), server.requests().contains("/files/music/M0001.mp3"));
        NativeStore.Track t = music(a);
        assertTrue(t.path, t.path.endsWith("M0001.mp3"));
        // The track's duration equals the video's 2000 ms and repeat is on, so the song covers the
        // whole video by looping.
        assertEquals(2000, t.duration);
        assertTrue(t.repeat);
        assertEquals(52, t.playDuration);
        assertEquals(1f, t.volume, 0f);
        assertEquals("M0001", ProjectManager.Companion.getInstance().getCurProject().getMusic().getId());

        a.viewBinding.tvEditSpeed.performClick(); // the clip screen copies the clip: the video becomes 4 s
        // Tapping speed starts the clip screen for a result; its intent is used both to build that
        // screen and to hand its result back.
        ShadowActivity.IntentForResult clips = shadowOf(a).getNextStartedActivityForResult();
        ChangeOrderActivity crop = Robolectric.buildActivity(ChangeOrderActivity.class, clips.intent).setup().get();
        crop.findViewById(R.id.tv_order_copy).performClick();
        crop.findViewById(R.id.fl_confirm).performClick();
        // receiveResult delivers the clip screen's result to the editor as if that screen had
        // finished. The music track must then stretch to the new 4000 ms length.
        shadowOf(a).receiveResult(clips.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertEquals(4000, await(() -> music(a)).duration);
    }

    @Test
    public void theClipsOwnSoundSwitchesOffAndOn() throws Exception {
        EditActivity a = open();
        a.viewBinding.tvEditMusic.performClick();
        CheckBox original = await(() -> a.viewBinding.flEditBottomContainer.<CheckBox>findViewById(R.id.cb_original_sound));
        // The clip's own sound starts on. Unchecking mutes it in EditConfig and sets the first
        // track's volume to 0, and checking again restores 1.
        assertTrue(original.isChecked());
        original.performClick();
        assertTrue(EditConfig.isOriginalSoundMute());
        assertEquals(0f, a.getTrackList().get(0).getVolume(), 0f);
        original.performClick();
        assertFalse(EditConfig.isOriginalSoundMute());
        assertEquals(1f, a.getTrackList().get(0).getVolume(), 0f);
    }

    @Test
    public void theSongIsSavedWithTheProjectAndTheDraftReopensWithIt() throws Exception {
        EditActivity a = open();
        pick(a);
        a.onBackPressed();
        a.viewBinding.tvSaveDraft.performClick();
        // The database is polled until its first project reports draftSaved 1; returning null
        // keeps await polling.
        ProjectDaoEntity draft = await(() -> {
            List<ProjectDaoEntity> all = VVDatabase.getInstance(RuntimeEnvironment.getApplication()).getProjectDao().getAllProjects();
            return all.isEmpty() || all.get(0).getDraftSaved() != 1 ? null : all.get(0);
        });
        assertEquals("M0001", draft.getMusic().getId());
        // Marking the entity as a DRAFT and making it the current project is how the editor is
        // reopened on it. Its music must come back as a repeating M0001 track.
        draft.setSource(ProjectDaoEntity.Source.DRAFT);
        ProjectManager.Companion.getInstance().setCurProject(draft);
        NativeStore.Track t = music(openEditor(draft.getTimelineEntities()));
        assertTrue(t.path.endsWith("M0001.mp3"));
        assertTrue(t.repeat);
    }
}

/*
 * Tests drive the video engine through an MVCoreActivity host. The first builds a timeline with
 * MediaUtil from a still image and a clip, then prepares it, seeks in it and saves it to a file.
 * The second covers failing prepares and saves and a destroyed host, and the third covers
 * MediaUtil.verifyVideo on long, short and missing clips. The Host appends each engine callback to
 * heard in arrival order, so the tests assert the sequence of events rather than timing. idle()
 * drains the main looper after each asynchronous call. Inputs are generated under external
 * storage's "engine" folder with Mp4.write and a PNG bitmap.
 */
package com.renvozo.airvid.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.TextureView;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.album.provider.MediaModel;
import com.renvozo.airvid.base.MVCoreActivity;
import com.renvozo.airvid.entity.TimelineEntity;
import com.renvozo.airvid.utils.MediaUtil;
import com.renvozo.enginestub.Mp4;
import com.renvozo.media.mtmvcore.MTMVGroup;
import com.renvozo.media.mtmvcore.MTMVTimeLine;
import com.renvozo.mtmvcore.application.MTMVCoreApplication;
import com.renvozo.mtmvcore.application.MTMVPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EngineTest extends AppTestBase {

    /** The check's host: an MVCoreActivity that shows the engine's GL view and records what it hears. */
    public static class Host extends MVCoreActivity {
        /**
         * Callback names in arrival order; the tests compare the whole list or its last entries.
         */
        final List<String> heard = new ArrayList<>();

        MTMVPlayer player() {
            return getMMVPlayer();
        }

        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            // Starts the engine with a 1280x720 output and the intent's "save" extra as the save
            // path, then shows its GL view as the content.
            initMTMVCore(new kotlin.Pair<>(1280, 720), getIntent().getStringExtra("save"));
            setContentView(getGLView(false));
        }

        @Override
        public void onApplicationCreated(MTMVCoreApplication application) {
            heard.add("created");
        }

        @Override
        public boolean onError(MTMVPlayer player, int what, int extra) {
            heard.add("error");
            // Returns false, and the second test expects "completion" right after "error".
            return false;
        }

        @Override
        public void onCompletion(MTMVPlayer player) {
            heard.add("completion");
        }

        @Override
        public void onSaveBegan(MTMVPlayer player) {
            heard.add("began");
        }

        @Override
        public void onSaveEnded(MTMVPlayer player) {
            heard.add("ended");
        }

        @Override
        public void onSaveCanceled(MTMVPlayer player) {
            heard.add("canceled");
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File dir() {
        File d = new File(android.os.Environment.getExternalStorageDirectory(), "engine");
        // The mkdirs result is ignored; the folder already exists after the first call.
        d.mkdirs();
        return d;
    }

    private static File video(String name, long ms) throws Exception {
        File f = new File(dir(), name);
        Mp4.write(f, 1280, 720, 90, ms, ms, 1_000_000);
        return f;
    }

    private static TimelineEntity entity(int type, File file, long ms) {
        TimelineEntity e = new TimelineEntity();
        e.setType(type);
        e.setPath(file.getPath());
        e.setDuration(ms);
        // 400x300 matches the size of the test image.
        e.setWidth(400);
        e.setHeight(300);
        return e;
    }

    private static ActivityController<Host> host(String savePath) {
        return Robolectric.buildActivity(Host.class,
                new android.content.Intent().putExtra("save", savePath)).setup();
    }

    @Test
    public void hostPlaysSeeksAndSavesATimelineMediaUtilBuiltFromAnImageAndAVideo() throws Exception {
        File image = new File(dir(), "a.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File clip = video("b.mp4", 2_000);
        File save = new File(dir(), "out/movie.mp4");
        Host host = host(save.getPath()).get();
        idle();
        assertTrue(((android.view.ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0) instanceof TextureView);
        assertEquals(Arrays.asList("created"), host.heard);

        // A 3 s still followed by a 2 s clip gives 3,000 + 2,000 = 5,000 ms. Seeking to 3,500
        // therefore lands 500 ms into the clip.
        MTMVTimeLine timeline = MediaUtil.INSTANCE.getMTMVTimeline(host, entity(0, image, 3_000), null, 0, 3_000);
        MTMVGroup group = MediaUtil.INSTANCE.getMTMVGroup(host, entity(1, clip, 2_000), 0, 2_000);
        timeline.pushBackGroup(group);
        group.release();
        MTMVPlayer player = host.player();
        player.setTimeLine(timeline);
        player.prepareAsync();
        idle();
        assertEquals(5_000, player.getDuration());
        player.seekTo(3_500, true);
        idle();
        assertEquals(3_500, player.getCurrentPosition());

        // In save mode, start writes the timeline to the save path and reports began and then
        // ended. The file must last 5,000,000 µs at the 1280x720 output size, not the 400x300
        // source size.
        player.setSaveMode(true);
        player.start();
        idle();
        assertEquals(Arrays.asList("created", "began", "ended"), host.heard);
        Mp4 saved = Mp4.read(save.getPath());
        assertEquals(5_000_000, saved.durationUs);
        assertEquals(1280, saved.width);
        assertEquals(720, saved.height);
        // Releasing through the host clears the timeline's native handle to 0.
        host.releaseTimeline(timeline);
        assertEquals(0, timeline.getNativeTimeLine());
    }

    @Test
    public void unwritableSaveIsCanceledAndADestroyedHostHearsNothingMore() throws Exception {
        // The video file stands where a directory is needed, so no save file can be created under
        // it.
        File notADir = video("c.mp4", 2_000);
        ActivityController<Host> controller = host(new File(notADir, "movie.mp4").getPath());
        Host host = controller.get();
        MTMVPlayer player = host.player();
        // Preparing with no timeline set yields an error followed by completion. Only the last two
        // entries are checked, because "created" came first.
        player.prepareAsync();
        idle();
        assertEquals(Arrays.asList("error", "completion"), host.heard.subList(host.heard.size() - 2, host.heard.size()));

        MTMVTimeLine timeline = MediaUtil.INSTANCE.getMTMVTimeline(host, entity(1, notADir, 2_000), null, 0, 2_000);
        player.setTimeLine(timeline);
        player.prepareAsync();
        player.setSaveMode(true);
        player.start();
        idle();
        assertEquals("canceled", host.heard.get(host.heard.size() - 1));
        assertFalse(new File(notADir, "movie.mp4").exists());

        // After destroy the host must hear nothing, so the list size stays the same through reset
        // and prepare.
        controller.pause().stop().destroy();
        int before = host.heard.size();
        player.reset();
        player.prepareAsync();
        idle();
        assertEquals(before, host.heard.size());
    }

    @Test
    public void verifyVideoReadsTheClipAndRejectsATooShortOrUnreadableOne() throws Exception {
        // verifyVideo reads the file into the model: the 1.5 s clip passes with height 720, the
        // 600 ms one is too short, and a missing file gives ERROR_OTHER.
        MediaModel ok = model(video("long.mp4", 1_500).getPath());
        assertEquals(MediaUtil.VerifyCode.AVAILABLE, MediaUtil.INSTANCE.verifyVideo(ok));
        assertEquals(1_500, ok.getDateModified());
        assertEquals(720, ok.getHeight());
        assertEquals(MediaUtil.VerifyCode.ERROR_TOO_SHORT, MediaUtil.INSTANCE.verifyVideo(model(video("short.mp4", 600).getPath())));
        assertEquals(MediaUtil.VerifyCode.ERROR_OTHER, MediaUtil.INSTANCE.verifyVideo(model(new File(dir(), "none.mp4").getPath())));
    }

    private static MediaModel model(String path) {
        MediaModel m = new MediaModel();
        m.setMediaType(1);
        m.setPath(path);
        return m;
    }
}

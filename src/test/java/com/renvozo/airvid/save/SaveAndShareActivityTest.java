/*
 * Exercises the export screen that plays the finished video and offers sharing, going home and
 * draft saving. open() writes a 2 s MP4 and registers its duration with the shadowed media player.
 * It then starts the screen with the file as videoPath and hands it a surface, so every test but
 * the praise one starts from a screen ready to play. Sharing is checked through the intents the
 * screen starts, with share targets added by install(). The project tests count rows after
 * settle(), and the last test follows the praise dialog's counter and stored show time.
 */
package com.renvozo.airvid.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.view.TextureView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.HomeActivity;
import com.renvozo.airvid.R;
import com.renvozo.airvid.db.VVDatabase;
import com.renvozo.airvid.db.draft.ProjectManager;
import com.renvozo.airvid.utils.sp.ApplicationConfig;
import com.renvozo.airvid.widget.dialog.PraiseDialog;
import com.renvozo.airvid.widget.dialog.ShareHelpDialog;
import com.renvozo.enginestub.Mp4;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

public class SaveAndShareActivityTest extends AppTestBase {

    /**
     * Set by open(); the share tests compare the streamed Uri against this file.
     */
    private File video;

    /** The editor's export: a 2 s MP4, opened the way the editor opens this screen. */
    private SaveAndShareActivity open() throws Exception {
        video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out.mp4");
        Mp4.write(video, 320, 240, 0, 2000, 2000, 400_000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveAndShareActivity.class).putExtra("videoPath", video.getPath());
        SaveAndShareActivity a = Robolectric.buildActivity(SaveAndShareActivity.class, intent).setup().get();
        TextureView view = a.findViewById(R.id.txv_save_video_view);
        // The surface listener is called by hand, since the view gets no real surface here; idling
        // then runs the work it posts.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void theExportedVideoPlaysWithItsSeekBarAndTime() throws Exception {
        SaveAndShareActivity a = open();
        assertFalse(a.isFinishing());
        SeekBar bar = a.findViewById(R.id.sb_save_play);
        // The seek bar's max is the duration in milliseconds, 2000, and the total-time label shows
        // it as 0:02.
        assertEquals(2000, bar.getMax());
        assertEquals("0:02", ((TextView) a.findViewById(R.id.tv_save_total_time)).getText().toString());
        a.findViewById(R.id.v_save_transparency).performClick();
        // idleFor moves the main looper's clock 1000 ms ahead, and the short real sleep and final
        // idle give the screen's updates time to land. Progress must then be at least 900 of 2000
        // and the current time must read 0:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bar.getProgress() >= 900);
        assertEquals("0:01", ((TextView) a.findViewById(R.id.tv_save_current_time)).getText().toString());
    }

    @Test
    public void shareButtonSendsTheFileToItsAppAndMoreOpensTheChooser() throws Exception {
        install("com.instagram.android");
        SaveAndShareActivity a = open();
        a.findViewById(R.id.mFirstShareBtn).performClick();
        // The started intent wraps the send intent in EXTRA_INTENT; the inner one must target the
        // package and stream the file's Uri.
        Intent sent = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", sent.getPackage());
        assertEquals(Uri.fromFile(video), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        a.findViewById(R.id.mShareMoreBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling lets the fragment transaction run before the sheet is looked up by its tag; its
        // MORE item is found by view tag.
        ShareFragment sheet = (ShareFragment) a.getSupportFragmentManager().findFragmentByTag("share_fragment");
        sheet.getView().findViewWithTag(com.renvozo.airvid.save.entity.ShareTypeEnum.MORE).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("video/mp4", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    /** An app that takes shared videos is on the device. */
    private static void install(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType("video/*"), info);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void inChinaWechatShowsItsHelpDialogFirstThenSendsTheFile() throws Exception {
        install("com.tencent.mm");
        SaveAndShareActivity a = open();
        a.findViewById(R.id.mSecondShareBtn).performClick();
        // The first tap starts no activity and only shows the help dialog; the send follows its
        // confirm button, which also closes the dialog.
        assertNull(shadowOf(a).getNextStartedActivity());
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof ShareHelpDialog);
        help.findViewById(R.id.mConfirmBtn).performClick();
        Intent sent = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", sent.getComponent().getClassName());
        assertEquals(Uri.fromFile(video), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(help.isShowing());
    }

    private static int projects() {
        return VVDatabase.getInstance(RuntimeEnvironment.getApplication()).getProjectDao().getAllProjects().size();
    }

    /**
     * Ten rounds of a 30 ms real sleep and a main-looper idle, about 300 ms in all, give the
     * project database work time to finish and its callbacks time to run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private SaveAndShareActivity openWithProject() throws Exception {
        // A no-op initializer still creates one project row, which the home and draft tests then
        // expect to be removed or kept.
        ProjectManager.Companion.getInstance().initProject(p -> kotlin.Unit.INSTANCE);
        settle();
        assertEquals(1, projects());
        return open();
    }

    @Test
    public void homeAloneReturnsHomeAndRemovesTheProject() throws Exception {
        SaveAndShareActivity a = openWithProject();
        a.findViewById(R.id.vTvToHome).performClick();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The home intent must carry exactly CLEAR_TOP and SINGLE_TOP and no other flags.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
        assertTrue(a.isFinishing());
        settle();
        // Going home without a saved draft removes the project row.
        assertEquals(0, projects());
    }

    @Test
    public void saveDraftThenHomeKeepsTheProject() throws Exception {
        SaveAndShareActivity a = openWithProject();
        TextView draft = a.findViewById(R.id.vTvSaveDraft);
        draft.performClick();
        // The draft button disables itself after the save, and the row then survives going home
        // with draftSaved 1.
        assertFalse(draft.isEnabled());
        a.findViewById(R.id.vTvToHome).performClick();
        settle();
        assertEquals(1, projects());
        assertEquals(1, VVDatabase.getInstance(RuntimeEnvironment.getApplication()).getProjectDao().getAllProjects().get(0).getDraftSaved());
    }

    /** The praise dialog comes on the second save, then again only once 60 days have passed. */
    @Test
    public void praiseDialogFollowsItsSchedule() {
        // The first two screens show no dialog and the third shows PraiseDialog. After
        // ShadowDialog.reset clears that record, the fourth shows none while the saved counter
        // reads 3.
        for (int visit = 1; visit <= 2; visit++) {
            Robolectric.buildActivity(SaveAndShareActivity.class).setup();
        }
        assertNull(ShadowDialog.getLatestDialog());
        Robolectric.buildActivity(SaveAndShareActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PraiseDialog);
        ShadowDialog.reset();
        Robolectric.buildActivity(SaveAndShareActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(3, ApplicationConfig.Companion.getSavedTimesForPraise());
        // 61L keeps the product in long: 61 × 24 × 3600 × 1000 is 5,270,400,000 ms, above the int
        // limit, and 61 days puts the last showing past the 60-day gap.
        ApplicationConfig.Companion.setPraiseDialogShowTime(System.currentTimeMillis() - 61L * 24 * 3600 * 1000);
        // With the show time moved back, two more screens still show nothing and the third shows
        // the dialog again.
        for (int visit = 1; visit <= 2; visit++) {
            Robolectric.buildActivity(SaveAndShareActivity.class).setup();
        }
        assertNull(ShadowDialog.getLatestDialog());
        Robolectric.buildActivity(SaveAndShareActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PraiseDialog);
    }
}

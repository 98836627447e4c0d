/*
 * Stores a project whose save path points at a freshly written MP4, opens the pre-share screen on
 * its id and confirms. The share screen is built from the intent that step started. Its "more"
 * entry must launch a system chooser wrapping a send intent whose stream is the saved file's URI.
 */
package com.renvozo.airvid.edit.older;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.R;
import com.renvozo.airvid.edit.share.PreShareActivity;
import com.renvozo.airvid.edit.share.ShareActivity;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.share.ShareConstant;
import com.renvozo.enginestub.Mp4;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The older share screens: the pre-share screen opens the share screen, which sends the saved video. */
public class OlderShareTest extends AppTestBase {

    @Test
    public void shareScreenSendsTheSavedVideo() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "saved.mp4");
        // The video is written before the project stores its path, and the final assert expects
        // this file's URI to be sent.
        Mp4.write(video, 320, 180, 0, 2000, 0, 400_000);
        ProjectEntity project = new ProjectEntity();
        project.setOrientation(1);
        project.setSavePath(video.getPath());
        DBHelper.getInstance().insertProject(project);
        PreShareActivity pre = Robolectric.buildActivity(PreShareActivity.class,
                new Intent().putExtra("project_id", project.getId())).setup().get();

        pre.findViewById(R.id.top_bar_right_label).performClick();
        // The pre-share screen must start the share screen, and that started intent, extras
        // included, is used to build it.
        Intent open = shadowOf(pre).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), open.getComponent().getClassName());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
        // Waits for the share screen's pending work before looking up the view tagged "more"
        // inside the share layout.
        AppTestBase.awaitIdle();
        share.findViewById(R.id.sharelayout).findViewWithTag(ShareConstant.MORE).performClick();

        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The actual send intent is nested in the chooser under EXTRA_INTENT. Its EXTRA_STREAM
        // must equal the saved video's file URI.
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(video), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}

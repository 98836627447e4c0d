/*
 * Checks the older picker, MediaProvideActivity, against OlderAlbumTest.FullMediaStore. One real
 * picture and one real video are written to DCIM and recorded in the store with modification
 * times, both grid cells are tapped, and the complete button must pass them on. The picture is the
 * older row (100 against 200), so the newer video lists first at position 0, and the timelines
 * keep that order.
 */
package com.renvozo.airvid.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.R;
import com.renvozo.airvid.edit.beautify.BeautifyActivity;
import com.renvozo.airvid.entity.TimelineEntity;
import com.renvozo.enginestub.Mp4;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The old album lists the host's MediaStore; the picked image and video go on to beautify as timelines. */
public class MediaProvideActivityTest extends AppTestBase {

    @Test
    public void listsTheStoresMediaAndHandsThePickedOnesToBeautify() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // FullMediaStore fills in every column when a query has no projection. It is registered
        // under the media authority before any insert, so the rows land in it.
        Robolectric.setupContentProvider(OlderAlbumTest.FullMediaStore.class, "media");
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File image = new File(dir, "a.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, image.getPath());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, 100L);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File video = new File(dir, "b.mp4");
        Mp4.write(video, 640, 360, 0, 5000, 5000, 2_000_000);
        values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, video.getPath());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, 200L);
        values.put(MediaStore.Video.VideoColumns.DURATION, 5000L);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

        MediaProvideActivity album = Robolectric.buildActivity(MediaProvideActivity.class).setup().get();
        ViewPager pager = album.findViewById(R.id.viewpager_album);
        // Both rows sit in the first grid, so the wait lasts until that grid shows two items.
        idleUntil(() -> pager.getChildCount() > 0 && ((RecyclerView) pager.getChildAt(0)).getAdapter().getItemCount() == 2);
        RecyclerView grid = (RecyclerView) pager.getChildAt(0);
        // The grid is laid out at 1080 by 1600 so view holders exist for both positions.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1600);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, album.getSelectedMedia().size());
        // The 9000 ms total covers both picks, of which the video row alone carries 5000.
        assertEquals(9000L, album.getTotalDuration());

        album.findViewById(R.id.btn_album_complete).performClick();
        idleUntil(() -> shadowOf(album).peekNextStartedActivity() != null);
        Intent next = shadowOf(album).getNextStartedActivity();
        assertEquals(BeautifyActivity.class.getName(), next.getComponent().getClassName());
        // The hand-off to BeautifyActivity uses the init_timeline_list extra, video first and then
        // picture, and the picker then finishes.
        ArrayList<TimelineEntity> timelines = next.getParcelableArrayListExtra("init_timeline_list");
        assertEquals(2, timelines.size());
        assertEquals(video.getPath(), timelines.get(0).getPath());
        assertEquals(image.getPath(), timelines.get(1).getPath());
        assertTrue(album.isFinishing());
    }
}

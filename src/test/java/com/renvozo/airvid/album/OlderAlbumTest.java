/*
 * Calls MediaStoreHelper.getAllMedia directly against FullMediaStore with one picture row and one
 * video row. It checks that the two tables are merged with the newer row first, typed 0 for the
 * picture and 1 for the video, and that each carries its width or duration. The paths name no
 * written files; only the rows matter.
 */
package com.renvozo.airvid.album;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.album.provider.MediaModel;
import com.renvozo.airvid.album.provider.MediaStoreHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The older album's store reader lists the images and videos put in the host's MediaStore. */
public class OlderAlbumTest extends AppTestBase {
    /**
     * The column set FullMediaStore answers with when the caller passes no projection; a column a
     * row lacks reads as null.
     */
    private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DESCRIPTION,
            MediaStore.Images.ImageColumns.LATITUDE, MediaStore.Images.ImageColumns.LONGITUDE,
            MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns.RESOLUTION};

    /** AlbumTest's MediaStore, which answers a query without a projection with every column. */
    public static class FullMediaStore extends AlbumTest.MediaStoreStandIn {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Swapping in COLUMNS for a null projection lets the base query, which sizes each row
            // from the projection, serve callers that ask for all columns.
            return super.query(uri, projection == null ? COLUMNS : projection, selection, args, sort);
        }
    }

    @Test
    public void listsTheStoresImagesAndVideosNewestFirst() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FullMediaStore.class, "media");
        ContentValues image = new ContentValues();
        image.put(MediaStore.MediaColumns.DATA, "/sdcard/DCIM/a.jpg");
        image.put(MediaStore.MediaColumns.DATE_MODIFIED, 100L);
        image.put(MediaStore.MediaColumns.WIDTH, 640);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        ContentValues video = new ContentValues();
        video.put(MediaStore.MediaColumns.DATA, "/sdcard/DCIM/b.mp4");
        video.put(MediaStore.MediaColumns.DATE_MODIFIED, 200L);
        video.put(MediaStore.Video.VideoColumns.DURATION, 4500L);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);

        List<MediaModel> media = MediaStoreHelper.getAllMedia(app);

        assertEquals(2, media.size());
        // The video's DATE_MODIFIED of 200 is newer than the picture's 100, so the video comes
        // first.
        assertEquals("/sdcard/DCIM/b.mp4", media.get(0).getPath());
        assertEquals(1, media.get(0).getType());
        assertEquals(4500L, media.get(0).getDuration());
        assertEquals("/sdcard/DCIM/a.jpg", media.get(1).getPath());
        assertEquals(0, media.get(1).getType());
        assertEquals(640, media.get(1).getWidth());
    }
}

/*
 * Drives the album picker end to end under Robolectric. Each test fills MediaStoreStandIn with
 * real image and video files in DCIM, opens AlbumActivity, taps grid cells, and then checks the
 * dialogs, toasts, selection, remaining duration, or the intent and result the activity produces.
 * setUp registers the provider under the media authority before any row is added, so the helpers'
 * inserts and the activity's queries meet the same in-memory tables. A cell can only be tapped
 * once open or idleUntil has seen that page's grid with an adapter, and tap lays the grid out
 * first.
 */
package com.renvozo.airvid.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.HomeActivity;
import com.renvozo.airvid.R;
import com.renvozo.airvid.album.provider.MediaModel;
import com.renvozo.airvid.db.draft.ProjectManager;
import com.renvozo.airvid.edit.EditActivity;
import com.renvozo.airvid.entity.TimelineEntity;
import com.renvozo.airvid.utils.DeviceLevelUtil;
import com.renvozo.enginestub.Mp4;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumTest extends AppTestBase {
    /**
     * These are the two read permissions the album asks for. open grants them up front so no
     * permission dialog appears, and the first test expects a request of two permissions.
     */
    private static final String[] MEDIA = {"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"};

    /** The host's MediaStore: rows kept per table, read back with the asked columns. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Rows are kept per table, keyed by the URI path, so images and videos, whose content URIs
         * differ in path, sit in separate lists in insertion order. The map lives as long as the
         * provider instance.
         */
        private final Map<String, List<ContentValues>> tables = new HashMap<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        /**
         * Rows are numbered from 1 within each table: the new row gets an _ID of the list size
         * plus one, written into the caller's ContentValues, and the returned URI ends in the same
         * id. For example, the second image inserted gets _ID 2 and a URI ending in /2, while the
         * first video still gets 1.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            List<ContentValues> rows = tables.computeIfAbsent(uri.getPath(), k -> new ArrayList<>());
            values.put(MediaStore.MediaColumns._ID, rows.size() + 1);
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        /**
         * Selection, arguments and sort order are ignored, and every row of the table comes back
         * in insertion order with only the asked columns. A column a row never received reads as
         * null, and an unknown table gives an empty cursor with the projection's columns. The
         * projection must not be null, since its length sizes each row.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : tables.getOrDefault(uri.getPath(), new ArrayList<>())) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }
    }

    /**
     * Set anew in setUp for each test; its content resolver is how rows reach the provider.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registering under the media authority routes MediaStore content URIs to
        // MediaStoreStandIn. A new instance per test means every test starts with empty tables.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    private File file(String name) {
        // Every test file goes in DCIM on external storage; mkdirs does nothing when the folder
        // already exists.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        return new File(dir, name);
    }

    private void addImage(String name, int w, int h) throws Exception {
        File f = file(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A real PNG of the given size is written so the picker can decode the picture, and
            // the row records the same width and height.
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, f.getPath());
        v.put(MediaStore.MediaColumns.WIDTH, w);
        v.put(MediaStore.MediaColumns.HEIGHT, h);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    private void addVideo(String name, int w, int h, long ms) throws Exception {
        File f = file(name);
        // The row gets only DATA and DURATION, with no WIDTH or HEIGHT, so the 640 width a later
        // test expects for a video is not in the row.
        Mp4.write(f, w, h, 0, ms, ms, 2_000_000);
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, f.getPath());
        v.put(MediaStore.Video.VideoColumns.DURATION, ms);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
    }

    private AlbumActivity open(Intent intent) throws InterruptedException {
        // Permissions are granted before the activity is built, so it goes straight to loading
        // media. The wait ends once page 0's grid has an adapter, the earliest point tap can use
        // it.
        shadowOf(app).grantPermissions(MEDIA);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        idleUntil(() -> grid(album, 0) != null && grid(album, 0).getAdapter() != null);
        return album;
    }

    private static RecyclerView grid(AlbumActivity album, int page) {
        ViewPager pager = album.findViewById(R.id.vp_album);
        // Returns null while the pager has not yet created that page's view. Page 0 is looked up
        // as the video grid only when the pager has more than one page. Any other page, and page 0
        // of a single-page pager, is looked up as the picture grid.
        return page < pager.getChildCount() ? pager.getChildAt(page).findViewById(page == 0 && pager.getAdapter().getCount() > 1 ? R.id.rv_album_video : R.id.rv_album_image) : null;
    }

    private static void tap(AlbumActivity album, int page, int position) {
        RecyclerView grid = grid(album, page);
        // A fixed 1080 by 1600 layout makes the grid bind view holders; without it
        // findViewHolderForAdapterPosition would return null for the tapped position.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1600);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs the work the click posted to the main looper, such as toasts or a finish, before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String latestToast() {
        // The toast carries its own view, so its text is read from the tv_text view inside it.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_text)).getText().toString();
    }

    @Test
    public void homeImportAsksForMediaAccessThenShowsBothTabs() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.btn_home_import).performClick();
        // The import button must start AlbumActivity, and its intent is reused so the album opens
        // exactly as the home screen asked.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), intent.getComponent().getClassName());

        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        // Without granted permissions the album first shows an explanation dialog, and its
        // positive button leads to the permission request.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_positive).performClick();
        assertEquals(2, shadowOf(album).getLastRequestedPermission().requestedPermissions.length);
        shadowOf(app).grantPermissions(MEDIA);
        // The grant is delivered by calling onRequestPermissionsResult directly, with request code
        // 1 and two results of 0, which is PackageManager.PERMISSION_GRANTED.
        album.onRequestPermissionsResult(1, MEDIA, new int[]{0, 0});
        ViewPager pager = album.findViewById(R.id.vp_album);
        // With access granted the default mode shows two tabs: videos on page 0 and pictures on
        // page 1, the order that grid relies on.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Videos", pager.getAdapter().getPageTitle(0));
        assertEquals("Pictures", pager.getAdapter().getPageTitle(1));
    }

    @Test
    public void refusedMediaAccessShowsTheErrorAndClosesTheAlbum() {
        // Permissions are not granted here, so the explanation dialog appears first.
        Intent intent = new Intent(app, AlbumActivity.class).putExtra("AlbumMode", 1);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        // Declining the explanation replaces it with an error dialog, whose neutral button closes
        // the album with RESULT_CANCELED.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_negative).performClick();
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.unable_access), ((TextView) error.findViewById(R.id.tv_alert_title)).getText().toString());
        error.findViewById(R.id.tv_alert_neutral).performClick();
        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(album).getResultCode());
    }

    @Test
    public void nextConvertsPickedPictureAndVideoIntoAProjectAndOpensTheEditor() throws Exception {
        // A 5000 ms, 640 by 360 video sits at position 0 of page 0, and a 2400 by 1200 picture at
        // position 0 of page 1.
        addVideo("clip.mp4", 640, 360, 5000);
        addImage("big.png", 2400, 1200);
        AlbumActivity album = open(new Intent(app, AlbumActivity.class));
        tap(album, 0, 0);
        // Page 1 is waited for separately because grid returns null until the pager has created
        // it.
        idleUntil(() -> grid(album, 1) != null && grid(album, 1).getAdapter() != null);
        tap(album, 1, 0);
        assertEquals(2, album.getSelectedList().size());

        album.findViewById(R.id.btn_album_complete).performClick();
        idleUntil(() -> shadowOf(album).peekNextStartedActivity() != null);
        // The timelines keep the tapping order: the video first, with its 5000 ms and 640 width,
        // then the picture.
        Intent next = shadowOf(album).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<TimelineEntity> sent = next.getParcelableArrayListExtra("timelines");
        assertEquals(2, sent.size());
        assertEquals(5000, sent.get(0).getDuration());
        assertEquals(640, sent.get(0).getWidth());
        // The picture arrives as a file ending in /1.jpg at half its width (2400 down to 1200),
        // and with the 3000 ms a picture is given.
        assertTrue(sent.get(1).getPath().endsWith("/1.jpg"));
        assertEquals(1200, sent.get(1).getWidth());
        assertEquals(3000, sent.get(1).getDuration());
        // The same two clips are also put into the current project held by ProjectManager.
        assertEquals(2, ProjectManager.Companion.getInstance().getCurProject().getTimelineEntities().size());
    }

    @Test
    public void aPictureResizedInAnEarlierSessionKeepsTheResizedSize() throws Exception {
        addImage("big.png", 2400, 1200);
        // Permissions are granted once for both sessions; each loop builds a new AlbumActivity
        // over the same store row.
        shadowOf(app).grantPermissions(MEDIA);
        // Both iterations must see the same /1.jpg path and a 1200 by 600 size, so the second
        // session's result matches the picture already resized in the first.
        for (int session = 0; session < 2; session++) {
            AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, new Intent(app, AlbumActivity.class)).setup().get();
            idleUntil(() -> grid(album, 1) != null && grid(album, 1).getAdapter() != null);
            tap(album, 1, 0);
            album.findViewById(R.id.btn_album_complete).performClick();
            idleUntil(() -> shadowOf(album).peekNextStartedActivity() != null);
            TimelineEntity sent = shadowOf(album).getNextStartedActivity().<TimelineEntity>getParcelableArrayListExtra("timelines").get(0);
            assertTrue(sent.getPath().endsWith("/1.jpg"));
            assertEquals(1200, sent.getWidth());
            assertEquals(600, sent.getHeight());
        }
    }

    @Test
    public void picturesCountTheThreeSecondsTheyGetInTheTotalAndTheBudget() throws Exception {
        addVideo("clip.mp4", 640, 360, 4000);
        addImage("a.png", 100, 100);
        addImage("b.png", 100, 100);
        AlbumActivity album = open(new Intent(app, AlbumActivity.class));
        tap(album, 0, 0);
        idleUntil(() -> grid(album, 1) != null && grid(album, 1).getAdapter() != null);
        tap(album, 1, 0);
        tap(album, 1, 1);
        // Worked total: the 4000 ms video plus two pictures at 3000 ms each is 10000 ms, shown as
        // 0:10 against the ten-minute budget of 10:00.
        assertEquals("0:10 / 10:00", ((TextView) album.findViewById(R.id.tv_album_time)).getText().toString());
        // The remaining budget is 600000 minus the 10000 selected, so 590000 ms.
        assertEquals(590000, album.getRemainDuration());
    }

    @Test
    public void tooShortOrUnreadableVideosAreRefusedWithTheirToasts() throws Exception {
        // Position 0 of page 0 is a 500 ms video, refused for its length.
        addVideo("short.mp4", 640, 360, 500);
        // Position 1 is an empty file whose row has no DURATION, refused as unreadable.
        File broken = file("broken.mp4");
        new FileOutputStream(broken).close();
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, broken.getPath());
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        AlbumActivity album = open(new Intent(app, AlbumActivity.class));

        tap(album, 0, 0);
        assertEquals(app.getString(R.string.media_verify_duration), latestToast());
        tap(album, 0, 1);
        assertEquals(app.getString(R.string.media_verify_file), latestToast());
        // Neither refusal adds anything to the selection.
        assertTrue(album.getSelectedList().isEmpty());
    }

    @Test
    public void addModeKeepsTheTenMinuteBudgetAndTrimsTheLastClip() throws Exception {
        addVideo("clip.mp4", 640, 360, 20000);
        addImage("small.png", 100, 100);
        TimelineEntity existing = new TimelineEntity();
        existing.setDuration(590000);
        ArrayList<TimelineEntity> list = new ArrayList<>();
        list.add(existing);
        // In add mode the clips already in use come in as DataList; 590000 ms of them leaves
        // 600000 minus 590000, so 10000 ms.
        AlbumActivity album = open(new Intent(app, AlbumActivity.class).putExtra("AlbumMode", 1).putParcelableArrayListExtra("DataList", list));
        assertEquals(10000, album.getRemainDuration());

        tap(album, 0, 0);
        // The 20000 ms video is still accepted although it passes the budget, leaving minus 10000.
        assertEquals(-10000, album.getRemainDuration());
        idleUntil(() -> grid(album, 1) != null && grid(album, 1).getAdapter() != null);
        tap(album, 1, 0);
        // Once the budget is negative the picture is refused with a toast, and the selection stays
        // at the video alone.
        assertEquals(app.getString(R.string.album_total_duration_exceed), latestToast());
        assertEquals(1, album.getSelectedList().size());

        album.findViewById(R.id.btn_album_complete).performClick();
        // Add mode ends the album with a result instead of opening the editor.
        idleUntil(album::isFinishing);
        ArrayList<TimelineEntity> added = shadowOf(album).getResultIntent().getParcelableArrayListExtra("AddList");
        assertEquals(1, added.size());
        // The returned clip is cut to end at 10000 ms, the budget that was left before it was
        // picked.
        assertEquals(10000, added.get(0).getCutEnd());
    }

    @Test
    public void singlePickReturnsTheTappedPicture() throws Exception {
        addImage("one.png", 100, 100);
        // The tap relies on page 0 being the picture grid here, which grid returns only when the
        // pager has one page. One tap ends the album with the picked MediaModel under
        // SingleMediaPath.
        AlbumActivity album = open(new Intent(app, AlbumActivity.class).putExtra("AlbumMode", 3));
        tap(album, 0, 0);
        assertTrue(album.isFinishing());
        MediaModel picked = shadowOf(album).getResultIntent().getParcelableExtra("SingleMediaPath");
        assertEquals(file("one.png").getPath(), picked.getPath());
    }

    @Test
    public void lowDeviceAsksBeforeCompressingLargeVideosThroughTheEngine() throws Exception {
        Field memory = DeviceLevelUtil.class.getDeclaredField("totalMemory");
        memory.setAccessible(true);
        // totalMemory is a static field, set through reflection to 800, the value this low-device
        // case runs with.
        memory.set(null, 800L);
        try {
            // A 1920 by 1080 clip of 3000 ms, for which completing must bring up the compression
            // prompt.
            addVideo("large.mp4", 1920, 1080, 3000);
            AlbumActivity album = open(new Intent(app, AlbumActivity.class));
            tap(album, 0, 0);
            album.findViewById(R.id.btn_album_complete).performClick();
            // The wait needs a dialog that has a positive button, since that button is pressed
            // right after the title check.
            idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_positive) != null);
            assertEquals(app.getString(R.string.compress_video), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_title)).getText().toString());
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_positive).performClick();
            idleUntil(() -> shadowOf(album).peekNextStartedActivity() != null);
            ArrayList<TimelineEntity> sent = shadowOf(album).getNextStartedActivity().getParcelableArrayListExtra("timelines");
            Mp4 out = Mp4.read(sent.get(0).getPath());
            assertNotNull(out);
            // The editor gets a re-encoded file whose longer side is 1136 instead of the source's
            // 1920.
            assertEquals(1136, Math.max(out.width, out.height));
        } finally {
            // The field is reset in finally, so the value does not carry into later tests even
            // when an assertion fails.
            memory.set(null, 0L);
        }
    }
}

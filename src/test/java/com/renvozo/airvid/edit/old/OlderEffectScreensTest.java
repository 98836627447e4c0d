/*
 * Opens each older effect screen on a stored project id and checks the 3,000 ms length. For filter
 * and interlude it also starts the local content server, waits until the served material is
 * downloaded and ready, taps its list cell and confirms. Confirming must start the beautify screen
 * with the same project id and finish the current screen. The saved choice is then read as a raw
 * column of T_PROJECT, while the sticker case checks the listing and that confirming stamps a
 * modify time.
 */
package com.renvozo.airvid.edit.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.R;
import com.renvozo.airvid.edit.base.AbsMTMVCoreActivity;
import com.renvozo.airvid.edit.beautify.BeautifyActivity;
import com.renvozo.airvid.edit.filter.FilterActivity;
import com.renvozo.airvid.edit.interlude.InterludeActivity;
import com.renvozo.airvid.edit.sticker.StickerActivity;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.DaoSession;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.entity.StickerEntity;
import com.renvozo.airvid.entity.StickerItemEntity;
import com.renvozo.airvid.entity.TimelineEntity;
import com.renvozo.airvid.material.base.Downloadable;
import com.renvozo.contentserver.ContentServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.Supplier;

/**
 * The older filter, interlude and sticker screens open a stored project and save it on confirm; the
 * filter and interlude screens list, fetch and apply the served materials.
 */
public class OlderEffectScreensTest extends AppTestBase {

    /**
     * Every project opened here must total 3,000 ms, for example clips of 2,000 and 1,000 ms. The
     * assert fails at once if the screen did not load the stored project.
     */
    private static <T extends AbsMTMVCoreActivity> T open(Class<T> screen, long projectId) throws Exception {
        T activity = Robolectric.buildActivity(screen, new Intent().putExtra("project_id", projectId)).setup().get();
        BeautifyPlayTest.idle();
        assertEquals(3_000, activity.getPlaybackController().getDuration());
        return activity;
    }

    /**
     * A RecyclerView has no view holders until it is laid out, so the list is measured and laid
     * out to 1,000 by 200 first. A position outside those bounds has no holder, so
     * findViewHolderForAdapterPosition returns null.
     */
    private static View cell(Activity screen, int listId, int position) {
        RecyclerView list = screen.findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Confirms and checks that the beautify screen opens with the project. */
    private static void confirm(Activity screen, long projectId) throws Exception {
        Thread.sleep(350); // past the repeated-tap guard
        screen.findViewById(R.id.top_bar_right_label).performClick();
        // The next started intent must target the beautify screen and carry the same project id.
        // isFinishing shows the screen closed itself after confirming.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BeautifyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(projectId, next.getLongExtra("project_id", 0));
        assertTrue(screen.isFinishing());
    }

    /**
     * The column name is joined into the SQL text while the id is bound, so callers pass fixed
     * column names. The first row's value is read as a long.
     */
    private static long stored(long projectId, String column) {
        try (Cursor c = DBHelper.getInstance().getProjectEntityDao().getDatabase()
                .rawQuery("SELECT " + column + " FROM T_PROJECT WHERE _id = ?", new String[]{String.valueOf(projectId)})) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    /**
     * On a fresh install the screen lists the served material, downloads it itself, applies it on a
     * tap and saves it with the project on confirm; column holds the material's type id then.
     */
    private static void servedMaterialIsUsed(Class<? extends AbsMTMVCoreActivity> type, int listId, String name,
                                             Supplier<Downloadable> stored, String column, long typeId) throws Exception {
        ContentServer server = startContentServer();
        try {
            long id = BeautifyPlayTest.project(2_000, 1_000);
            AbsMTMVCoreActivity screen = open(type, id);
            // Waits until the material's row exists, is in state 1 and has its file on disk; here
            // that counts as fetched.
            idleUntil(() -> stored.get() != null && stored.get().getState() == 1 && new File(stored.get().getPath()).isFile());
            // The first cell is itself a TextView holding the material's name. Clicking it applies
            // the material before the confirm.
            assertEquals(name, ((TextView) cell(screen, listId, 0)).getText().toString());
            cell(screen, listId, 0).performClick();
            BeautifyPlayTest.idle();
            confirm(screen, id);
            // typeId is not always the material's row id: the interlude row loaded is 201, while
            // the stored type id is 1.
            assertEquals(typeId, stored(id, column));
        } finally {
            stopContentServer(server);
        }
    }

    @Test
    public void filterScreenFetchesAndSavesAServedFilter() throws Exception {
        // For the filter the stored FILTER_TYPE_ID equals the row id, 101.
        servedMaterialIsUsed(FilterActivity.class, R.id.rv_filter, "Dusk",
                () -> DBHelper.getInstance().getFilterEntityDao().load(101L), "FILTER_TYPE_ID", 101);
    }

    @Test
    public void interludeScreenFetchesAndSavesAServedInterlude() throws Exception {
        servedMaterialIsUsed(InterludeActivity.class, R.id.rv_interlude, "Fade",
                () -> DBHelper.getInstance().getInterludeEntityDao().load(201L), "INTERLUDE_TYPE_ID", 1);
    }

    @Test
    public void interludeScreenMarksWhereAFasterClipEndsInPlayedTime() throws Exception {
        // Two clips of 2,000 and 1,000 ms. Doubling the first clip's speed makes it play in 1,000
        // ms, so the project plays 2,000 ms.
        ArrayList<TimelineEntity> clips = BeautifyPlayTest.clips(2_000, 1_000);
        clips.get(0).setSpeed(2f);
        ProjectEntity project = new ProjectEntity();
        project.setTimelineList(clips);
        DBHelper.getInstance().insertProject(project);
        // Built directly rather than through open, because open expects 3,000 ms and this project
        // plays for 2,000.
        InterludeActivity screen = Robolectric.buildActivity(InterludeActivity.class, new Intent().putExtra("project_id", project.getId())).setup().get();
        BeautifyPlayTest.idle();
        assertEquals(2_000, screen.getPlaybackController().getDuration());
        // The seek bar's clipPositions field, read by reflection, must hold one mark at 1,000 ms.
        // That is where the faster first clip ends in played time, not at its 2,000 ms source
        // length.
        assertEquals(Collections.singletonList(1_000L), ReflectionHelpers.getField(screen.findViewById(R.id.seekbar), "clipPositions"));
    }

    @Test
    public void stickerScreenListsTheStickersAndSavesTheProject() throws Exception {
        // A sticker with the largest possible max show version. The list assert below expects it
        // as the first cell, named Star.
        StickerEntity star = new StickerEntity(11);
        star.setName("Star");
        star.setMaxShowVersion(Integer.MAX_VALUE);
        DBHelper.getInstance().getStickerDao().insert(star);
        // One sticker item is stored for the project, and the item list must show it as its single
        // entry.
        long id = BeautifyPlayTest.project(2_000, 1_000);
        ((DaoSession) DBHelper.getInstance().getProjectEntityDao().getSession()).getStickerItemEntityDao()
                .insert(new StickerItemEntity(null, id));
        StickerActivity screen = open(StickerActivity.class, id);

        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.sticker_item_rv)).getAdapter().getItemCount());
        screen.findViewById(R.id.btn_sticker_add).performClick();
        // The add button reveals the sticker list layout, whose first cell must be the stored
        // sticker.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sticker_list_layout).getVisibility());
        assertEquals("Star", ((TextView) cell(screen, R.id.sticker_list_rv, 0)).getText().toString());
        // LAST_MODIFY_TIME is 0 before the confirm, so a positive value afterwards shows the
        // sticker screen stored the project.
        assertEquals(0, stored(id, "LAST_MODIFY_TIME"));
        confirm(screen, id);
        assertTrue(stored(id, "LAST_MODIFY_TIME") > 0);
    }
}

package com.renvozo.airvid.edit.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.R;
import com.renvozo.airvid.edit.beautify.BeautifyActivity;
import com.renvozo.airvid.edit.font.FontMoreActivity;
import com.renvozo.airvid.edit.subtitle.SubtitleActivity;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.FontEntity;
import com.renvozo.airvid.entity.SubtitleEntity;
import com.renvozo.contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The older subtitle screen adds a timed subtitle to a project of the greenDAO store, in a font
 * and bubble the local content server serves; the font list screen fetches the font it hands back.
 */
public class SubtitleScreenTest extends AppTestBase {
    private static final String FONT = "DejaVu Sans Mono Bold Oblique";
    private static final long FONT_ID = "TF007".hashCode();
    private ContentServer server;
    private long projectId;

    @Before
    public void serve() throws Exception {
        server = startContentServer();
    }

    @After
    public void stopServing() {
        stopContentServer(server);
    }

    /** A tap once the screen's repeated-tap guard (300 ms of the wall clock) has passed. */
    private static void tap(SubtitleActivity screen, int id) throws InterruptedException {
        Thread.sleep(350);
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the list's first cell, which fetches its material, then taps it again once fetched. */
    private static void pick(RecyclerView list, String name, BooleanSupplier fetched) throws Exception {
        assertEquals(name, ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idleUntil(fetched);
        BeautifyPlayTest.idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean fontFetched() {
        FontEntity font = DBHelper.getInstance().getFontEntityById(FONT_ID);
        return font != null && font.getState() == 1 && new File(font.getPath()).isFile();
    }

    /** The screen on a new project once its lists hold the served bubbles and font, with a new subtitle in style select. */
    private SubtitleActivity addSubtitle() throws Exception {
        projectId = BeautifyPlayTest.project(4_000);
        SubtitleActivity screen = Robolectric.buildActivity(SubtitleActivity.class, new Intent().putExtra("project_id", projectId)).setup().get();
        RecyclerView bubbles = screen.findViewById(R.id.rv_subtitle_bubble);
        RecyclerView fonts = screen.findViewById(R.id.rv_subtitle_font);
        idleUntil(() -> bubbles.getAdapter() != null && fonts.getAdapter() != null
                && bubbles.getAdapter().getItemCount() == 2 && fonts.getAdapter().getItemCount() == 2); // the served font and the "more" cell
        tap(screen, R.id.btn_subtitle_add);              // a new subtitle, in style select on the bubble tab
        BeautifyPlayTest.idle();
        return screen;
    }

    /** Times the subtitle, confirms, and returns it as stored. */
    private SubtitleEntity save(SubtitleActivity screen) throws Exception {
        tap(screen, R.id.top_bar_right_label);           // next: its start
        tap(screen, R.id.btn_subtitle_set_time);         // start fixed, playback runs
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_500));
        tap(screen, R.id.btn_subtitle_set_time);         // end fixed
        tap(screen, R.id.top_bar_right_label);           // confirm
        List<SubtitleEntity> saved = DBHelper.getInstance().getAllSubtitle(projectId);
        assertEquals(1, saved.size());
        assertEquals(FONT, saved.get(0).getFontName());
        assertTrue(new File(saved.get(0).getFontPath()).isFile());
        return saved.get(0);
    }

    @Test
    public void anAddedSubtitleIsSavedWithAServedFontAndBubble() throws Exception {
        SubtitleActivity screen = addSubtitle();
        pick(screen.findViewById(R.id.rv_subtitle_bubble), "Yellow", () -> DBHelper.getInstance().getTextBubbleById(501).getState() == 1);
        ((RadioButton) screen.findViewById(R.id.rb_subtitle_font)).setChecked(true);
        BeautifyPlayTest.idle();
        pick(screen.findViewById(R.id.rv_subtitle_font), FONT, SubtitleScreenTest::fontFetched);
        SubtitleEntity saved = save(screen);

        assertEquals(screen.getString(R.string.default_subtitle_content), saved.getContent());
        assertEquals(0, saved.getStart());
        assertTrue(String.valueOf(saved.getDuration()), saved.getDuration() >= 1_000 && saved.getDuration() < 4_000);
        assertEquals(501, saved.getBubbleId());
        assertTrue(new File(DBHelper.getInstance().getTextBubbleById(501).getPath()).isFile());
        assertEquals(BeautifyActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** The font list screen fetches the picked font before handing it back; a subtitle with no bubble keeps it. */
    @Test
    public void aFontFromTheFontListScreenIsFetchedAndSaved() throws Exception {
        SubtitleActivity screen = addSubtitle();
        ((RadioButton) screen.findViewById(R.id.rb_subtitle_font)).setChecked(true);
        RecyclerView list = screen.findViewById(R.id.rv_subtitle_font);
        list.scrollToPosition(1);
        BeautifyPlayTest.idle();
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // "more"
        FontMoreActivity more = Robolectric.buildActivity(FontMoreActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        RecyclerView fonts = more.findViewById(R.id.rv_font);
        idleUntil(() -> fonts.getAdapter() != null && fonts.getAdapter().getItemCount() == 1);
        BeautifyPlayTest.idle();
        pick(fonts, FONT, SubtitleScreenTest::fontFetched);
        assertTrue(more.isFinishing());
        assertEquals(0, save(screen).getBubbleId());
    }
}

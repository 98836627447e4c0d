/*
 * Robolectric tests of the editor's text tool, driven through the same lists and buttons a user
 * taps, with text templates, animations and fonts served by a ContentServer started once for the
 * class. openNew writes a 6-second MP4, makes a fresh project holding that one clip, opens the
 * editor and taps the text tool. addText then moves from the timeline panel through the templates
 * panel to the text editor panel. The helpers find views by text, or by list id and position,
 * walking the whole view tree and handing await a supplier that returns null until the view
 * exists. labels reads the texts on the native timeline stub as text@start:font:action strings.
 */
package com.renvozo.airvid.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.R;
import com.renvozo.airvid.db.VVDatabase;
import com.renvozo.airvid.db.draft.ProjectManager;
import com.renvozo.airvid.db.text.TextTemplateRepository;
import com.renvozo.airvid.edit.EditActivity;
import com.renvozo.airvid.edit.adapter.TextTemplateListAdapter;
import com.renvozo.airvid.edit.bean.subtitle.SubtitleEntity;
import com.renvozo.airvid.edit.fragment.TextEditFragment;
import com.renvozo.airvid.edit.fragment.TextFontTypeFragment;
import com.renvozo.airvid.edit.fragment.TextTimelineFragment;
import com.renvozo.airvid.entity.TimelineEntity;
import com.renvozo.airvid.entity.draft.ProjectDaoEntity;
import com.renvozo.airvid.entity.text.font.FontMaterialEntity;
import com.renvozo.airvid.entity.text.template.TextTemplateEntity;
import com.renvozo.airvid.widget.subtitle.SubtitleGroupView;
import com.renvozo.contentserver.ContentServer;
import com.renvozo.enginestub.Mp4;
import com.renvozo.enginestub.NativeStore;
import com.renvozo.meipaimv.produce.media.subtitle.widget.SubtitleItemData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import kotlin.jvm.functions.Function2;

/** The editor's text tool through its panels' own lists, with materials from the local content server. */
public class TextToolTest extends AppTestBase {
    /**
     * Shared by all tests in the class; its requests() list shows whether a material was fetched.
     */
    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = startContentServer();
    }

    @AfterClass
    public static void stopServer() {
        stopContentServer(server);
    }

    /** The editor on one 6 s clip, once the start's sync has filled the material tables. */
    private static EditActivity openNew() throws Exception {
        // Waits for pending work, such as the start's sync into the material tables, before
        // building the project.
        awaitIdle();
        File mp4 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "b.mp4");
        // A 320 by 240 MP4; the 6000 values match the clip's duration and cut end set below, in
        // milliseconds.
        Mp4.write(mp4, 320, 240, 0, 6000, 6000, 400_000);
        TimelineEntity clip = new TimelineEntity();
        clip.setPath(mp4.getPath());
        clip.setType(1);
        clip.setWidth(320);
        clip.setHeight(240);
        clip.setDuration(6000);
        clip.setCutEnd(6000);
        ArrayList<TimelineEntity> list = new ArrayList<>(Collections.singletonList(clip));
        // Starts a fresh project holding just this clip; the lambda returns Unit because
        // initProject takes a Kotlin function.
        ProjectManager.Companion.getInstance().initProject(p -> {
            p.setTimelineEntities(list);
            return kotlin.Unit.INSTANCE;
        });
        EditActivity a = openEditor(list);
        // Opens the text tool, whose first panel the tests expect to be the text timeline.
        a.viewBinding.tvEditText.performClick();
        return a;
    }

    private static Fragment shown(EditActivity a) {
        // The first visible fragment is taken as the current panel; while none shows it returns
        // null, which the await calls treat as not ready yet.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f.isVisible()) return f;
        return null;
    }

    private static View find(View root, String text) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        return await(() -> {
            // Matching follows the FIND_VIEWS_WITH_TEXT rule, and the first match found is
            // returned.
            root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return found.isEmpty() ? null : found.get(0);
        });
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row at position of the list with the given id that which picks. */
    private static void tap(View root, int id, Predicate<RecyclerView> which, int position) throws InterruptedException {
        View row = await(() -> {
            for (View v : all(root)) {
                // A view counts only if it has the id, passes which and already has a bound holder
                // at position; the cast is done only after the id matches.
                RecyclerView.ViewHolder h = v.getId() == id && which.test((RecyclerView) v) ? ((RecyclerView) v).findViewHolderForAdapterPosition(position) : null;
                if (h != null) return h.itemView;
            }
            return null;
        });
        row.performClick();
        // Idling after the click lets handlers posted by the click run.
        idle();
    }

    private static List<View> all(View v) {
        List<View> out = new ArrayList<>(Collections.singletonList(v));
        // Depth-first, parent before children; e.g. a group with two leaf children yields three
        // views.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** Add text: the template tapped on its tab (downloaded if it is the server's), then the text typed in the editor panel. */
    private static TextEditFragment addText(EditActivity a, String tab, String mId, String text) throws InterruptedException {
        // Add text on the timeline panel opens the templates panel.
        shown(a).getView().findViewById(R.id.vTvAddText).performClick();
        View templates = await(() -> shown(a).getView());
        find(templates, tab).performClick();
        // Picks, among the template lists, the one whose items include mId and taps position 1;
        // the next assertions check that this tap added a subtitle with that material id.
        tap(templates, R.id.vTemplateList, l -> ((TextTemplateListAdapter) l.getAdapter()).getItems().stream().anyMatch(t -> t.getMId().equals(mId)), 1);
        assertNotNull(mId, await(() -> a.getViewModel().getLatestSubtitleEntity()));
        assertEquals(mId, a.getViewModel().getLatestSubtitleEntity().getTemplateMaterialId());
        // Done on the templates panel moves on to the text editor panel.
        templates.findViewById(R.id.mDoneBtn).performClick();
        TextEditFragment editor = await(() -> (TextEditFragment) shown(a));
        ((EditText) editor.getView().findViewById(R.id.vInputEdit)).setText(text);
        idle();
        return editor;
    }

    private static ArrayList<String> labels(EditActivity a) {
        ArrayList<String> out = new ArrayList<>();
        // Each track in the native timeline's vfx list is one text.
        for (NativeStore.Track t : NativeStore.<NativeStore.Timeline>get(a.getTimeline().getNativeTimeLine()).vfx) {
            // E.g. Hello at 1500 ms in TF001.ttf with action _0.json reads
            // Hello@1500:TF001.ttf:_0.json; a missing fontPath or action prints as null.
            out.add(t.text + "@" + t.startPos + ":" + new File(String.valueOf(t.fx.get("fontPath"))).getName() + ":" + t.fx.get("action"));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static void onBar(EditActivity a, String listener, int index, long start) {
        // Finds the bar whose item matches the subtitle at index, sets its start, then calls the
        // group's listener field by name, as a drag on the bar would.
        SubtitleGroupView group = a.findViewById(R.id.vSubtitleGroup);
        SubtitleItemData data = null;
        for (int i = 0; i < group.getChildCount(); i++) {
            SubtitleItemData d = (SubtitleItemData) group.getChildAt(i).getTag();
            if (d.id().equals(a.getViewModel().getSubtitles().get(index).getId())) data = d;
        }
        // If no bar matched, data is still null and this line throws.
        data.start = start;
        ((Function2<SubtitleItemData, Boolean, Object>) ReflectionHelpers.getField(group, listener)).invoke(data, true);
        idle();
    }

    @Test
    public void textsFromTemplatesTakeAnimationAndColourAndAreSavedExportedAndComeBackInTheDraft() throws Exception {
        EditActivity a = openNew();
        assertTrue(await(() -> shown(a)) instanceof TextTimelineFragment);
        TextEditFragment editor = addText(a, "Title", "TTA0001", "Hello");
        editor.getView().findViewById(R.id.mTextAnimBtn).performClick();
        tap(editor.getView(), R.id.vRcvEditTextAnim, l -> true, 1); // TMB001, downloaded on the tap
        assertNotNull(await(() -> "TMB001".equals(a.getViewModel().getCurSubtitle().getTemplateConfig().getActionID())));
        editor.getView().findViewById(R.id.mTextStyleBtn).performClick();
        tap(editor.getView(), R.id.vRCVTextStyleColor, l -> true, 1);
        // Remembers the picked colour so the saved subtitle can be checked against it.
        String color = a.getViewModel().getCurSubtitle().getTemplateConfig().getFontColor();
        editor.getView().findViewById(R.id.mDoneBtn).performClick();
        idle();
        assertTrue(await(() -> shown(a)) instanceof TextTimelineFragment);

        // TTB0001 under Label is the server's template, fetched as a zip when tapped.
        addText(a, "Label", "TTB0001", "Bye").getView().findViewById(R.id.mDoneBtn).performClick(); // the server's template
        idle();
        assertTrue(server.requests().contains("/files/text_template/TTB0001.zip"));
        // Hello as it reads after its bar moves to 1500 ms.
        String hello = "Hello@1500:TF001.ttf:_0.json";
        // Before any bar moves, both texts use TF001 and _0.json, with Hello at 0 and Bye at its
        // own subtitle's start.
        assertEquals(Arrays.asList("Hello@0:TF001.ttf:_0.json", "Bye@" + a.getViewModel().getSubtitles().get(1).getStart() + ":TF001.ttf:_0.json"), labels(a));
        // Moves the first text's bar to 1500 ms.
        onBar(a, "onSubtitleModify", 0, 1500);
        // Selects the second text so that the delete removes Bye.
        onBar(a, "onSubtitleSelectChange", 1, 0);
        List<SubtitleEntity> saving = ProjectManager.Companion.getInstance().getCurProject().getSubtitles(); // the last save's list, maybe still turning into JSON
        a.findViewById(R.id.vIvDelete).performClick();
        // The list taken before the delete still holds two items, so the delete left alone the
        // list the save may still be reading.
        assertEquals(2, saving.size());
        // Apply commits the delete; only Hello at 1500 ms then remains, both on the timeline and
        // in the project.
        a.findViewById(R.id.vIvApply).performClick();
        idle();
        assertEquals(Collections.singletonList(hello), labels(a));
        SubtitleEntity saved = ProjectManager.Companion.getInstance().getCurProject().getSubtitles().get(0);
        assertEquals(1, ProjectManager.Companion.getInstance().getCurProject().getSubtitles().size());
        // Animation and colour both survive the save.
        assertEquals("TMB001", saved.getTemplateConfig().getActionID());
        assertEquals(color, saved.getTemplateConfig().getFontColor());

        // Confirm opens the save screen, and the timeline must still hold the same text
        // afterwards.
        a.viewBinding.ivConfirm.performClick();
        idle();
        assertEquals("com.renvozo.airvid.save.SaveAndShareActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Collections.singletonList(hello), labels(a));

        // Going back and saving as a draft writes the project to the database.
        a.onBackPressed();
        a.viewBinding.tvSaveDraft.performClick();
        ProjectDaoEntity draft = await(() -> {
            List<ProjectDaoEntity> all = VVDatabase.getInstance(a).getProjectDao().getAllProjects();
            // Only the first project counts, and only once its draftSaved flag is 1.
            return all.isEmpty() || all.get(0).getDraftSaved() != 1 ? null : all.get(0);
        });
        // Marked as a draft and made current, the project reopens in a new editor with the same
        // single text.
        draft.setSource(ProjectDaoEntity.Source.DRAFT);
        ProjectManager.Companion.getInstance().setCurProject(draft);
        assertEquals(Collections.singletonList(hello), labels(openEditor(draft.getTimelineEntities())));
    }

    @Test
    public void aLicensedFontDownloadsOnlyOnceItsLicenceIsAcceptedAndIsApplied() throws Exception {
        EditActivity a = openNew();
        await(() -> shown(a));
        TextEditFragment editor = addText(a, "Title", "TTA0001", "Hi");
        editor.getView().findViewById(R.id.mTextFontBtn).performClick();
        RecyclerView list = editor.getView().findViewById(R.id.rvFont);
        List<FontMaterialEntity> fonts = await(() -> list.getAdapter() == null ? null : ((TextFontTypeFragment.FontAdapter) list.getAdapter()).getDataSource());
        int licensed = 0;
        while (!fonts.get(licensed).getMId().equals("TF007")) licensed++;
        // The first tap is refused with the negative button and the second accepted with the
        // positive one; before either choice, the font must not have been fetched.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            tap(list, R.id.rvFont, l -> true, licensed);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertFalse(server.requests().contains("/files/font/TF007.ttf"));
            dialog.getButton(button).performClick();
            idle();
        }
        assertNotNull(await(() -> a.getViewModel().getCurSubtitle().getFontPath().endsWith("TF007.ttf")));
        // Accepting fetches TF007 and the text uses it; no animation was set, so the action prints
        // as null.
        assertTrue(server.requests().contains("/files/font/TF007.ttf"));
        assertEquals(Collections.singletonList("Hi@0:TF007.ttf:null"), labels(a));
    }

    @Test
    public void aNewTemplateIsMarkedSeenAndKeptWhenItsTabIsLeft() throws Exception {
        EditActivity a = openNew();
        await(() -> shown(a)).getView().findViewById(R.id.vTvAddText).performClick();
        View templates = await(() -> shown(a).getView());
        // Opening the Label tab shows the server's TTB0001.
        find(templates, "Label").performClick();
        // Waits until some template list holds TTB0001; the supplier gives null until then.
        await(() -> all(templates).stream().anyMatch(v -> v.getId() == R.id.vTemplateList
                && ((TextTemplateListAdapter) ((RecyclerView) v).getAdapter()).getItems().stream().anyMatch(t -> t.getMId().equals("TTB0001"))) ? true : null);
        // Leaving the tab for Title is what should mark the template as seen.
        find(templates, "Title").performClick();
        idle();
        TextTemplateEntity seen = null;
        for (TextTemplateEntity t : TextTemplateRepository.Companion.getInstance().loadAllTextTemplateMaterials()) {
            if (t.getMId().equals("TTB0001")) seen = t;
        }
        assertNotNull(seen);
        // An isRedShowed of 1 marks TTB0001 as seen, and the template is still in the repository.
        assertEquals(1, seen.isRedShowed());
    }
}

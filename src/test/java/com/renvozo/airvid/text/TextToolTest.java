package com.renvozo.airvid.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.R;
import com.renvozo.airvid.db.draft.ProjectManager;
import com.renvozo.airvid.edit.EditActivity;
import com.renvozo.airvid.edit.fragment.TextEditFragment;
import com.renvozo.airvid.edit.fragment.TextTemplateFragment;
import com.renvozo.airvid.edit.fragment.TextTimelineFragment;
import com.renvozo.airvid.entity.TimelineEntity;
import com.renvozo.airvid.entity.text.template.TextTemplateEntity;
import com.renvozo.enginestub.Mp4;
import com.renvozo.enginestub.NativeStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import com.renvozo.airvid.db.VVDatabase;
import com.renvozo.airvid.edit.bean.TextAnimConfig;
import com.renvozo.airvid.edit.bean.event.ApplyTextFontEvent;
import com.renvozo.airvid.edit.bean.event.TexStyleEvent;
import com.renvozo.airvid.edit.bean.event.TextAnimationEvent;
import com.renvozo.airvid.edit.bean.subtitle.SubtitleEntity;
import com.renvozo.airvid.edit.fragment.TextStyleFragment;
import com.renvozo.airvid.entity.draft.ProjectDaoEntity;
import com.renvozo.airvid.entity.text.font.FontMaterialEntity;
import com.renvozo.airvid.widget.subtitle.SubtitleGroupView;
import com.renvozo.meipaimv.produce.media.subtitle.widget.SubtitleItemData;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.renvozo.airvid.edit.bean.event.FontLicenseDialogDismissEvent;
import com.renvozo.airvid.edit.bean.event.ShowFontLicenseDialogEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import kotlin.jvm.functions.Function2;

public class TextToolTest extends AppTestBase {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditActivity open(ArrayList<TimelineEntity> list) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putParcelableArrayListExtra("timelines", list);
        ActivityController<EditActivity> c = Robolectric.buildActivity(EditActivity.class, intent).setup();
        idle();
        return c.get();
    }

    private static Fragment shown(EditActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f.isVisible()) return f;
        return null;
    }

    @SuppressWarnings("unchecked")
    private static void addText(EditActivity a, String text) {
        ((TextTimelineFragment) shown(a)).getView().findViewById(R.id.vTvAddText).performClick();
        idle();
        TextTemplateFragment templates = (TextTemplateFragment) shown(a);
        TextTemplateEntity template = new TextTemplateEntity("", 0, 0, 0, "", 1, a.getCacheDir().getPath(), Collections.emptyList(), Collections.emptyList(), null, 0);
        template.setMId("TTB0001");
        ((Function2<TextTemplateEntity, String, Object>) ReflectionHelpers.getField(templates, "onCheckedTemplate")).invoke(template, "");
        templates.getView().findViewById(R.id.mDoneBtn).performClick();
        idle();
        TextEditFragment editor = (TextEditFragment) shown(a);
        ((EditText) editor.getView().findViewById(R.id.vInputEdit)).setText(text);
        idle();
        FontMaterialEntity font = new FontMaterialEntity("TF001");
        font.setSavePath("/fonts/TF001.ttf");
        EventBus.getDefault().post(new ApplyTextFontEvent(font));
        EventBus.getDefault().post(new TexStyleEvent(0xff0000ff, TextStyleFragment.FragmentTypeEnum.TEXT, 100));
        EventBus.getDefault().post(new TextAnimationEvent(new TextAnimConfig("TMB001", null, null, 1000L, "", "", false)));
        editor.getView().findViewById(R.id.mDoneBtn).performClick();
        idle();
    }

    private static ArrayList<String> labels(EditActivity a) {
        ArrayList<String> out = new ArrayList<>();
        for (NativeStore.Track t : tracks(a)) out.add(t.text + "@" + t.startPos + ":" + t.fx.get("fontPath") + ":" + Arrays.toString((float[]) t.fx.get("fontColor")));
        return out;
    }

    private static java.util.List<NativeStore.Track> tracks(EditActivity a) {
        return NativeStore.<NativeStore.Timeline>get(a.getTimeline().getNativeTimeLine()).vfx;
    }

    @SuppressWarnings("unchecked")
    private static void onBar(EditActivity a, String listener, int index, long start) {
        SubtitleGroupView group = a.findViewById(R.id.vSubtitleGroup);
        SubtitleItemData data = null;
        for (int i = 0; i < group.getChildCount(); i++) {
            SubtitleItemData d = (SubtitleItemData) group.getChildAt(i).getTag();
            if (d.id().equals(a.getViewModel().getSubtitles().get(index).getId())) data = d;
        }
        data.start = start;
        ((Function2<SubtitleItemData, Boolean, Object>) ReflectionHelpers.getField(group, listener)).invoke(data, true);
        idle();
    }

    private static EditActivity openNew() throws Exception {
        File mp4 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "b.mp4");
        Mp4.write(mp4, 320, 240, 0, 6000, 6000, 400_000);
        TimelineEntity clip = new TimelineEntity();
        clip.setPath(mp4.getPath());
        clip.setType(1);
        clip.setWidth(320);
        clip.setHeight(240);
        clip.setDuration(6000);
        clip.setCutEnd(6000);
        ArrayList<TimelineEntity> list = new ArrayList<>(Collections.singletonList(clip));
        ProjectManager.Companion.getInstance().initProject(p -> {
            p.setTimelineEntities(list);
            return kotlin.Unit.INSTANCE;
        });
        idle();
        return open(list);
    }

    @Test
    public void textsAddedFromTemplatesAreSavedExportedAndComeBackInTheDraft() throws Exception {
        EditActivity a = openNew();
        assertEquals(View.VISIBLE, a.viewBinding.tvEditText.getVisibility());
        a.viewBinding.tvEditText.performClick();
        idle();
        assertTrue(shown(a) instanceof TextTimelineFragment);
        addText(a, "Hello");
        assertTrue(shown(a) instanceof TextTimelineFragment);
        addText(a, "Bye");
        String hello = "Hello@1500:/fonts/TF001.ttf:[1.0, 0.0, 0.0, 1.0]";
        onBar(a, "onSubtitleModify", 0, 1500);
        onBar(a, "onSubtitleSelectChange", 1, 0);
        a.findViewById(R.id.vIvDelete).performClick();
        a.findViewById(R.id.vIvApply).performClick();
        idle();
        assertEquals(Collections.singletonList(hello), labels(a));
        SubtitleEntity saved = ProjectManager.Companion.getInstance().getCurProject().getSubtitles().get(0);
        assertEquals(1, ProjectManager.Companion.getInstance().getCurProject().getSubtitles().size());
        assertEquals("TMB001", saved.getTemplateConfig().getActionID());
        assertEquals("ff0000ff", saved.getTemplateConfig().getFontColor());

        a.viewBinding.ivConfirm.performClick();
        idle();
        assertEquals("com.renvozo.airvid.save.SaveAndShareActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Collections.singletonList(hello), labels(a));

        a.onBackPressed();
        a.viewBinding.tvSaveDraft.performClick();
        ProjectDaoEntity draft = null;
        for (int i = 0; i < 100 && draft == null; i++) {
            idle();
            java.util.List<ProjectDaoEntity> all = VVDatabase.getInstance(a).getProjectDao().getAllProjects();
            if (!all.isEmpty() && all.get(0).getDraftSaved() == 1) draft = all.get(0);
            Thread.sleep(20);
        }
        draft.setSource(ProjectDaoEntity.Source.DRAFT);
        ProjectManager.Companion.getInstance().setCurProject(draft);
        assertEquals(Collections.singletonList(hello), labels(open(draft.getTimelineEntities())));
    }

    public static class LicenceAnswers {
        final ArrayList<Boolean> answers = new ArrayList<>();

        @Subscribe
        public void on(FontLicenseDialogDismissEvent e) {
            answers.add(e.is2Download());
        }
    }

    @Test
    public void aLicensedFontDownloadsOnlyOnceItsLicenceIsAccepted() throws Exception {
        EditActivity a = openNew();
        a.viewBinding.tvEditText.performClick();
        LicenceAnswers got = new LicenceAnswers();
        EventBus.getDefault().register(got);
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            EventBus.getDefault().post(new ShowFontLicenseDialogEvent(new FontMaterialEntity("TF007")));
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(button).performClick();
            idle();
        }
        EventBus.getDefault().unregister(got);
        assertEquals(Arrays.asList(false, true), got.answers);
    }
}

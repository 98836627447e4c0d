/*
 * Runs the subtitle and word editors on their own, each built from an intent carrying a stored
 * project's id or an item to edit. The test changes the text field, advances the main looper 400
 * ms, then clicks the right top-bar label. The subtitle editor must return RESULT_OK with the new
 * content and also keep it as JSON in shared preferences under a per-project key. The word editor
 * must return the edited item and set is_update_content.
 */
package com.renvozo.airvid.edit.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.R;
import com.renvozo.airvid.edit.subtitle.SubtitleEditActivity;
import com.renvozo.airvid.edit.word.WordEditActivity;
import com.renvozo.airvid.edit.word.config.WordConfig;
import com.renvozo.airvid.edit.word.view.EditTextItemView;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.ProjectEntity;
import com.renvozo.airvid.entity.SubtitleEntity;
import com.renvozo.airvid.entity.WordStyleEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The older subtitle and word editors edit an item of a stored project and hand it back. */
public class OlderTextScreensTest extends AppTestBase {

    /**
     * Inserts a titled project with no clips and returns the id the insert assigned.
     */
    private static long storedProject() {
        ProjectEntity project = new ProjectEntity();
        project.setTitle("trip");
        DBHelper.getInstance().insertProject(project);
        return project.getId();
    }

    @Test
    public void subtitleEditorSavesTheNewTextForTheProject() {
        long projectId = storedProject();
        // The subtitle's last argument is projectId, and the preference key checked below is built
        // from that same id.
        SubtitleEntity subtitle = new SubtitleEntity(null, "old", 0, 2000, 0, 30f, 0xFFFFFFFF, null, null,
                0f, null, 0, 200, 60, 0.5f, 0.5f, 0, 1f, 0, projectId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubtitleEditActivity.class).putExtra("subtitle", subtitle);
        SubtitleEditActivity screen = Robolectric.buildActivity(SubtitleEditActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_subtitle)).setText("Beach day");
        // Advancing the looper 400 ms lets work the text change posted with a delay run before the
        // confirm tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        screen.findViewById(R.id.top_bar_right_label).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        SubtitleEntity back = shadowOf(screen).getResultIntent().getParcelableExtra("subtitle");
        assertEquals("Beach day", back.getContent());
        // The shared preferences file "cover", under "subtitle_" plus the project id, must hold
        // the subtitle as JSON. The check looks for the content field as text rather than parsing
        // it.
        String saved = screen.getSharedPreferences("cover", 0).getString("subtitle_" + projectId, "");
        assertTrue(saved, saved.contains("\"content\":\"Beach day\""));
    }

    @Test
    public void wordEditorHandsBackTheEditedText() {
        // A bubble with one 400 by 100 item holding a single editable text piece, "Hello".
        String xml = "<textBubble><resId>5</resId><itemArray><item><width>400</width><height>100</height>"
                + "<textPieceArray><textPiece><type>0</type><text>Hello</text><editable>1</editable>"
                + "<color>#FFFFFF</color><frameRect>{{0,0},{400,100}}</frameRect></textPiece></textPieceArray>"
                + "</item></itemArray></textBubble>";
        WordConfig config = WordConfig.load(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), 1, "/none");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordEditActivity.class)
                .putExtra("project_id", storedProject())
                .putExtra("item", config.getFirstItem())
                .putExtra("word_style", new WordStyleEntity(5));
        // The controller is kept so the looper can be idled after setup, before the first child of
        // the editor layout is read as the text field to change.
        ActivityController<WordEditActivity> controller = Robolectric.buildActivity(WordEditActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        WordEditActivity screen = controller.get();
        LinearLayout editors = screen.findViewById(R.id.word_edit_text_layout);
        ((EditTextItemView) editors.getChildAt(0)).getEditText().setText("Bye");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        screen.findViewById(R.id.top_bar_right_label).performClick();

        Intent result = shadowOf(screen).getResultIntent();
        // result_item holds the handed-back item, whose first piece must now display "Bye", and
        // is_update_content must be true.
        WordConfig.WordItemModel item = result.getParcelableExtra("result_item");
        assertEquals("Bye", item.textPieces.get(0).getDisplayText());
        assertTrue(result.getBooleanExtra("is_update_content", false));
    }
}

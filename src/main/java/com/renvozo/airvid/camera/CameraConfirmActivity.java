/*
 * Shows the first clip's path for the project named by the "project_id" extra. The confirm tap
 * clears the camera's saved record state, opens the same project in the beautify editor and
 * finishes this screen.
 */
package com.renvozo.airvid.camera;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvozo.airvid.R;
import com.renvozo.airvid.base.NiceCutFragmentActivity;
import com.renvozo.airvid.camera.record.CameraHelper;
import com.renvozo.airvid.edit.beautify.BeautifyActivity;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.ProjectEntity;

/** After recording: shows the recorded clip and opens its project in the editor. */
public class CameraConfirmActivity extends NiceCutFragmentActivity implements View.OnClickListener {
    private long projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_confirm);
        // With no extra the id is -1. If no project loads, or its timeline is empty, the path text
        // keeps the layout's value.
        projectId = getIntent().getLongExtra("project_id", -1);
        ProjectEntity project = DBHelper.getInstance().getProjectEntityDao().load(projectId);
        if (project != null && !project.getTimelineList().isEmpty()) {
            ((TextView) findViewById(R.id.camera_confirm_path)).setText(project.getTimelineList().get(0).getPath());
        }
        findViewById(R.id.camera_confirm_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clearing the prefs removes both the state and the file path, so hasUnfinishedRecord
        // reports nothing cut off afterwards.
        CameraHelper.clear();
        Bundle bundle = new Bundle();
        bundle.putLong("project_id", projectId);
        openActivity(BeautifyActivity.class, bundle);
        finish();
    }
}

/*
 * Hosts a single VideoRecordFragment in a full-screen, keep-screen-on window and forwards the
 * RecordControl requests (exit, finish and orientation) either to that fragment's RecordController
 * or to the window. On creation it reuses the fragment found under the tag "VideoRecordFragment",
 * so a recreated activity keeps the same recording fragment. Only a newly created fragment
 * receives the launching intent's init_project_id as its argument. Exiting goes through
 * cancelTasks, which asks for confirmation only when recorded video exists; both paths release the
 * controller and clear CameraHelper before finishing.
 */
package com.renvozo.airvid.camera;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.renvozo.airvid.R;
import com.renvozo.airvid.analytics.EventLogger;
import com.renvozo.airvid.base.NiceCutFragmentActivity;
import com.renvozo.airvid.camera.record.CameraHelper;
import com.renvozo.airvid.camera.record.RecordController;
import com.renvozo.airvid.widget.dialog.Dialogs;

public class CameraRecordActivity extends NiceCutFragmentActivity implements RecordControl {
    /**
     * Assigned in onCreate, either as a new fragment or as the one recovered from the fragment
     * manager; cancelTasks and onRecordFinished assume onCreate has already set it.
     */
    private VideoRecordFragment recordFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setFullScreen(true);
        setContentView(R.layout.activity_camera);

        FragmentManager manager = getSupportFragmentManager();

        // 重建时复用已存在的Fragment
        Fragment fragment = manager.findFragmentByTag("VideoRecordFragment");
        if (fragment == null) {
            recordFragment = new VideoRecordFragment();
            Bundle bundle = new Bundle();
            // When the intent has no init_project_id extra, -1 is passed on to the fragment
            // unchanged.
            bundle.putLong("init_project_id", getIntent().getLongExtra("init_project_id", -1));
            recordFragment.setArguments(bundle);
        } else {
            recordFragment = (VideoRecordFragment) fragment;
        }
        FragmentTransaction tran = manager.beginTransaction();
        // replace is called even for a recovered fragment, so the container ends up holding this
        // instance under the same tag that the lookup above searches for.
        tran.replace(R.id.content_view, recordFragment, "VideoRecordFragment");
        // commitAllowingStateLoss lets the transaction proceed even after state has been saved,
        // with the risk that this transaction is not kept on restore.
        tran.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CameraHelper.setState(1);
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance to consume the back press; when it returns false, the
        // press becomes an exit request handled by cancelTasks.
        if (recordFragment == null || !recordFragment.handleBackPressed()) {
            cancelTasks();
        }
    }

    @Override
    public void cancelTasks() {
        final RecordController controller = recordFragment.getRecordController();
        // With recorded video, the user has to confirm in a dialog that back can cancel but a
        // touch outside cannot; the negative button only logs the choice and leaves the activity
        // open.
        if (controller.hasRecordedVideo()) {
            Dialogs.AlertDialogBuilder builder = new Dialogs.AlertDialogBuilder(this);
            builder.setMessage(R.string.camera_exit_tips);
            builder.setCancelable(true);
            builder.setCanceledOnTouchOutside(false);
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EventLogger.logEvent("confirm_exit", "选项点击", "取消");
                }
            });
            builder.setPositiveButton(R.string.camera_exit_tips_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EventLogger.logEvent("confirm_exit", "选项点击", "退出");
                    dialog.dismiss();
                    // The controller is released and CameraHelper cleared before finish, in the
                    // same order as in the branch without recorded video.
                    controller.release();
                    CameraHelper.clear();
                    finish();
                }
            });
            builder.create().show();
        } else {
            controller.release();
            CameraHelper.clear();
            finish();
        }
    }

    /**
     * 录制完成，进入确认编辑页
     */
    @Override
    public void onRecordFinished() {
        RecordController controller = recordFragment.getRecordController();
        // Saving is turned off on the controller before the confirm screen opens, and the project
        // id handed over is read from the controller's current project.
        controller.setSaveEnabled(false);
        Bundle bundle = new Bundle();
        bundle.putLong("project_id", controller.getProject().getId());
        openActivity(CameraConfirmActivity.class, bundle);
    }

    @Override
    public void applyScreenOrientation() {
        requestOrientation(getScreenOrientation());
    }

    @Override
    public void enableSensorOrientation() {
        // The check avoids requesting SCREEN_ORIENTATION_SENSOR again when it is already in
        // effect.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }
}

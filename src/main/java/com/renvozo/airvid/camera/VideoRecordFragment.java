/*
 * Hosts the camera preview and drives one RecordController through it. The texture becoming
 * available opens the camera, and its destruction releases the camera and any running recording.
 * The record button toggles between start and finish, keeping the progress bar's section and the
 * button label in step. Finishing, by tap or back press, stops the controller before the host
 * activity is told, so the host always sees a stopped recording.
 */
package com.renvozo.airvid.camera;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.airvid.R;
import com.renvozo.airvid.camera.record.RecordController;
import com.renvozo.airvid.camera.widget.CameraProgressBar;
import com.renvozo.camera.ui.PreviewFrameLayout;

/**
 * The camera's record screen: the preview, the progress bar and the record button. A tap starts
 * a recording, the next tap ends it and hands over to the host's {@link RecordControl}.
 */
public class VideoRecordFragment extends Fragment implements View.OnClickListener {
    private RecordController recordController;
    private PreviewFrameLayout previewLayout;
    private CameraProgressBar progressBar;
    private TextView recordBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_record, container, false);
        previewLayout = (PreviewFrameLayout) view.findViewById(R.id.camera_preview_layout);
        progressBar = (CameraProgressBar) view.findViewById(R.id.camera_progress_bar);
        recordBtn = (TextView) view.findViewById(R.id.camera_record_btn);
        recordBtn.setOnClickListener(this);
        view.findViewById(R.id.camera_switch_btn).setOnClickListener(this);
        // The controller exists before the texture listener is set, so the listener's callbacks
        // find it.
        recordController = new RecordController(getActivity());
        previewLayout.addTextureView();
        previewLayout.getTextureView().setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The camera opens only once the preview surface exists, since the controller
                // makes it the preview target.
                recordController.openCamera(surface, 0);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                recordController.release();
                // Returning true lets TextureView release the SurfaceTexture itself, now that the
                // camera no longer draws to it.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        return view;
    }

    public RecordController getRecordController() {
        return recordController;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.camera_switch_btn) {
            recordController.switchCamera();
        } else if (!recordController.isRecording()) {
            recordController.startRecord();
            progressBar.startSection();
            recordBtn.setText(R.string.camera_stop);
        } else {
            finishRecord();
        }
    }

    private void finishRecord() {
        recordController.stopRecord();
        progressBar.endSection();
        recordBtn.setText(R.string.camera_record);
        ((RecordControl) getActivity()).onRecordFinished();
    }

    /** Back while recording ends the recording; otherwise the host handles it. */
    public boolean handleBackPressed() {
        // The null check covers a back press before onCreateView has built the controller.
        // Returning true consumes the press.
        if (recordController != null && recordController.isRecording()) {
            finishRecord();
            return true;
        }
        return false;
    }
}

package com.renvozo.airvid.camera.record;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.renvozo.airvid.camera.CameraRecordActivity;
import com.renvozo.library.application.BaseApplication;

import java.io.File;

/**
 * What the camera screen leaves behind between launches: its state (1 while it records) and the
 * file of the recording in progress. A state still 1 on the next launch marks a recording that
 * was cut off, which the home screen offers to continue or discard.
 */
public class CameraHelper {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;
    private static final String PREFS = "camera_record";

    private static SharedPreferences prefs() {
        return BaseApplication.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setState(int state) {
        prefs().edit().putInt("state", state).apply();
    }

    public static void setRecordFile(String path) {
        prefs().edit().putString("record_file", path).apply();
    }

    public static String getRecordFile() {
        return prefs().getString("record_file", null);
    }

    /** A recording was cut off and its file is still there. */
    public static boolean hasUnfinishedRecord() {
        String path = getRecordFile();
        return prefs().getInt("state", STATE_IDLE) == STATE_RECORDING && path != null && new File(path).exists();
    }

    public static void discardUnfinishedRecord() {
        String path = getRecordFile();
        if (path != null) {
            new File(path).delete();
        }
        clear();
    }

    public static void continueRecord(Context context) {
        context.startActivity(new Intent(context, CameraRecordActivity.class));
    }

    /** How the project in hand was made (the share screen sets 3 for a recording shared from the camera). */
    public static void setRecordType(int type) {
        prefs().edit().putInt("record_type", type).apply();
    }

    public static void setProjectId(long projectId) {
        prefs().edit().putLong("project_id", projectId).apply();
    }

    /** Forgets the recording: its project is saved. */
    public static void reset() {
        clear();
    }

    public static void clear() {
        prefs().edit().clear().apply();
    }
}

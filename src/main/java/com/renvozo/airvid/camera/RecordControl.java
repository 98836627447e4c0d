package com.renvozo.airvid.camera;

/** What the record fragment asks of the screen that hosts it. */
public interface RecordControl {
    /** Leaves the camera (asking first when video was recorded). */
    void cancelTasks();

    /** The recording is done: its project is ready for the next screen. */
    void onRecordFinished();

    void applyScreenOrientation();

    void enableSensorOrientation();
}

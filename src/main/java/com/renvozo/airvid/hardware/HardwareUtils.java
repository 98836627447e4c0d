package com.renvozo.airvid.hardware;

import android.hardware.Camera;

public class HardwareUtils {
    /** Whether the device has a camera to record with. */
    public static boolean isCameraSupported() {
        try {
            return Camera.getNumberOfCameras() > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }
}

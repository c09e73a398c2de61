package com.velnolia.daxing.ss.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class CheckCamera {

    /** Check if this device has a camera */
    public static boolean checkCameraHardware(Context context) {
        // Checks only the declared hardware feature, not whether the camera is free or permitted.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

}

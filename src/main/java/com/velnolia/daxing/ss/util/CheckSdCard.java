package com.velnolia.daxing.ss.util;

import android.os.Environment;

public class CheckSdCard {
    /**
     * Only MEDIA_MOUNTED returns true. Every other state returns false, including a read-only
     * mount.
     */
    public static boolean isSdCardAvailable() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            // We can read and write the media  
            return true;
        } else if (status.equals(Environment.MEDIA_REMOVED)) {
            // We can neither read nor write  
            return false;
        } else if (status.equals(Environment.MEDIA_BAD_REMOVAL)) {
            // We can neither read nor write  
            return false;
        } else if (status.equals(Environment.MEDIA_CHECKING)) {
            // We can neither read nor write  
            return false;
        }
        return false;
    }
}

/*
 * Checks the two storage permissions and, when given an Activity, starts the system request for
 * them if any is missing.
 */
package com.syrovio.tree.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Storage permission check before a download; asks for the missing permissions when it can.
 */
public class PermissionUtils {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    public static boolean checkDownloadPermission(Context context) {
        for (String p : STORAGE) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                if (context instanceof Activity) {
                    // Asks for both permissions with request code 1. The answer arrives later in
                    // the Activity's onRequestPermissionsResult, so this call still returns false.
                    // A non-Activity context gets false with no request.
                    ActivityCompat.requestPermissions((Activity) context, STORAGE, 1);
                }
                return false;
            }
        }
        return true;
    }
}

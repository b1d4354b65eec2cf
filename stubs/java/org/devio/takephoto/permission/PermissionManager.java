// Replacement for TakePhoto's PermissionManager (not served by any registry), written for this project from the
// app's calls. Only the camera needs a permission, and only when the manifest declares CAMERA (the capture file
// is app-specific and a picked image comes with a read grant); a missing one is requested and the call waits.
package org.devio.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.devio.takephoto.model.TContextWrap;

import java.lang.reflect.Method;

public class PermissionManager {
    private static final int REQUEST_CODE = 0x7A03;

    public enum TPermissionType { GRANTED, DENIED, WAIT }

    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        if (!"onPickFromCapture".equals(method.getName())) {
            return TPermissionType.GRANTED;
        }
        Activity activity = contextWrap.getActivity();
        if (activity == null) {
            return TPermissionType.DENIED;
        }
        String camera = Manifest.permission.CAMERA;
        if (!declares(activity, camera)
                || activity.checkSelfPermission(camera) == PackageManager.PERMISSION_GRANTED) {
            return TPermissionType.GRANTED;
        }
        contextWrap.askPermissions(new String[]{camera}, REQUEST_CODE);
        return TPermissionType.WAIT;
    }

    private static boolean declares(Activity activity, String permission) {
        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String p : info.requestedPermissions) {
                    if (permission.equals(p)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // not installed as a package: nothing declared
        }
        return false;
    }
}

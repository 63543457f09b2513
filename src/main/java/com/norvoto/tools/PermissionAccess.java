/*
 * Checks Android runtime permissions for location, phone state, camera and storage, and for most
 * of them starts the system request when one is missing. Each check returns true at once below API
 * 23, where runtime permissions begin, or when the permission is already held. Otherwise it
 * returns false and, unless the system wants a rationale shown first, fires requestPermissions
 * with one of the codes below. The user's answer arrives later in the activity's
 * onRequestPermissionsResult with that code, so false means not yet granted rather than denied.
 */
package com.norvoto.tools;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.norvoto.delegates.IPermissionCallback;

public class PermissionAccess {

    /**
     * Request codes that come back in the result callback; both camera checks use
     * SCAN_VIN_CAMERA_REQ_CODE and storage uses TAKE_PICTURE_GALLERY.
     */
    public static final int SCAN_VIN_CAMERA_REQ_CODE = 1;
    public static final int TAKE_PICTURE_CAMERA = 2;
    public static final int TAKE_PICTURE_GALLERY = 3;
    public static final int TAKE_DOCUMENT = 4;
    private static final int LOCATION_PERMISSION = 5;
    public static final int PICK_FILE_RESULT_CODE = 6;
    public static final int DOWNLOAD_DOCUMENT = 7;

    public Activity activity;
    public IPermissionCallback iPermissionCallback;

    public PermissionAccess(Activity activity) {
        this.activity = activity;
    }

    public static boolean isLocationPermissionGranted(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                String[] permission = {Manifest.permission.ACCESS_FINE_LOCATION};
                boolean isShowRational = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION);
                // When a rationale is due, no request is made and false is returned, leaving any
                // explanation to the caller.
                if (isShowRational) {
                    return false;
                } else {
                    ActivityCompat.requestPermissions(activity, permission, LOCATION_PERMISSION);
                    return false;
                }
            }
        }
    }

    /**
     * Only checks; unlike the other methods it never requests the permission.
     */
    public static boolean isPhoneStatePermissionGranted(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;

        }
    }


    /**
     * Same steps and request code as isCameraPermissionGranted, so the result callback cannot tell
     * the two apart by code.
     */
    public static boolean isQRScanPermissionGranted(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = {Manifest.permission.CAMERA};
                boolean isShowRational = activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
                if (isShowRational) {
                    return false;

                } else {
                    // Activity.requestPermissions exists only from API 23, which the SDK check
                    // above guarantees on this path.
                    activity.requestPermissions(permissions, SCAN_VIN_CAMERA_REQ_CODE);
                    return false;
                }
            } else return true;
        }
    }

    public static boolean isCameraPermissionGranted(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = {Manifest.permission.CAMERA};
                boolean isShowRational = activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
                if (isShowRational) {
                    return false;

                } else {
                    activity.requestPermissions(permissions, SCAN_VIN_CAMERA_REQ_CODE);
                    return false;
                }
            } else return true;
        }
    }

    public static boolean isStoragePermissionGranted(Activity activity) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {

            // On Android 13 and later the request is still fired, but true comes back at once, so
            // the caller goes on without waiting for the result.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                boolean write_storage = activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (write_storage) {
                    return false;
                } else activity.requestPermissions(permissions, TAKE_PICTURE_GALLERY);
                // From Android 13 on this permission is never granted, and picking needs none.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
            }
            return true;
        }
    }
}

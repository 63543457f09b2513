/*
 * Reports a permission request's result; only the granted case carries its request code.
 */
package com.norvoto.delegates;

public interface IPermissionCallback {
    public void onPermissionGranted(int requestCode);
    public void onPermissionDenied();
}

package com.norvoto.delegates;

/**
 * to manage dismiss or ok button actions of signature view popup
 */
public interface ISaveSignatureCallback {
    /**
     * Neither action passes data, so the listener must hold its own state.
     */
    public void onOkButtonClick();

    public void onCancelButtonClick();
}

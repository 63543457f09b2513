package com.norvoto.delegates;

public interface IExtraLayoutListener {
    /**
     * viewType is the question type the upload screen was opened for: signature, photo or document.
     */
    public void onSubmitExtraLayout(int viewType, String base64Data, String documentPath);
}

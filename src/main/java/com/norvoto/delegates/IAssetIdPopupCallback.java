package com.norvoto.delegates;

public interface IAssetIdPopupCallback {
    /**
     * Returns the event, the asset id entered, the occurrence date shown and the event's survey id.
     */
    public void onSubmitClicked(int inspectionEventId, String assetId, String scheduledDate, int surveyId);
}

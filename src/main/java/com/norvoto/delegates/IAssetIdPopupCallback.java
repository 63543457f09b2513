package com.norvoto.delegates;

public interface IAssetIdPopupCallback {
    /**
     * Returns the entered values plus the list row they belong to.
     */
    public void onSubmitClicked(int whichClicked, String assetTagSKU, String assetID, int adapterPosition);
}

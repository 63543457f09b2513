package com.norvoto.delegates;

/**
 * This interface is used to handle the back press for fragments.
 * It allows to handle the back press on the fragment.
 */
public interface IFragmentBackPressed {
    /**
     * Called on each back press that the host passes to the fragment.
     */
    public void handleBackPressed();
}

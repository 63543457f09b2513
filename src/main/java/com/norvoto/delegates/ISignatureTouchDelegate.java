package com.norvoto.delegates;

import android.view.MotionEvent;

/**
 * to handle touch events of draw path view
 */
public interface ISignatureTouchDelegate {
    /**
     * Only the stroke start and end are reported; intermediate moves are not passed on.
     */
    public void touchStart(MotionEvent event);

    public void touchEnd(MotionEvent event);
}

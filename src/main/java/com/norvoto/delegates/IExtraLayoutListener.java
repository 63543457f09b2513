package com.norvoto.delegates;

public interface IExtraLayoutListener {
    /**
     * whichClicked tells the listener which action produced the answer.
     */
    public void onSubmitExtraLayout(int whichClicked, String layoutAnswer, String optionValue);
}

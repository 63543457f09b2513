package com.norvoto.ui.fragments;

public class EditQuestionFragment extends BaseFragment {
    public static final String CLASS_TAG = "EditQuestionFragment";
}

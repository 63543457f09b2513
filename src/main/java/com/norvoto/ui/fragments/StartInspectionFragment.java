package com.norvoto.ui.fragments;

public class StartInspectionFragment extends BaseFragment {
    public static final String CLASS_TAG = "StartInspectionFragment";
}

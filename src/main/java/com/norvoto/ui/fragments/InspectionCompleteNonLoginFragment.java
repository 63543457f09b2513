package com.norvoto.ui.fragments;

public class InspectionCompleteNonLoginFragment extends BaseFragment {
    public static final String CLASS_TAG = "InspectionCompleteNonLoginFragment";
}

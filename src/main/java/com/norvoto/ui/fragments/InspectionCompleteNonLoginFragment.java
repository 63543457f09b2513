/*
 * Shows the event id kept in TinyDB and sends both buttons and Back through MainActivity's back
 * stack. Each route first tries to pop back to a screen already on the stack by its tag, and only
 * pushes a new instance when popBackStack returns false. Inspect another asset leads to
 * StartInspectionFragment; every other click and handleBackPressed lead to LoginFragment.
 */
package com.norvoto.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvoto.R;
import com.norvoto.delegates.IFragmentBackPressed;
import com.norvoto.tools.AppConstants;
import com.norvoto.tools.Utility;
import com.norvoto.ui.activity.MainActivity;

/**
 * The end of an inspection started from the login screen: shows the event id, and leads to another
 * inspection or back to the login screen, where hardware Back also goes.
 */
public class InspectionCompleteNonLoginFragment extends BaseFragment implements IFragmentBackPressed {
    public static final String CLASS_TAG = "InspectionCompleteNonLoginFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inspection_complete, container, false);
        TextView tvEventId = view.findViewById(R.id.tvEventId);
        // The id is read as an int from TinyDB and shown as plain digits.
        tvEventId.setText(String.valueOf(Utility.getTinyDB().getIntValue(AppConstants.INSPECTION_EVENT_ID)));
        view.findViewById(R.id.btnInspectAnotherAsset).setOnClickListener(this);
        view.findViewById(R.id.btnCompeteEvent).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        // Registers this fragment with MainActivity as its back-press handler, so Back takes the
        // same route as the complete button.
        mainActivity.setFragmentBackPressed(this);
        mainActivity.hideDrawerToggle();
        mainActivity.btnBack.setText(getString(R.string.toolbar_btn_back));
        // The toolbar back button also lands in onClick and takes the else branch below.
        mainActivity.btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.btnInspectAnotherAsset) {
            if (!mainActivity.popBackStack(StartInspectionFragment.CLASS_TAG)) {
                mainActivity.setFragment(new StartInspectionFragment(), true);
            }
        } else {
            // Any other click, the complete button or the toolbar back button, goes to the login
            // screen.
            handleBackPressed();
        }
    }

    @Override
    public void handleBackPressed() {
        // Popping back to an existing login screen is tried first, so no second copy is stacked
        // when one is already there.
        if (!mainActivity.popBackStack(LoginFragment.CLASS_TAG)) {
            mainActivity.setFragment(new LoginFragment(), true);
        }
    }
}

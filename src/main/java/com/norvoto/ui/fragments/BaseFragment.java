package com.norvoto.ui.fragments;

import android.app.Fragment;
import android.view.View;

import com.norvoto.tools.Utility;
import com.norvoto.ui.activity.MainActivity;

/**
 * Base of the screens. It gets each click first and hides the soft keyboard.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    protected MainActivity mainActivity;

    @Override
    public void onClick(View view) {
        Utility.hideKeyboard(view, getActivity());
    }
}

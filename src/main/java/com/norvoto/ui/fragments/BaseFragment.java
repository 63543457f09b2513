/*
 * Gives every screen a shared click hook and a place for its subscriptions: the subclasses shown
 * call super.onClick first so the keyboard closes, and add each subscription to disposables, which
 * onDestroyView clears before the view goes.
 */
package com.norvoto.ui.fragments;

import android.app.Fragment;
import android.view.View;

import com.norvoto.tools.Utility;
import com.norvoto.ui.activity.MainActivity;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the screens. It gets each click first and hides the soft keyboard. Requests added to
 * disposables are dropped with the screen's view, so no late reply reaches a screen that is gone.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    protected MainActivity mainActivity;
    protected final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onDestroyView() {
        // clear rather than dispose, so the same container can take new subscriptions if the view
        // is created again.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        Utility.hideKeyboard(view, getActivity());
    }
}

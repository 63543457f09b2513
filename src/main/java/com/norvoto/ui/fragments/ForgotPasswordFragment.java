/*
 * Lets a user request a password reset by entering a user name. onActivityCreated captures
 * MainActivity, registers for back presses and sets up the toolbar: the drawer indicator is
 * hidden, the shared back button is routed to this fragment's onClick, and the drawer is locked
 * closed. Submit checks that the name is not empty, then sends it through the REST client on the
 * io scheduler. A positive status toasts the server message and pops back; a negative one toasts
 * it and stays on the screen. A request error shows a one-button popup.
 */
package com.norvoto.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.norvoto.R;
import com.norvoto.delegates.IFragmentBackPressed;
import com.norvoto.model.ForgotPasswordModel;
import com.norvoto.tools.Utility;
import com.norvoto.ui.activity.MainActivity;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Class represent a fragment something like a portion of parent Activity UI.
 * which is responsible to show forgot password screen with UI to input data from user
 * of application
 */
public class ForgotPasswordFragment extends BaseFragment implements View.OnClickListener, IFragmentBackPressed {
    private MainActivity mainActivity;
    private EditText etUsername;

    public static final String CLASS_TAG = "ForgotPasswordFragment";


    /**
     * If you return a View from here, you will later be called in onDestroyView() when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate any views in the fragment,
     * @param container          This is the parent view that the fragment's UI should be attached to.
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_forgot_password, container, false);
        // Keeps this fragment instance across activity recreation; the view itself is still
        // rebuilt here each time.
        setRetainInstance(true);
        initView(view);
        return view;
    }

    /**
     * this will initialize the views
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView(View rootView) {
        etUsername = rootView.findViewById(R.id.etUsernameForgotPassword);
        Button btnSubmit = rootView.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        RelativeLayout rootLayoutForgotPassword = rootView.findViewById(R.id.rootLayoutForgotPassword);
        // Touching the background hides the keyboard; returning true consumes the touch.
        rootLayoutForgotPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Utility.hideKeyboard(view,getActivity());
                return true;
            }
        });
    }

    /**
     * Return the Activity (Main Activity) which is required to set the Fragment in forward direction to other fragment
     * and also it provide the base screen strip that is a tool bar and navigation drawer.
     *
     * @param savedInstanceState If the fragment is being re-created from a previous saved state,
     *                           this is the state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        // setupToolbar uses mainActivity, so it must run after the cast above.
        mainActivity.setFragmentBackPressed(this);
        setupToolbar();
    }

    /**
     * setup the tool bar with the resected title
     */
    private void setupToolbar() {
        mainActivity.toolbar.setVisibility(View.VISIBLE);
        mainActivity.tvScreenTitle.setText(getString(R.string.title_forgot_password));
        //the toggle for drawer layout.
        mainActivity.toggle.setDrawerIndicatorEnabled(false);
        // The back button belongs to the activity; pointing its listener here sends taps to
        // onClick, which pops the back stack.
        mainActivity.btnBack.setVisibility(View.VISIBLE);
        mainActivity.btnBack.setOnClickListener(this);
        //sync state for drawer layout
        mainActivity.toggle.syncState();
        //close the drawer.
        mainActivity.drawerLayout.closeDrawers();
        // Locked closed so the drawer cannot be swiped open while this screen is showing.
        mainActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnBack:
                mainActivity.popBackStack();
                break;

            case R.id.btnSubmit:
                callForgotPasswordApi();
                break;

        }
    }

    private void callForgotPasswordApi() {
        // When the name is empty, a snack bar is shown and no request is sent.
        if (isValid()) {
            //show progress dialog.
            mainActivity.showProgressDialog(R.string.please_wait);
            // The check uses isEmpty without trimming, so the text is sent exactly as typed.
            mainActivity.restClient.callForgotPasswordApi(etUsername.getText().toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<ForgotPasswordModel>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onSuccess(ForgotPasswordModel model) {
                            mainActivity.hideProgressDialog();
                            // Only a positive status leaves the screen; otherwise the user stays
                            // here to correct the name.
                            if (model.isStatus()) {
                                Utility.showToast(getActivity(), model.getMessage());
                                mainActivity.popBackStack();
                            } else {
                                Utility.showToast(getActivity(), model.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            onFailure(e.getMessage());
                        }
                    });
        }
    }

    private boolean isValid() {
        if (etUsername.getText().toString().isEmpty()) {
            Utility.showSnackBar(getView(), getString(R.string.error_enter_user_name));
            return false;
        }
        return true;
    }

    /**
     * Errors are shown in a one-button popup titled with the app name rather than in a snack bar.
     */
    public void onFailure(String message) {
        mainActivity.hideProgressDialog();
        Utility.showOneButtonPopUp(getActivity(), message, getString(R.string.app_name), getString(R.string.ok_string));
    }

    @Override
    public void handleBackPressed() {
        mainActivity.popBackStack();
    }
}

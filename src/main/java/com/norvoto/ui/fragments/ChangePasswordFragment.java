/*
 * Takes a username, the old password and a new password typed twice, checks them locally, then
 * sends the change request on an IO thread and handles the reply on the main thread.
 * onActivityCreated must run before any click, because it sets mainActivity, which the toolbar,
 * progress dialog, REST client and back handling all use. On a 200 response the new password is
 * saved to TinyDB and every field is cleared. Any other response, or an error, only shows a
 * snackbar.
 */
package com.norvoto.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.norvoto.R;
import com.norvoto.delegates.IFragmentBackPressed;
import com.norvoto.model.BasicResponseModel;
import com.norvoto.tools.AppConstants;
import com.norvoto.tools.Utility;
import com.norvoto.ui.activity.MainActivity;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePasswordFragment extends BaseFragment implements View.OnClickListener, IFragmentBackPressed {
    public static final String CLASS_TAG = "ChangePasswordFragment";
    private MainActivity mainActivity;
    private EditText etNewPassword, etConfirmPassword, etOldPassword, etUserNameChangePassword;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_change_password, container, false);
        // Keeps this fragment instance across configuration changes, so the retained fields
        // outlive a rotation while the views are inflated again.
        setRetainInstance(true);
        initView(view);
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(View view) {
        etUserNameChangePassword = view.findViewById(R.id.etUserNameChangePassword);
        etOldPassword = view.findViewById(R.id.etOldPassword);
        etNewPassword = view.findViewById(R.id.etNewPassword);
        etConfirmPassword = view.findViewById(R.id.etConfirmPassword);

        // Only the three password fields get this listener; the username field does not.
        etOldPassword.addTextChangedListener(Utility.addTextListener(etOldPassword));
        etNewPassword.addTextChangedListener(Utility.addTextListener(etNewPassword));
        etConfirmPassword.addTextChangedListener(Utility.addTextListener(etConfirmPassword));

        Button btnChangePassword = view.findViewById(R.id.btnChangePassword);
        btnChangePassword.setOnClickListener(this);
        RelativeLayout rootLayoutChangePassword = view.findViewById(R.id.rootLayoutChangePassword);
        // Touching the empty background hides the soft keyboard. Returning true consumes the
        // touch, so nothing behind the root layout receives it.
        rootLayoutChangePassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utility.hideKeyboard(v, getActivity());
                return true;
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast assumes the host is always MainActivity; any other host throws
        // ClassCastException here.
        mainActivity = (MainActivity) getActivity();
        // Registers this fragment so the activity sends back presses to handleBackPressed below.
        mainActivity.setFragmentBackPressed(this);
        setupToolbar();
    }

    private void setupToolbar() {
        mainActivity.tvScreenTitle.setText(getString(R.string.title_change_password));
        mainActivity.showDrawerToggle();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == R.id.btnChangePassword) {
            callChangePasswordApi();
        }
    }

    private void callChangePasswordApi() {
        if (isValid()) {
            mainActivity.showProgressDialog(R.string.please_wait);
            // The strings are sent exactly as typed. Only the pattern check in isValid trims the
            // new password.
            mainActivity.restClient.callChangePasswordApi(etUserNameChangePassword.getText().toString(), etOldPassword.getText().toString(), etNewPassword.getText().toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<BasicResponseModel>() {
                        @Override
                        public void onSuccess(BasicResponseModel basicResponseModel) {
                            mainActivity.hideProgressDialog();
                            // Only a response code equal to API_RESPONSE_OK_200 counts as success.
                            // The server's message is shown in both branches.
                            if (basicResponseModel.getResponseCode() == AppConstants.API_RESPONSE_OK_200) {
                                Utility.showSnackBar(getView(), basicResponseModel.getMessage());
                                // The new password must be read and stored before clearAllFields
                                // runs, otherwise an empty string would be saved.
                                Utility.getTinyDB().setStringValue(AppConstants.USER_PASSWORD, etNewPassword.getText().toString());
                                clearAllFields();
                            } else {
                                Utility.showSnackBar(getView(), basicResponseModel.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Network and parsing errors go through onFailure, which also
                            // dismisses the progress dialog shown before the call.
                            onFailure(e.getMessage());
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            // The subscription joins the inherited disposables container with the
                            // fragment's other subscriptions.
                            disposables.add(disposable);
                        }
                    });
        }
    }

    private void clearAllFields() {
        etOldPassword.setText("");
        etNewPassword.setText("");
        etUserNameChangePassword.setText("");
        etConfirmPassword.setText("");
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one message ever appears.
     * For example, an empty username with mismatched passwords reports only the username. A
     * pattern failure uses a one-button popup instead of a snackbar.
     */
    private boolean isValid() {
        if (etUserNameChangePassword.getText().toString().isEmpty()) {
            Utility.showSnackBar(getView(), getString(R.string.error_enter_user_name));
            return false;

        } else if (etOldPassword.getText().toString().isEmpty()) {
            Utility.showSnackBar(getView(), getString(R.string.error_enter_old_password));
            return false;

        } else if (etNewPassword.getText().toString().isEmpty()) {
            Utility.showSnackBar(getView(), getString(R.string.error_enter_new_password));
            return false;

        } else if (etConfirmPassword.getText().toString().isEmpty()) {
            Utility.showSnackBar(getView(), getString(R.string.error_confirm_password));
            return false;

        } else if (!etNewPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
            Utility.showSnackBar(getView(), getString(R.string.error_password_does_not_match));
            return false;

        } else if (!isPasswordValid(etNewPassword.getText().toString().trim())) {
            Utility.showOneButtonPopUp(mainActivity, getString(R.string.msg_password_not_match), getString(R.string.app_name), getString(R.string.ok_string));
            return false;
        } else {
            return true;
        }
    }

    public void onFailure(String message) {
        mainActivity.hideProgressDialog();
        Utility.showSnackBar(getView(), message);
    }

    @Override
    public void handleBackPressed() {
        // An open drawer is closed first, and the screen stays as it is.
        if (mainActivity.isDrawerOpen()) {
            mainActivity.closeDrawer();
        } else {
            // If no HomeScreenFragment is on the back stack to pop back to, a new one is set
            // instead.
            if (!mainActivity.popBackStack(HomeScreenFragment.CLASS_TAG))
                mainActivity.setFragment(new HomeScreenFragment(), true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard when the fragment leaves the foreground, so it does not stay over the
        // next screen.
        Utility.hideKeyboard(getView(), mainActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private boolean isPasswordValid(String password) {
        // Each lookahead requires at least one uppercase letter, one of ! @ % #, one digit and one
        // lowercase letter, and .{8,} requires at least 8 characters in all. "Abcdef1!" matches.
        // "Abcdefg1" fails because it has no symbol from the set.
        String PASSWORD_PATTERN = "^(?=.*[A-Z])(?=.*[!@%#])(?=.*[0-9])(?=.*[a-z]).{8,}";
        Pattern p = Pattern.compile(PASSWORD_PATTERN);
        Matcher m = p.matcher(password);
        // matches() must consume the whole string, and '.' excludes line terminators, so a new
        // password containing a newline fails.
        return m.matches();
    }
}

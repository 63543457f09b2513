/*
 * Signs a user in, or starts an inspection, with the username and password typed on this screen. A
 * click on Login or Start Inspection sets isLoginFlow and calls performLogin. performLogin sends
 * the credentials and the device's short time-zone name to the REST client on an IO thread and
 * handles the reply on the main thread. On success it stores the session in TinyDB and the model
 * in the database, then opens the home screen or the inspection screen depending on isLoginFlow.
 * Any error goes to onFailure, which marks the user as logged out.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.norvoto.R;
import com.norvoto.database.DbHelper;
import com.norvoto.delegates.IFragmentBackPressed;
import com.norvoto.model.LoginModel;
import com.norvoto.tools.AppConstants;
import com.norvoto.tools.Logger;
import com.norvoto.tools.Utility;
import com.norvoto.ui.activity.MainActivity;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class LoginFragment extends BaseFragment implements IFragmentBackPressed, View.OnClickListener {
    public static final String CLASS_TAG = "LoginFragment";

    private EditText etUsername, etPassword;

    private MainActivity mainActivity;

    private String timeZone;

    /**
     * Chosen by the button that was pressed and read later in the asynchronous reply. It picks
     * both the error text and the next screen.
     */
    private boolean isLoginFlow = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the short, standard-time name of the device zone (daylight saving is ignored, for
        // example PST rather than PDT). It is read once per fragment instance and sent with every
        // login.
        timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mainActivity = (MainActivity) getActivity();

        // Registers this fragment so the activity routes the back key to handleBackPressed.
        mainActivity.setFragmentBackPressed(this);

        mainActivity.tvScreenSubTitle.setText(getString(R.string.empty_string));
        mainActivity.tvScreenTitle.setText(getString(R.string.empty_string));
    }

    @Override
    public void onResume() {
        super.onResume();

        setupToolbar();
    }

    private void setupToolbar() {
        mainActivity = (MainActivity) getActivity();

        // The login screen shows no drawer indicator and no back button. The drawer is closed and
        // then locked, so it cannot be swiped open before the user signs in.
        mainActivity.toggle.setDrawerIndicatorEnabled(false);
        mainActivity.toggle.syncState();

        mainActivity.tvScreenTitle.setText(getString(R.string.empty_string));
        mainActivity.btnBack.setVisibility(View.GONE);

        mainActivity.drawerLayout.closeDrawers();
        mainActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clears both fields whenever the screen leaves the foreground, so credentials are not
        // shown again when the user returns.
        etUsername.setText(getString(R.string.empty_string));
        etPassword.setText(getString(R.string.empty_string));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_fragment, container, false);

        // Pan mode keeps the layout size while the keyboard is up, and the keyboard starts hidden
        // when this screen appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The fragment instance survives configuration changes, so fields such as timeZone and
        // isLoginFlow keep their values.
        setRetainInstance(true);

        initView(view);

        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(View view) {
        Button btnLogin = view.findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);

        Button btnStartInspection = view.findViewById(R.id.btnStartInspection);
        btnStartInspection.setOnClickListener(this);

        TextView tvForgotPassword = view.findViewById(R.id.tvForgotPassword);
        tvForgotPassword.setOnClickListener(this);

        TextView tvSignUp = view.findViewById(R.id.tvSignUp);
        tvSignUp.setOnClickListener(this);

        LinearLayout linearLayoutLoginFragment = view.findViewById(R.id.layoutLoginFragment);
        linearLayoutLoginFragment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true consumes the touch, so a tap on the empty background only hides
                // the keyboard.
                Utility.hideKeyboard(view, getActivity());

                return true;
            }
        });

        etUsername = view.findViewById(R.id.etUsername);
        etPassword = view.findViewById(R.id.etPassword);

        etUsername.addTextChangedListener(Utility.addTextListener(etUsername));
        etPassword.addTextChangedListener(Utility.addTextListener(etPassword));
    }

    @Override
    public void handleBackPressed() {
        // The activity finishes only when the fragment back stack has entries. With an empty stack
        // the back key does nothing here.
        if (mainActivity.getFragmentManager().getBackStackEntryCount() > 0){
            mainActivity.finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Runs for every click, before the branch, so the keyboard is gone before a snackbar or a
        // new screen appears.
        Utility.hideKeyboard(view, getActivity());

        switch (view.getId()) {
            case R.id.btnLogin:
                if (isValid()) {
                    isLoginFlow = true;

                    performLogin();
                }
                break;

            case R.id.btnStartInspection:
                // Start Inspection skips isValid, so it sends whatever the fields hold, even empty
                // strings.
                isLoginFlow = false;

                performLogin();
                break;

            case R.id.tvForgotPassword:
                forgotPassword();
                break;

            case R.id.tvSignUp:
                performSignUp();
                break;
        }
    }

    private boolean isValid() {
        // Trimming makes whitespace-only input count as empty. The values actually sent are the
        // untrimmed text.
        if (etUsername.getText().toString().trim().isEmpty()) {
            Utility.showSnackBar(getView(), getString(R.string.error_enter_user_name));

            return false;
        }

        if (etPassword.getText().toString().trim().isEmpty()) {
            Utility.showSnackBar(getView(), getString(R.string.error_enter_password));

            return false;
        }

        return true;
    }

    private void performSignUp() {

    }

    private void forgotPassword() {
        ForgotPasswordFragment forgotPasswordFragment = new ForgotPasswordFragment();
        mainActivity.setFragment(forgotPasswordFragment, true);
    }

    private void startInspection() {
        StartInspectionFragment startInspectionFragment = new StartInspectionFragment();
        mainActivity.setFragment(startInspectionFragment, true);
    }

    private void performLogin() {
        // Without a network connection nothing happens: no dialog, no request and no message.
        if (Utility.isNetworkAvailable(getActivity())) {
            mainActivity.showProgressDialog(getString(R.string.please_wait));
            // Kept as sent: onPause empties the fields while the request may still run.
            final String username = etUsername.getText().toString();
            final String password = etPassword.getText().toString();

            // The request runs on an IO thread, and its result is handled on the main thread,
            // where views can be touched.
            mainActivity.restClient
                    .login(username, password, getString(R.string.text_password), timeZone)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<LoginModel>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Tracked in the fragment's disposables so the pending request can be
                            // disposed together with them.
                            disposables.add(d);
                        }

                        @Override
                        public void onSuccess(LoginModel loginModel) {
                            mainActivity.hideProgressDialog();

                            // A null model counts as a refusal. The message depends on which
                            // button started the request, and nothing is stored.
                            if (loginModel == null) {
                                if (isLoginFlow) {
                                    Utility.showSnackBar(getView(), getString(R.string.error_provided_username_or_password_is_incorrect));
                                } else {
                                    Utility.showSnackBar(getView(), getString(R.string.error_while_starting_inspection));
                                }
                            }

                            if (loginModel != null) {
                                // Session state is written before navigating, so the next screen
                                // can read the token, user id and company id.
                                Utility.getTinyDB().setIntValue(AppConstants.IS_USER_LOGGED_IN, AppConstants.TRUE_INT_VALUE);
                                Utility.getTinyDB().setStringValue(AppConstants.API_AUTH_TOKEN, loginModel.getAccessToken());
                                // getUserId and getCompanyId must hold decimal integers, because
                                // Integer.parseInt throws on anything else.
                                Utility.getTinyDB().setIntValue(AppConstants.USER_ID, Integer.parseInt(loginModel.getUserId()));
                                Utility.getTinyDB().setIntValue(AppConstants.COMPANY_ID, Integer.parseInt(loginModel.getCompanyId()));
                                Utility.getTinyDB().setStringValue(AppConstants.COMPANY_NAME, loginModel.getCompanyName());
                                Utility.getTinyDB().setStringValue(AppConstants.USER_USERNAME, username);
                                Utility.getTinyDB().setStringValue(AppConstants.USER_PASSWORD, password);

                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(new Date());
                                // The expiry is the current time plus expiresIn seconds. For
                                // example, expiresIn 3600 at 10:00 gives 11:00, stored as text in
                                // the DATE_FORMAT_TIME pattern.
                                calendar.add(Calendar.SECOND, loginModel.getExpiresIn());
                                Date date = calendar.getTime();

                                String expiryDate = new SimpleDateFormat(AppConstants.DATE_FORMAT_TIME, Locale.getDefault()).format(date);
                                Logger.log("Expiry date ", expiryDate);
                                Utility.getTinyDB().setStringValue(AppConstants.TOKEN_EXPIRY_DATE, expiryDate);

                                // Earlier user data is cleared before the new model is saved, so
                                // only the newly signed-in user's data remains.
                                DbHelper.getInstance().clearUserData();
                                loginModel.save();

                                if (isLoginFlow) {
                                    loadHomeScreenFragment();
                                } else {
                                    startInspection();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The server refuses a wrong username or password with 400; any other
                            // failure, such as a timeout, shows its own message.
                            onFailure(e instanceof HttpException && ((HttpException) e).code() == 400
                                    ? getString(R.string.error_provided_username_or_password_is_incorrect) : e.getMessage());
                        }
                    });
        }
    }

    private void loadHomeScreenFragment() {
        HomeScreenFragment homeScreenFragment = new HomeScreenFragment();
        mainActivity.setFragment(homeScreenFragment, true);
    }

    public void onFailure(String message) {
        mainActivity.hideProgressDialog();

        Utility.showSnackBar(getView(), message);

        // Every failure resets the login flag, even if an earlier session had set it to true.
        Utility.getTinyDB().setIntValue(AppConstants.IS_USER_LOGGED_IN, AppConstants.FALSE_INT_VALUE);
    }
}

/*
 * Collects an event number, an occurrence date and an asset id, checks that the event and asset
 * fields are not blank, and sends them through the activity's restClient.saveAssetId. A usable
 * reply is stored by saveFirstQuestion and then NonLoginInspectionFragment replaces this screen.
 * onActivityCreated sets mainActivity, which onResume, onClick and the reply handlers all use, so
 * it must have run before any of them. The QR scan runs as an activity result whose text is
 * written into the asset id field by onActivityResult. saveFirstQuestion writes the event id,
 * survey id and event name to TinyDB, empties the option, asset-id and follow-up tables, and saves
 * the new rows in one ActiveAndroid transaction.
 */
package com.norvoto.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.activeandroid.ActiveAndroid;
import com.google.zxing.integration.android.IntentIntegrator;
import com.norvoto.R;
import com.norvoto.database.DbHelper;
import com.norvoto.delegates.IFragmentBackPressed;
import com.norvoto.model.FollowUpQuestionData;
import com.norvoto.model.Option;
import com.norvoto.model.SaveAssetIdDataModel;
import com.norvoto.model.SaveAssetIdModel;
import com.norvoto.tools.AppConstants;
import com.norvoto.tools.PermissionAccess;
import com.norvoto.tools.Utility;
import com.norvoto.ui.activity.MainActivity;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Starts an inspection from the login screen's Start Inspection, after its login: the user gives
 * the event, the occurrence date (today by default) and the asset id, typed or scanned. Like the
 * home screen it calls saveAssetId, stores the first question, its options and follow-ups, and then
 * opens NonLoginInspectionFragment.
 */
public class StartInspectionFragment extends BaseFragment implements IFragmentBackPressed {
    public static final String CLASS_TAG = "StartInspectionFragment";

    private EditText etEventId, etOccurrenceDate, etAssetId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_start_inspection, container, false);
        etEventId = view.findViewById(R.id.etEventId);
        etOccurrenceDate = view.findViewById(R.id.etOccurrenceDate);
        // The field starts with today's date in AppConstants.DATE_FORMAT under Locale.US, so the
        // date text does not change with the device language. The user may overwrite it, and
        // whatever is typed is sent after trimming.
        etOccurrenceDate.setText(new SimpleDateFormat(AppConstants.DATE_FORMAT, Locale.US).format(new Date()));
        etAssetId = view.findViewById(R.id.etAssetId);
        // Both buttons share this fragment as their listener, and onClick tells them apart by view
        // id.
        view.findViewById(R.id.btnScanQrCode).setOnClickListener(this);
        view.findViewById(R.id.btnStartInspection).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        // Hands this fragment to the activity as an IFragmentBackPressed, so the activity can
        // reach handleBackPressed without going through the toolbar button.
        mainActivity.setFragmentBackPressed(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar belongs to the shared activity, so each time this screen comes to the front
        // it sets the title, clears the subtitle, hides the drawer toggle and takes over btnBack's
        // listener, which another screen may have set.
        mainActivity.tvScreenTitle.setText(getString(R.string.btn_start_inspection));
        mainActivity.tvScreenSubTitle.setText(getString(R.string.empty_string));
        mainActivity.hideDrawerToggle();
        mainActivity.btnBack.setText(getString(R.string.toolbar_btn_back));
        mainActivity.btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // BaseFragment's handling runs first; the switch below then handles only this screen's
        // ids.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnBack:
                handleBackPressed();
                break;
            case R.id.btnScanQrCode:
                IntentIntegrator integrator = new IntentIntegrator(getActivity());
                integrator.setPrompt(getString(R.string.qrcode_prompt));
                integrator.setBeepEnabled(false);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                // The intent is started from the fragment rather than through the integrator, so
                // the result returns to this fragment's onActivityResult with
                // SCAN_VIN_CAMERA_REQ_CODE.
                startActivityForResult(integrator.createScanIntent(), PermissionAccess.SCAN_VIN_CAMERA_REQ_CODE);
                break;
            case R.id.btnStartInspection:
                // The event id is checked before the asset id, so when both are empty only the
                // event hint appears. The occurrence date is not checked here.
                if (etEventId.getText().toString().trim().isEmpty()) {
                    Utility.showSnackBar(getView(), getString(R.string.hint_event_id));
                } else if (etAssetId.getText().toString().trim().isEmpty()) {
                    Utility.showSnackBar(getView(), getString(R.string.hint_asset_id));
                } else {
                    // The trimmed event text is parsed as an int; for example " 101 " becomes 101.
                    callSaveAssetId(Integer.parseInt(etEventId.getText().toString().trim()));
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled scan, another request code or a null intent leaves the field unchanged. A
        // successful scan replaces whatever was typed.
        if (requestCode == PermissionAccess.SCAN_VIN_CAMERA_REQ_CODE && resultCode == Activity.RESULT_OK && data != null) {
            etAssetId.setText(data.getStringExtra(AppConstants.SCAN_RESULT_STRING));
        }
    }

    /**
     * The arguments follow the request's slots: event, user, company, asset id, scheduled date and
     * survey; the server knows the event's survey.
     */
    private void callSaveAssetId(final int inspectionEventId) {
        // The request is sent only when Utility reports a network; otherwise the tap shows
        // nothing.
        if (Utility.isNetworkAvailable(getActivity())) {
            mainActivity.showProgressDialog(getString(R.string.please_wait));
            // User and company ids are read from TinyDB at send time. The request runs on the io
            // scheduler and its reply is handled on the main thread, where the views and the
            // progress dialog may be touched.
            mainActivity.restClient.saveAssetId(inspectionEventId, Utility.getTinyDB().getIntValue(AppConstants.USER_ID),
                    Utility.getTinyDB().getIntValue(AppConstants.COMPANY_ID), etAssetId.getText().toString().trim(),
                    etOccurrenceDate.getText().toString().trim(), 0)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<SaveAssetIdModel>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // The subscription is kept in the fragment's disposables, with the
                            // others it holds.
                            disposables.add(d);
                        }

                        @Override
                        public void onSuccess(SaveAssetIdModel model) {
                            mainActivity.hideProgressDialog();
                            // Three cases end here with a popup and no navigation: the event is
                            // already used, data is null, or data is empty. The server's message
                            // is shown when present, and the fixed unavailability text only when
                            // it is null.
                            if (model.getEventAlreadyUsed() || model.getData() == null || model.getData().isEmpty()) {
                                String message = model.getMessage() == null ? getString(R.string.error_sorry_event_is_unavailable) : model.getMessage();
                                Utility.showOneButtonPopUp(getActivity(), message, getString(R.string.app_name), getString(R.string.ok_string));
                                return;
                            }
                            // The first question is stored before the next fragment is created, so
                            // the data is in place when that screen is shown.
                            saveFirstQuestion(inspectionEventId, model);
                            NonLoginInspectionFragment fragment = new NonLoginInspectionFragment();
                            Bundle bundle = new Bundle();
                            // false marks this inspection as started from this screen rather than
                            // from the home screen.
                            bundle.putBoolean(AppConstants.IS_INSPECTION_FROM_HOME_SCREEN, false);
                            fragment.setArguments(bundle);
                            mainActivity.setFragment(fragment, true);
                        }

                        @Override
                        public void onError(Throwable e) {
                            mainActivity.hideProgressDialog();
                            // Network and parsing failures show the throwable's message, and the
                            // user stays on this screen to try again.
                            Utility.showSnackBar(getView(), e.getMessage());
                        }
                    });
        }
    }

    /**
     * Replaces the previous inspection's stored data with this one's, as the home screen does.
     */
    private void saveFirstQuestion(int inspectionEventId, SaveAssetIdModel model) {
        // Only the first entry of data is used. onSuccess has already rejected null and empty
        // lists, so get(0) always has an element.
        SaveAssetIdDataModel first = model.getData().get(0);
        Utility.getTinyDB().setIntValue(AppConstants.INSPECTION_EVENT_ID, inspectionEventId);
        Utility.getTinyDB().setStringValue(AppConstants.USER_SURVEY_UNIQUE_ID, model.getUserSurveyUniqueId());
        // The stored name is the event-id hint, a space and the number; for event 101 it is the
        // hint text followed by " 101".
        Utility.getTinyDB().setStringValue(AppConstants.INSPECTION_EVENT_NAME, getString(R.string.hint_event_id) + " " + inspectionEventId);
        // The three tables are emptied before the transaction below starts.
        DbHelper.getInstance().clearOptionData();
        DbHelper.getInstance().clearSaveAssetIdModelData();
        DbHelper.getInstance().clearFollowupQuestionData();
        // The option, follow-up and question saves are grouped into one transaction, which is
        // committed by setTransactionSuccessful before endTransaction.
        ActiveAndroid.beginTransaction();
        if (first.getOptions() != null) {
            for (Option option : first.getOptions()) {
                // Each option row is tagged with this event's id.
                option.setInspectionEventId(inspectionEventId);
                option.save();
            }
        }
        List<FollowUpQuestionData> followUps = first.getFollowupQuestions();
        if (followUps != null && !followUps.isEmpty()) {
            for (FollowUpQuestionData followUp : followUps) {
                // Every follow-up of this first question is stored under question number 0.
                followUp.setQuestionNo(0);
                followUp.setInspectionEventId(inspectionEventId);
                followUp.save();
            }
            // The flag is set only when at least one follow-up arrived; with a null or empty list
            // it keeps the value that came in the reply.
            first.setIsContainsFollowUpQuestions(true);
        }
        // The reply's total question count is copied onto the first question so it is saved in the
        // same row.
        first.setTotalQuestion(model.getTotalQuestion());
        first.save();
        ActiveAndroid.setTransactionSuccessful();
        ActiveAndroid.endTransaction();
    }

    @Override
    public void handleBackPressed() {
        // If popBackStack finds a login screen in the back stack, the app returns to it; when it
        // reports false, a new LoginFragment is shown instead.
        if (!mainActivity.popBackStack(LoginFragment.CLASS_TAG)) {
            mainActivity.setFragment(new LoginFragment(), true);
        }
    }
}

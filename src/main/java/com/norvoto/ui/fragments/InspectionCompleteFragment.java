/*
 * Shown after an inspection finishes, with the inspection event id from TinyDB and buttons that
 * leave the screen. The PREF_IS_OVERDUE flag, read once in onActivityCreated, picks the screen the
 * buttons return to and whether a dialog offers to complete all previous occurrences. Choosing yes
 * posts the user survey unique id that HomeScreenFragment stored, and the result is shown as a
 * toast.
 */
package com.norvoto.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norvoto.R;
import com.norvoto.delegates.IFragmentBackPressed;
import com.norvoto.model.CompletePreviousOccurrencesModel;
import com.norvoto.tools.AppConstants;
import com.norvoto.tools.Utility;
import com.norvoto.ui.activity.MainActivity;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The back button, both content buttons and the hardware back key are all handled here.
 */
public class InspectionCompleteFragment extends BaseFragment implements View.OnClickListener, IFragmentBackPressed {
    private MainActivity mainActivity;
    /**
     * Copy of PREF_IS_OVERDUE taken in onActivityCreated; onClick reads it to choose the return
     * screen.
     */
    private boolean isFromOverdueEvent;

    public InspectionCompleteFragment() {
        // Required empty public constructor
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        // Registers this fragment so back presses reach handleBackPressed.
        mainActivity.setFragmentBackPressed(this);
        setupToolbar();
        isFromOverdueEvent = Utility.getTinyDB().getBooleanValue(AppConstants.PREF_IS_OVERDUE);
        // The complete-all dialog appears only for inspections started from an overdue event.
        if (isFromOverdueEvent)
            showCompleteAllOccurrencesDialog();
    }

    private void setupToolbar() {
        mainActivity.hideDrawerToggle();
        mainActivity.btnBack.setText(getString(R.string.toolbar_btn_back));
        // Routing the toolbar back button to this fragment is why onClick has a btnBack case.
        mainActivity.btnBack.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_inspection_complete, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        Button btnInspectAnotherAsset = view.findViewById(R.id.btnInspectAnotherAsset);
        Button btnCompleteEvent = view.findViewById(R.id.btnCompeteEvent);
        TextView tvEventId = view.findViewById(R.id.tvEventId);
        // Shows the stored inspection event id as a number.
        tvEventId.setText(String.valueOf(Utility.getTinyDB().getIntValue(AppConstants.INSPECTION_EVENT_ID)));

        btnInspectAnotherAsset.setOnClickListener(this);
        btnCompleteEvent.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // The cases have no break, so all three buttons run the same snack bar and navigation
            // code.
            case R.id.btnInspectAnotherAsset:

            case R.id.btnCompeteEvent:

            case R.id.btnBack:
                Utility.showSnackBar(view, "Event completed successfully");
                if (isFromOverdueEvent) {
                    // When popBackStack returns false (no matching entry), a new fragment is
                    // pushed instead: the events list for overdue inspections, the home screen
                    // otherwise.
                    if (!mainActivity.popBackStack(EventsListFragment.CLASS_TAG))
                        mainActivity.setFragment(new EventsListFragment(), true);
                } else {
                    if (!mainActivity.popBackStack(HomeScreenFragment.CLASS_TAG))
                        mainActivity.setFragment(new HomeScreenFragment(), true);
                }
                break;
        }
    }

    @Override
    public void handleBackPressed() {
        // Unlike onClick, back returns to the home screen whatever isFromOverdueEvent holds.
        if (mainActivity.isDrawerOpen())
            mainActivity.closeDrawer();
        else {
            if (!mainActivity.popBackStack(HomeScreenFragment.CLASS_TAG))
                mainActivity.setFragment(new HomeScreenFragment(), true);
        }
    }


    /**
     * show dialog for complete all occurrences
     */
    private void showCompleteAllOccurrencesDialog() {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(mainActivity);
            // The dialog cannot be cancelled, so the user must choose: yes calls the API then
            // dismisses, no only dismisses.
            dialog.setTitle(mainActivity.getString(R.string.app_name))
                    .setMessage(mainActivity.getString(R.string.message_mark_inspection_complete))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.yes_string), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int id) {
                            callCompleteEventOccurrencesApi();
                            dialog.dismiss();
                        }
                    }).setNegativeButton(getString(R.string.no_string), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            dialog.create().show();

        } catch (Exception e) {
            // An exception while building or showing the dialog is printed, and the screen stays
            // up without it.
            e.printStackTrace();
        }
    }


    /**
     * Api to call complete Event Occurrences Api
     */
    public void callCompleteEventOccurrencesApi() {
        // Without network nothing is sent and no message is shown.
        if (Utility.isNetworkAvailable(getActivity())) {
            mainActivity.showProgressDialog(getString(R.string.please_wait));
            // The stored value must be a numeric string, or Long.parseLong throws before the
            // request is made.
            String userSurveyId = Utility.getTinyDB().getStringValue(AppConstants.USER_SURVEY_UNIQUE_ID);
            mainActivity.restClient
                    .callCompletePreviousOccurrencesApi(Long.parseLong(userSurveyId))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<CompletePreviousOccurrencesModel>() {
                @Override
                public void onSubscribe(Disposable d) {
                    disposables.add(d);
                }

                @Override
                public void onSuccess(final CompletePreviousOccurrencesModel completePreviousOccurrencesModel) {
                    mainActivity.hideProgressDialog();
                    // A true flag shows the fixed success text; otherwise the server's own message
                    // is shown.
                    if (completePreviousOccurrencesModel.getFlag()) {
                        Utility.showToast(getActivity(), getString(R.string.complete_previous_occurrences));
                    } else {
                        Utility.showToast(getActivity(), completePreviousOccurrencesModel.getMsg());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // The dialog is hidden and the throwable's message is shown as a toast.
                    mainActivity.hideProgressDialog();
                    Utility.showToast(getActivity(), e.getMessage());
                }
            });
        }
    }
}

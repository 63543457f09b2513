/*
 * Fetches the signed-in user's inspection events from the REST client, caches them in
 * ActiveAndroid tables, and shows them in a RecyclerView sorted by next occurrence date. Loading
 * starts in onActivityCreated and again on each swipe-to-refresh; each response replaces the
 * cached rows, rewrites every date into display format, updates the header, and then re-reads the
 * cache in the chosen sort order. Tapping an event checks its start and occurrence dates and opens
 * a start-inspection popup whose submit calls back into onSubmitClicked. That call posts the asset
 * id, stores the returned question, options and follow-ups, and opens InspectionFragment. State
 * shared across these steps lives in eventList, startDateAscending and inspectionEventName.
 */
package com.norvoto.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.norvoto.R;
import com.norvoto.database.DbHelper;
import com.norvoto.delegates.IAssetIdPopupCallback;
import com.norvoto.delegates.IFragmentBackPressed;
import com.norvoto.model.EventListDataModel;
import com.norvoto.model.EventListItemModel;
import com.norvoto.model.FollowUpQuestionData;
import com.norvoto.model.LoginModel;
import com.norvoto.model.Option;
import com.norvoto.model.SaveAssetIdDataModel;
import com.norvoto.model.SaveAssetIdModel;
import com.norvoto.tools.AppConstants;
import com.norvoto.tools.Logger;
import com.norvoto.tools.Utility;
import com.norvoto.ui.activity.MainActivity;
import com.norvoto.ui.adapters.HomeEventListAdapter;

import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own back handler, click listener for the date header and the dialog close icon,
 * adapter item listener, refresh listener and asset-id popup callback, so every user action on
 * this screen lands in one of its methods.
 */
public class HomeScreenFragment extends BaseFragment implements IFragmentBackPressed, View.OnClickListener, HomeEventListAdapter.ItemClickListener, SwipeRefreshLayout.OnRefreshListener, IAssetIdPopupCallback {
    /**
     * InspectionCompleteFragment passes this to mainActivity.popBackStack to return to this
     * screen, so it must match the tag the fragment is added under.
     */
    public static final String CLASS_TAG = "HomeScreenFragment";
    private RecyclerView rvHomeScreenEvents;
    private TextView tvTotalEventsHomeScreen, tvCompanyNameHomeScreen, tvStartDateHomeScreen;
    private Dialog dialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds either the raw response list or the result of the last sorted cache query, whichever
     * was assigned last; the adapter is always built over it.
     */
    private List<EventListItemModel> eventList = new ArrayList<>();
    /**
     * Starts true, so the first load is shown ascending; each tap on the date header flips it.
     */
    private boolean startDateAscending = true;
    /**
     * Title of the last tapped event, kept until loadInspectionFragment writes it to TinyDB.
     */
    private String inspectionEventName;

    public HomeScreenFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.home_screen_fragment, container, false);
        // Views are bound here, before onActivityCreated and the fetch callbacks touch them.
        initView(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // updateView(null) already ran from onCreateView before this assignment, which is why
        // updateLoggedInUserDetails checks mainActivity for null.
        mainActivity = (MainActivity) getActivity();
        // Registers this fragment so back presses reach handleBackPressed.
        mainActivity.setFragmentBackPressed(this);

        // Home is a top-level screen, so the drawer icon is shown and the drawer can be swiped
        // open.
        mainActivity.toggle.setDrawerIndicatorEnabled(true);
        mainActivity.toggle.syncState();
        mainActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        // The dialog is hidden again in onNext, in onFailure, or in the no-network branch of
        // callGetEventList.
        mainActivity.showProgressDialog(getString(R.string.please_wait));
        callGetEventList();
    }

    @Override
    public void onResume() {
        super.onResume();
        setupToolbar();
    }

    @SuppressLint("SimpleDateFormat")
    private void callGetEventList() {
        // When no network is available, no request is made; the dialog and spinner are hidden.
        if (Utility.isNetworkAvailable(getActivity())) {
            // User and company ids come from TinyDB, so they must already be stored before this
            // screen loads.
            mainActivity.restClient.getEventList(Utility.getTinyDB().getIntValue(AppConstants.USER_ID), Utility.getTinyDB().getIntValue(AppConstants.COMPANY_ID), AppConstants.CONTEXT_ID_FOR_EVENT_LIST)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<EventListDataModel>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Kept with the fragment's other subscriptions in disposables.
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(EventListDataModel eventListDataModel) {
                            mainActivity.hideProgressDialog();
                            updateRefreshView();
                            // The response list may be null; the cache is still cleared below, so
                            // a null response leaves no cached events.
                            eventList = eventListDataModel.getEventList();

                            // Clearing before saving keeps rows from an earlier fetch from mixing
                            // with the new ones.
                            DbHelper.getInstance().clearEventListFromDB(EventListItemModel.class);
                            if (eventList != null) {
                                // One transaction wraps all the saves so the rows are written
                                // together.
                                ActiveAndroid.beginTransaction();
                                for (int i = 0; i < eventList.size(); i++) {
                                    EventListItemModel eventListItemModel = eventList.get(i);
                                    // Each date is parsed with the next-occurrence format and
                                    // rewritten in the display format; on a ParseException the
                                    // stack trace is printed and the original string is saved
                                    // unchanged.
                                    SimpleDateFormat inputFormat = new SimpleDateFormat(AppConstants.DATE_FORMAT_TIME_NEXT_OCCURENCE);
                                    try {
                                        Date tempDate = inputFormat.parse(eventList.get(i).getNextOccuranceDate());
                                        SimpleDateFormat outputFormat = new SimpleDateFormat(AppConstants.DATE_FORMAT_TIME);
                                        String date = outputFormat.format(tempDate);
                                        eventList.get(i).setNextOccuranceDate(date);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    // Saved after the rewrite, so the cache holds the
                                    // display-format date that the sort queries read back.
                                    eventListItemModel.save();
                                }
                                ActiveAndroid.setTransactionSuccessful();
                                ActiveAndroid.endTransaction();
                            }

                            // The adapter is first built over the raw response list, then replaced
                            // by the sorted cache read; if that read is empty, the raw-list
                            // adapter stays.
                            updateView(eventListDataModel);
                            initAdapter();
                            refreshListWithSortedDate();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors share onFailure with other failure paths.
                            onFailure(e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            mainActivity.hideProgressDialog();
            // Posted so it runs after the setRefreshing(true) that initView also posted; calling
            // it directly on the first load could run before that post and leave the spinner on.
            swipeRefreshLayout.post(this::updateRefreshView);
        }
    }

    private void initAdapter() {
        // A new adapter is created on every call, with this fragment as its click listener.
        rvHomeScreenEvents.setAdapter(new HomeEventListAdapter(getActivity(), this, eventList));
    }

    /**
     * Hides the dialog and spinner, clears the cached events so no stale rows remain, and shows
     * the message in a snack bar.
     */
    public void onFailure(String message) {
        mainActivity.hideProgressDialog();
        updateRefreshView();
        DbHelper.getInstance().clearEventListFromDB(EventListItemModel.class);
        Utility.showSnackBar(getView(), message);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * To setup a toolbar according to requirement
     */
    @SuppressLint("NewApi")
    private void setupToolbar() {
        // Runs from onResume, so the home title and drawer toggle come back each time this screen
        // returns to the front.
        mainActivity.toolbar.setVisibility(View.VISIBLE);
        mainActivity.tvScreenTitle.setText(getString(R.string.title_home_screen));
        mainActivity.tvScreenSubTitle.setVisibility(View.GONE);
        mainActivity.showDrawerToggle();
    }

    private void initView(View view) {
        rvHomeScreenEvents = view.findViewById(R.id.rvHomeScreenEvents);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // Swipe gestures call onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posted to the view's queue so the spinner is set once the layout is attached.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvHomeScreenEvents.setLayoutManager(linearLayoutManager);
        // The list stays empty until the first response builds an adapter.
        rvHomeScreenEvents.setAdapter(null);

        dialog = new Dialog(getActivity(), R.style.Theme_Dialog);

        tvStartDateHomeScreen = view.findViewById(R.id.tvStartDateHomeScreen);
        tvStartDateHomeScreen.setOnClickListener(this);
        tvCompanyNameHomeScreen = view.findViewById(R.id.tvCompanyNameHomeScreen);
        tvTotalEventsHomeScreen = view.findViewById(R.id.tvTotalEventsHomeScreen);

        // Before any data arrives, the total shows the zero string and the company name keeps its
        // layout text.
        updateView(null);

    }

    @Override
    public void onClick(View view) {
        Utility.hideKeyboard(view, getActivity());

        int id = view.getId();
        // Each tap flips the direction and re-reads the cache; it makes no network call.
        if (id == R.id.tvStartDateHomeScreen) {
            startDateAscending = !startDateAscending;
            refreshListWithSortedDate();
        } else if (id == R.id.ivClose) {
            dialog.dismiss();
        }
    }

    /**
     * Ascending shows the down arrow and descending the up arrow at the header's end. The adapter
     * is rebuilt only when the query returns rows, so an empty cache leaves whatever adapter is
     * already set.
     */
    private void refreshListWithSortedDate() {
        Logger.log("refreshListWithSortedDate", "startDateAscending " + startDateAscending);
        if (startDateAscending) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_start_date_down);
            tvStartDateHomeScreen.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            eventList = DbHelper.getInstance().getEventsOccuranceDateAscending(EventListItemModel.class);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_start_date_up);
            tvStartDateHomeScreen.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            eventList = DbHelper.getInstance().getEventsOccuranceDateDescending(EventListItemModel.class);
        }
        if (eventList != null && eventList.size() > 0) {
            initAdapter();
        }
    }

    @Override
    public void onItemClick(EventListItemModel eventListItemModel, View view) {
        // Stored before the date checks, so it is set even when the event cannot be started.
        inspectionEventName = eventListItemModel.getEventTitle();
        boolean isOccurrenceDate = Utility.isOccaranceDate(eventListItemModel.getNextOccuranceDate());
        // The start-date check runs first; a start date that is not valid yet shows the
        // not-arrived popup and returns without looking at isOccurrenceDate.
        if (!Utility.isValidStartDate(eventListItemModel.getEventStartDate())) {
            Utility.showOneButtonPopUp(mainActivity, getString(R.string.event_not_arrived_error), getString(R.string.app_name), getString(R.string.ok_string));
            return;
        }
        if (isOccurrenceDate) {
            // A false overdue flag tells InspectionCompleteFragment the inspection began here, so
            // it returns to this screen and does not offer to complete all occurrences.
            Utility.getTinyDB().setBooleanValue(AppConstants.PREF_IS_OVERDUE, false);
            // This fragment is passed as the callback, so submitting the popup calls
            // onSubmitClicked with the event id, asset id, date and survey id.
            Utility.showStartInspectionPopup(getActivity(), eventListItemModel.getInspectionEventId(), eventListItemModel.getEventTitle(), eventListItemModel.getNextOccuranceDate(), R.style.Theme_Dialog, eventListItemModel.getSurveyId(), this, eventListItemModel.getAssetName(), eventListItemModel.getAssetIdValue());
            Utility.hideKeyboard(view, getActivity());

        } else {
            // Not the occurrence date: only an information popup is shown.
            Utility.showOccranceDatePopup(getActivity(), getActivity().getString(R.string.ok_string), R.style.Theme_Dialog, this);
            Utility.hideKeyboard(view, getActivity());
        }
    }

    /**
     * Writes the event name for the next screen, flags in the arguments that the inspection
     * started from home, and pushes InspectionFragment.
     */
    private void loadInspectionFragment() {
        InspectionFragment inspectionFragment = new InspectionFragment();
        Utility.getTinyDB().setStringValue(AppConstants.INSPECTION_EVENT_NAME, inspectionEventName);
        Bundle bundle = new Bundle();
        bundle.putBoolean(AppConstants.IS_INSPECTION_FROM_HOME_SCREEN, true);
        inspectionFragment.setArguments(bundle);
        mainActivity.setFragment(inspectionFragment, true);
    }

    @Override
    public void handleBackPressed() {
        // The drawer is closed first; otherwise, as the root screen, back finishes the activity.
        if (mainActivity.isDrawerOpen())
            mainActivity.closeDrawer();
        else mainActivity.finish();
    }

    /**
     * With data, the total is filled from getTotalEvents; for example, 5 fills the label with "5",
     * and the company name is read from TinyDB. Without data, the zero string is used. The user
     * row is read from the database on each call and dereferenced, so it must exist.
     */
    private void updateView(EventListDataModel listData) {
        String strTotalEvents;
        if (listData != null) {
            strTotalEvents = String.format(getString(R.string.lbl_total_events), String.valueOf(listData.getTotalEvents()));

            String companyName = Utility.getTinyDB().getStringValue(AppConstants.COMPANY_NAME);
            tvCompanyNameHomeScreen.setText(companyName);
        } else strTotalEvents = String.format(getString(R.string.lbl_total_events), getString(R.string.zero_string));

        tvTotalEventsHomeScreen.setText(strTotalEvents);

        LoginModel loginModel = DbHelper.getInstance().getUserDetails();
        updateLoggedInUserDetails(loginModel.getFirstName(), loginModel.getLastName(), loginModel.getUsername());
    }

    private void updateLoggedInUserDetails(String firstName, String lastName, String userName) {
        // For example, "Ann" and "Lee" give "Ann Lee" in the logged-in label.
        String fullName = firstName + " " + lastName;
        String name = String.format(getString(R.string.lbl_logged_in_as), fullName);
        if (mainActivity != null) {
            mainActivity.tvLoggedInUser.setText(name);
        }
    }

    /**
     * Only turns the spinner off, so it can be called whether or not a refresh is running.
     */
    private void updateRefreshView() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        // A swipe refresh re-fetches without the progress dialog; the spinner is the only
        // indicator.
        callGetEventList();
    }

    /**
     * method to open the inspection after saving assetId value
     */
    @Override
    public void onSubmitClicked(int inspectionEventId, String assetId, String scheduledDate, int surveyId) {
        // User and company ids are read from TinyDB, as in callGetEventList.
        callSaveAssetId(inspectionEventId, Utility.getTinyDB().getIntValue(AppConstants.USER_ID), Utility.getTinyDB().getIntValue(AppConstants.COMPANY_ID),assetId, scheduledDate, surveyId);
    }

    /**
     * Without network nothing is sent and no message is shown.
     */
    private void callSaveAssetId(int inspectionEventId, int userId, int companyId, String assetId, String scheduledDate, int surveyId) {
        if (Utility.isNetworkAvailable(getActivity())) {
            mainActivity.showProgressDialog(getString(R.string.please_wait));
            mainActivity.restClient.saveAssetId(inspectionEventId, userId, companyId, assetId, scheduledDate, surveyId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<SaveAssetIdModel>() {
                @Override
                public void onSubscribe(Disposable d) {
                    disposables.add(d);
                }

                @Override
                public void onSuccess(SaveAssetIdModel saveAssetIdModel) {
                    mainActivity.hideProgressDialog();
                    // When the server reports the event as already used, only its message is shown
                    // and nothing is stored.
                    if (saveAssetIdModel.getEventAlreadyUsed()) {
                        Utility.showOneButtonPopUp(getActivity(), saveAssetIdModel.getMessage(), getString(R.string.app_name), getString(R.string.ok_string));
                        return;
                    }
                    // Only the first data element is used; an empty list shows the unavailable
                    // popup instead.
                    if (saveAssetIdModel.getData().size() > 0) {
                        SaveAssetIdDataModel saveAssetIdDataModel = saveAssetIdModel.getData().get(0);
                        // InspectionCompleteFragment later parses this id as a long for the
                        // complete-occurrences call.
                        Utility.getTinyDB().setStringValue(AppConstants.USER_SURVEY_UNIQUE_ID, saveAssetIdModel.getUserSurveyUniqueId());
                        // Question data from any earlier inspection is cleared before the new data
                        // is saved.
                        DbHelper.getInstance().clearOptionData();
                        DbHelper.getInstance().clearSaveAssetIdModelData();
                        DbHelper.getInstance().clearFollowupQuestionData();
                        // Options are saved only for check-box questions, each tagged with the
                        // data model's inspection event id.
                        if (saveAssetIdDataModel.getQuestionTypeId() == AppConstants.ANSWER_TYPE.ANSWER_TYPE_CHECK_BOX) {// save options in DB
                            List<Option> options = saveAssetIdDataModel.getOptions();
                            if (options != null && options.size() > 0) {
                                ActiveAndroid.beginTransaction();
                                for (int i = 0; i < options.size(); i++) {
                                    Option option = saveAssetIdDataModel.getOptions().get(i);
                                    option.setInspectionEventId(saveAssetIdDataModel.getInspectionEventId());
                                    option.save();
                                }
                                ActiveAndroid.setTransactionSuccessful();
                                ActiveAndroid.endTransaction();
                            }

                        }

                        //save Followup questions and answer options
                        List<FollowUpQuestionData> followupQuestions = saveAssetIdDataModel.getFollowupQuestions();
                        if (followupQuestions != null && followupQuestions.size() > 0) {
                            ActiveAndroid.beginTransaction();
                            for (int i = 0; i < followupQuestions.size(); i++) {
                                FollowUpQuestionData followupQuestion = saveAssetIdDataModel.getFollowupQuestions().get(i);
                                // Each follow-up is saved with question number 0 and the same
                                // inspection event id.
                                followupQuestion.setQuestionNo(0);
                                followupQuestion.setInspectionEventId(saveAssetIdDataModel.getInspectionEventId());
                                followupQuestion.save();
                            }
                            ActiveAndroid.setTransactionSuccessful();
                            ActiveAndroid.endTransaction();
                        }

                        // The total question count sits on the outer model and is copied onto the
                        // row before it is saved.
                        saveAssetIdDataModel.setTotalQuestion(saveAssetIdModel.getTotalQuestion());

                        // Flags the row when follow-ups exist; otherwise the flag keeps its
                        // default.
                        if (saveAssetIdDataModel.getFollowupQuestions() != null && saveAssetIdDataModel.getFollowupQuestions().size() > 0) {
                            saveAssetIdDataModel.setIsContainsFollowUpQuestions(true);
                        }
                        saveAssetIdDataModel.save();
                        // The inspection screen opens only after every row above has been saved.
                        loadInspectionFragment();
                    } else {
                        Utility.showOneButtonPopUp(getActivity(), getString(R.string.error_sorry_event_is_unavailable), getString(R.string.app_name), getString(R.string.ok_string));
                    }
                }

                @Override
                public void onError(Throwable e) {
                    mainActivity.hideProgressDialog();

                    updateRefreshView();
                    // Like onFailure, this turns off the spinner, clears the cached events and
                    // shows the error in a snack bar.
                    DbHelper.getInstance().clearEventListFromDB(EventListItemModel.class);
                    Utility.showSnackBar(getView(), e.getMessage());

                }
            });
        }
    }
}

/*
 * Shows either completed or overdue inspection events, chosen by an event-type integer read from
 * TinyDB on every resume. Each resume or swipe refresh fetches the current user's and company's
 * list through the REST client. The matching ActiveAndroid table is replaced with the response,
 * then re-read in date order and handed to a new EventListAdapter. Tapping the date header flips
 * the sort flag and queries the same table again, so ordering comes from the database rather than
 * from sorting in memory. Tapping an overdue event opens a start-inspection popup whose submit
 * callback saves the asset id, stores the returned question data locally and opens
 * InspectionFragment; completed events lead to MyResponsesFragment instead.
 */
package com.norvoto.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.norvoto.R;
import com.norvoto.database.DbHelper;
import com.norvoto.delegates.IAssetIdPopupCallback;
import com.norvoto.delegates.IFragmentBackPressed;
import com.norvoto.model.CompleteEventAPIModel;
import com.norvoto.model.CompletedEventsDataModel;
import com.norvoto.model.FollowUpQuestionData;
import com.norvoto.model.Option;
import com.norvoto.model.OverDueEventsAPIModel;
import com.norvoto.model.OverDueEventsDataModel;
import com.norvoto.model.SaveAssetIdDataModel;
import com.norvoto.model.SaveAssetIdModel;
import com.norvoto.tools.AppConstants;
import com.norvoto.tools.Logger;
import com.norvoto.tools.Utility;
import com.norvoto.ui.activity.MainActivity;
import com.norvoto.ui.adapters.EventListAdapter;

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
 * Event List Fragment which shows the list Overdue || Completed Events
 */
public class EventsListFragment extends BaseFragment implements EventListAdapter.ItemClickListener, View.OnClickListener,
        IFragmentBackPressed, SwipeRefreshLayout.OnRefreshListener, IAssetIdPopupCallback, EventListAdapter.OnMyResponsesClick {

    /**
     * Host activity, assigned in onActivityCreated; all network, progress-dialog and navigation
     * calls go through it, so it must be set before onResume uses it.
     */
    private MainActivity mainActivity;
    private RecyclerView rvEvents;
    private TextView tvStartDate;
    private TextView tvTotalEvents;
    private TextView tvCompanyName;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Rows currently given to the adapter; null until the first response arrives, which is why the
     * header click checks it before re-sorting. A new list is built on every fetch and every sort.
     */
    private List<Object> eventList;
    /**
     * Sort toggle flipped by each header tap; when true the descending query and down-arrow icon
     * are used, when false the ascending query and up-arrow icon. It starts true, so the first
     * load uses the descending query.
     */
    private boolean startDateAscending = true;

    public static final String CLASS_TAG = "EventsListFragment";

    /**
     * Decides the header label, the toolbar title, which API is called and which mode the adapter
     * is built in.
     */
    private int eventType;

    /**
     * Title of the last tapped overdue event, held until the asset-id save succeeds, when
     * loadInspectionFragment writes it to TinyDB.
     */
    private String inspectionEventName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.events_list_fragment, container, false);
        // initView wires the views and turns on the swipe spinner, so a spinner is already showing
        // when the first load starts.
        initView(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(CLASS_TAG, " onCreate");
    }

    /**
     * Return the Activity (Main Activity) which is required to set the Fragment in forward direction to other fragment
     * and also it provide the base screen strip that is a tool bar and navigation drawer.
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a MainActivity; registering here makes the activity forward back
        // presses to handleBackPressed.
        mainActivity = (MainActivity) getActivity();
        mainActivity.setFragmentBackPressed(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume, so a type changed elsewhere while this fragment was hidden
        // takes effect when it returns.
        eventType = Utility.getTinyDB().getIntValue(AppConstants.EVENT_TYPE);
        setupToolbar();
        updateSortingLabel();
        // Hidden again in onNext or in onFailure once the request ends.
        mainActivity.showProgressDialog(getString(R.string.please_wait));
        callGetEventListAPI();

        // Resets the shared edit state on the activity each time this list is shown, so a document
        // path, photo, signature or deletion flag from an earlier inspection is not carried into
        // the next one.
        mainActivity.selectedDocumentPathForEdit = "";
        mainActivity.base64PhotoStringForEdit = "";
        mainActivity.base64SignatureStringForEdit = "";
        mainActivity.isSignatureDeleted = false;
        mainActivity.isPhotoDeleted = false;
    }

    public void updateSortingLabel() {
        // Any type other than completed, including unknown values, gets the occurrence-date label.
        switch (eventType) {
            case AppConstants.EventTypes.EVENT_TYPE_COMPLETED_EVENTS:
                tvStartDate.setText(R.string.lbl_completed_date);
                break;

            case AppConstants.EventTypes.EVENT_TYPE_OVER_DUE_EVENTS:
            default:
                tvStartDate.setText(R.string.lbl_occurrence_date);
                break;
        }
    }

    private void callGetEventListAPI() {
        // Only the two known types issue a request; any other value sends nothing.
        switch (eventType) {
            case AppConstants.EventTypes.EVENT_TYPE_COMPLETED_EVENTS:
                // User and company ids come from TinyDB, along with a fixed context id constant;
                // work runs on the io scheduler and results arrive on the main thread.
                mainActivity.restClient.getCompletedEvents(Utility.getTinyDB().getIntValue(AppConstants.USER_ID),
                        Utility.getTinyDB().getIntValue(AppConstants.COMPANY_ID),
                        AppConstants.CONTEXT_ID_FOR_COMPLETED_EVENT_LIST).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<CompleteEventAPIModel>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // Added to the inherited disposables so this request can be
                                // disposed together with the fragment's other subscriptions.
                                disposables.add(d);
                            }

                            @Override
                            public void onNext(CompleteEventAPIModel completeEventAPIModel) {
                                mainActivity.hideProgressDialog();
                                updateRefreshView();
                                // The table is emptied first so it holds only this response,
                                // because the sorted list shown afterwards is read back from it.
                                DbHelper.getInstance().clearEventListFromDB(CompletedEventsDataModel.class);
                                if (completeEventAPIModel.getTotalEvents() > 0) {
                                    // The first getTotalEvents() entries of getData() are saved
                                    // inside one transaction, so the inserts are committed
                                    // together.
                                    int count = completeEventAPIModel.getTotalEvents();
                                    ActiveAndroid.beginTransaction();
                                    for (int i = 0; i < count; i++) {
                                        CompletedEventsDataModel eventModel = completeEventAPIModel.getData().get(i);
                                        eventModel.save();
                                    }
                                    ActiveAndroid.setTransactionSuccessful();
                                    ActiveAndroid.endTransaction();
                                }
                                // The response order is shown first, then
                                // refreshSortedDateCompletedEvents replaces it with rows read from
                                // the table in the current sort order.
                                eventList = new ArrayList<>(completeEventAPIModel.getData());
                                initCompletedListView(completeEventAPIModel);
                                initAdapter();
                                if (eventList != null) {
                                    refreshSortedDateCompletedEvents();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Any network or parsing error hides the dialog, stops the spinner
                                // and shows the message in a snack bar.
                                onFailure(e.getMessage());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                break;

            case AppConstants.EventTypes.EVENT_TYPE_OVER_DUE_EVENTS:
                mainActivity.restClient.getOverdueEventList(Utility.getTinyDB().getIntValue(AppConstants.USER_ID),
                        Utility.getTinyDB().getIntValue(AppConstants.COMPANY_ID),
                        AppConstants.CONTEXT_ID_FOR_OVER_DUE_EVENT_LIST).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<OverDueEventsAPIModel>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                disposables.add(d);
                            }

                            @SuppressLint("SimpleDateFormat")
                            @Override
                            public void onNext(OverDueEventsAPIModel overDueEventsAPIModel) {
                                mainActivity.hideProgressDialog();
                                updateRefreshView();
                                // Emptied first, as for completed events, because the displayed
                                // list is re-read from this table.
                                DbHelper.getInstance().clearEventListFromDB(OverDueEventsDataModel.class);
                                if (overDueEventsAPIModel.getTotalEvents() > 0) {
                                    int count = overDueEventsAPIModel.getTotalEvents();
                                    ActiveAndroid.beginTransaction();
                                    for (int i = 0; i < count; i++) {
                                        OverDueEventsDataModel eventModel = overDueEventsAPIModel.getData().get(i);
                                        // Each next-occurrence date is rewritten from the API's
                                        // format into DATE_FORMAT_TIME before saving, so the table
                                        // and the sort use that format. If parsing fails, the
                                        // string is saved unchanged.
                                        SimpleDateFormat inputFormat = new SimpleDateFormat(AppConstants.DATE_FORMAT_TIME_NEXT_OCCURENCE);
                                        SimpleDateFormat outputFormat = new SimpleDateFormat(AppConstants.DATE_FORMAT_TIME);

                                        try {
                                            Date parseDate = inputFormat.parse(eventModel.getNextOccuranceDate());
                                            eventModel.setNextOccuranceDate(outputFormat.format(parseDate));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        eventModel.save();
                                    }
                                    ActiveAndroid.setTransactionSuccessful();
                                    ActiveAndroid.endTransaction();
                                }
                                // These are the same objects whose dates were rewritten in the
                                // loop above.
                                eventList = new ArrayList<>(overDueEventsAPIModel.getData());
                                initOverDueListView(overDueEventsAPIModel);
                                initAdapter();
                                if (eventList != null) {
                                    refreshSortedDateOverDueEvents();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                onFailure(e.getMessage());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds options_menu through the activity's inflater.
        super.onCreateOptionsMenu(menu, inflater);
        //inflate this toolbar menu.
        getActivity().getMenuInflater().inflate(R.menu.options_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The three items are consumed by returning true with no further action here; any other id
        // goes to the superclass.
        switch (item.getItemId()) {

            case R.id.menuBack:
                return true;

            case R.id.menuLogin:
                return true;

            case R.id.menuSkip:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * setup the tool bar with the resected title
     */
    private void setupToolbar() {
        // Clears the subtitle and sets the title by event type; an unknown type keeps whatever
        // title was shown before.
        mainActivity.toolbar.setVisibility(View.VISIBLE);
        mainActivity.tvScreenSubTitle.setText(getString(R.string.empty_string));
        switch (eventType) {
            case AppConstants.EventTypes.EVENT_TYPE_COMPLETED_EVENTS:
                mainActivity.tvScreenTitle.setText(getString(R.string.title_completed_events));
                break;

            case AppConstants.EventTypes.EVENT_TYPE_OVER_DUE_EVENTS:
                mainActivity.tvScreenTitle.setText(getString(R.string.title_over_due_events));
                break;

            default:
                break;
        }

        mainActivity.showDrawerToggle();
    }

    /**
     * this will initialize the views
     */
    private void initView(View rootView) {
        tvStartDate = rootView.findViewById(R.id.tvStartDate);
        // The date header is also the sort control; its taps arrive in onClick.
        tvStartDate.setOnClickListener(this);
        tvTotalEvents = rootView.findViewById(R.id.tvTotalEvents);
        tvCompanyName = rootView.findViewById(R.id.tvCompanyName);
        rvEvents = rootView.findViewById(R.id.rvEvents);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvEvents.setLayoutManager(layoutManager);
        // Starts with no adapter; initAdapter installs a fresh one after each load or sort.
        rvEvents.setAdapter(null);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayoutEventsList);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posted rather than called directly, so it runs on the UI thread after the view is
        // attached; updateRefreshView turns the spinner off when a response or error arrives.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.tvStartDate:
                // The flag flips even when no list has loaded yet, so the chosen order is used by
                // the next fetch's refreshSortedDate call.
                startDateAscending = !startDateAscending;
                if (eventList != null) {
                    // Only the two known types re-sort; other types just keep the flipped flag.
                    switch (eventType) {
                        case AppConstants.EventTypes.EVENT_TYPE_COMPLETED_EVENTS:
                            refreshSortedDateCompletedEvents();
                            break;

                        case AppConstants.EventTypes.EVENT_TYPE_OVER_DUE_EVENTS:
                            refreshSortedDateOverDueEvents();
                            break;
                    }
                }
                break;

        }
    }

    private void refreshSortedDateCompletedEvents() {
        // Example: the flag starts true, giving the descending query and down icon; one tap sets
        // it false, giving the ascending query and up icon; a second tap goes back.
        if (startDateAscending) {//High to low
            tvStartDate.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_start_date_down), null);
            // Reads from the table filled in onNext instead of sorting eventList in memory.
            eventList = new ArrayList<>(DbHelper.getInstance().getEventsCompletedOnDescending(CompletedEventsDataModel.class));
        } else {
            tvStartDate.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_start_date_up), null);
            eventList = new ArrayList<>(DbHelper.getInstance().getEventsCompletedOnAscending(CompletedEventsDataModel.class));
        }
        initAdapter();
    }

    private void refreshSortedDateOverDueEvents() {
        // Same toggle as for completed events, applied to the overdue table ordered by the
        // occurrence date rewritten before saving.
        if (startDateAscending) {//High to low
            tvStartDate.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_start_date_down), null);
            eventList = new ArrayList<>(DbHelper.getInstance().getEventsOccuranceDateDescending(OverDueEventsDataModel.class));
        } else {
            tvStartDate.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_start_date_up), null);
            eventList = new ArrayList<>(DbHelper.getInstance().getEventsOccuranceDateAscending(OverDueEventsDataModel.class));
        }
        initAdapter();
    }

    @Override
    public void onItemClick(Object objectDataModel, int action, View view) {
        Utility.hideKeyboard(view, getActivity());
        // Only overdue taps are handled here; completed events reach onMyResponsesClick instead,
        // and other action values do nothing.
        switch (action) {

            case AppConstants.EventTypes.EVENT_TYPE_OVER_DUE_EVENTS:
                // Marks the coming inspection as started from an overdue event.
                Utility.getTinyDB().setBooleanValue(AppConstants.PREF_IS_OVERDUE, true);
                OverDueEventsDataModel dataModel = (OverDueEventsDataModel) objectDataModel;
                // Kept until the asset id is saved, when loadInspectionFragment stores it in
                // TinyDB.
                inspectionEventName = dataModel.getEventTitle();
                // This fragment is passed as the popup's IAssetIdPopupCallback, so its submit
                // arrives in onSubmitClicked with the event id, entered asset id, scheduled date
                // and survey id.
                Utility.showStartInspectionPopup(getActivity(), dataModel.getInspectionEventId(), dataModel.getEventTitle(),
                        dataModel.getNextOccuranceDate(), R.style.Theme_Dialog, dataModel.getSurveyId(),
                        this, dataModel.getAssetName(), dataModel.getAssetIdValue());
                break;
        }
    }

    @Override
    public void handleBackPressed() {
        // An open drawer is closed first; otherwise it returns to HomeScreenFragment on the back
        // stack, or pushes a new one if none is found there.
        if (mainActivity.isDrawerOpen()) {
            mainActivity.closeDrawer();
        } else if (!mainActivity.popBackStack(HomeScreenFragment.CLASS_TAG)) {
            mainActivity.setFragment(new HomeScreenFragment(), true);
        }
    }

    /**
     * this will initialize the over due event list
     *
     * @param completeEventAPIModel response model for getOverDueEvents
     */
    private void initOverDueListView(OverDueEventsAPIModel overDueEventsAPIModel) {
        // The total shown is the API's getTotalEvents value, not the size of the list.
        tvCompanyName.setText(Utility.getTinyDB().getStringValue(AppConstants.COMPANY_NAME));
        String totalEvents = String.format(getString(R.string.lbl_total_events), String.valueOf(overDueEventsAPIModel.getTotalEvents()));
        tvTotalEvents.setText(totalEvents);
    }

    /**
     * this will initialize the completed event list
     *
     * @param completeEventAPIModel response model for getCompletedEvents
     */
    private void initCompletedListView(CompleteEventAPIModel completeEventAPIModel) {
        tvCompanyName.setText(Utility.getTinyDB().getStringValue(AppConstants.COMPANY_NAME));
        String totalEvents = String.format(getString(R.string.lbl_total_events), String.valueOf(completeEventAPIModel.getTotalEvents()));
        tvTotalEvents.setText(totalEvents);
    }

    /**
     * this will load the event list adapter
     */
    private void initAdapter() {
        // A new adapter is built each time, with this fragment as both item-click and my-responses
        // listener and the list size as the item count, so eventList must not be null when this
        // runs.
        EventListAdapter adapter = new EventListAdapter(getActivity(), this, this, eventType, eventList, eventList.size());
        rvEvents.setAdapter(adapter);
    }

    /**
     * Shared error path for all three requests: stops both progress indicators and shows the
     * message.
     */
    public void onFailure(String message) {
        mainActivity.hideProgressDialog();
        updateRefreshView();
        Utility.showSnackBar(getView(), message);
    }

    private void updateRefreshView() {
        // Called after every response, whether the load began from onResume or from a swipe.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * The event name goes to TinyDB before navigation, and the argument marks this inspection as
     * not started from the home screen.
     */
    private void loadInspectionFragment() {
        InspectionFragment fragment = new InspectionFragment();
        Utility.getTinyDB().setStringValue(AppConstants.INSPECTION_EVENT_NAME, inspectionEventName);
        Bundle bundle = new Bundle();
        bundle.putBoolean(AppConstants.IS_INSPECTION_FROM_HOME_SCREEN, false);
        fragment.setArguments(bundle);
        mainActivity.setFragment(fragment, true);
    }

    @Override
    public void onMyResponsesClick(CompletedEventsDataModel dataModel) {
        // The fragment below is created without arguments, so these TinyDB values carry the
        // completed event's ids and title to it.
        Utility.getTinyDB().setIntValue(AppConstants.INSPECTION_EVENT_ID, dataModel.getInspectionEventId());
        Utility.getTinyDB().setIntValue(AppConstants.USER_SURVEY_UNIQUE_ID, dataModel.getUserSurveyUniqueId());
        Utility.getTinyDB().setStringValue(AppConstants.INSPECTION_EVENT_NAME, dataModel.getEventTitle());
        loadMyResponsesFragment();
    }

    private void loadMyResponsesFragment() {
        MyResponsesFragment myResponsesFragment = new MyResponsesFragment();
        mainActivity.setFragment(myResponsesFragment, true);
    }


    @Override
    public void onRefresh() {
        // A swipe reloads without the progress dialog; the swipe spinner is the only indicator.
        callGetEventListAPI();
    }

    @Override
    public void onSubmitClicked(int inspectionEventId, String assetId, String scheduledDate, int surveyId) {
        // Adds the current user and company ids from TinyDB to the popup's values.
        callSaveAssetId(inspectionEventId, Utility.getTinyDB().getIntValue(AppConstants.USER_ID),
                Utility.getTinyDB().getIntValue(AppConstants.COMPANY_ID), assetId, scheduledDate, surveyId);

    }

    private void callSaveAssetId(int inspectionEventId, int userId, int companyId, String assetId, String scheduledDate, int surveyId) {
        // Without a network connection nothing is sent and no message is shown.
        if (Utility.isNetworkAvailable(getActivity())) {
            mainActivity.showProgressDialog(getString(R.string.please_wait));
            mainActivity.restClient.saveAssetId(inspectionEventId, userId, companyId, assetId,
                    scheduledDate, surveyId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<SaveAssetIdModel>() {


                        @Override
                        public void onSuccess(SaveAssetIdModel model) {
                            mainActivity.hideProgressDialog();
                            /* For checking if event is already used or not */
                            if (model.getEventAlreadyUsed()) {
                                Utility.showOneButtonPopUp(getActivity(),
                                        model.getMessage(), getString(R.string.app_name),
                                        getString(R.string.ok_string));
                                return;
                            }
                            // Only the first data item is used; an empty list shows the
                            // unavailable-event popup instead.
                            if (model.getData().size() > 0) {
                                SaveAssetIdDataModel saveAssetIdDataModel = model.getData().get(0);
                                Utility.getTinyDB().setStringValue(AppConstants.USER_SURVEY_UNIQUE_ID, model.getUserSurveyUniqueId());
                                // The three tables are cleared so that only this event's options,
                                // asset-id model and follow-up questions remain for the inspection
                                // screen.
                                DbHelper.getInstance().clearOptionData();
                                DbHelper.getInstance().clearSaveAssetIdModelData();
                                DbHelper.getInstance().clearFollowupQuestionData();
                                // Options are stored only for a checkbox question with a non-empty
                                // option list, each tagged with the inspection event id.
                                if (saveAssetIdDataModel.getQuestionTypeId() == AppConstants.ANSWER_TYPE.ANSWER_TYPE_CHECK_BOX && saveAssetIdDataModel.getOptions() != null && saveAssetIdDataModel.getOptions().size() > 0) {
                                    ActiveAndroid.beginTransaction();
                                    for (int i = 0; i < saveAssetIdDataModel.getOptions().size(); i++) {
                                        Option optionModel = saveAssetIdDataModel.getOptions().get(i);
                                        optionModel.setInspectionEventId(saveAssetIdDataModel.getInspectionEventId());
                                        optionModel.save();
                                    }
                                    ActiveAndroid.setTransactionSuccessful();
                                    ActiveAndroid.endTransaction();
                                }
                                // Follow-up questions are saved with question number 0 and the
                                // event id, and the model is flagged as having follow-ups before
                                // it is saved.
                                if (saveAssetIdDataModel.getFollowupQuestions() != null && saveAssetIdDataModel.getFollowupQuestions().size() > 0) {
                                    ActiveAndroid.beginTransaction();
                                    for (int i = 0; i < saveAssetIdDataModel.getFollowupQuestions().size(); i++) {
                                        FollowUpQuestionData followUpQuestionData = saveAssetIdDataModel.getFollowupQuestions().get(i);
                                        followUpQuestionData.setQuestionNo(0);
                                        followUpQuestionData.setInspectionEventId(saveAssetIdDataModel.getInspectionEventId());
                                        followUpQuestionData.save();
                                    }
                                    ActiveAndroid.setTransactionSuccessful();
                                    ActiveAndroid.endTransaction();
                                    saveAssetIdDataModel.setIsContainsFollowUpQuestions(true);
                                }
                                // The total question count comes from the outer response; the
                                // model is saved only after this and the follow-up flag are set,
                                // and before navigation.
                                saveAssetIdDataModel.setTotalQuestion(model.getTotalQuestion());
                                saveAssetIdDataModel.save();
                                loadInspectionFragment();
                            } else {
                                Utility.showOneButtonPopUp(getActivity(), getString(R.string.error_sorry_event_is_unavailable),
                                        getString(R.string.app_name), getString(R.string.ok_string));
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onError(Throwable e) {
                            onFailure(e.getMessage());
                        }
                    });
        }
    }
}

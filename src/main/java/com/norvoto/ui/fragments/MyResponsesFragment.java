/*
 * Lists the current user's answers for one inspection event and lets each answer be opened for
 * editing. The event id, survey id and event name are read from TinyDB at creation. Every resume
 * then shows a progress dialog, resets shared edit state and fetches the responses; a
 * swipe-to-refresh fetches again. A successful reply fills the total-question label, the toolbar
 * subtitle and a new adapter, and any error ends in onFailure. The back key and the toolbar back
 * button both return to the events list.
 */
package com.norvoto.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvoto.R;
import com.norvoto.delegates.IFragmentBackPressed;
import com.norvoto.model.GetMyResponsesModel;
import com.norvoto.tools.AppConstants;
import com.norvoto.tools.Utility;
import com.norvoto.ui.activity.MainActivity;
import com.norvoto.ui.adapters.MyResponsesAdapter;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MyResponsesFragment extends BaseFragment implements MyResponsesAdapter.OnItemEditClickListener, IFragmentBackPressed, SwipeRefreshLayout.OnRefreshListener {

    private MainActivity mainActivity;

    private RecyclerView rvMyResponses;

    private SwipeRefreshLayout swipeRefreshLayoutMyResponses;

    /**
     * Read once in onCreate, so a later change to these TinyDB values reaches this screen only
     * when a new instance is created.
     */
    private int inspectionEventId, userSurveyUniqueId;

    private String inspectionEventName;

    private TextView tvTotalQuestions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inspectionEventId = Utility.getTinyDB().getIntValue(AppConstants.INSPECTION_EVENT_ID);
        userSurveyUniqueId = Utility.getTinyDB().getIntValue(AppConstants.USER_SURVEY_UNIQUE_ID);
        inspectionEventName = Utility.getTinyDB().getStringValue(AppConstants.INSPECTION_EVENT_NAME);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_responses, container, false);

        initView(view);

        return view;
    }

    private void initView(View view) {
        rvMyResponses = view.findViewById(R.id.rvMyResponses);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvMyResponses.setLayoutManager(linearLayoutManager);

        tvTotalQuestions = view.findViewById(R.id.tvTotalQuestions);
        // Shows zero until the first reply replaces it in updateUI.
        tvTotalQuestions.setText(String.format(getString(R.string.lbl_total_questions), getString(R.string.zero_string)));

        swipeRefreshLayoutMyResponses = view.findViewById(R.id.swipeRefreshLayoutMyResponses);

        swipeRefreshLayoutMyResponses.setOnRefreshListener(this);
        // Posted to the view's message queue, so the spinner turns on after the current setup
        // finishes. It then stays on until updateRefreshView turns it off.
        swipeRefreshLayoutMyResponses.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayoutMyResponses.setRefreshing(true);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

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

        setupToolbar();

        // The dialog is hidden on success, on error and when there is no network, so every path
        // through callGetMyResponsesAPI closes it.
        mainActivity.showProgressDialog(R.string.please_wait);

        Utility.getTinyDB().setUpdatedValue("");
        Utility.getTinyDB().setIsFromUploadFlow(false);

        callGetMyResponsesAPI();

        // Clears the photo, signature and document state kept on the activity, so a following edit
        // starts with none. The request above is asynchronous, so this runs before any reply
        // arrives.
        mainActivity.selectedDocumentPathForEdit = "";
        mainActivity.base64PhotoStringForEdit = "";
        mainActivity.base64SignatureStringForEdit = "";
        mainActivity.isPhotoDeleted = false;
        mainActivity.isSignatureDeleted = false;
    }

    private void callGetMyResponsesAPI() {
        if (Utility.isNetworkAvailable(getActivity())) {
            // The user and company ids come from TinyDB on every call. The event ids are the ones
            // captured in onCreate.
            mainActivity.restClient
                    .getMyResponses(Utility.getTinyDB().getIntValue(AppConstants.USER_ID), Utility.getTinyDB().getIntValue(AppConstants.COMPANY_ID), inspectionEventId, userSurveyUniqueId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<GetMyResponsesModel>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            disposables.add(disposable);
                        }

                        @Override
                        public void onSuccess(GetMyResponsesModel getMyResponsesModel) {
                            mainActivity.hideProgressDialog();

                            // Stops the spinner whether the load came from a swipe or from
                            // onResume.
                            updateRefreshView();

                            updateUI(getMyResponsesModel);

                            initAdapter(getMyResponsesModel.getMyResponses());
                        }

                        @Override
                        public void onError(Throwable e) {
                            onFailure(e.getMessage());
                        }
                    });
        } else {
            mainActivity.hideProgressDialog();
            // Posted rather than called directly, so it runs after the spinner start that initView
            // queued earlier. A direct call would stop the spinner before it had started, leaving
            // it spinning.
            swipeRefreshLayoutMyResponses.post(this::updateRefreshView);
        }
    }

    private void setupToolbar() {
        mainActivity.toolbar.setVisibility(View.VISIBLE);

        // The title comes straight from TinyDB on every resume, while the subtitle uses the name
        // captured in onCreate. updateUI later replaces the subtitle with the event id number.
        mainActivity.tvScreenTitle.setText(Utility.getTinyDB().getStringValue(AppConstants.INSPECTION_EVENT_NAME));

        mainActivity.tvScreenSubTitle.setVisibility(View.VISIBLE);
        mainActivity.tvScreenSubTitle.setText(inspectionEventName);

        mainActivity.hideDrawerToggle();

        mainActivity.btnBack.setText(getString(R.string.toolbar_btn_back));
        // The back button calls this fragment's onClick, which handles btnBack below.
        mainActivity.btnBack.setOnClickListener(this);
    }

    private void initAdapter(List<GetMyResponsesModel.Data> myResponses) {
        // A new adapter is built for each reply, replacing the old list.
        MyResponsesAdapter myResponsesAdapter = new MyResponsesAdapter(getActivity(), myResponses, this);
        rvMyResponses.setAdapter(myResponsesAdapter);
    }

    private void updateUI(GetMyResponsesModel getMyResponsesModel) {
        // Guards against a reply that arrives before onActivityCreated has set mainActivity.
        if (mainActivity != null) {
            mainActivity.tvScreenSubTitle.setText(String.valueOf(getMyResponsesModel.getInspectionEventId()));
        }

        tvTotalQuestions.setText(String.format(getString(R.string.lbl_total_questions), String.valueOf(getMyResponsesModel.getTotalQuestions())));
    }

    public void onFailure(String message) {
        mainActivity.hideProgressDialog();

        updateRefreshView();

        Utility.showSnackBar(getView(), message);
    }

    @Override
    public void onItemEditClicked(GetMyResponsesModel.Data data) {
        Utility.getTinyDB().setIntValue(AppConstants.INSPECTION_QUESTION_ID, data.getInspectionQuestionId());
        Utility.getTinyDB().setIntValue(AppConstants.INSPECTION_EVENT_ID, data.getInspectionEventId());

        Utility.getTinyDB().setStringValue(AppConstants.EDIT_QUESTION_ID, String.valueOf(data.getUserSurveyUniqueId()));

        mainActivity.setFragment(new EditQuestionFragment(), true);
    }

    @Override
    public void handleBackPressed() {
        // An open drawer is closed first. Otherwise the app pops back to the events list, and if
        // popBackStack returns false a new events list is pushed instead.
        if (mainActivity.isDrawerOpen()) {
            mainActivity.closeDrawer();
        } else {
            if (!mainActivity.popBackStack(EventsListFragment.CLASS_TAG)) {
                mainActivity.setFragment(new EventsListFragment(), true);
            }
        }
    }

    private void updateRefreshView() {
        if (swipeRefreshLayoutMyResponses.isRefreshing()) {
            swipeRefreshLayoutMyResponses.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        // A swipe fetches again without the progress dialog, because the swipe layout already
        // shows its own spinner.
        callGetMyResponsesAPI();
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first, then the back button takes the same path as the
        // back key when the drawer is closed.
        super.onClick(view);

        switch (view.getId()) {
            case R.id.btnBack:
                if (!mainActivity.popBackStack(EventsListFragment.CLASS_TAG)) {
                    mainActivity.setFragment(new EventsListFragment(), true);
                }
                break;
        }
    }
}

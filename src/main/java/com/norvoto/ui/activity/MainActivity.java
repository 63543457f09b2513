/*
 * Main screen that chooses at start between the home screen, a silent re-login and the login
 * screen, and sends drawer menu taps to fragments. onCreate sets up the toolbar, drawer toggle and
 * expandable menu, then reads the logged-in flag and the stored token expiry from the store
 * returned by Utility.getTinyDB. A token that has not expired opens home. Otherwise callLoginAPI
 * runs on an IO thread: success stores the token, ids and new expiry, replaces the saved user row
 * and opens home, while failure clears the flag and opens login. Screens are opened by popping
 * back to an existing entry named after the fragment, and a new one is added only when none is
 * found.
 */
package com.norvoto.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norvoto.R;
import com.norvoto.database.DbHelper;
import com.norvoto.model.DrawerMenuItemModel;
import com.norvoto.model.LoginModel;
import com.norvoto.tools.AppConstants;
import com.norvoto.tools.Logger;
import com.norvoto.tools.TextUtils;
import com.norvoto.tools.Utility;
import com.norvoto.ui.adapters.ExpandableListAdapter;
import com.norvoto.ui.fragments.ChangePasswordFragment;
import com.norvoto.ui.fragments.EventsListFragment;
import com.norvoto.ui.fragments.HomeScreenFragment;
import com.norvoto.ui.fragments.LoginFragment;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupExpandListener {
    public ExpandableListAdapter adapter;
    /**
     * tvScreenTitle here, and expandableListView and toolbar below, hide BaseActivity's fields of
     * the same names. onCreate fills them from the same view ids, but BaseActivity methods read
     * only their own copies.
     */
    public TextView btnBack, tvScreenTitle, tvScreenSubTitle, tvAppNameNavigationDrawer, tvLoggedInUser;
    public ActionBarDrawerToggle toggle;
    /**
     * Found at the same id as BaseActivity's drawerLayout. isDrawerOpen and closeDrawer use the
     * base field, and the menu callbacks use this one.
     */
    public DrawerLayout drawer;
    public ExpandableListView expandableListView;
    public List<DrawerMenuItemModel> drawerMenuItemsHeaderModel;
    public Toolbar toolbar;
    /**
     * Short name of the default time zone without daylight time, read once in onCreate and sent
     * with each silent login.
     */
    private String timeZone;
    private int lastExpandedGroup = AppConstants.INVALID_INDEX;
    /**
     * Subscription of the silent login in flight, kept so onDestroy can dispose of it.
     */
    private Disposable silentLogin;

    @Override
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate inflates activity_main through getContentView, so the views looked up
        // below already exist.
        super.onCreate(savedInstanceState);

        toolbar = findViewById(R.id.toolbar);
        drawer = findViewById(R.id.drawerLayout);
        setSupportActionBar(toolbar);
        // setSoftInputMode sets the whole mode, replacing the hidden-keyboard mode set by
        // BaseActivity.onCreate, and the window neither resizes nor pans for the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if (getSupportActionBar() != null) {
            // The screen title is shown through tvScreenTitle rather than the action bar title.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        expandableListView = findViewById(R.id.expandableMenuItems);
        tvScreenTitle = findViewById(R.id.tvScreenTitle);
        tvScreenSubTitle = findViewById(R.id.tvScreenSubTitle);
        btnBack = findViewById(R.id.btnBack);
        tvAppNameNavigationDrawer = findViewById(R.id.tvAppNameNavigationDrawer);
        tvLoggedInUser = findViewById(R.id.tvLoggedInUser);
        // The toggle ties the toolbar's drawer icon to the drawer; syncState makes the icon match
        // the drawer's current open or closed state.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.navView);
        navigationView.setNavigationItemSelectedListener(this);
        setupNavigationMenu();

        timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        // A value of 1 means logged in. The stored expiry must use the same pattern and locale as
        // the one written after login; an expired or unreadable one triggers a silent login with
        // the stored credentials.
        if (Utility.getTinyDB().getIntValue(AppConstants.IS_USER_LOGGED_IN) == AppConstants.TRUE_INT_VALUE) {
            tvScreenTitle.setText(getString(R.string.title_home));
            try {
                Date expiryDate = new SimpleDateFormat(AppConstants.DATE_FORMAT_TIME, Locale.getDefault()).parse(Utility.getTinyDB().getStringValue(AppConstants.TOKEN_EXPIRY_DATE));
                Date currentDate = Calendar.getInstance().getTime();
                // The token counts as valid only strictly before its expiry; at the exact expiry
                // time a silent login runs.
                if (currentDate.before(expiryDate)) {
                    Logger.log(CLASS_TAG, "token available");
                    loadHomeScreenFragment();
                } else {
                    callLoginAPI();
                }
            } catch (ParseException e) {
                e.printStackTrace();
                callLoginAPI();
            }
        } else {
            loadLoginFragment();
        }

    }

    /**
     * The login screen is shown when no network is available or the login fails. The callbacks
     * run on the main thread because of observeOn.
     */
    private void callLoginAPI() {
        // Without a network the stored login is not retried and the login screen opens, with the
        // logged-in flag left unchanged.
        if (Utility.isNetworkAvailable(this)) {
            showProgressDialog(getString(R.string.please_wait));

            restClient
                    .login(Utility.getTinyDB().getStringValue(AppConstants.USER_USERNAME), Utility.getTinyDB().getStringValue(AppConstants.USER_PASSWORD), getString(R.string.text_password), timeZone)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<LoginModel>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            silentLogin = d;
                        }

                        @Override
                        public void onSuccess(LoginModel response) {
                            hideProgressDialog();
                            Utility.getTinyDB().setIntValue(AppConstants.IS_USER_LOGGED_IN, AppConstants.TRUE_INT_VALUE);
                            Utility.getTinyDB().setStringValue(AppConstants.API_AUTH_TOKEN, response.getAccessToken());
                            // The server sends the user and company ids as strings; they are
                            // parsed and stored as ints.
                            Utility.getTinyDB().setIntValue(AppConstants.USER_ID, Integer.parseInt(response.getUserId()));
                            Utility.getTinyDB().setIntValue(AppConstants.COMPANY_ID, Integer.parseInt(response.getCompanyId()));
                            Utility.getTinyDB().setStringValue(AppConstants.COMPANY_NAME, response.getCompanyName());

                            // The expiry is now plus expiresIn seconds: 3600 at 10:00:00 gives
                            // 11:00:00. It is formatted with the same pattern onCreate parses at
                            // the next start.
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(new Date());
                            calendar.add(Calendar.SECOND, response.getExpiresIn());
                            Date expireDate = calendar.getTime();
                            String tokenExpiryDate = new SimpleDateFormat(AppConstants.DATE_FORMAT_TIME, Locale.getDefault()).format(expireDate);
                            Logger.log("Expiry date ", tokenExpiryDate);
                            Utility.getTinyDB().setStringValue(AppConstants.TOKEN_EXPIRY_DATE, tokenExpiryDate);
                            // One user row at a time, saved before Home reads it.
                            DbHelper.getInstance().clearUserData();
                            response.save();
                            loadHomeScreenFragment();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any login error clears the logged-in flag and shows the login
                            // screen.
                            onFailure(e.getMessage());
                            loadLoginFragment();
                        }
                    });

        } else {
            loadLoginFragment();
        }
    }

    private void initOverDueListItem() {

        // Stored before onChildClick opens the events list, so that list opens with the overdue
        // type.
        Utility.getTinyDB().setIntValue(AppConstants.EVENT_TYPE, AppConstants.EventTypes.EVENT_TYPE_OVER_DUE_EVENTS);
    }


    private void initCompletedListItem() {

        // Stored before onChildClick opens the events list, so that list opens with the completed
        // type.
        Utility.getTinyDB().setIntValue(AppConstants.EVENT_TYPE, AppConstants.EventTypes.EVENT_TYPE_COMPLETED_EVENTS);
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    /**
     * closeDrawers closes every drawer in BaseActivity's drawerLayout, not only the start one.
     */
    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    public void loadLoginFragment() {
        // Reuses a LoginFragment already on the back stack. This works only when
        // LoginFragment.CLASS_TAG equals the simple class name that setFragment gives the entry;
        // otherwise a new one is added each time.
        if (!popBackStack(LoginFragment.CLASS_TAG)) {
            setFragment(new LoginFragment(), true);

        }


    }

    private void setupNavigationMenu() {
        // The adapter is built before the listeners are attached, so the menu is complete before
        // any tap reaches this activity.
        setColoredAppNameToNavigationDrawer();
        prepareNavigationMenuList();
        expandableListView.setOnChildClickListener(this);
        expandableListView.setOnGroupClickListener(this);
        expandableListView.setOnGroupExpandListener(this);

    }

    private void setColoredAppNameToNavigationDrawer() {
        // The three parts are appended in order, each in its own color. append adds to any
        // existing text, so this runs once, from onCreate.
        tvAppNameNavigationDrawer.append(TextUtils.getColoredString(getString(R.string.app_name_sure), ContextCompat.getColor(this, R.color.sure_blue)));
        tvAppNameNavigationDrawer.append(TextUtils.getColoredString(getString(R.string.app_name_Ecosystem), ContextCompat.getColor(this, R.color.black)));
        tvAppNameNavigationDrawer.append(TextUtils.getColoredString(getString(R.string.app_name_inspect), ContextCompat.getColor(this, R.color.colorAccent)));
    }

    private void prepareNavigationMenuList() {
        Resources resources = getResources();
        drawerMenuItemsHeaderModel = new ArrayList<>();
        String[] eventItems = resources.getStringArray(R.array.elements_events);
        String[] settingsItems = resources.getStringArray(R.array.elements_settings);
        ArrayList<String> eventList = new ArrayList<>(Arrays.asList(eventItems));
        ArrayList<String> settingList = new ArrayList<>(Arrays.asList(settingsItems));
        // The order here fixes the group positions: Home, Events, Settings, Logout. onGroupClick
        // and onChildClick compare those positions with the GROUP_POSITION constants. Home and
        // Logout have no children and no collapsed icon (0).
        drawerMenuItemsHeaderModel.add(new DrawerMenuItemModel(getString(R.string.nav_item_home), false, R.drawable.ic_home, 0, new ArrayList<>()));
        drawerMenuItemsHeaderModel.add(new DrawerMenuItemModel(getString(R.string.nav_item_events), true, R.drawable.ic_events, R.mipmap.ic_event_collapsed, eventList));
        drawerMenuItemsHeaderModel.add(new DrawerMenuItemModel(getString(R.string.nav_item_settings), true, R.drawable.ic_settings, R.mipmap.ic_event_collapsed, settingList));
        drawerMenuItemsHeaderModel.add(new DrawerMenuItemModel(getString(R.string.nav_item_logout), false, R.drawable.ic_logout, 0, new ArrayList<>()));
        adapter = new ExpandableListAdapter(this, drawerMenuItemsHeaderModel);
        expandableListView.setAdapter(adapter);
        ((BaseExpandableListAdapter) expandableListView.getExpandableListAdapter()).notifyDataSetChanged();
    }


    /**
     * Same order as BaseActivity: drawer, then fragment handler, then back stack. Here any
     * non-empty stack is popped directly.
     */
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawerLayout);

        if (drawer.isDrawerOpen(GravityCompat.START)) {

            drawer.closeDrawer(GravityCompat.START);

        } else {

            if (fragmentBackPressed != null) {

                fragmentBackPressed.handleBackPressed();

            } else {

                if (getFragmentManager().getBackStackEntryCount() == 0) {

                    finish();

                } else {

                    getFragmentManager().popBackStackImmediate();

                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utility.getVersionName(this);
    }

    /**
     * Hides the back button, shows the drawer icon and lets the drawer open again; syncState
     * redraws the icon.
     */
    public void showDrawerToggle() {
        btnBack.setVisibility(View.GONE);
        toggle.setDrawerIndicatorEnabled(true);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        toggle.syncState();
    }

    /**
     * Shows the back button and locks the drawer closed, so a swipe cannot open it while the back
     * button is in use.
     */
    public void hideDrawerToggle() {
        btnBack.setVisibility(View.VISIBLE);
        toggle.setDrawerIndicatorEnabled(false);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        toggle.syncState();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()) {
            case R.id.home:
                loadHomeScreenFragment();
                break;
            case R.id.logout:
                Utility.showLogoutPopup(this);
                break;

        }
        // The drawer closes for any item, handled or not; returning true marks the item as
        // selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void loadHomeScreenFragment() {
        // Same reuse pattern as loadLoginFragment: an existing home entry is brought back to the
        // top, and a new one is added only when none is found.
        if (!this.popBackStack(HomeScreenFragment.CLASS_TAG)) {
            this.setFragment(new HomeScreenFragment(), true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Events group: child 0 is completed and child 1 is overdue. Any other child keeps the
        // previously stored event type, but the list still opens.
        switch (groupPosition) {
            case AppConstants.GROUP_POSITION_1:
                switch (childPosition) {
                    case AppConstants.LIST_POSITION_0:
                        initCompletedListItem();
                        break;
                    case AppConstants.LIST_POSITION_1:
                        initOverDueListItem();
                        break;
                }
                // Always adds a new events list rather than reusing one, so each tap adds another
                // back stack entry.
                loadEventListFragment();
                break;

            // Settings group: only child 0, change password, does anything.
            case AppConstants.GROUP_POSITION_2:
                switch (childPosition) {
                    case AppConstants.LIST_POSITION_0:
                        loadChangePasswordScreen();
                        break;
                }
                break;


        }

        drawer.closeDrawer(GravityCompat.START);
        // Returning false leaves the click to the list's default handling.
        return false;
    }

    private void loadChangePasswordScreen() {
        if (!this.popBackStack(ChangePasswordFragment.CLASS_TAG)) {
            this.setFragment(new ChangePasswordFragment(), true);
        }
    }

    private void loadEventListFragment() {

        setFragment(new EventsListFragment(), true);

    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Only Home and Logout act on a tap. For Logout the drawer closes before the popup shows.
        switch (groupPosition) {
            case AppConstants.GROUP_POSITION_0:
                loadHomeScreenFragment();
                drawer.closeDrawer(GravityCompat.START);
                break;

            case AppConstants.GROUP_POSITION_3:
                drawer.closeDrawer(GravityCompat.START);
                Utility.showLogoutPopup(this);
                break;
        }
        // Returning false lets the list expand or collapse the groups that have children, which
        // then reach onGroupExpand.
        return false;
    }


    @Override
    public void onGroupExpand(int groupPosition) {
        // Keeps at most one group open. lastExpandedGroup is INVALID_INDEX until the first expansion.
        if (groupPosition != lastExpandedGroup) {
            expandableListView.collapseGroup(lastExpandedGroup);
        }
        // Example: with group 1 open, expanding group 2 collapses group 1 and records 2.
        lastExpandedGroup = groupPosition;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }


    /**
     * Clearing the logged-in flag makes the next start show the login screen instead of trying a
     * silent login.
     */
    public void onFailure(String error) {
        hideProgressDialog();
        Utility.showToast(this, error);
        Utility.getTinyDB().setIntValue(AppConstants.IS_USER_LOGGED_IN, AppConstants.FALSE_INT_VALUE);
    }

    /**
     * Every setFragment call in this activity places fragments in main_fragment_container.
     */
    public int setFragmentContainer() {
        return R.id.main_fragment_container;
    }

    /**
     * A silent login still running is dropped; a recreated screen starts its own.
     */
    @Override
    protected void onDestroy() {
        if (silentLogin != null) {
            silentLogin.dispose();
        }
        super.onDestroy();
    }


}

/*
 * Base screen for activities that show one fragment at a time in a container chosen by the
 * subclass, beside a side drawer and a toolbar. onCreate records the newest instance for
 * getInstance and inflates the layout id from getContentView, skipping it when that id is 0. It
 * then looks up the drawer, menu list, toolbar and title, and calls initView as the subclass hook.
 * setFragment swaps the fragment in the container from setFragmentContainer and can name the back
 * stack entry after the fragment's simple class name, which popBackStack(String) later matches.
 * Back presses close the drawer first, then go to an optional fragment handler, then to the back
 * stack.
 */
package com.norvoto.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvoto.R;
import com.norvoto.delegates.IFragmentBackPressed;
import com.norvoto.server.RestClient;
import com.norvoto.tools.Logger;
import com.norvoto.ui.App;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity implements ExpandableListView.OnChildClickListener {

    public static final String CLASS_TAG = "BaseActivity";
    public RestClient restClient = new RestClient();
    public DrawerLayout drawerLayout;
    public ExpandableListView expandableListView;
    public List<String> listDataHeader;
    public HashMap<String, List<String>> listDataChild;
    public TextView tvScreenTitle;
    public Toolbar toolbar;
    /**
     * When set, this handler receives every back press that the open drawer does not take. It
     * stays until setFragmentBackPressed replaces it, including with null.
     */
    public IFragmentBackPressed fragmentBackPressed;
    public String base64PhotoStringForEdit = "";
    public String base64SignatureStringForEdit = "";
    public String selectedDocumentPathForEdit = "";
    public boolean isPhotoDeleted = false;
    public boolean isSignatureDeleted = false;
    /**
     * The single progress dialog now showing, or null. It is only read and written inside
     * runOnUiThread runnables, so show and hide calls made from other threads take effect in
     * order.
     */
    private ProgressDialog dialog;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to that activity, so an
     * older screen destroyed after a newer one was created leaves the newer reference in place.
     */
    private static BaseActivity instance;

    /**
     * The activity created last, until it is destroyed.
     */
    public static BaseActivity getInstance() {
        return instance;
    }

    @Override
    public void onBackPressed() {
        // drawerLayout comes from setupToolbar, so the layout must contain R.id.drawerLayout.
        if(drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (fragmentBackPressed != null) {
                fragmentBackPressed.handleBackPressed();
            } else {
                // With an empty back stack the activity finishes; otherwise the top entry is
                // popped at once.
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    finish();
                } else if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStackImmediate();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the layout and initView, so getInstance already returns this screen
        // while subclasses build their views.
        instance = this;
        int contentView = getContentView();
        // A 0 from getContentView leaves the content unset; subclasses override it to supply their
        // layout.
        if (contentView != 0) {
            setContentView(contentView);
        }
        // Runs after setContentView, because findViewById only sees views that are already
        // inflated.
        setupToolbar();
        initView();
        // Keeps the soft keyboard hidden when the screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void setupToolbar() {
        drawerLayout = findViewById(R.id.drawerLayout);
        expandableListView = findViewById(R.id.expandableMenuItems);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        tvScreenTitle = findViewById(R.id.tvScreenTitle);
    }

    protected void initView() {

    }

    public void popBackStack() {
        this.getFragmentManager().popBackStackImmediate();
    }

    /**
     * Pops down to the entry with this name and leaves that entry on top, since flag 0 is not
     * inclusive. It returns false when no entry has the name, and callers then create a new
     * fragment. Example: with a stack of Home then Events, name Home pops Events and returns true.
     */
    public boolean popBackStack(String name) {
        return this.getFragmentManager().popBackStackImmediate(name, 0);
    }

    public void showProgressDialog(int messageStringId) {
        final String message = App.getContext().getString(messageStringId);
        showProgressDialog(message);
    }

    /**
     * Runs on the UI thread, so it may be called from any thread. The dialog cannot be cancelled
     * by the user, so only hideProgressDialog, or the next call, closes it.
     */
    public void showProgressDialog(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            @TargetApi(Build.VERSION_CODES.KITKAT)
            public void run() {
                // A dialog still showing from an earlier call is closed first, so none is left.
                if (dialog != null) {
                    dialog.dismiss();
                }
                dialog = new ProgressDialog(BaseActivity.this);
                dialog.setMessage(message);
                Objects.requireNonNull(dialog.getWindow()).addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                dialog.setIndeterminate(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    public void hideProgressDialog() {

        // Any error from dismiss is logged rather than thrown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    dialog = null;
                } catch (Exception e) {
                    Logger.log(CLASS_TAG, e.getMessage());
                }
            }
        });

    }

    public void setFragment(Fragment fragment, boolean addToBackStack) {
        if (fragment != null) {
            try {
                FragmentManager fragmentManager = this.getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                if (addToBackStack) {
                    // The entry name is the simple class name, so a LoginFragment entry is named
                    // "LoginFragment". popBackStack(String) finds it only when the caller passes
                    // that same text.
                    fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
                }
                int containerID = setFragmentContainer();
                // replace removes whatever fragment the container held, and tags the new one with
                // the container id written as text.
                fragmentTransaction.replace(containerID, fragment, String.valueOf(containerID));
                // commitAllowingStateLoss still commits after the activity state is saved, at the
                // risk of the change being lost on restore. executePendingTransactions then runs
                // it at once, so the back stack count is current on return.
                fragmentTransaction.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            } catch (Exception exception) {
                Logger.log(CLASS_TAG, exception.getMessage());
            }
        }
    }

    /**
     * Subclasses return the id of the view that hosts fragments; setFragment uses it for every
     * replace.
     */
    public int setFragmentContainer() {
        return 0;

    }

    protected int getContentView() {
        return 0;
    }

    public void setFragmentBackPressed(IFragmentBackPressed fragmentBackPressed) {
        this.fragmentBackPressed = fragmentBackPressed;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // Shows "header : child" for the tapped item, so listDataHeader and listDataChild must be
        // filled before a child is clicked. Returning false leaves the click unconsumed.
        Toast.makeText(
                getApplicationContext(),
                listDataHeader.get(groupPosition)
                        + " : "
                        + listDataChild.get(
                        listDataHeader.get(groupPosition)).get(
                        childPosition), Toast.LENGTH_SHORT)
                .show();
        return false;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}

/*
 * Robolectric tests of the home events list, the drawer's event lists, starting inspections from
 * them, My Responses without a network, and rotating the screen while lists load. home logs in and
 * waits for the four home rows. completeOnServer completes occurrences directly through a
 * RestClient so that the lists change. rowText, rowShows and tapRow read and tap RecyclerView rows
 * by position or by title. The assertions rely on the event ids, question ids and texts the server
 * holds after its reset.
 */
package com.norvoto;

import static com.norvoto.AccountTest.screenFragment;
import static com.norvoto.AccountTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norvoto.device.Device;
import com.norvoto.tools.Utility;
import com.norvoto.ui.activity.MainActivity;
import com.norvoto.database.DbHelper;
import com.norvoto.model.EventListItemModel;
import com.norvoto.requests.SaveFollowUpAnswer;
import com.norvoto.server.RestClient;
import com.norvoto.ui.fragments.EventsListFragment;
import com.norvoto.ui.fragments.HomeScreenFragment;
import com.norvoto.ui.fragments.InspectionFragment;
import com.norvoto.ui.fragments.MyResponsesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Before
    public void resetServer() {
        Device.server().reset();
    }

    static MainActivity home() {
        MainActivity activity = AccountTest.login("inspector", "secret1");
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof HomeScreenFragment
                && ((RecyclerView) activity.findViewById(R.id.rvHomeScreenEvents)).getChildCount() == 4));
        return activity;
    }

    static String rowText(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Returns null while no holder is bound at that position, and rowShows keeps waiting
        // through that.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    static boolean rowShows(RecyclerView list, int position, int id, String text) {
        return Device.waitFor(() -> text.equals(rowText(list, position, id)));
    }

    static void tapRow(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row matches when its whole rendered text contains the title, and the first match
            // is tapped.
            if (Device.screenOf(list.getChildAt(i)).contains(title)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(title + " not listed");
    }

    @Test
    public void homeListsEventsByNextOccurrenceAndHeaderReversesIt() {
        MainActivity activity = home();
        RecyclerView list = activity.findViewById(R.id.rvHomeScreenEvents);
        // The default order puts the earliest next occurrence first; tapping the start-date header
        // reverses it, so the row that was last becomes first.
        assertTrue(Device.screen(activity).contains("Total events: 4"));
        assertEquals("Forklift safety check", rowText(list, 0, R.id.tvEventTitleValueHomeScreen));
        assertEquals("Roof inspection", rowText(list, 3, R.id.tvEventTitleValueHomeScreen));
        activity.findViewById(R.id.tvStartDateHomeScreen).performClick();
        assertTrue(rowShows(list, 0, R.id.tvEventTitleValueHomeScreen, "Roof inspection"));

        // a refresh re-reads the list: the completed occurrence moves on by the event's week
        completeOnServer(101, 0, "true", 1001, 1013);
        ((HomeScreenFragment) screenFragment(activity)).onRefresh();
        assertTrue(rowShows(list, 0, R.id.tvEventTitleValueHomeScreen, "Boiler room check"));
    }

    @Test
    public void startingEventsThatAreNotDueShowsWhy() {
        MainActivity activity = home();
        RecyclerView list = activity.findViewById(R.id.rvHomeScreenEvents);
        // The roof inspection has not started and the fire door survey is not due today; each
        // shows its own message, and the first dialog is closed before the second tap.
        tapRow(list, "Roof inspection");
        assertTrue(shows(activity, "This event has not started yet"));
        AccountTest.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        tapRow(list, "Fire door survey");
        assertTrue(shows(activity, "This event is not due today"));
    }

    @Test
    public void startInspectionFromHome() {
        MainActivity activity = home();
        // A different event id is stored first, so the later check shows that starting replaced it
        // with 101.
        Utility.getTinyDB().setIntValue("inspectionEventId", 104);
        tapRow(activity.findViewById(R.id.rvHomeScreenEvents), "Boiler room check");
        // The confirmation shows the event's asset id before the start is accepted.
        assertTrue(shows(activity, "BR-100"));
        AccountTest.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof InspectionFragment));
        assertEquals(101, Utility.getTinyDB().getIntValue("inspectionEventId"));
        assertTrue(Device.screen(activity), shows(activity, "Is the area safe to enter?"));
    }

    /**
     * Runs an inspection of the event's occurrence on the given day through the app's RestClient:
     * the first answer, then the last, which completes it.
     */
    static String completeOnServer(int eventId, int daysFromToday, String firstAnswer, int firstQuestionId, int lastQuestionId) {
        RestClient client = new RestClient();
        // The date is today plus daysFromToday whole days at 09:00, since 86400000 ms is one day;
        // for example -5 gives the occurrence five days ago.
        String date = new SimpleDateFormat("MM/dd/yyyy 09:00:00", Locale.US)
                .format(new Date(System.currentTimeMillis() + daysFromToday * 86400000L));
        // The survey id returned by the start ties both answers to the same run.
        String survey = client.saveAssetId(eventId, 11, 7, "A-1", date, 1).blockingGet().getUserSurveyUniqueId();
        client.saveAnswer(11, 7, eventId, firstQuestionId, 1, firstAnswer, new SaveFollowUpAnswer(), "", survey, "", "", "").blockingGet();
        // The answer to lastQuestionId is sent last, and it completes the occurrence.
        client.saveAnswer(11, 7, eventId, lastQuestionId, 3, "5", new SaveFollowUpAnswer(), "", survey, "", "", "").blockingGet();
        return survey;
    }

    static RecyclerView eventsList(MainActivity activity, int child, int rows) {
        // Opens a child of drawer group 1, then waits until the events list shows exactly the
        // given number of rows.
        activity.onChildClick(activity.expandableListView, null, 1, child, 0);
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof EventsListFragment
                && ((RecyclerView) activity.findViewById(R.id.rvEvents)).getChildCount() == rows));
        return activity.findViewById(R.id.rvEvents);
    }

    @Test
    public void overdueListStartsAnInspectionThatBackReturnsTo() {
        MainActivity activity = home();
        RecyclerView list = eventsList(activity, 1, 1);
        // The overdue list has one row, overdue by five days.
        assertEquals("5 days", rowText(list, 0, R.id.tvOverDueByOrStatusValue));
        tapRow(list, "Forklift safety check");
        AccountTest.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof InspectionFragment));
        assertEquals(104, Utility.getTinyDB().getIntValue("inspectionEventId"));
        // Back from the inspection returns to the list it was started from.
        activity.onBackPressed();
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof EventsListFragment));
    }

    @Test
    public void overdueOccurrenceAlreadyCompletedShowsServerMessage() {
        MainActivity activity = home();
        RecyclerView list = eventsList(activity, 1, 1);
        // The five-day-old occurrence is completed after the list has loaded, so the start is
        // refused with the server's message and the list stays on screen.
        completeOnServer(104, -5, "true", 2001, 2002);
        tapRow(list, "Forklift safety check");
        AccountTest.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shows(activity, "is already completed"));
        assertTrue(screenFragment(activity) instanceof EventsListFragment);
    }

    @Test
    public void completedListSortsByCompletionAndOpensResponses() throws InterruptedException {
        MainActivity activity = home();
        completeOnServer(101, 0, "true", 1001, 1013);
        // Sleeping for more than a second puts the two completions over a second apart.
        Thread.sleep(1100);
        completeOnServer(104, -5, "false", 2001, 2002);
        // Overdue tapped, then Completed before its list came: no progress dialog is left showing.
        activity.onChildClick(activity.expandableListView, null, 1, 1, 0);
        RecyclerView list = eventsList(activity, 0, 2);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // The latest completion comes first, and its "false" first answer shows as Fail.
        assertEquals("Forklift safety check", rowText(list, 0, R.id.tvEventTitleValue));
        assertEquals("Fail", rowText(list, 0, R.id.tvOverDueByOrStatusValue));
        activity.findViewById(R.id.tvStartDate).performClick();
        // The header reverses the order, bringing the earlier completion to the top.
        assertTrue(rowShows(list, 0, R.id.tvEventTitleValue, "Boiler room check"));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvShowResponses).performClick();
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof MyResponsesFragment));
        assertTrue(shows(activity, "Is the area safe to enter?"));
    }

    @Test
    public void withoutNetworkMyResponsesAndHomeDoNotWaitForever() {
        MainActivity activity = ResponsesTest.myResponses();
        ResponsesTest.edit(activity, 0, "Is the area safe to enter?");
        // With the network gone, going back from the edit and switching to home must each end with
        // no dialog showing and no refresh spinner.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.onBackPressed();
        assertTrue(screenFragment(activity) instanceof MyResponsesFragment);
        assertTrue(idle(activity, R.id.swipeRefreshLayoutMyResponses));
        activity.onGroupClick(activity.expandableListView, null, 0, 0);
        assertTrue(screenFragment(activity) instanceof HomeScreenFragment);
        assertTrue(idle(activity, R.id.swipeRefreshLayout));
    }

    @Test
    public void turningTheScreenWhileAListLoadsCrashesNothing() {
        AccountTest.assertNoLateReplyCrashes(() -> {
            MainActivity responses = ResponsesTest.myResponses();
            ((MyResponsesFragment) screenFragment(responses)).onRefresh();
            responses.recreate();
            MainActivity home = Device.start(null);
            ((HomeScreenFragment) screenFragment(home)).onRefresh();
            home.recreate();
            home.onChildClick(home.expandableListView, null, 1, 1, 0);
            home.recreate();
        });
    }

    static boolean idle(MainActivity activity, int refreshId) {
        // Idle means the latest dialog is hidden and the given SwipeRefreshLayout is not
        // refreshing.
        return Device.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()
                && !((SwipeRefreshLayout) activity.findViewById(refreshId)).isRefreshing());
    }

    @Test
    public void occurrenceOrderIsDateOrderAcrossMonthsAndYears() {
        // Compared as text, the January date would sort first; in date order the June date of the
        // earlier year comes first and the January date of the later year comes last, which the
        // assertions check.
        for (String date : new String[]{"12/30/2026 09:00:00", "01/02/2027 09:00:00", "06/01/2026 18:00:00"}) {
            EventListItemModel event = new EventListItemModel();
            event.setNextOccuranceDate(date);
            event.save();
        }
        List<EventListItemModel> rows = DbHelper.getInstance().getEventsOccuranceDateAscending(EventListItemModel.class);
        assertEquals("06/01/2026 18:00:00", rows.get(0).getNextOccuranceDate());
        assertEquals("01/02/2027 09:00:00", rows.get(2).getNextOccuranceDate());
    }
}

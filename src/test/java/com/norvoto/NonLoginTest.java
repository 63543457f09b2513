/*
 * Runs inspections without logging in: the login screen's start button, with valid credentials,
 * opens a screen that takes an event id and an asset id (typed or scanned) and then a non-login
 * inspection screen. It reuses InspectionTest's input and result helpers and checks the fake
 * server's stored answers, per run, through RestClient and Device.server().savedAnswer. The tests
 * cover a wrong password, an unknown event, an event already completed, going back question by
 * question, and a full second run with every answer type. Each test starts from a reset server
 * with camera and storage permissions granted.
 */
package com.norvoto;

import static com.norvoto.AccountTest.screenFragment;
import static com.norvoto.AccountTest.shows;
import static com.norvoto.InspectionTest.click;
import static com.norvoto.InspectionTest.next;
import static com.norvoto.InspectionTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.norvoto.device.Device;
import com.norvoto.model.GetMyResponsesModel;
import com.norvoto.server.RestClient;
import com.norvoto.ui.activity.MainActivity;
import com.norvoto.ui.fragments.FragmentUpload;
import com.norvoto.ui.fragments.InspectionCompleteNonLoginFragment;
import com.norvoto.ui.fragments.LoginFragment;
import com.norvoto.ui.fragments.NonLoginInspectionFragment;
import com.norvoto.ui.fragments.StartInspectionFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NonLoginTest {

    @Before
    public void resetServer() {
        // Every test starts from the same server data, so a completed event here is only completed
        // within this test.
        Device.server().reset();
        // Granting these up front lets the gallery, camera and scanner flows start their intents
        // instead of stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Starts the app with no extra, fills in valid credentials and taps the login screen's start
     * button, which leads to the event and asset id form.
     */
    static MainActivity startInspectionScreen() {
        MainActivity activity = Device.start(null);
        type(activity, R.id.etUsername, "inspector");
        type(activity, R.id.etPassword, "secret1");
        click(activity, R.id.btnStartInspection);
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof StartInspectionFragment));
        return activity;
    }

    /**
     * Fills the event and asset ids and taps the form's start button without waiting, so callers
     * check the outcome.
     */
    static void start(MainActivity activity, String eventId, String assetId) {
        type(activity, R.id.etEventId, eventId);
        type(activity, R.id.etAssetId, assetId);
        click(activity, R.id.btnStartInspection);
    }

    static boolean progressHidden() {
        // True when the latest dialog is not a progress dialog, including when there is no dialog
        // at all, or when it is no longer showing.
        return !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void inspectionFromTheLoginScreenRunsToItsCompletion() {
        MainActivity activity = startInspectionScreen();
        // Only the event id is typed; the asset id comes from the scanner result below.
        type(activity, R.id.etEventId, "104");
        click(activity, R.id.btnScanQrCode);
        InspectionTest.answerStartedActivity(activity, new Intent().putExtra("SCAN_RESULT", "FL-9"));
        assertTrue(Device.screen(activity).contains("etAssetId: FL-9"));
        click(activity, R.id.btnStartInspection);
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof NonLoginInspectionFragment
                && InspectionTest.question(activity).contains("Are the forks and chains intact?")));
        click(activity, R.id.rbYes);
        next(activity, "Operator name");
        assertTrue(progressHidden());
        type(activity, R.id.etAnswerValue, "Ole");
        click(activity, R.id.btnNextQuestion);
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof InspectionCompleteNonLoginFragment));
        assertTrue(Device.screen(activity).contains("tvEventId: 104"));
        // The typed text is the second stored answer of event 104.
        assertEquals("Ole", new RestClient().getMyResponses(11, 7, 104, 5001).blockingGet().getMyResponses().get(1).getAnswer());

        click(activity, R.id.btnInspectAnotherAsset);
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof StartInspectionFragment));
        start(activity, "104", "FL-9");
        // The same event and asset can't be inspected again once completed.
        assertTrue(shows(activity, "is already completed"));
        start(activity, "999", "X");
        assertTrue(shows(activity, "No event 999 is known."));
        // Back from the id form leads to the login screen.
        activity.onBackPressed();
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof LoginFragment));
    }

    @Test
    public void wrongPasswordShowsTheLoginError() {
        MainActivity activity = Device.start(null);
        type(activity, R.id.etUsername, "inspector");
        type(activity, R.id.etPassword, "nope");
        click(activity, R.id.btnStartInspection);
        assertTrue(shows(activity, "The username or password is incorrect"));
        // A refused login keeps the login screen.
        assertTrue(screenFragment(activity) instanceof LoginFragment);
    }

    /**
     * Yes also leads to the hazard follow-up here; the multiple-select question is passed with
     * nothing checked.
     */
    static void answerUpToTheSerialNumber(MainActivity activity) {
        click(activity, R.id.rbYes);
        next(activity, "Describe the hazard");
        type(activity, R.id.etAnswerValue, "None");
        next(activity, "Overall condition");
        InspectionTest.find(activity.findViewById(R.id.layoutToInclude), android.widget.RadioButton.class, "Good").performClick();
        next(activity, "Which warning signs are posted?");
        next(activity, "Serial number on the plate");
    }

    static int visibility(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void everyAnswerTypeWithExtrasMistakesAndTheWayBack() throws IOException {
        MainActivity activity = startInspectionScreen();
        start(activity, "101", "BR-100");
        assertTrue(Device.waitFor(() -> InspectionTest.question(activity).contains("Is the area safe to enter?")));
        // The mandatory first question refuses Next and stays where it is.
        click(activity, R.id.btnNextQuestion);
        assertTrue(shows(activity, "This question is mandatory"));
        assertTrue(InspectionTest.question(activity).contains("Is the area safe to enter?"));
        answerUpToTheSerialNumber(activity);
        // The serial number question offers no signature extra.
        assertEquals(View.GONE, visibility(activity, R.id.btnSignature));
        click(activity, R.id.btnUploadPhoto);
        assertTrue(screenFragment(activity) instanceof FragmentUpload);
        click(activity, R.id.btnGetPhoto);
        InspectionTest.answerStartedActivity(activity, new Intent().setData(Uri.fromFile(InspectionTest.image(Color.YELLOW))));
        click(activity, R.id.btnSubmit);
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof NonLoginInspectionFragment));
        assertTrue(InspectionTest.question(activity).contains("Serial number on the plate"));
        type(activity, R.id.etAnswerValue, "SN-5");
        click(activity, R.id.btnScanQrCode);
        // The negative button of this dialog leads to the scanner.
        AccountTest.clickDialogButton(android.content.DialogInterface.BUTTON_NEGATIVE);
        InspectionTest.answerStartedActivity(activity, new Intent().putExtra("SCAN_RESULT", "QR-1"));
        next(activity, "Pressure range seen");
        List<GetMyResponsesModel.Data> answers = new RestClient().getMyResponses(11, 7, 101, 5001).blockingGet().getMyResponses();
        assertEquals("true", answers.get(0).getAnswer());
        // The first question's record carries its follow-up answer along with the follow-up's type
        // id.
        assertEquals(3, Device.server().savedAnswer(5001, 1001).getAsJsonObject("saveFollowUpAnswer").get("queTypeId").getAsInt());
        // The serial number is the latest stored answer and keeps the one picked photo.
        assertEquals("SN-5", answers.get(answers.size() - 1).getAnswer());
        assertEquals(1, answers.get(answers.size() - 1).getAnswerImages().size());
        assertTrue(progressHidden());
        // Four Prev taps walk back through every question answered so far, in reverse order.
        for (String earlier : new String[]{"Serial number", "Which warning signs", "Overall condition", "Is the area safe"}) {
            click(activity, R.id.btnPrevQuestion);
            assertTrue(earlier, Device.waitFor(() -> InspectionTest.question(activity).contains(earlier)));
        }
        // Compared exactly, the first question's label holds a leading "*".
        assertEquals("*Is the area safe to enter?", InspectionTest.question(activity));
        activity.onBackPressed();
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof StartInspectionFragment));

        // a second run through the whole survey, to its completion
        start(activity, "101", "BR-100");
        assertTrue(Device.waitFor(() -> InspectionTest.question(activity).contains("Is the area safe to enter?")));
        answerUpToTheSerialNumber(activity);
        type(activity, R.id.etAnswerValue, "SN-6");
        next(activity, "Pressure range seen");
        InspectionTest.slide(activity, R.id.seekBarRange, 0.7f);
        next(activity, "Number of extinguishers");
        // The range bar pressed at 0.7 of its width is saved as "0,7".
        assertEquals("0,7", Device.server().savedAnswer(5002, 1005).get("answer").getAsString());
        // The counter question offers the signature extra.
        assertEquals(View.VISIBLE, visibility(activity, R.id.btnSignature));
        for (int i = 0; i < 3; i++) {
            click(activity, R.id.ivIncrement);
        }
        next(activity, "Share of lights working");
        // 150 is capped to 100, and the document is picked and sent before the answer leaves.
        type(activity, R.id.etPercentageValue, "150");
        InspectionTest.attachDocument(activity, "Lights counted");
        click(activity, R.id.btnSubmit);
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof NonLoginInspectionFragment));
        next(activity, "Inspector signature");
        // The document is on the server once Next has saved the percentage question.
        assertEquals("Lights counted", InspectionTest.documentOnServer(1007, "5002"));
        click(activity, R.id.btnNextQuestion);
        assertTrue(shows(activity, "This question is mandatory"));
        InspectionTest.draw(((ViewGroup) activity.findViewById(R.id.signatureView)).getChildAt(0));
        next(activity, "Photo of the gauge");
        // Two gallery photos are picked; the saved answer holds one image without commas.
        for (int color : new int[]{Color.RED, Color.GREEN}) {
            click(activity, R.id.btnGetPhoto);
            InspectionTest.answerStartedActivity(activity, new Intent().setData(Uri.fromFile(InspectionTest.image(color))));
        }
        next(activity, "Attach the service report");
        assertFalse(Device.server().savedAnswer(5002, 1009).get("answer").getAsString().contains(","));
        // The attachment question shows no download button while no document is attached.
        assertEquals(View.GONE, visibility(activity, R.id.btnDownloadDoc));
        // Next pressed offline, with nothing to save, leaves the next question the next one.
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the app see no connection during this one tap.
        shadowOf(network).setActiveNetworkInfo(null);
        click(activity, R.id.btnNextQuestion);
        shadowOf(network).setActiveNetworkInfo(online);
        next(activity, "Date of last service");
        next(activity, "Temperature reading");
        InspectionTest.slide(activity, R.id.seekBar, 0.4f);
        next(activity, "Allowed headcount range");
        // The temperature bar pressed at 0.4 of its width is saved as "40".
        assertEquals("40", Device.server().savedAnswer(5002, 1012).get("answer").getAsString());
        assertEquals(View.VISIBLE, visibility(activity, R.id.etNumericSpinnerValue));
        // Submit with nothing typed in the counter range saves an empty answer and completes the
        // run.
        click(activity, R.id.btnNextQuestion);
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof InspectionCompleteNonLoginFragment));
        // The counter stores 3 from the three taps, and the percentage stores the capped 100.
        assertEquals("3", Device.server().savedAnswer(5002, 1006).get("answer").getAsString());
        assertEquals("100", Device.server().savedAnswer(5002, 1007).get("answer").getAsString());
        assertEquals("", Device.server().savedAnswer(5002, 1013).get("answer").getAsString());
        click(activity, R.id.btnInspectAnotherAsset);
        start(activity, "101", "BR-100");
        // Once this run is complete, the same event and asset are refused again.
        assertTrue(shows(activity, "is already completed"));
    }
}

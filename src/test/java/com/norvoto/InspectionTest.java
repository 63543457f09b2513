/*
 * Drives the logged-in inspection flow through the running app under Robolectric, tapping real
 * views and checking what the fake server stored. startInspection and startOverdueInspection open
 * an event from the home list and confirm the start dialog. The static helpers (click, next, type,
 * find, slide, draw, image, answerStartedActivity, attachDocument, signExtra) are reused by
 * NonLoginTest and stand in for user input, camera, scanner and file picker results. Each test
 * begins from a reset server with camera and storage permissions already granted. Results are read
 * back through RestClient or Device.server().savedAnswer.
 */
package com.norvoto;

import static com.norvoto.AccountTest.screenFragment;
import static com.norvoto.AccountTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norvoto.device.Device;
import com.norvoto.model.GetMyResponsesModel;
import com.norvoto.server.RestClient;
import com.norvoto.tools.Utility;
import com.norvoto.ui.activity.MainActivity;
import com.norvoto.ui.fragments.EventsListFragment;
import com.norvoto.ui.fragments.FragmentUpload;
import com.norvoto.ui.fragments.HomeScreenFragment;
import com.norvoto.ui.fragments.InspectionCompleteFragment;
import com.norvoto.ui.fragments.InspectionFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InspectionTest {

    @Before
    public void resetServer() {
        // Every test starts from the same server data, so answers saved by one test never show up
        // in another.
        Device.server().reset();
        // Granting these up front lets the camera, gallery and document flows start their intents
        // instead of stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Taps the event row with this title, accepts the confirmation dialog with its positive
     * button, and fails unless the inspection screen appears.
     */
    static MainActivity startInspection(String title) {
        MainActivity activity = EventsTest.home();
        EventsTest.tapRow(activity.findViewById(R.id.rvHomeScreenEvents), title);
        AccountTest.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof InspectionFragment));
        return activity;
    }

    static String question(MainActivity activity) {
        TextView tvQuestionValue = activity.findViewById(R.id.tvQuestionValue);
        // Screens without the question label give "" instead of throwing, so the polling in next
        // keeps waiting while the screen changes.
        return tvQuestionValue == null ? "" : tvQuestionValue.getText().toString();
    }

    /**
     * Taps Next and polls until the question label contains the expected text; on failure the
     * assertion message is the dump from Device.screen.
     */
    static void next(MainActivity activity, String nextQuestion) {
        activity.findViewById(R.id.btnNextQuestion).performClick();
        boolean shown = Device.waitFor(() -> question(activity).contains(nextQuestion));
        assertTrue(Device.screen(activity), shown);
    }

    static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // The condition always holds, so this never waits for a particular outcome; callers assert
        // what they expect afterwards.
        Device.waitFor(() -> true);
    }

    /**
     * Depth-first, pre-order search that returns the first matching descendant, or null. A null
     * text matches any view of the type; a non-null text casts the view to TextView, so it only
     * suits TextView types such as RadioButton or CheckBox.
     */
    static <T extends View> T find(ViewGroup parent, Class<T> type, String text) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (type.isInstance(child) && (text == null || ((TextView) child).getText().toString().equals(text))) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void type(MainActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Writes a 40x30 JPEG filled with one color at quality 90 to a new temp file, so tests can
     * later tell images apart by the color of a pixel.
     */
    static File image(int color) throws IOException {
        File file = File.createTempFile("photo", ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Answers the started activity with a result, as the camera, scanner or picker would.
     */
    static void answerStartedActivity(MainActivity activity, Intent result) {
        ShadowActivity shadow = shadowOf(activity);
        // Consumes the pending start-for-result; if nothing was started this returns null and the
        // next line throws. The result intent may be null, as for the camera, which writes its
        // photo to EXTRA_OUTPUT.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(started.intent, Activity.RESULT_OK, result);
        Device.waitFor(() -> true);
    }

    /**
     * Opens the question's document extra and picks a new text file holding the text.
     */
    static File attachDocument(MainActivity activity, String text) throws IOException {
        click(activity, R.id.btnUploadDocument);
        click(activity, R.id.btnUploadDoc);
        File report = File.createTempFile("report", ".txt");
        java.nio.file.Files.write(report.toPath(), text.getBytes());
        answerStartedActivity(activity, new Intent().setData(Uri.fromFile(report)));
        return report;
    }

    /**
     * The contents of the document the server keeps for the question of event 101.
     */
    static String documentOnServer(int questionId, String userSurveyId) throws IOException {
        RestClient client = new RestClient();
        // The question detail holds only a reference to the stored document; a second call
        // downloads its body.
        String document = client.getQuestionById(7, questionId, 101, userSurveyId).blockingGet().getQuestionDetail().getDocument_required_answer();
        return client.callDocumentDownload(document).blockingFirst().string();
    }

    /**
     * Sends only ACTION_DOWN at share of the bar's width, so a width of 200 and a share of 0.7
     * press at x = 140, y = 10.
     */
    static void slide(MainActivity activity, int id, float share) {
        View bar = activity.findViewById(id);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() * share, 10, 0));
    }

    /**
     * Signs on the upload screen opened from the question's signature extra, and comes back.
     */
    static void signExtra(MainActivity activity) {
        click(activity, R.id.btnSignature);
        // Checked right after the tap with no polling, so the upload screen must be shown by the
        // time click returns.
        assertTrue(screenFragment(activity) instanceof FragmentUpload);
        draw(((ViewGroup) activity.findViewById(R.id.signatureView)).getChildAt(0));
        click(activity, R.id.btnSubmit);
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof InspectionFragment));
    }

    /**
     * One stroke from (10,10) through (60,40) to (90,20), all with the same timestamp, which gives
     * the pad a non-empty signature.
     */
    static void draw(View pad) {
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 90, 20, 0));
    }

    @Test
    public void answersEveryTypeToTheCompletionScreen() throws IOException {
        MainActivity activity = startInspection("Boiler room check");
        // The progress counter shows the first of 13 questions.
        assertTrue(Device.screen(activity).contains("1/13"));

        // 1 yes/no, mandatory, with a text follow-up
        click(activity, R.id.btnNextQuestion);
        // Next with no answer is refused on a mandatory question.
        assertTrue(shows(activity, "This question is mandatory"));
        // Answering No brings up the text follow-up as its own question, and the stored answer is
        // "false" (checked at the end).
        click(activity, R.id.rbNo);
        next(activity, "Describe the hazard");
        type(activity, R.id.etAnswerValue, "Loose cable");
        next(activity, "Overall condition");
        assertTrue(Device.screen(activity).contains("2/13"));

        // 2 single select, text options
        find(activity.findViewById(R.id.layoutToInclude), RadioButton.class, "Fair").performClick();
        next(activity, "Which warning signs are posted?");

        // 3 multiple select, image options; a box checked and unchecked again is no answer
        ViewGroup options = activity.findViewById(R.id.layoutAddViews);
        // Both lookups return the same first checkbox, so the second tap unchecks it and question
        // 3 is saved as "" (checked at the end).
        find(options, CheckBox.class, null).performClick();
        find(options, CheckBox.class, null).performClick();
        next(activity, "Serial number on the plate");

        // 4 text, mandatory, with a required photo and QR code
        type(activity, R.id.etAnswerValue, "SN-42");
        // Text alone is refused while the required photo is missing.
        click(activity, R.id.btnNextQuestion);
        assertTrue(shows(activity, "Please provide a photo"));
        click(activity, R.id.btnUploadPhoto);
        assertTrue(screenFragment(activity) instanceof FragmentUpload);
        click(activity, R.id.btnTakePhoto);
        // Peeked, not consumed, so answerStartedActivity later answers this same intent.
        Intent camera = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Moves the blue JPEG to the path the camera was told to write to, as a real camera would.
        image(Color.BLUE).renameTo(new File(output.getPath()));
        // the upload screen's view is built again, as when the screen turns, after a tap
        android.app.Fragment upload = (android.app.Fragment) screenFragment(activity);
        // Detaching and attaching rebuilds the upload screen's view before the result arrives; the
        // grid count of 1 shows the pending capture survives that rebuild.
        activity.getFragmentManager().beginTransaction().detach(upload).commitNow();
        activity.getFragmentManager().beginTransaction().attach(upload).commitNow();
        // The camera returns no data; the photo is found through the output path.
        answerStartedActivity(activity, null);
        assertEquals(1, ((android.widget.GridView) activity.findViewById(R.id.gvUploadedImages)).getAdapter().getCount());
        click(activity, R.id.btnSubmit);
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof InspectionFragment));
        // The text is typed again after returning from the upload screen, before the QR check.
        type(activity, R.id.etAnswerValue, "SN-42");
        click(activity, R.id.btnNextQuestion);
        assertTrue(shows(activity, "Please scan the QR code"));
        click(activity, R.id.btnScanQrCode);
        // The negative button of this dialog leads to the scanner intent checked on the next line.
        AccountTest.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("com.google.zxing.client.android.SCAN", shadowOf(activity).peekNextStartedActivityForResult().intent.getAction());
        // The scanner hands its text back in the SCAN_RESULT extra, which the question then shows.
        answerStartedActivity(activity, new Intent().putExtra("SCAN_RESULT", "QR-7731"));
        assertTrue(Device.screen(activity).contains("tvScannedQRCodeData: QR-7731"));
        next(activity, "Pressure range seen");
        // Going back and changing the text saves again; the final answers hold SN-43, not SN-42.
        click(activity, R.id.btnPrevQuestion);
        assertTrue(Device.waitFor(() -> question(activity).contains("Serial number on the plate")));
        type(activity, R.id.etAnswerValue, "SN-43");
        next(activity, "Pressure range seen");

        // 4 seek bar range, drawn as a single pin, and 5 counter with a signature extra; Prev
        // after signing saves the range again with neither that signature nor 4's QR code
        slide(activity, R.id.seekBar, 0.7f);
        next(activity, "Number of extinguishers");
        signExtra(activity);
        click(activity, R.id.btnPrevQuestion);
        next(activity, "Number of extinguishers");
        // The range's saved record keeps empty signature and QR code fields after the Prev.
        assertEquals("", Device.server().savedAnswer(5001, 1005).get("signature_required_answer").getAsString());
        assertEquals("", Device.server().savedAnswer(5001, 1005).get("qrCode").getAsString());
        signExtra(activity);
        // Three taps on the increment bring the counter field to "3".
        click(activity, R.id.ivIncrement);
        click(activity, R.id.ivIncrement);
        click(activity, R.id.ivIncrement);
        assertEquals("3", ((EditText) activity.findViewById(R.id.etNumericSpinnerValue)).getText().toString());
        next(activity, "Share of lights working");

        // 6 percentage, capped at 100, with a document extra, uploaded after the answer is saved
        type(activity, R.id.etPercentageValue, "87.5");
        // The document is picked for the percentage question; its path is shown, and it is
        // uploaded once the answer is saved.
        File report = attachDocument(activity, "All lights checked");
        assertTrue(Device.screen(activity).contains(report.getPath()));
        click(activity, R.id.btnSubmit);
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof InspectionFragment));
        // The field replaces 150 with 100 as it is typed, and 100 is what the server keeps.
        type(activity, R.id.etPercentageValue, "150");
        assertEquals("100", ((EditText) activity.findViewById(R.id.etPercentageValue)).getText().toString());
        next(activity, "Inspector signature");

        // 7 signature, mandatory, drawn on the question's own pad; a cleared pad is no answer
        draw(((ViewGroup) activity.findViewById(R.id.signatureView)).getChildAt(0));
        // Clearing the drawn pad leaves the mandatory signature unanswered again.
        click(activity, R.id.tvClear);
        click(activity, R.id.btnNextQuestion);
        assertTrue(shows(activity, "This question is mandatory"));
        draw(((ViewGroup) activity.findViewById(R.id.signatureView)).getChildAt(0));
        next(activity, "Photo of the gauge");
        // On the photo question the label reads "Question".
        assertTrue(Device.screen(activity).contains("lblQuestion: Question"));

        // 8 photo from the gallery; a deleted image leaves the grid and the answer
        click(activity, R.id.btnGetPhoto);
        answerStartedActivity(activity, new Intent().setData(Uri.fromFile(image(Color.RED))));
        android.widget.GridView grid = activity.findViewById(R.id.gvUploadedImages);
        // The adapter builds the first cell's view so its delete button can be tapped; the
        // positive button confirms the deletion.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.ibDeleteImage).performClick();
        AccountTest.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, grid.getAdapter().getCount());
        next(activity, "Attach the service report");
        // Deleting the only image saves the photo question with an empty answer.
        assertEquals("", ResponsesTest.serverAnswers().get(8).getAnswer());
        click(activity, R.id.btnPrevQuestion);
        assertTrue(Device.waitFor(() -> question(activity).contains("Photo of the gauge")));
        android.widget.GridView emptyGrid = activity.findViewById(R.id.gvUploadedImages);
        // Coming back, the grid either has no adapter yet or an empty one; neither counts a
        // deleted image.
        assertTrue(emptyGrid.getAdapter() == null || emptyGrid.getAdapter().getCount() == 0);
        click(activity, R.id.btnGetPhoto);
        answerStartedActivity(activity, new Intent().setData(Uri.fromFile(image(Color.RED))));
        click(activity, R.id.btnGetPhoto);
        answerStartedActivity(activity, new Intent().setData(Uri.fromFile(image(Color.GREEN))));
        // Two photos are picked, red then green; the saved answer (checked at the end) holds a
        // single image without commas, and its pixel at (5,5) has a full green channel.
        next(activity, "Attach the service report");

        // 9 attachment
        click(activity, R.id.btnUploadDoc);
        answerStartedActivity(activity, new Intent().setData(Uri.fromFile(report)));
        next(activity, "Date of last service");

        // 10 date
        click(activity, R.id.etDatePicker);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so (2030, 0, 31) is January 31 and appears as "01/31/2030".
        picker.updateDate(2030, 0, 31);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.waitFor(() -> true);
        assertEquals("01/31/2030", ((EditText) activity.findViewById(R.id.etDatePicker)).getText().toString());
        // The temperature question is left as it is and Next is tapped right away.
        next(activity, "Temperature reading");

        // 11 seek bar, then 12 counter range, the last question
        next(activity, "Allowed headcount range");
        // On the last question the Next button reads Submit.
        assertTrue(Device.screen(activity).contains("btnNextQuestion: Submit"));
        type(activity, R.id.etNumericSpinnerValue, "4");
        click(activity, R.id.btnNextQuestion);
        // Submitting the last question opens the completion screen, which shows event 101.
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof InspectionCompleteFragment));
        assertTrue(Device.screen(activity).contains("101"));

        RestClient client = new RestClient();
        List<GetMyResponsesModel.Data> answers = client.getMyResponses(11, 7, 101, 5001).blockingGet().getMyResponses();
        // All 13 questions have a stored answer, including the ones left empty.
        assertEquals(13, answers.size());
        assertEquals("false", answers.get(0).getAnswer());
        assertEquals("", answers.get(2).getAnswer());
        assertEquals("SN-43", answers.get(3).getAnswer());
        assertEquals("100", answers.get(6).getAnswer());
        assertFalse(answers.get(8).getAnswer().contains(","));
        assertEquals(255, Color.green(Utility.convertBase64ToBitmap(answers.get(8).getAnswer()).getPixel(5, 5)));
        assertEquals("01/31/2030", answers.get(10).getAnswer());
        assertEquals("All lights checked", documentOnServer(1007, "5001"));

        // The completion screen's button returns to the home screen.
        click(activity, R.id.btnCompeteEvent);
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof HomeScreenFragment));
    }

    static MainActivity startOverdueInspection() {
        MainActivity activity = EventsTest.home();
        // Opens the overdue event's row from the list that EventsTest.eventsList(activity, 1, 1)
        // returns, rather than the home screen list.
        EventsTest.tapRow(EventsTest.eventsList(activity, 1, 1), "Forklift safety check");
        AccountTest.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof InspectionFragment));
        return activity;
    }

    @Test
    public void prevShowsTheStoredAnswerAndCancelLeaves() {
        MainActivity activity = startOverdueInspection();
        click(activity, R.id.rbYes);
        next(activity, "Operator name");
        // This survey has two questions, so the second already shows Submit.
        assertTrue(Device.screen(activity).contains("2/2") && Device.screen(activity).contains("btnNextQuestion: Submit"));
        click(activity, R.id.btnPrevQuestion);
        assertTrue(Device.waitFor(() -> question(activity).contains("Are the forks and chains intact?")));
        // Prev reloads the stored answer, so Yes is still checked.
        assertTrue(((RadioButton) activity.findViewById(R.id.rbYes)).isChecked());
        click(activity, R.id.btnBack);
        // Accepting the leave dialog returns to the events list.
        AccountTest.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof EventsListFragment));
    }

    @Test
    public void overdueCompletionCompletesPreviousOccurrencesAndReturnsToTheList() {
        MainActivity activity = startOverdueInspection();
        click(activity, R.id.rbYes);
        next(activity, "Operator name");
        type(activity, R.id.etAnswerValue, "Ole");
        click(activity, R.id.btnNextQuestion);
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof InspectionCompleteFragment));
        // Completing an overdue event asks whether to mark all previous occurrences; accepting
        // shows a confirmation toast.
        assertTrue(shows(activity, "mark all previous occurrences"));
        AccountTest.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Device.waitFor(() -> "Previous occurrences completed".equals(ShadowToast.getTextOfLatestToast())));
        click(activity, R.id.btnInspectAnotherAsset);
        // After inspecting another asset, the list counts no events left.
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof EventsListFragment
                && Device.screen(activity).contains("Total events: 0")));
    }
}

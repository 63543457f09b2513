/*
 * Robolectric tests of the My responses screen, run against the API server that Device.server()
 * returns. myResponses() builds one completed inspection through RestClient and opens its list of
 * answers. Each test then reads that list, binds MyResponsesAdapter rows directly, or edits rows
 * through edit(), which needs the list that myResponses() put on screen. Results are checked on
 * screen, through the text dump of Device.screen(), and on the server, through serverAnswers() and
 * saved(), which both read user survey 5001. The server is reset before each test so that the
 * first survey created gets that id again.
 */
package com.norvoto;

import static com.norvoto.AccountTest.screenFragment;
import static com.norvoto.AccountTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import com.norvoto.device.Device;
import com.norvoto.model.GetMyResponsesModel;
import com.norvoto.requests.SaveFollowUpAnswer;
import com.norvoto.server.RestClient;
import com.norvoto.tools.Utility;
import com.norvoto.ui.activity.MainActivity;
import com.norvoto.ui.adapters.MyResponsesAdapter;
import com.norvoto.ui.fragments.EditQuestionFragment;
import com.norvoto.ui.fragments.EventsListFragment;
import com.norvoto.ui.fragments.FragmentUpload;
import com.norvoto.ui.fragments.MyResponsesFragment;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResponsesTest {

    /**
     * Each test creates surveys and answers on the server. Without the reset, ids would keep
     * counting up, and the fixed survey 5001 used by the helpers would point at an earlier test's
     * data.
     */
    @Before
    public void resetServer() {
        Device.server().reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * A completed inspection of the boiler room (user survey 5001) with a yes/no answer and its
     * follow-up, single and multiple choices, a text with a QR code, a range, and a percentage
     * answer whose required document is on the server; then its My responses screen.
     */
    static MainActivity myResponses() {
        MainActivity activity = EventsTest.home();
        // Saving an answer for a question that already has one replaces it on the server, so the
        // saves below decide what the list shows.
        EventsTest.completeOnServer(101, 0, "false", 1001, 1013);
        RestClient client = new RestClient();
        SaveFollowUpAnswer followUp = new SaveFollowUpAnswer();
        followUp.setQueTypeId(3);
        followUp.setAnswer("Handrail loose at the stairs");
        // A yes/no question answered false is listed as No with status Fail. Its follow-up text is
        // stored inside the save request as saveFollowUpAnswer, and the edit test checks that it
        // survives an edit that doesn't change it.
        client.saveAnswer(11, 7, 101, 1001, 1, "false", followUp, "", "5001", "", "", "").blockingGet();
        // Option answers carry option ids, which the server numbers as the question id times ten
        // plus the one-based position. So 10023 is the third option of 1002, shown as Poor.
        client.saveAnswer(11, 7, 101, 1002, 2, "10023", new SaveFollowUpAnswer(), "", "5001", "", "", "").blockingGet();
        // Two options of a multiple choice, 10031 and 10033, are listed by the server as their
        // texts joined with a comma: red, blue.
        client.saveAnswer(11, 7, 101, 1003, 2, "10031,10033", new SaveFollowUpAnswer(), "", "5001", "", "", "").blockingGet();
        // The QR code is sent only in this save. The last check of the edit test expects QR-7731
        // to still be saved after 1004 is edited.
        client.saveAnswer(11, 7, 101, 1004, 3, "SN-1", new SaveFollowUpAnswer(), "QR-7731", "5001", "", "", "").blockingGet();
        // A range answer is stored as low,high; the edit test later moves the low end to 0, giving
        // 0,8.
        client.saveAnswer(11, 7, 101, 1005, 4, "2,8", new SaveFollowUpAnswer(), "", "5001", "", "", "").blockingGet();
        // This is the only save whose result is kept, because its questionAnswerID is needed to
        // attach a document to the percentage answer.
        String answerId = client.saveAnswer(11, 7, 101, 1007, 6, "50", new SaveFollowUpAnswer(), "", "5001", "", "", "")
                .blockingGet().getQuestionAnswerID();
        // Attaches old.txt as the question's document. The document test downloads it and expects
        // the re-upload to replace its URL.
        client.uploadDocument(Integer.parseInt(answerId), "", MultipartBody.Part.createFormData("file", "old.txt",
                RequestBody.create(MediaType.parse("text/plain"), "old report"))).blockingGet();
        RecyclerView completed = EventsTest.eventsList(activity, 0, 1);
        // The completed inspection is row 0 of this list, and its Show responses link opens
        // MyResponsesFragment.
        completed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvShowResponses).performClick();
        // Waiting only for the fragment could return before the list is filled; seven laid-out
        // rows means every answered question has been bound.
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof MyResponsesFragment
                && ((RecyclerView) activity.findViewById(R.id.rvMyResponses)).getChildCount() == 7));
        return activity;
    }

    /**
     * Opens the edit screen for an adapter row of the My responses list and checks that it shows
     * the expected question text. The first wait is needed because
     * findViewHolderForAdapterPosition gives null until the row has been laid out, and the click
     * would then throw.
     */
    static void edit(MainActivity activity, int row, String question) {
        Device.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.rvMyResponses)).findViewHolderForAdapterPosition(row) != null);
        RecyclerView list = activity.findViewById(R.id.rvMyResponses);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tvEditQuestion).performClick();
        boolean shown = Device.waitFor(() -> screenFragment(activity) instanceof EditQuestionFragment
                && InspectionTest.question(activity).contains(question));
        // The message carries the current fragment and a dump of the screen, so a failed wait
        // shows where the app stopped.
        assertTrue(screenFragment(activity) + Device.screen(activity), shown);
    }

    /**
     * Reads the answers back through the API rather than from the screen. The list follows
     * question ids, so index 0 is question 1001 and index 3 is 1004.
     */
    static List<GetMyResponsesModel.Data> serverAnswers() {
        return new RestClient().getMyResponses(11, 7, 101, 5001).blockingGet().getMyResponses();
    }

    @Test
    public void myResponsesShowsTheAnswersAndBackReturnsToTheList() {
        MainActivity activity = myResponses();
        String screen = Device.screen(activity);
        // 13 is the survey's whole question count, not the seven answered rows.
        assertTrue(screen, screen.contains("Total questions: 13"));
        // The stored answer false is shown as No, and a false yes/no answer gives the Fail status.
        assertTrue(screen.contains("tvMyResponsesAnswer: No") && screen.contains("tvMyResponsesStatus: Fail"));
        assertTrue(screen.contains("tvMyResponsesAnswer: SN-1"));
        assertTrue(screen.contains("tvMyResponsesAnswer: Poor") && screen.contains("tvMyResponsesAnswer: red, blue"));
        InspectionTest.click(activity, R.id.btnBack);
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof EventsListFragment));
    }

    /**
     * Binds one view holder to several rows in turn, as RecyclerView does when it reuses a row.
     * The test checks that nothing set for an earlier row is left behind.
     */
    @Test
    public void aReusedRowShowsOnlyItsOwnAnswer() {
        MainActivity activity = Device.start(null);
        String image = Utility.convertToBase64String(android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888));
        // Gson parses leniently here, which is why the unquoted names and single-quoted strings
        // are accepted. Row 0 has a status and an answer image, row 1 a base64 image answer, and
        // row 2 an empty one. Rows 3 and 4 are yes/no rows, one with an odd answer and one with
        // none.
        List<GetMyResponsesModel.Data> rows = new Gson().fromJson("[{question_type_id: 3, status: 'Pass', answer_images: [{url: 'http://localhost/1.jpg'}]},"
                + "{question_type_id: 8, answer: '" + image + "'}, {question_type_id: 8, answer: ''}, {question_type_id: 1, answer: 'n/a'},"
                + "{question_type_id: 1}]", new TypeToken<List<GetMyResponsesModel.Data>>() { }.getType());
        MyResponsesAdapter adapter = new MyResponsesAdapter(activity, rows, null);
        // The FrameLayout only serves as a parent for inflation; the holder is never attached to a
        // RecyclerView.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new android.widget.FrameLayout(activity), 0);
        for (int i = 0; i < 3; i++) {
            adapter.onBindViewHolder(row, i);
        }
        // After row 2, whose image answer is empty, the image views shown for rows 0 and 1 must be
        // hidden again and row 0's status cleared.
        assertEquals(View.GONE, row.itemView.findViewById(R.id.layoutAnswerImageContainer).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.ivQuestionImage).getVisibility());
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.tvMyResponsesStatus)).getText().toString());
        adapter.onBindViewHolder(row, 3);
        // A yes/no answer that is neither true nor false is shown as stored.
        assertEquals("n/a", ((TextView) row.itemView.findViewById(R.id.tvMyResponsesAnswer)).getText().toString());
        adapter.onBindViewHolder(row, 4);
        // Row 4 has no answer at all, so the text must not keep row 3's n/a.
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.tvMyResponsesAnswer)).getText().toString());
    }

    @Test
    public void editedAnswersShowChangedInMyResponsesAndOnTheServer() throws IOException {
        MainActivity activity = myResponses();
        edit(activity, 0, "Is the area safe to enter?");
        // The radio buttons start from the stored answer, false.
        assertTrue(((RadioButton) activity.findViewById(R.id.rbNo)).isChecked());
        InspectionTest.click(activity, R.id.rbYes);
        InspectionTest.click(activity, R.id.btnNextQuestion);
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof MyResponsesFragment
                && Device.screen(activity).contains("tvMyResponsesAnswer: Yes")));
        // The server now holds true. The follow-up text saved with the first answer is still in
        // the save request, though this edit did not change it.
        assertEquals("true", serverAnswers().get(0).getAnswer());
        assertEquals("Handrail loose at the stairs", saved(1001).getAsJsonObject("saveFollowUpAnswer").get("answer").getAsString());

        edit(activity, 1, "Overall condition");
        InspectionTest.find(activity.findViewById(R.id.layoutToInclude), RadioButton.class, "Good").performClick();
        InspectionTest.click(activity, R.id.btnNextQuestion);
        assertTrue(Device.waitFor(() -> Device.screen(activity).contains("tvMyResponsesAnswer: Good")));
        // Good is the first option of question 1002, so its id is 1002 × 10 + 1 = 10021.
        assertEquals("10021", saved(1002).get("answer").getAsString());

        edit(activity, 4, "Pressure range seen");
        View rangeBar = activity.findViewById(R.id.seekBarRange);
        // A down event at x = 1, the bar's left edge, must set the low end to 0 while the high end
        // stays 8, as the check below expects.
        rangeBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 10, 0));
        InspectionTest.click(activity, R.id.btnNextQuestion);
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof MyResponsesFragment));
        assertEquals("0,8", saved(1005).get("answer").getAsString());

        edit(activity, 3, "Serial number on the plate");
        assertEquals("SN-1", ((EditText) activity.findViewById(R.id.etAnswerValue)).getText().toString());
        // Clearing the value must be refused as mandatory. Once a value is typed, the next refusal
        // is for the missing photo.
        InspectionTest.type(activity, R.id.etAnswerValue, "");
        InspectionTest.click(activity, R.id.btnNextQuestion);
        assertTrue(shows(activity, "This question is mandatory"));
        InspectionTest.type(activity, R.id.etAnswerValue, "SN-2");
        InspectionTest.click(activity, R.id.btnNextQuestion);
        assertTrue(shows(activity, "Please provide a photo"));
        // The photo goes through the upload screen. The picker activity it starts is answered with
        // a green image file. Submitting returns to the edit screen, which must still show SN-2
        // rather than the stored SN-1.
        InspectionTest.click(activity, R.id.btnUploadPhoto);
        InspectionTest.click(activity, R.id.btnGetPhoto);
        InspectionTest.answerStartedActivity(activity, new Intent().setData(Uri.fromFile(InspectionTest.image(Color.GREEN))));
        InspectionTest.click(activity, R.id.btnSubmit);
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof EditQuestionFragment
                && "SN-2".equals(((EditText) activity.findViewById(R.id.etAnswerValue)).getText().toString())));
        InspectionTest.click(activity, R.id.btnNextQuestion);
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof MyResponsesFragment));
        assertEquals("SN-2", serverAnswers().get(3).getAnswer());
        // The server lists the photo as one answer image.
        assertEquals(1, serverAnswers().get(3).getAnswerImages().size());
        // QR-7731 must still be saved after the edit, whether the app resent it or the server kept
        // it from the first save.
        assertEquals("QR-7731", saved(1004).get("qrCode").getAsString());
    }

    /**
     * Returns the raw save request last recorded for the question in survey 5001, or null if none
     * was saved. Fields such as qrCode and saveFollowUpAnswer can be read from it, though the
     * API's responses don't return them.
     */
    static JsonObject saved(int questionId) {
        return Device.server().savedAnswer(5001, questionId);
    }

    @Test
    public void editedDocumentIsDownloadedThenUploadedAgain() {
        MainActivity activity = myResponses();
        edit(activity, 5, "Share of lights working");
        // Typing 150 must leave 100, so the percentage field caps its value while the text is
        // typed.
        InspectionTest.type(activity, R.id.etPercentageValue, "150");
        assertEquals("100", ((EditText) activity.findViewById(R.id.etPercentageValue)).getText().toString());
        InspectionTest.click(activity, R.id.btnUploadDocument);
        assertTrue(screenFragment(activity) instanceof FragmentUpload);
        // Downloading fetches old.txt from the server; its name showing on screen means the
        // download has finished.
        InspectionTest.click(activity, R.id.btnDownloadDoc);
        assertTrue(Device.waitFor(() -> Device.screen(activity).contains(".txt")));
        InspectionTest.click(activity, R.id.btnSubmit);
        // The capped 100 must survive the round trip through the upload screen.
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof EditQuestionFragment
                && "100".equals(((EditText) activity.findViewById(R.id.etPercentageValue)).getText().toString())));
        InspectionTest.click(activity, R.id.btnNextQuestion);
        assertTrue(Device.waitFor(() -> screenFragment(activity) instanceof MyResponsesFragment
                && Device.screen(activity).contains("tvMyResponsesAnswer: 100")));
        RestClient client = new RestClient();
        // After the edit, the document URL must point at the re-uploaded file, whose name begins
        // with DOC_, and not at old.txt from the setup. The server serves uploads under UPLOADS/,
        // by answer id and file name.
        String document = client.getQuestionById(7, 1007, 101, "5001").blockingGet().getQuestionDetail().getDocument_required_answer();
        assertTrue(document, document.contains("/DOC_"));
    }
}

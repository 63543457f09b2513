/*
 * Runs a step-by-step inspection questionnaire for a user who is not logged in, with one question
 * on screen at a time. The first question comes from the asset model that DbHelper stores. Later
 * ones are fetched from the REST client by index, and stepping back rebuilds earlier ones from
 * rows saved locally. Question types inflate their own widget into layoutToInclude; its listeners
 * collect values into answerString, which updateAnswerString joins with commas into answer and
 * writes onto the current model. Pressing next saves the model, may first show a follow-up,
 * validates, posts the answer, then fetches the next question or opens the completion screen. The
 * loaders set isFirstQuestion, isMainQuestion, isPrevQuestion and currentQuestion, which pick the
 * model that is read and written.
 */
package com.norvoto.ui.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.appyvet.materialrangebar.RangeBar;
import com.google.zxing.integration.android.IntentIntegrator;
import com.norvoto.R;
import com.norvoto.database.DbHelper;
import com.norvoto.delegates.IExtraLayoutListener;
import com.norvoto.delegates.IFragmentBackPressed;
import com.norvoto.delegates.ISignatureTouchDelegate;
import com.norvoto.model.FollowUpQuestionData;
import com.norvoto.model.GetNextQuestionDataModel;
import com.norvoto.model.InspectionLocalData;
import com.norvoto.model.Option;
import com.norvoto.model.SaveAnswerModel;
import com.norvoto.model.SaveAssetIdDataModel;
import com.norvoto.model.UploadDocumentModel;
import com.norvoto.model.UploadExtrasModel;
import com.norvoto.model.UploadImageModel;
import com.norvoto.requests.SaveFollowUpAnswer;
import com.norvoto.tools.AppConstants;
import com.norvoto.tools.BitmapUtils;
import com.norvoto.tools.ImageFilePath;
import com.norvoto.tools.Logger;
import com.norvoto.tools.PermissionAccess;
import com.norvoto.tools.TextUtils;
import com.norvoto.tools.Utility;
import com.norvoto.ui.activity.MainActivity;
import com.norvoto.ui.adapters.GridViewUploadImageAdapter;
import com.norvoto.ui.views.SignatureView;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Serves as its own listener for clicks, date picks, back presses, image deletes, signature
 * touches and extras submitted from FragmentUpload. All those callbacks therefore change the same
 * question state held in the fields below.
 */
public class NonLoginInspectionFragment extends BaseFragment implements View.OnClickListener, IFragmentBackPressed, DatePickerDialog.OnDateSetListener, GridViewUploadImageAdapter.DeleteItemCLickListener, ISignatureTouchDelegate, IExtraLayoutListener {
    public static final String CLASS_TAG = "NonLoginInspectionFragment";
    protected RelativeLayout layoutDrawSign;
    private Calendar calendar = Calendar.getInstance();
    private MainActivity mainActivity;
    private TextView tvInspectionQuestionNumber;
    private TextView tvQuestionValue;
    private Button btnPrevQuestion;
    private Button btnNextQuestion;
    /**
     * Counter value for the numeric question, where -1 means nothing has been set yet. Decrement
     * is ignored at 0 and at -1, so the counter never goes below zero, and loadCurrentQuestion
     * resets it to 0 for each fetched question.
     */
    private int numericSpinnerValue = -1;
    private RelativeLayout layoutToInclude;
    /**
     * Zero-based index of the question on screen. saveDataAndGoToNextQuestion raises it before
     * saving or fetching. Every failed request, false response or missing network lowers it again,
     * so it keeps matching the question shown.
     */
    private int currentQuestion = 0;
    /**
     * Question count copied from the model. When the 1-based question number equals it, the next
     * button reads submit; reaching it after an increment ends the inspection.
     */
    private int totalQuestions = 0;
    private TextView lblAnswer;
    /**
     * Current answer text that gets validated, saved and sent. Most widgets rebuild it from
     * answerString through updateAnswerString, while the yes/no, percentage and free-text widgets
     * also write it directly.
     */
    private StringBuilder answer = new StringBuilder();
    /**
     * Pieces of the current answer, such as chosen option ids or both slider ends.
     * updateAnswerString joins them with commas, so ids 12 and 15 become "12,15".
     */
    private List<String> answerString = new ArrayList<>();
    private EditText etDatePicker;
    /**
     * True when the question was reached by stepping back, or when a follow-up has a stored
     * answer; the layouts then pre-fill from getSavedAnswer. Pressing next clears it.
     */
    private boolean isPrevQuestion;
    /**
     * Read once in initView from TinyDB, then used in every request, in the toolbar subtitle and
     * as the key for rows saved locally.
     */
    private int inspectionEventId;
    private TextView lblQuestion;
    /**
     * Drawn as a red asterisk before the question text and enforced by isValidAnswer. It also
     * decides whether a follow-up opens before the main question has an answer.
     */
    private boolean isQuestionMandatory = false;
    private EditText etPercentageValue;
    private EditText etNumericSpinnerValue;
    private Button btnScanQrCode;
    private TextView tvScannedQRCodeData;
    /**
     * Drives the QR button's visibility. The scanned code itself goes into scannedQRCode, which is
     * reset for each new question and sent with the next save.
     */
    private boolean isScanQRCode = false;
    private boolean isInspectionFromHomeScreen;
    private String scannedQRCode;
    private Button btnUploadPhoto;
    private Button btnUploadDocument;
    private Button btnSignature;
    private boolean isBackShow;
    private boolean isSkipShow;
    /**
     * Extra-item flags for photo, document and signature, loaded per question. initExtraViews
     * shows the buttons from them, and the save step stores an extra only when its flag is set.
     */
    private boolean isPhotoRequired = false;
    private boolean isDocumentRequired = false;
    private boolean isSignatureRequired = false;
    /**
     * Base64 signature captured in saveDataAndGoToNextQuestion when a signature question is left.
     * isValidAnswer checks it during the same press.
     */
    private String receiverSignatureBase64Data;
    /**
     * Selects the model that holds the current question: true means saveAssetDataModel, the first
     * question, and false means questionData. getSavedAnswer, updateAnswerString and the save
     * paths all branch on it.
     */
    private boolean isFirstQuestion = false;
    private TextView tvDocumentPath;
    /**
     * Set from the server's last-question flag on each fetch. getCompletedDate adds a completion
     * date only when this is true or the inspection has a single question.
     */
    private boolean isLastQuestion = false;
    /**
     * Question shown after the first one, either fetched from the server or read back from the
     * local database when stepping back.
     */
    private InspectionLocalData questionData;
    /**
     * Copy of the last fetched multiple-choice question, kept because questionData is replaced
     * when stepping back. initCheckBoxLayout puts it back when not stepping back.
     */
    private InspectionLocalData questionDataOriginal;
    /**
     * First-question model from DbHelper. It also supplies the total for fetched questions, and it
     * receives its own answer and extras before being saved.
     */
    private SaveAssetIdDataModel saveAssetDataModel;
    /**
     * True when the current main question has a follow-up to show once it is answered.
     */
    private boolean containsFollowUpQuestion = false;
    /**
     * Follow-up of the current main question. Its answer, ids, event id and index are set on it
     * and saved when the follow-up is submitted.
     */
    private FollowUpQuestionData followUpQuestionData;
    /**
     * False while a follow-up is on screen, so the next press saves the follow-up instead of the
     * main answer.
     */
    private boolean isMainQuestion = false;
    /**
     * Follow-up payload for the save request. Each next press sets it to null and rebuilds it only
     * when a follow-up has just been answered, so it never carries an answer into a later
     * question.
     */
    private SaveFollowUpAnswer saveFollowUpAnswer;
    /**
     * Photo and, on the next line, signature received from FragmentUpload through
     * onSubmitExtraLayout. Both are saved with the model and sent with the answer, and both are
     * cleared after each fetch and on stepping back.
     */
    private String photoBase64String = "";
    private String signatureBase64String = "";
    /**
     * Last image encoded by bindImage. If a later decode gives no bitmap, this field keeps the
     * earlier value.
     */
    private String base64Image;
    private String selectedImageType;
    private GridView gvUploadedImages;
    /**
     * Images shown in the grid. Every path that adds an image clears the list first, so it holds
     * at most one entry.
     */
    private List<UploadImageModel> imageToUploadList;
    /**
     * Output location for a camera shot, later overwritten by the URI of any image picked from the
     * gallery.
     */
    private Uri mCameraUri;
    private Dialog dialog;
    /**
     * Document path received from FragmentUpload. When the question requires a document and this
     * is not empty, the file is uploaded after the answer is saved.
     */
    private String documentPath;
    /**
     * Option ids split from a saved answer, used to tick the matching boxes again.
     */
    private String[] selectedBoxes;
    /**
     * Parts of a "min,max" string taken from the question's slider range or its saved answer. It
     * is non-null once any range has been read.
     */
    private String[] slideRange;
    private String userSurveyUniqueId;
    /**
     * Slider bounds, taken from the question's range or set to 0 and VALUE_100. When stepping
     * back, the saved answer overrides them.
     */
    private int max, min;
    /**
     * Options of the first question, read from the local database for index 0.
     */
    private List<Option> option;

    /**
     * Creates the image list and an empty follow-up payload once per fragment instance. It also
     * asks for the options menu, so the menu callbacks below run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageToUploadList = new ArrayList<>();
        saveFollowUpAnswer = new SaveFollowUpAnswer();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.options_menu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * isBackShow and isSkipShow act as one-shot flags: each shows its menu item for a single menu
     * preparation and is then reset. The login item is shown every time.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (isBackShow) {
            menu.findItem(R.id.menuBack).setVisible(true);
            isBackShow = false;
        } else {
            menu.findItem(R.id.menuBack).setVisible(false);
        }

        if (isSkipShow) {
            menu.findItem(R.id.menuSkip).setVisible(true);
            isSkipShow = false;
        } else {
            menu.findItem(R.id.menuSkip).setVisible(false);
        }

        menu.findItem(R.id.menuLogin).setVisible(true);
    }

    /**
     * Back and skip run the same steps as the previous and next buttons. Login returns to a
     * LoginFragment already on the back stack when popBackStack finds one, otherwise it pushes a
     * new one. Every item is reported as handled.
     */
    @SuppressLint("InlinedApi")
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menuBack:
                saveDataAndGoToPrevQuestion();
                break;
            case R.id.menuLogin:
                if (!mainActivity.popBackStack(LoginFragment.CLASS_TAG)) {
                    mainActivity.setFragment(new LoginFragment(), true);
                }
                break;
            case R.id.menuSkip:
                saveDataAndGoToNextQuestion();
                break;
        }
        return true;
    }

    /**
     * Reads whether the inspection started from the home screen, which picks the screen
     * goToLastScreen returns to. Questions load later, in onActivityCreated, once mainActivity is
     * set.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.inspection_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isInspectionFromHomeScreen = bundle.getBoolean(AppConstants.IS_INSPECTION_FROM_HOME_SCREEN);
        }
        initView(view);
        return view;
    }

    /**
     * Binds the views and click handlers. A touch on the question container hides the keyboard and
     * returns true, so that touch goes no further.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView(View view) {
        // The event id is read before any view work, since setupToolbar and the loaders both use
        // it.
        inspectionEventId = Utility.getTinyDB().getIntValue(AppConstants.INSPECTION_EVENT_ID);
        btnPrevQuestion = view.findViewById(R.id.btnPrevQuestion);
        btnNextQuestion = view.findViewById(R.id.btnNextQuestion);
        btnPrevQuestion.setOnClickListener(this);
        btnNextQuestion.setOnClickListener(this);

        layoutToInclude = view.findViewById(R.id.layoutToInclude);
        tvQuestionValue = view.findViewById(R.id.tvQuestionValue);
        lblAnswer = view.findViewById(R.id.lblAnswer);
        tvInspectionQuestionNumber = view.findViewById(R.id.tvInspectionQuestionNumber);
        btnScanQrCode = view.findViewById(R.id.btnScanQrCode);
        btnScanQrCode.setOnClickListener(this);
        btnUploadPhoto = view.findViewById(R.id.btnUploadPhoto);
        btnUploadPhoto.setOnClickListener(this);
        btnUploadDocument = view.findViewById(R.id.btnUploadDocument);
        btnUploadDocument.setOnClickListener(this);
        btnSignature = view.findViewById(R.id.btnSignature);
        btnSignature.setOnClickListener(this);
        lblQuestion = view.findViewById(R.id.lblQuestion);
        tvScannedQRCodeData = view.findViewById(R.id.tvScannedQRCodeData);

        LinearLayout layoutInspection = view.findViewById(R.id.layoutInspection);
        layoutInspection.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utility.hideKeyboard(v, getActivity());
                return true;
            }
        });

        // Dialog created once here; only the ivClose click dismisses it.
        dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
    }

    /**
     * Clears the counter first, since the three appends that follow would otherwise add to the old
     * text. It shows the two symbol strings in black around a grey "\tN/T\t"; for question 3 of 10
     * the middle part is "\t3/10\t".
     */
    private void setColoredQuestionStatus(int questionNo) {
        tvInspectionQuestionNumber.setText(R.string.empty_string);
        String questionNoText = "\t" + questionNo + "/" + totalQuestions + "\t";
        tvInspectionQuestionNumber.append(TextUtils.getColoredString(getString(R.string.less_than_symbol), ContextCompat.getColor(getActivity(), R.color.black)));
        tvInspectionQuestionNumber.append(TextUtils.getColoredString(questionNoText, ContextCompat.getColor(getActivity(), R.color.app_grey_text)));
        tvInspectionQuestionNumber.append(TextUtils.getColoredString(getString(R.string.greater_than_symbol), ContextCompat.getColor(getActivity(), R.color.black)));
    }

    /**
     * Shows the first question from saveAssetDataModel. It marks the question as first and main,
     * hides the previous button, reloads the per-question flags from the model, and attaches the
     * index 0 options plus, when flagged, the stored follow-up. The counter is drawn before the
     * negative check, so stepping back from the first question (currentQuestion -1) draws "0/T"
     * and then leaves the screen.
     */
    @SuppressLint("SetTextI18n")
    private void loadQuestion() {
        isFirstQuestion = true;
        isMainQuestion = true;
        containsFollowUpQuestion = false;
        btnPrevQuestion.setVisibility(View.GONE);
        scannedQRCode = getString(R.string.empty_string);
        saveAssetDataModel = DbHelper.getInstance().getSaveAssetDataModel();
        isQuestionMandatory = saveAssetDataModel.getIsMandatory();

        //reset the old values
        documentPath = getString(R.string.empty_string);
        scannedQRCode = getString(R.string.empty_string);
        isScanQRCode = saveAssetDataModel.isQrCode();
        isDocumentRequired = saveAssetDataModel.isDocumentRequired();
        isPhotoRequired = saveAssetDataModel.isPhotoRequired();
        isSignatureRequired = saveAssetDataModel.isSignatureRequired();
        isScanQRCode = saveAssetDataModel.isQrCode();

        // The survey id read here is sent with every save request.
        userSurveyUniqueId = Utility.getTinyDB().getStringValue(AppConstants.USER_SURVEY_UNIQUE_ID);
        option = DbHelper.getInstance().getOptionDataModel(inspectionEventId, 0);
        saveAssetDataModel.setOptions(option);
        // The screen counts from 1 while currentQuestion counts from 0, so index 0 shows as
        // question 1.
        int questionNo = currentQuestion + 1;
        totalQuestions = saveAssetDataModel.getTotalQuestion();
        setColoredQuestionStatus(questionNo);
        // currentQuestion below zero means the user went back past the first question
        if (currentQuestion < 0) {
            Logger.errorLog(CLASS_TAG, "" + mainActivity.getFragmentManager().getBackStackEntryCount());
            goToLastScreen();
            return;
        }
        if (isScanQRCode) {
            btnScanQrCode.setVisibility(View.VISIBLE);

        } else {
            btnScanQrCode.setVisibility(View.GONE);
        }
        // A follow-up is offered only when the model says it has one and the database holds a
        // follow-up row for index 0.
        if (saveAssetDataModel.getIsContainsFollowUpQuestions()) {
            followUpQuestionData = DbHelper.getInstance().getFollowUpQuestionData(0, inspectionEventId);
            containsFollowUpQuestion = followUpQuestionData != null;
        }
        // The text is drawn before the widget because the checkbox layout can make the question
        // optional and draw the text again when it has no options.
        updateQuestionTextWithAsterisk();
        updateAnswerLayout(saveAssetDataModel.getQuestionTypeId());

        // Labels the button submit only on the last question: for question 2 of 5 it reads next,
        // for 5 of 5 it reads submit. Beyond the total the label is left unchanged.
        if (questionNo < totalQuestions) {
            //set button name to next
            btnNextQuestion.setText(getResources().getString(R.string.btn_next));
        } else if (questionNo == totalQuestions) {
            //set button name to submit
            btnNextQuestion.setText(getResources().getString(R.string.btn_submit));
        }
    }

    /**
     * Rebuilds an earlier question from the local database when going back; questionIndex is
     * 0-based.
     */
    @SuppressLint("SetTextI18n")
    private void loadQuestionFromLocalDb(final int questionIndex) {
        isFirstQuestion = false;
        containsFollowUpQuestion = false;
        int questionNo = questionIndex + 1;

        // An index of 0 or below returns to the start screen, either through popBackStack or by
        // pushing a new StartInspectionFragment. Unlike goToLastScreen, this does not look at
        // isInspectionFromHomeScreen.
        if (questionIndex <= 0) {
            Logger.errorLog(CLASS_TAG, "" + mainActivity.getFragmentManager().getBackStackEntryCount());
            if (!mainActivity.popBackStack(StartInspectionFragment.CLASS_TAG)) {
                mainActivity.setFragment(new StartInspectionFragment(), true);
            }
            return;
        }
        // The stored question, its follow-up and its options are all read for the same index. A
        // stored follow-up is wrapped in a one-item list so later code finds it through
        // getFollowupQuestions, the same way as a fetched one.
        questionData = DbHelper.getInstance().getInspectionLocalData(inspectionEventId, questionIndex);
        followUpQuestionData = DbHelper.getInstance().getFollowUpQuestionData(questionIndex, inspectionEventId);
        option = DbHelper.getInstance().getOptionDataModel(inspectionEventId, questionIndex);
        questionData.setOptions(option);
        if (followUpQuestionData != null) {
            List<FollowUpQuestionData> list = new ArrayList<>();
            list.add(followUpQuestionData);
            questionData.setFollowupQuestions(list);
        }
        if (questionData != null) {
            Logger.log(CLASS_TAG, "questionData != null, loadQuestionFromLocalDb" + questionData.toString());
            totalQuestions = questionData.getTotalQuestion();
            setColoredQuestionStatus(questionNo);
            isScanQRCode = questionData.getIsQrCode();

            if (isScanQRCode) {
                btnScanQrCode.setVisibility(View.VISIBLE);

            } else {
                btnScanQrCode.setVisibility(View.GONE);
            }

            // A follow-up read back from the database counts just like one received with the
            // question.
            if (questionData.getFollowupQuestions() != null && questionData.getFollowupQuestions().size() > 0) {
                containsFollowUpQuestion = true;
            }

            if (questionNo < totalQuestions) {
                //set button name to next
                btnNextQuestion.setText(getResources().getString(R.string.btn_next));
            } else if (questionNo == totalQuestions) {
                //set button name to submit
                btnNextQuestion.setText(getResources().getString(R.string.btn_submit));
            }

            updateQuestionTextWithAsterisk();
            updateAnswerLayout(questionData.getQuestionTypeId());
        }
    }

    /**
     * Pushes the completion screen; navigateOnAPISuccess calls it once the index passes the last
     * question.
     */
    private void loadInspectionCompleteFragment() {
        mainActivity.setFragment(new InspectionCompleteNonLoginFragment(), true);
    }

    /**
     * Switches to the follow-up. Setting isMainQuestion to false makes the next press save the
     * follow-up, and the text is shown as given, with no asterisk handling.
     */
    private void loadFollowUpQuestions() {
        isMainQuestion = false;
        tvQuestionValue.setText(followUpQuestionData.getQuestionText());
        updateAnswerLayoutFollowUp(followUpQuestionData.getQuestionType());
    }

    /**
     * Builds the follow-up's widget; only the yes/no and free-text types get one, and any other
     * type leaves the area empty. The earlier answer is read and seeds answer, so a restored
     * follow-up passes isFollowUpAnswerValid without retyping.
     */
    private void updateAnswerLayoutFollowUp(int questionTypeId) {
        layoutToInclude.removeAllViews();
        answerString = new ArrayList<>();
        answer = new StringBuilder();
        String strAnswer = getString(R.string.empty_string);

        // On the first question the follow-up lives in followUpQuestionData; on later ones it is
        // the first follow-up attached to questionData.
        if (isFirstQuestion) {
            if (followUpQuestionData != null) {
                strAnswer = followUpQuestionData.getAnswer();
            }
        } else {
            if (questionData.getFollowupQuestions() != null && questionData.getFollowupQuestions().size() > 0) {
                strAnswer = questionData.getFollowupQuestions().get(0).getAnswer();
            }
        }

        // check if previous data exist or not
        if (strAnswer != null) {
            isPrevQuestion = true;
            answerString.add(strAnswer);
            updateAnswerString();
        } else {
            isPrevQuestion = false;
        }

        switch (questionTypeId) {
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_RADIO_BUTTON: // yes / no
                initRadioButtonLayout();
                break;
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_EDIT_TEXT: // free text
                initEditTextLayout();
                break;
        }
    }

    /**
     * Shows the fetched questionData, or the completion screen once currentQuestion reaches
     * totalQuestions. callGetNextQuestion has already set the per-question flags, so this only
     * resets the counter value, draws the text and takes the first follow-up from questionData.
     */
    @SuppressLint("SetTextI18n")
    private void loadCurrentQuestion() {
        isFirstQuestion = false;
        isMainQuestion = true;
        numericSpinnerValue = 0;
        int questionNo = currentQuestion + 1;
        totalQuestions = saveAssetDataModel.getTotalQuestion();
        containsFollowUpQuestion = false;
        setColoredQuestionStatus(questionNo);
        if (currentQuestion < 0) {
            Logger.errorLog(CLASS_TAG, "" + mainActivity.getFragmentManager().getBackStackEntryCount());
            goToLastScreen();
            return;
        }

        if (currentQuestion < totalQuestions) {
            // With no questionData nothing is drawn, but the button label still updates.
            if (questionData != null) {
                updateQuestionTextWithAsterisk();

                if (isScanQRCode) {
                    btnScanQrCode.setVisibility(View.VISIBLE);
                } else {
                    btnScanQrCode.setVisibility(View.GONE);
                }

                // Only the first follow-up in the list is used.
                if (questionData.getFollowupQuestions() != null && questionData.getFollowupQuestions().size() > 0) {
                    containsFollowUpQuestion = true;
                    followUpQuestionData = questionData.getFollowupQuestions().get(0);
                }
                updateAnswerLayout(questionData.getQuestionTypeId());
            }
            if (questionNo < totalQuestions) {
                //set button name to next
                btnNextQuestion.setText(getResources().getString(R.string.btn_next));
            } else if (questionNo == totalQuestions) {
                //set button name to submit
                btnNextQuestion.setText(getResources().getString(R.string.btn_submit));
            }
        } else {
            // Reaching this branch means the index has already passed the last question.
            mainActivity.setFragment(new InspectionCompleteNonLoginFragment(), true);
        }
    }

    /**
     * Returns to the home screen or the start screen, depending on where the inspection began. It
     * reuses a fragment already on the back stack when popBackStack finds one.
     */
    private void goToLastScreen() {
        if (isInspectionFromHomeScreen) {
            if (!mainActivity.popBackStack(HomeScreenFragment.CLASS_TAG)) {
                mainActivity.setFragment(new HomeScreenFragment(), true);
            }
        } else {
            if (!mainActivity.popBackStack(StartInspectionFragment.CLASS_TAG)) {
                mainActivity.setFragment(new StartInspectionFragment(), true);
            }
        }
    }

    /**
     * For an optional question, every asterisk symbol is removed from the model's text, so "*Check
     * tyres" shows as "Check tyres". For a mandatory one, a red asterisk is put before the text
     * only when the text has none yet. The model's text is changed in place, so the result stays
     * with the model when it is saved.
     */
    private void updateQuestionTextWithAsterisk() {
        StringBuilder stringBuilder;
        if (!isQuestionMandatory) {
            if (isFirstQuestion) {
                if (saveAssetDataModel != null) {
                    String replace = saveAssetDataModel.getText().replace(getString(R.string.asterisk_symbol), getString(R.string.empty_string));
                    saveAssetDataModel.setText(replace);
                    tvQuestionValue.setText(saveAssetDataModel.getText());
                }
            }
            if (!isFirstQuestion) {
                if (questionData != null) {
                    String replace = questionData.getText().replace(getString(R.string.asterisk_symbol), getString(R.string.empty_string));
                    questionData.setText(replace);
                    tvQuestionValue.setText(questionData.getText());
                }
            }
            return;
        } else {
            stringBuilder = new StringBuilder();
            stringBuilder.append(TextUtils.getColoredString(getString(R.string.asterisk_symbol), ContextCompat.getColor(getActivity(), R.color.red)));
        }

        if (isFirstQuestion) {
            if (saveAssetDataModel != null) {
                if (!saveAssetDataModel.getText().contains(getString(R.string.asterisk_symbol))) {
                    stringBuilder.append(saveAssetDataModel.getText());
                    saveAssetDataModel.setText(stringBuilder.toString());
                }
                tvQuestionValue.setText(saveAssetDataModel.getText());
            }
        }

        if (!isFirstQuestion) {
            // The check stops the asterisk from being prefixed twice when a question is shown
            // again; the text is shown either way.
            if (!questionData.getText().contains(getString(R.string.asterisk_symbol))) {
                stringBuilder.append(questionData.getText());
                questionData.setText(stringBuilder.toString());
            }
            tvQuestionValue.setText(questionData.getText());
        }
    }

    /**
     * Clears the answer area and both answer buffers before building, so a new widget never starts
     * with the previous question's pieces. Types with no case get no widget, only the extra
     * buttons.
     */
    private void updateAnswerLayout(int questionTypeId) {
        layoutToInclude.removeAllViews();
        answerString = new ArrayList<>();
        answer = new StringBuilder();
        lblQuestion.setVisibility(View.VISIBLE);
        switch (questionTypeId) {
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_RADIO_BUTTON: // yes / no
                initRadioButtonLayout();
                break;
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_EDIT_TEXT: // free text
                initEditTextLayout();
                break;
            // A single-select multiple-choice question is drawn as radio buttons and returns
            // early; initExtraViews has already run at the start of this case.
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_CHECK_BOX: // multiple choice
                initExtraViews();
                if (isFirstQuestion && saveAssetDataModel != null) {
                    if (saveAssetDataModel.getQuestionTypeId() == AppConstants.ANSWER_TYPE.ANSWER_TYPE_CHECK_BOX) {
                        // checkbox with one selected option is a radio button
                        if (saveAssetDataModel.getSelectType() == AppConstants.SELECT_TYPE.SELECT_TYPE_SINGLE) {
                            updateRadioButtonViewWithOptions(saveAssetDataModel.getOptions());
                            return;
                        }
                    }
                } else if (!isFirstQuestion && questionData != null) {
                    if (questionData.getQuestionTypeId() == AppConstants.ANSWER_TYPE.ANSWER_TYPE_CHECK_BOX) {
                        if (questionData.getSelectType() == AppConstants.SELECT_TYPE.SELECT_TYPE_SINGLE) {
                            updateRadioButtonViewWithOptions(questionData.getOptions());
                            return;
                        }
                    }
                }
                initCheckBoxLayout();
                break;
            // Both counter types share the same numeric widget.
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_COUNTER: // numeric spinner
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_COUNTER_RANGE:
                initNumericSpinnerLayout();
                break;
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_ENTER_DATE: // date picker
                initDatePickerLayout();
                break;
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_PERCENTAGE_WORK: // percentage
                initPercentageLayout();
                break;
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_SEEK_BAR: // single value slider
                initSeekBarLayout();
                break;
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_SEEK_BAR_RANGE: // range slider
                initSeekBarRangeLayout();
                break;
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_ADD_PHOTO: // photo upload
                initUploadPhotoLayout();
                break;
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_SIGNATURE: // signature
                loadAcceptSignatureView();
                break;
            // Attachment questions get the document picker followed by the signature pad, both in
            // the same area.
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_ATTACHMENT: // document upload
                initAttachDocumentLayout();
                loadAcceptSignatureView();
        }
        initExtraViews();
    }

    /**
     * Adds a fresh pad that reports touches to this fragment. When stepping back, the saved base64
     * answer is decoded and the pad is replaced by one that shows it, sized from the container's
     * current width and height. saveDataAndGoToNextQuestion later reads child 0 of this container
     * to learn whether anything was drawn.
     */
    private void loadAcceptSignatureView() {
        addLayoutToView(R.layout.layout_signature);
        answer = new StringBuilder();
        lblQuestion.setVisibility(View.GONE);
        lblAnswer.setVisibility(View.GONE);
        TextView tvClear = layoutToInclude.findViewById(R.id.tvClear);
        tvClear.setOnClickListener(this);
        layoutDrawSign = layoutToInclude.findViewById(R.id.signatureView);
        SignatureView newSignatureView = new SignatureView(getActivity(), null, this);
        layoutDrawSign.addView(newSignatureView);

        if (isPrevQuestion) {
            Bitmap bitmap = Utility.convertBase64ToBitmap(getSavedAnswer());
            SignatureView signatureView = new SignatureView(getActivity(), null, bitmap, layoutDrawSign.getWidth(), layoutDrawSign.getHeight());
            layoutDrawSign.removeAllViews();
            layoutDrawSign.addView(signatureView);
        }
    }

    /**
     * Wires the take, pick and upload buttons. On stepping back, the saved answer, a base64 image,
     * becomes the single grid entry with the last chosen image type and is written back as the
     * answer.
     */
    private void initUploadPhotoLayout() {
        addLayoutToView(R.layout.photo_upload_layout);
        answer = new StringBuilder();
        Button btnTakePhoto = layoutToInclude.findViewById(R.id.btnTakePhoto);
        Button btnGetPhoto = layoutToInclude.findViewById(R.id.btnGetPhoto);
        btnTakePhoto.setOnClickListener(this);
        btnGetPhoto.setOnClickListener(this);
        Button btnUpload = layoutToInclude.findViewById(R.id.btnUpload);
        btnUpload.setOnClickListener(this);

        gvUploadedImages = layoutToInclude.findViewById(R.id.gvUploadedImages);
        lblAnswer.setVisibility(View.GONE);

        if (isPrevQuestion) {
            UploadImageModel uploadImageModel = new UploadImageModel(getSavedAnswer(), selectedImageType);
            imageToUploadList.clear();
            imageToUploadList.add(uploadImageModel);

            answerString.clear();
            answerString.add(getSavedAnswer());
            updateAnswerString();
            initUploadImageGridAdapter();
        }
    }

    /**
     * A new adapter is set after every change to the list, with this fragment receiving its delete
     * requests.
     */
    private void initUploadImageGridAdapter() {
        GridViewUploadImageAdapter gridViewUploadImageAdapter = new GridViewUploadImageAdapter(getActivity(), R.layout.upload_image_grid_item, imageToUploadList, this);
        gvUploadedImages.setAdapter(gridViewUploadImageAdapter);
    }

    /**
     * On stepping back, the saved path is shown and appended to answer, which updateAnswerLayout
     * has just emptied.
     */
    private void initAttachDocumentLayout() {
        addLayoutToView(R.layout.add_document_layout);
        Button btnUploadDocument = layoutToInclude.findViewById(R.id.btnUploadDoc);
        btnUploadDocument.setOnClickListener(this);
        tvDocumentPath = layoutToInclude.findViewById(R.id.tvDocumentPath);

        if (isPrevQuestion) {
            tvDocumentPath.setText(getSavedAnswer());
            answer.append(getSavedAnswer());
        }
    }

    /**
     * Shows the photo, document, signature and QR buttons according to the flags of the question
     * that was loaded.
     */
    private void initExtraViews() {
        if (isPhotoRequired) {
            btnUploadPhoto.setVisibility(View.VISIBLE);
        } else {
            btnUploadPhoto.setVisibility(View.GONE);
        }

        if (isDocumentRequired) {
            btnUploadDocument.setVisibility(View.VISIBLE);
        } else {
            btnUploadDocument.setVisibility(View.GONE);
        }

        if (isSignatureRequired) {
            btnSignature.setVisibility(View.VISIBLE);
        } else {
            btnSignature.setVisibility(View.GONE);
        }

        if (isScanQRCode) {
            btnScanQrCode.setVisibility(View.VISIBLE);
        } else {
            btnScanQrCode.setVisibility(View.GONE);
        }
    }

    /**
     * The input filter limits decimals to the count in NUMBER_OF_DECIMAL_PLACES_2. Any value above
     * VALUE_100 is put back to that value, so typing 150 leaves 100. Only non-empty text replaces
     * the answer, so clearing the field keeps the last value; saveDataAndGoToNextQuestion copies
     * answer onto the model.
     */
    private void initPercentageLayout() {
        addLayoutToView(R.layout.layout_edit_text_percentage);
        lblAnswer.setVisibility(View.VISIBLE);
        lblAnswer.setText(getString(R.string.lbl_answer));
        etPercentageValue = layoutToInclude.findViewById(R.id.etPercentageValue);
        // When Utility returns no filter, the field accepts any number of decimals.
        InputFilter inputFilter = Utility.getInputFilter(AppConstants.NUMBER_OF_DECIMAL_PLACES_2);
        if (inputFilter != null) {
            etPercentageValue.setFilters(new InputFilter[]{inputFilter});
        }
        etPercentageValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.toString().isEmpty()) {
                    // Calling setText inside afterTextChanged re-enters this watcher with "100",
                    // which stores it; any larger value becomes exactly 100.
                    if (Float.parseFloat(editable.toString()) > AppConstants.VALUE_100) {
                        etPercentageValue.setText(String.valueOf(AppConstants.VALUE_100));
                        return;
                    }
                }
                if (!editable.toString().isEmpty()) {
                    answer = new StringBuilder();
                    answer.append(editable.toString());
                }
            }
        });
        // Setting the saved text fires the watcher, which restores answer as well.
        if (isPrevQuestion) {
            etPercentageValue.setText(getSavedAnswer());
        }
    }

    /**
     * The slider range is a "min,max" string: "10,50" sets ticks 10 to 50 with the pins at both
     * ends, and an empty range gives 0 to VALUE_100. When stepping back with a saved "20,40", the
     * ticks are set to 0 to VALUE_100 and the pins to 20 and 40.
     */
    @SuppressLint("SetTextI18n")
    private void initSeekBarRangeLayout() {
        addLayoutToView(R.layout.layout_seek_bar_range);
        lblAnswer.setVisibility(View.VISIBLE);
        lblAnswer.setText(getString(R.string.lbl_answer));

        // One-element arrays let the anonymous listener below store the pin values.
        final String[] selectedMin = new String[1];
        final String[] selectedMax = new String[1];
        RangeBar seekBar = layoutToInclude.findViewById(R.id.seekBarRange);

        if (isFirstQuestion && saveAssetDataModel != null) {
            if (saveAssetDataModel.getSliderRange() != null && !saveAssetDataModel.getSliderRange().isEmpty()) {
                slideRange = saveAssetDataModel.getSliderRange().split(",");
                min = Integer.parseInt(slideRange[0]);
                max = Integer.parseInt(slideRange[1]);
                seekBar.setTickEnd(max);
                seekBar.setTickStart(min);
                seekBar.setRangePinsByValue(Float.parseFloat(slideRange[0]), Float.parseFloat(slideRange[1]));
            } else {
                seekBar.setTickEnd(AppConstants.VALUE_100);
                seekBar.setTickStart(0);
                min = 0;
                max = AppConstants.VALUE_100;
            }
        } else {
            if (questionData.getSliderRange() != null && !questionData.getSliderRange().isEmpty()) {
                slideRange = questionData.getSliderRange().split(",");
                min = Integer.parseInt(slideRange[0]);
                max = Integer.parseInt(slideRange[1]);
                seekBar.setTickEnd(max);
                seekBar.setTickStart(min);
                seekBar.setRangePinsByValue(Float.parseFloat(slideRange[0]), Float.parseFloat(slideRange[1]));
            } else {
                seekBar.setTickEnd(AppConstants.VALUE_100);
                seekBar.setTickStart(0);
                min = 0;
                max = AppConstants.VALUE_100;
            }
        }

        if (isPrevQuestion) {
            if (isFirstQuestion && saveAssetDataModel != null) {
                slideRange = saveAssetDataModel.getAnswer().split(",");
            } else {
                slideRange = questionData.getAnswer().split(",");
            }
            if (slideRange.length > 1) {
                // An empty part falls back to a bound: a saved ",40" gives min 0 and max 40.
                min = slideRange[0].isEmpty() ? 0 : Integer.parseInt(slideRange[0]);
                max = slideRange[1].isEmpty() ? AppConstants.VALUE_100 : Integer.parseInt(slideRange[1]);
                seekBar.setTickEnd(AppConstants.VALUE_100);
                seekBar.setTickStart(0);
                seekBar.setRangePinsByValue(min, max);
            }
        }


        // Each pin move replaces answerString with the left and right values, so pins on 20 and 40
        // give the answer "20,40".
        seekBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                                              int rightPinIndex, String leftPinValue, String rightPinValue) {
                answerString.clear();

                if (slideRange != null) {
                    if (String.valueOf(min).equalsIgnoreCase(leftPinValue) && String.valueOf
                            (max).equalsIgnoreCase(rightPinValue)) {
                        Logger.log("onRangeChangeListener", " at min && at max");
                        leftPinValue = String.valueOf(min);
                        rightPinValue = String.valueOf(max);
                    }
                }
                selectedMin[0] = leftPinValue;
                selectedMax[0] = rightPinValue;
                // Add selected value to question answer string
                answerString.add(selectedMin[0]);
                answerString.add(selectedMax[0]);
                updateAnswerString();
                Logger.log(CLASS_TAG, selectedMin[0] + "\t" + selectedMax[0]);
            }
        });
    }

    /**
     * The single-value slider is a RangeBar whose right pin is the answer, so a pin on 35 gives
     * "35". Bounds come only from questionData; with no questionData, the layout's own ticks stay.
     */
    @SuppressLint("SetTextI18n")
    private void initSeekBarLayout() {
        addLayoutToView(R.layout.layout_seek_bar);
        lblAnswer.setVisibility(View.VISIBLE);
        lblAnswer.setText(getString(R.string.lbl_answer));
        RangeBar seekBar = layoutToInclude.findViewById(R.id.seekBar);
        if(questionData!=null) {
            if (questionData.getSliderRange() != null && !questionData.getSliderRange().isEmpty()) {
                slideRange = questionData.getSliderRange().split(",");
                min = Integer.parseInt(slideRange[0]);
                max = Integer.parseInt(slideRange[1]);
                seekBar.setTickEnd(max);
                seekBar.setTickStart(min);
            } else {
                seekBar.setTickEnd(AppConstants.VALUE_100);
                seekBar.setTickStart(0);
                min = 0;
                max = AppConstants.VALUE_100;
            }
        }

        seekBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                                              int rightPinIndex, String leftPinValue, String rightPinValue) {
                answerString.clear();

                if (slideRange != null) {
                    if (String.valueOf(min).equalsIgnoreCase(leftPinValue) && String.valueOf(max).equalsIgnoreCase(rightPinValue)) {
                        Logger.log("onRangeChangeListener", " at min && at max");
                        rightPinValue = String.valueOf(max);
                    }
                }
                // Add selected value to question answer string
                answerString.add(rightPinValue);
                updateAnswerString();
            }
        });
    }

    //Get follow up question answer
    private String getFollowUpAnswer() {
        // Returns the shared answer buffer, which holds the follow-up's value only while the
        // follow-up widget is on screen.
        return answer.toString();
    }

    /**
     * Looks, in order, at the first question's model answer, then questionData's answer, then the
     * live answer buffer, and returns an empty string when all are empty. On question 2 with an
     * empty stored answer and "abc" typed, it returns "abc".
     */
    private String getSavedAnswer() {
        if (isFirstQuestion && saveAssetDataModel != null && !android.text.TextUtils.isEmpty(saveAssetDataModel.getAnswer())) {
            return saveAssetDataModel.getAnswer();
        }
        if (questionData != null && !android.text.TextUtils.isEmpty(questionData.getAnswer())) {
            return questionData.getAnswer();
        }
        if (!answer.toString().isEmpty()) {
            return answer.toString();
        }
        return getString(R.string.empty_string);
    }

    /**
     * Each edit replaces answer with the text, and an empty field empties it. For a follow-up
     * (isMainQuestion false) only answer changes, which is what getFollowUpAnswer reads.
     */
    private void initEditTextLayout() {
        addLayoutToView(R.layout.layout_edit_text_answer);
        answer = new StringBuilder();
        lblAnswer.setVisibility(View.GONE);
        lblAnswer.setText(getString(R.string.lbl_answer));
        EditText etAnswerValue = layoutToInclude.findViewById(R.id.etAnswerValue);
        etAnswerValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    answer = new StringBuilder();
                    answer.append(s.toString());
                    Logger.log(CLASS_TAG, answer.toString());
                } else {
                    answer = new StringBuilder();
                }
                // The typed text, even none, also replaces the stored answer that
                // getSavedAnswer would otherwise prefer.
                if (isMainQuestion) {
                    answerString.clear();
                    answerString.add(s.toString());
                    updateAnswerString();
                }
            }
        });

        if (isPrevQuestion) {
            etAnswerValue.setText(getSavedAnswer());
        }
    }

    /**
     * Yes and no store the true and false strings in answer. Restoring compares the saved answer
     * ignoring case, and any other value leaves both buttons unchecked. setChecked fires the
     * listener, so a restored choice also refills answer.
     */
    private void initRadioButtonLayout() {
        addLayoutToView(R.layout.layout_radio_buttons);
        lblAnswer.setVisibility(View.VISIBLE);
        lblAnswer.setText(getString(R.string.lbl_answer));
        RadioGroup radioGroup = layoutToInclude.findViewById(R.id.radioGroup);
        RadioButton radioButtonYes = layoutToInclude.findViewById(R.id.rbYes);
        RadioButton radioButtonNo = layoutToInclude.findViewById(R.id.rbNo);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbYes:
                        answer = new StringBuilder();
                        answer.append(getString(R.string.true_string));
                        Logger.log(CLASS_TAG, answer.toString());
                        break;
                    case R.id.rbNo:
                        answer = new StringBuilder();
                        answer.append(getString(R.string.false_string));
                        Logger.log(CLASS_TAG, answer.toString());
                        break;
                    default:
                        break;
                }
            }
        });
        if (isPrevQuestion) {
            if (getSavedAnswer().equalsIgnoreCase(getString(R.string.true_string))) {
                radioButtonYes.setChecked(true);
                radioButtonNo.setChecked(false);
            } else if (getSavedAnswer().equalsIgnoreCase(getString(R.string.false_string))) {
                radioButtonNo.setChecked(true);
                radioButtonYes.setChecked(false);
            } else {
                radioButtonYes.setChecked(false);
                radioButtonNo.setChecked(false);
            }
        }
    }

    /**
     * Clicking the field opens the date dialog. On stepping back, the saved date fills both the
     * field and the answer.
     */
    private void initDatePickerLayout() {
        addLayoutToView(R.layout.date_picker_layout);
        lblAnswer.setVisibility(View.GONE);
        etDatePicker = layoutToInclude.findViewById(R.id.etDatePicker);
        etDatePicker.setOnClickListener(this);
        if (isPrevQuestion) {
            etDatePicker.setText(getSavedAnswer());
            answerString.clear();
            answerString.add(getSavedAnswer());
            updateAnswerString();
        }
    }

    /**
     * Every non-empty edit is parsed as an integer and becomes the only answer piece, while an
     * empty field keeps the last value. The plus and minus icons go through onClick and
     * updateNumericSpinnerValue, which sets the text and so reaches this watcher. On stepping
     * back, an empty saved answer leaves the field blank.
     */
    private void initNumericSpinnerLayout() {
        addLayoutToView(R.layout.layout_numeric_spinner);
        lblAnswer.setVisibility(View.VISIBLE);
        lblAnswer.setText(getString(R.string.lbl_answer));
        etNumericSpinnerValue = layoutToInclude.findViewById(R.id.etNumericSpinnerValue);
        etNumericSpinnerValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && !editable.toString().isEmpty()) {
                    numericSpinnerValue = Integer.parseInt(editable.toString());
                    answerString.clear();
                    answerString.add(String.valueOf(numericSpinnerValue));
                    updateAnswerString();
                } else {
                    return;
                }
            }
        });
        ImageView ivIncrement = layoutToInclude.findViewById(R.id.ivIncrement);
        ImageView ivDecrement = layoutToInclude.findViewById(R.id.ivDecrement);
        ivIncrement.setOnClickListener(this);
        ivDecrement.setOnClickListener(this);
        if (isPrevQuestion) {
            if (getSavedAnswer().isEmpty()) {
                return;
            }
            numericSpinnerValue = Integer.parseInt(getSavedAnswer());
            updateNumericSpinnerValue();
        }
    }

    /**
     * A saved answer "12,15" becomes selectedBoxes {"12","15"}. A question with an empty option
     * list is made optional and its asterisk removed, so it can be passed with no answer. The
     * first question uses the options read from the database, and later ones use the options on
     * questionData.
     */
    private void initCheckBoxLayout() {
        addLayoutToView(R.layout.layout_dynamic_views);
        // Restores the question captured when a multiple-choice question was fetched, overwriting
        // questionData; a step back keeps the question read from the local database.
        if (!isPrevQuestion) {
            questionData = questionDataOriginal;
        }
        lblAnswer.setVisibility(View.VISIBLE);
        lblAnswer.setText(getString(R.string.lbl_answer));
        selectedBoxes = new String[]{};

        if (isPrevQuestion) {
            selectedBoxes = getSavedAnswer().split(",");
        }

        if (isFirstQuestion && option != null) {
            if (option.size() > 0) {
                updateCheckBoxViewWithOptions(option);
            } else {
                isQuestionMandatory = false;
                updateQuestionTextWithAsterisk();
            }
        } else if (questionData != null && questionData.getOptions() != null) {
            if (questionData.getOptions().size() > 0) {
                updateCheckBoxViewWithOptions(questionData.getOptions());
            } else {
                isQuestionMandatory = false;
                updateQuestionTextWithAsterisk();
            }
        }

    }

    /**
     * Adds one checkbox per option, tagged with its id. Boxes named in selectedBoxes are ticked
     * before the listener is set, so each is added to answerString once; options 12, 15 and 18
     * with a saved "15,12" give "12,15". Ticking drops the empty placeholder and adds the id.
     * Unticking removes it and adds a placeholder when the list empties, because
     * updateAnswerString skips empty lists.
     */
    private void updateCheckBoxViewWithOptions(List<Option> options) {
        final LinearLayout dynamicViewLayout = layoutToInclude.findViewById(R.id.layoutAddViews);
        for (int position = 0; position < options.size(); position++) {
            final Option option = options.get(position);
            final CheckBox checkBox = new CheckBox(getActivity());
            checkBox.setChecked(false);
            checkBox.setTag(option.getMultipleChoiceOptionId());

            if (selectedBoxes != null && selectedBoxes.length > 0) {
                List<String> list = Arrays.asList(selectedBoxes);
                if (list.contains(String.valueOf(option.getMultipleChoiceOptionId()))) {
                    checkBox.setChecked(true);
                    answerString.add(checkBox.getTag().toString());
                    updateAnswerString();

                    Logger.log("getMultipleChoiceOptionId", "setting checked ");
                }
            }

            checkBox.setText(option.getOption());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        answerString.remove(getString(R.string.empty_string));
                        answerString.add(checkBox.getTag().toString());
                        updateAnswerString();
                    } else {
                        answerString.remove(checkBox.getTag().toString());
                        // An empty entry stores the cleared selection.
                        if (answerString.size() == 0)
                            answerString.add(getString(R.string.empty_string));
                        updateAnswerString();
                    }
                }
            });
            dynamicViewLayout.addView(checkBox);
        }
    }

    /**
     * RadioGroup gives each added button an id, which the listener matches against checkedId to
     * find the chosen tag. A saved choice is ticked before its button joins the group and before
     * the listener is set, so its id is added to answerString directly. A new choice replaces
     * answerString with that single id.
     */
    private void updateRadioButtonViewWithOptions(List<Option> options) {
        addLayoutToView(R.layout.layout_dynamic_views);
        final LinearLayout dynamicViewLayout = layoutToInclude.findViewById(R.id.layoutAddViews);
        String[] selectedRadioButtons = new String[]{};

        if (isPrevQuestion) {
            selectedRadioButtons = getSavedAnswer().split(",");
        }

        // create RadioGroup
        final RadioGroup radioGroup = new RadioGroup(getActivity());
        for (int position = 0; position < options.size(); position++) {
            final Option option = options.get(position);
            final RadioButton radioButton = new RadioButton(getActivity());
            radioButton.setChecked(false);
            radioButton.setTag(option.getMultipleChoiceOptionId());

            if (selectedRadioButtons.length > 0) {
                List<String> list = Arrays.asList(selectedRadioButtons);
                if (list.contains(String.valueOf(option.getMultipleChoiceOptionId()))) {
                    radioButton.setChecked(true);
                    answerString.add(radioButton.getTag().toString());
                    updateAnswerString();
                }
            }

            radioButton.setText(option.getOption());
            radioGroup.addView(radioButton);
        }
        dynamicViewLayout.addView(radioGroup);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < radioGroup.getChildCount(); i++) {
                    RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
                    if (radioButton.getId() == checkedId) {
                        answerString.clear();
                        answerString.add(radioButton.getTag().toString());
                        updateAnswerString();
                        return;
                    }
                }
            }
        });
    }

    /**
     * A follow-up on screen always needs a non-empty answer, whether or not the main question is
     * mandatory.
     */
    private boolean isFollowUpAnswerValid() {
        String answer = getFollowUpAnswer();
        if (answer.isEmpty()) {
            Utility.showSnackBar(getView(), getString(R.string.error_follow_up_question_is_mandatory));
            return false;
        }
        return true;
    }

    /**
     * Fails when a mandatory question has an empty answer, or when the current question is a
     * signature type and no signature data was captured. In both cases it also shows the matching
     * snackbar.
     */
    private boolean isValidAnswer() {
        if (isQuestionMandatory && answer.toString().isEmpty()) {
            Utility.showSnackBar(getView(), getString(R.string.error_this_question_is_mandatory));
            return false;
        }

        if (isFirstQuestion && saveAssetDataModel.getQuestionTypeId() == AppConstants.ANSWER_TYPE.ANSWER_TYPE_SIGNATURE) {
            if (receiverSignatureBase64Data.isEmpty()) {
                Utility.showSnackBar(getView(), getString(R.string.error_please_enter_signature));
                return false;
            }
        }

        if (!isFirstQuestion && questionData != null && questionData.getQuestionTypeId() == AppConstants.ANSWER_TYPE.ANSWER_TYPE_SIGNATURE) {
            if (receiverSignatureBase64Data.isEmpty()) {
                Utility.showSnackBar(getView(), getString(R.string.error_please_enter_signature));
                return false;
            }
        }
        return true;
    }

    /**
     * Joins answerString with commas, so ["12","15"] gives "12,15", and writes the result onto
     * saveAssetDataModel on the first question, otherwise onto questionData. An empty list leaves
     * answer empty and the model untouched.
     */
    private void updateAnswerString() {
        answer = new StringBuilder();
        if (answerString != null && answerString.size() > 0) {
            answer.append(answerString.get(0));
            for (int i = 1; i < answerString.size(); i++) {
                answer.append(",").append(answerString.get(i));
            }
            if (isFirstQuestion) {
                saveAssetDataModel.setAnswer(answer.toString());
            } else {
                questionData.setAnswer(answer.toString());
            }
            Logger.log(CLASS_TAG, answer.toString());
        }
    }

    /**
     * Inflating against the parent without attaching gives the child the right layout parameters;
     * it is then added. Several calls therefore stack views, as happens for attachment questions.
     */
    private void addLayoutToView(int layoutId) {
        View view = LayoutInflater.from(mainActivity).inflate(layoutId, layoutToInclude, false);
        layoutToInclude.addView(view);
    }


    /**
     * mainActivity is only set here, so the loaders run from this point on.
     * SOFT_INPUT_ADJUST_NOTHING stops the keyboard from resizing the layout. At currentQuestion 0
     * the first question loads; otherwise, as when the view is built again mid-inspection, the
     * held questionData is shown again without a new fetch.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        mainActivity.setFragmentBackPressed(this);
        mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if (currentQuestion == 0) {
            loadQuestion();
        } else {
            loadCurrentQuestion();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setupToolbar();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The title is the stored inspection event name and the subtitle is the event id.
     */
    @SuppressLint("NewApi")
    private void setupToolbar() {
        mainActivity.toolbar.setVisibility(View.VISIBLE);
        mainActivity.tvScreenTitle.setText(Utility.getTinyDB().getStringValue(AppConstants.INSPECTION_EVENT_NAME));
        mainActivity.tvScreenSubTitle.setVisibility(View.VISIBLE);
        mainActivity.tvScreenSubTitle.setText(String.valueOf(inspectionEventId));
    }

    /**
     * The keyboard is hidden for every click. The QR button requests camera permission when
     * PermissionAccess reports none and scans from onRequestPermissionsResult once it is granted;
     * otherwise it shows the scan prompt. Taking a photo waits for isRuntimePermissionGranted.
     */
    @Override
    public void onClick(View view) {
        Utility.hideKeyboard(view, getActivity());
        switch (view.getId()) {
            case R.id.btnNextQuestion:
                saveDataAndGoToNextQuestion();
                break;
            case R.id.btnPrevQuestion:
                saveDataAndGoToPrevQuestion();
                break;
            case R.id.ivIncrement:
                numericSpinnerValue = numericSpinnerValue + 1;
                updateNumericSpinnerValue();
                break;
            case R.id.ivDecrement:
                // The minus icon does nothing at 0 or at -1, so the counter never goes negative.
                if (numericSpinnerValue == 0 || numericSpinnerValue == -1) {
                    return;
                }
                numericSpinnerValue = numericSpinnerValue - 1;
                updateNumericSpinnerValue();
                break;
            case R.id.etDatePicker:
                selectDate();
                break;
            case R.id.btnScanQrCode:
                if (!PermissionAccess.isQRScanPermissionGranted(mainActivity)) {
                    showPermissionDialog(Manifest.permission.CAMERA, PermissionAccess.SCAN_VIN_CAMERA_REQ_CODE);
                } else {
                    showScanQRCodeAlert();
                }
                break;
            case R.id.btnUploadPhoto:
                navigateToUploadFragment(AppConstants.ANSWER_TYPE.ANSWER_TYPE_ADD_PHOTO);
                break;
            case R.id.btnUploadDocument:
                navigateToUploadFragment(AppConstants.ANSWER_TYPE.ANSWER_TYPE_ATTACHMENT);
                break;
            case R.id.btnSignature:
                navigateToUploadFragment(AppConstants.ANSWER_TYPE.ANSWER_TYPE_SIGNATURE);
                break;

            case R.id.btnGetPhoto:
                if (!PermissionAccess.isStoragePermissionGranted(mainActivity)) {
                    showPermissionDialog(Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionAccess.TAKE_PICTURE_GALLERY);
                } else {
                    openGallery();
                }
                break;
            case R.id.btnUploadDoc:
                try {
                    getDocumentFromMobile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.btnTakePhoto:
                if (isRuntimePermissionGranted()) {
                    takePhoto();
                }
                break;
            case R.id.ivClose:
                dialog.dismiss();
                break;
        }
    }

    /**
     * FragmentUpload receives the extra's type, the event id and the current index. It returns its
     * result through onSubmitExtraLayout, since this fragment is set as its listener.
     */
    private void navigateToUploadFragment(int questionType) {
        Bundle bundle = new Bundle();
        FragmentUpload fragment = new FragmentUpload();
        fragment.setExtraLayoutListener(this);
        UploadExtrasModel uploadExtrasModel = new UploadExtrasModel();
        uploadExtrasModel.setViewType(questionType);
        uploadExtrasModel.setInspectionEventId(inspectionEventId);
        uploadExtrasModel.setCurrentQuestion(currentQuestion);
        bundle.putParcelable(AppConstants.UPLOAD_EXTRAS_DATA, uploadExtrasModel);
        fragment.setArguments(bundle);
        mainActivity.setFragment(fragment, true);
    }

    private void getDocumentFromMobile() {
        String[] mimeTypes =
                {"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                        , // .doc & .docx
                        "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation"
                        , // .ppt & .pptx
                        "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
                        , // .xls & .xlsx
                        "text/plain",
                        "application/pdf",
                        "application/zip"};

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            StringBuilder mimeTypesStr = new StringBuilder();
            for (String mimeType : mimeTypes) {
                mimeTypesStr.append(mimeType).append("|");
            }
            intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
        } else {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        startActivityForResult(Intent.createChooser(intent, "ChooseFile"), PermissionAccess.PICK_FILE_RESULT_CODE);
    }

    /**
     * Before Marshmallow, permissions are granted at install, so it returns true. Otherwise it
     * requests whichever of camera and storage is missing, both together when both are, under
     * TAKE_PICTURE_CAMERA, and returns false. The photo is then taken from
     * onRequestPermissionsResult.
     */
    private boolean isRuntimePermissionGranted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        int cameraPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
        int writePermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (cameraPermission != PackageManager.PERMISSION_GRANTED && writePermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionAccess.TAKE_PICTURE_CAMERA);
            return false;
        } else if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, PermissionAccess.TAKE_PICTURE_CAMERA);
            return false;
        } else if (writePermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionAccess.TAKE_PICTURE_CAMERA);
            return false;
        } else return true;
    }

    /**
     * Fetches question questionIndex and shows the first item of the response through
     * loadCurrentQuestion. An empty list or a code other than API_RESPONSE_OK_200 shows a snackbar
     * and lowers currentQuestion. An error goes through onFailure, which does the same and also
     * hides the progress dialog.
     */
    private void callGetNextQuestion(int questionIndex) {
        // Without a network, nothing is requested and currentQuestion steps back.
        if (Utility.isNetworkAvailable(getActivity())) {
            mainActivity.showProgressDialog(getString(R.string.please_wait));
            mainActivity.restClient.getNextQuestion(Utility.getTinyDB().getIntValue(AppConstants.COMPANY_ID),
                    inspectionEventId, questionIndex)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<GetNextQuestionDataModel>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onSuccess(GetNextQuestionDataModel response) {
                            mainActivity.hideProgressDialog();
                            if (response.getResponseCode() == AppConstants.API_RESPONSE_OK_200) {
                                if (response.getData() != null && response.getData().size() > 0) {
                                    isLastQuestion = response.getIsLastQuestion();
                                    questionData = response.getData().get(0);

                                    if (questionData.getQuestionTypeId() == AppConstants.ANSWER_TYPE.ANSWER_TYPE_CHECK_BOX) {
                                        questionDataOriginal = questionData;
                                    }
                                    if (questionData.getQuestionTypeId() == AppConstants.ANSWER_TYPE.ANSWER_TYPE_CHECK_BOX &&
                                            questionData.getOptions() != null && questionData.getOptions().size() > 0) {
                                        // Options of a multiple-choice question are saved in one
                                        // ActiveAndroid transaction, each with the event id and
                                        // the index, so loadQuestionFromLocalDb can read them back
                                        // when stepping back.
                                        ActiveAndroid.beginTransaction();
                                        for (int i = 0; i < questionData.getOptions().size(); i++) {
                                            Option option = questionData.getOptions().get(i);
                                            option.setInspectionEventId(questionData.getInspectionEventId());
                                            option.setQuestionNo(currentQuestion);
                                            option.save();
                                        }
                                        ActiveAndroid.setTransactionSuccessful();
                                        ActiveAndroid.endTransaction();
                                    }

                                    // The total and the index are set on every fetched question,
                                    // with the total taken from the asset model.
                                    questionData.setTotalQuestion(saveAssetDataModel.getTotalQuestion());
                                    questionData.setQuestionNo(currentQuestion);

                                    Logger.log(CLASS_TAG, "get next que " + currentQuestion);

                                    if (questionData.getSliderRange() != null) {
                                        questionData.setSliderRange(questionData.getSliderRange());
                                    }
                                    // These replace the previous question's flags, so the buttons,
                                    // the asterisk and the validation follow the new question.
                                    isScanQRCode = questionData.getIsQrCode();
                                    isQuestionMandatory = questionData.getIsMandatory();
                                    isDocumentRequired = questionData.isDocumentRequired();
                                    isPhotoRequired = questionData.isPhotoRequired();
                                    isSignatureRequired = questionData.isSignatureRequired();

                                    //reset the values before proceeding
                                    signatureBase64String = getString(R.string.empty_string);
                                    photoBase64String = getString(R.string.empty_string);
                                    scannedQRCode = getString(R.string.empty_string);
                                    Logger.log("isQuestionMandatory = ", "" + isQuestionMandatory);
                                    loadCurrentQuestion();
                                } else {
                                    Utility.showSnackBar(getView(), getString(R.string.text_unable_to_perform_this_action));
                                    currentQuestion--;
                                }
                            } else {
                                Utility.showSnackBar(getView(), getString(R.string.text_unable_to_perform_this_action));
                                currentQuestion--;
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            onFailure(throwable.getMessage());
                        }
                    });
        } else {
            currentQuestion--;
        }
    }

    /**
     * The positive button carries the cancel text and only closes the dialog; the negative one
     * carries the OK text and starts the scan.
     */
    private void showScanQRCodeAlert() {
        new AlertDialog.Builder(getActivity()).setCancelable(false).
                setPositiveButton(getActivity().getString(R.string.cancel_string), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton(getActivity().getString(R.string.ok_string), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                scanQRCode();
            }
        }).
                setTitle(R.string.alert_string)
                .setMessage(R.string.lbl_please_scan_the_associated_qr_code)
                .create()
                .show();
    }

    /**
     * The second setAction replaces the first, so the intent is ACTION_GET_CONTENT for images.
     * EXTRA_ALLOW_MULTIPLE lets the picker return several images, which onActivityResult reads
     * from ClipData.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void openGallery() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PermissionAccess.TAKE_PICTURE_GALLERY);
    }

    /**
     * The camera writes to the URI from Utility. If creating that URI throws, the intent still
     * goes out with the previous mCameraUri.
     */
    private void takePhoto() {
        Intent photoCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            mCameraUri = Utility.getPhotoOutputMediaFileUri(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        photoCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
        startActivityForResult(photoCaptureIntent, PermissionAccess.TAKE_PICTURE_CAMERA);
    }

    /**
     * The image type is the text after the last dot of the path, so ".../IMG_1.jpg" gives "jpg". A
     * cancelled camera or gallery result drops mCameraUri.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        switch (requestCode) {
            case PermissionAccess.TAKE_PICTURE_CAMERA: // camera
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        String path = mCameraUri.getPath();
                        if (path != null) {
                            selectedImageType = path.substring(path.lastIndexOf(".") + 1);
                        }
                        Log.e(CLASS_TAG, "" + selectedImageType);
                        bindImage(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mCameraUri = null;
                }
                break;
            case PermissionAccess.TAKE_PICTURE_GALLERY: // gallery
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    // Reset so that a pick whose path cannot be resolved keeps no earlier type.
                    selectedImageType = "";
                    if (intent.getData() != null) {
                        mCameraUri = intent.getData();
                        String path = ImageFilePath.getPath(getActivity(), mCameraUri);

                        // photo selected
                        if (!android.text.TextUtils.isEmpty(path)) {
                            selectedImageType = path.substring(path.lastIndexOf(".") + 1);
                            bindImage(path);
                        }

                    } else if (intent.getClipData() != null) {
                        // With several picked images, each path is resolved and the type comes
                        // from the last non-empty one. Only the last path is bound, since the grid
                        // keeps one image.
                        ClipData clipData = intent.getClipData();
                        List<String> stringList = new ArrayList<>();
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            mCameraUri = clipData.getItemAt(i).getUri();
                            String path = ImageFilePath.getPath(getActivity(), mCameraUri);
                            stringList.add(path);
                            if (!android.text.TextUtils.isEmpty(path)) {
                                selectedImageType = path.substring(path.lastIndexOf(".") + 1);
                            }
                        }
                        bindImage(stringList.get(stringList.size() - 1));
                    }
                    Logger.errorLog(CLASS_TAG, selectedImageType);
                } else {
                    mCameraUri = null;
                }
                break;
            // A picked document's URI path becomes the answer and is shown. The upload after
            // saving uses documentPath from onSubmitExtraLayout, not this path.
            case PermissionAccess.PICK_FILE_RESULT_CODE: // document chooser
                if (resultCode == Activity.RESULT_OK && intent != null && null != intent.getData()) {
                    String path = intent.getData().getPath();
                    answerString.clear();
                    tvDocumentPath.setText(path);
                    answerString.add(path);
                    updateAnswerString();
                }
                break;
            case PermissionAccess.SCAN_VIN_CAMERA_REQ_CODE: // QR scan
                if (resultCode == Activity.RESULT_OK) {
                    scannedQRCode = intent.getStringExtra(AppConstants.SCAN_RESULT_STRING);
                    tvScannedQRCodeData.setVisibility(View.VISIBLE);

                    // A code longer than VIN_DIGIT_LENGTH that starts with "i" or "I" loses that
                    // first character; any other code is shown unchanged. The kept value is sent
                    // with the next save.
                    if (!android.text.TextUtils.isEmpty(scannedQRCode) && scannedQRCode.length() > AppConstants.VIN_DIGIT_LENGTH && (scannedQRCode.startsWith("i") || scannedQRCode.startsWith("I"))) {
                        scannedQRCode = scannedQRCode.substring(1);
                        tvScannedQRCodeData.setText(scannedQRCode);
                    } else {
                        tvScannedQRCodeData.setText(scannedQRCode);
                    }
                }
                break;
        }
    }

    /**
     * Decodes a sampled bitmap bounded by 800 by 800, passes it through BitmapUtils.createBitMap
     * and encodes it to base64. That string becomes the only grid entry and the answer. Exceptions
     * are logged and leave the list and the answer as they were.
     */
    private void bindImage(String imagePath) {
        try {
            if (Utility.isEmpty(imagePath)) {
                return;
            }
            Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFile(imagePath, 800, 800);
            if (bitmap != null) {
                bitmap = BitmapUtils.createBitMap(imagePath, bitmap);
            }
            if (bitmap != null) {
                base64Image = Utility.convertToBase64String(bitmap);
            }
            UploadImageModel uploadImageModel = new UploadImageModel(base64Image, selectedImageType);
            imageToUploadList.clear();
            imageToUploadList.add(uploadImageModel);
            initUploadImageGridAdapter();
            answerString.clear();
            answerString.add(base64Image);
            updateAnswerString();
        } catch (Exception e) {
            Logger.log(CLASS_TAG, e.getMessage());
        }
    }

    /**
     * Clears the shown QR text, captures a signature on a signature question and saves the main
     * model locally. It then either opens the follow-up, or builds the follow-up payload,
     * validates and raises currentQuestion. Reaching totalQuestions always saves. Otherwise a
     * non-empty saved answer is saved and the next question fetched afterwards, while an empty one
     * fetches with no save request. With 5 questions, submit on index 4 makes currentQuestion 5,
     * saves, and then opens the completion screen.
     */
    private void saveDataAndGoToNextQuestion() {
        isPrevQuestion = false;
        btnPrevQuestion.setVisibility(View.VISIBLE);
        tvScannedQRCodeData.setText(getString(R.string.empty_string));
        tvScannedQRCodeData.setVisibility(View.GONE);

        if (isFirstQuestion ? saveAssetDataModel != null && saveAssetDataModel.getQuestionTypeId() == AppConstants.ANSWER_TYPE.ANSWER_TYPE_SIGNATURE
                : questionData != null && questionData.getQuestionTypeId() == AppConstants.ANSWER_TYPE.ANSWER_TYPE_SIGNATURE) {
            // A drawn pad is captured from the container as base64. An untouched pad keeps the
            // saved answer, so stepping back and forward again keeps the earlier signature.
            layoutDrawSign = layoutToInclude.findViewById(R.id.signatureView);
            receiverSignatureBase64Data = ((SignatureView) layoutDrawSign.getChildAt(0)).isViewDraw()
                    ? Utility.convertToBase64String(getSignatureBitMap(layoutDrawSign, layoutDrawSign.getWidth(), layoutDrawSign.getHeight()))
                    : getSavedAnswer();
            answer = new StringBuilder();
            answer.append(receiverSignatureBase64Data);
        }

        // Only a main question writes its model here; a follow-up is saved further down, on
        // followUpQuestionData.
        if (isMainQuestion) {
            if (isFirstQuestion) {
                saveAssetDataModel.setAnswer(answer.toString());
                if (isPhotoRequired) {
                    if (!photoBase64String.isEmpty()) {
                        saveAssetDataModel.setPhotoBase64(photoBase64String);
                    }
                }
                if (isSignatureRequired) {
                    if (!signatureBase64String.isEmpty()) {
                        saveAssetDataModel.setSignatureBase64(signatureBase64String);
                    }
                }
                // The saved model is what loadQuestion reads again from DbHelper when the user
                // steps back to the first question.
                saveAssetDataModel.save();
            } else if (questionData != null) {
                Logger.log(CLASS_TAG, "saving data " + answer.toString());
                questionData.setQuestionNo(currentQuestion);
                questionData.setAnswer(answer.toString());
                if (isPhotoRequired) {
                    if (!photoBase64String.isEmpty()) {
                        questionData.setPhotoBase64(photoBase64String);
                    }
                }
                if (isSignatureRequired) {
                    if (!signatureBase64String.isEmpty()) {
                        questionData.setSignatureBase64(signatureBase64String);
                    }
                }
                questionData.save();
            }
        }

        // A mandatory main question opens its follow-up once it has a valid answer; an optional one
        // opens it only when it has an answer. Returning here leaves currentQuestion unchanged, so
        // the next press submits the follow-up.
        if (isQuestionMandatory) {
            if (isMainQuestion && containsFollowUpQuestion) {
                if (isValidAnswer())
                    showFollowupQuestion();
                return;
            }
        } else {
            if (isMainQuestion && containsFollowUpQuestion) {
                if (!getSavedAnswer().isEmpty()) {
                    showFollowupQuestion();
                    return;
                }
            }
        }
        saveFollowUpAnswer = null;
        // A submitted follow-up answer is saved locally under this event and index. It is also
        // packed into saveFollowUpAnswer, with the main question's id and follow-up id taken from
        // whichever model is current.
        if (containsFollowUpQuestion && !isMainQuestion) {
            if (!isFollowUpAnswerValid()) {
                return;
            }
            followUpQuestionData.setInspectionEventId(inspectionEventId);
            followUpQuestionData.setQuestionNo(currentQuestion);
            followUpQuestionData.setFollowUpQuestionId(isFirstQuestion ? saveAssetDataModel.getFollowUpQuestionId() : questionData.getFollowUpQuestionId());
            followUpQuestionData.setAnswer(getFollowUpAnswer());
            followUpQuestionData.save();
            saveFollowUpAnswer = new SaveFollowUpAnswer();
            saveFollowUpAnswer.setInspectionQueId(isFirstQuestion ? saveAssetDataModel.getInspectionQuestionId() : questionData.getInspectionQuestionId());
            saveFollowUpAnswer.setQueTypeId(followUpQuestionData.getQuestionType());
            saveFollowUpAnswer.setAnswer(getFollowUpAnswer());
            saveFollowUpAnswer.setCompanyId(Utility.getTinyDB().getIntValue(AppConstants.COMPANY_ID));
            saveFollowUpAnswer.setUserId(Utility.getTinyDB().getIntValue(AppConstants.USER_ID));
            saveFollowUpAnswer.setInspectionEventId(inspectionEventId);
            saveFollowUpAnswer.setIsFollowUp(String.valueOf(containsFollowUpQuestion));
        }

        Logger.log(CLASS_TAG, "next currentQuestion = " + currentQuestion);
        if (isValidAnswer()) {
            // Raised before the request is made; every failure path lowers it again.
            currentQuestion++;
            if (currentQuestion == totalQuestions) {
                if (saveFollowUpAnswer != null && !android.text.TextUtils.isEmpty(saveFollowUpAnswer.getAnswer())) {
                    callSaveAnswerAPI();
                } else {
                    callSaveAnswerAPI();
                }
            } else if (!getSavedAnswer().isEmpty()) {
                callSaveAnswerAPI();
            } else {
                callGetNextQuestion(currentQuestion);
            }
        }
    }

    /**
     * Draws the view into an RGB_565 bitmap of the given size and also writes that bitmap as a
     * JPEG at quality 90 to an app-private directory, named from the current date and time. Errors
     * are only logged, and the bitmap is returned either way.
     */
    private Bitmap getSignatureBitMap(View view, int width, int height) {
        Bitmap returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(returnedBitmap);
        try {
            File directory = new ContextWrapper(getActivity().getApplicationContext()).getDir(getResources().getString(R.string.signature_directory), Context.MODE_PRIVATE);
            String imageName = Utility.getToDaysDate() + "_" + Utility.getCurrentTime() + ".jpeg";
            File file = new File(directory, imageName);
            FileOutputStream fOutStream = new FileOutputStream(file);
            view.draw(canvas);
            returnedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOutStream);
            fOutStream.flush();
            fOutStream.close();
        } catch (Exception e) {

            Logger.log(CLASS_TAG, e.getMessage());
        }
        return returnedBitmap;
    }

    /**
     * Copies the saved answer onto the current model first. A mandatory question always opens its
     * follow-up; an optional one opens it only with a non-empty answer.
     */
    private void showFollowupQuestion() {
        if (isFirstQuestion) {
            saveAssetDataModel.setAnswer(getSavedAnswer());
        } else {
            questionData.setAnswer(getSavedAnswer());
        }

        if (!isQuestionMandatory && !android.text.TextUtils.isEmpty(getSavedAnswer())) {
            loadFollowUpQuestions();
        } else if (isQuestionMandatory) {
            loadFollowUpQuestions();
        }
    }

    // call to save answer
    private void callSaveAnswerAPI() {
        // Sends the answer of the current model with the follow-up payload, or an empty one when
        // none was built, plus the scanned code, survey id, completion date and both extras. When
        // a document is required and documentPath is set, the returned answer id is parsed and
        // navigation waits for the upload. Otherwise a true data flag moves on and false lowers
        // currentQuestion.
        mainActivity.showProgressDialog(getString(R.string.please_wait));
        Single<SaveAnswerModel> single = isFirstQuestion ?
                mainActivity.restClient.saveAnswer(Utility.getTinyDB().getIntValue(AppConstants.USER_ID), Utility.getTinyDB().getIntValue(AppConstants.COMPANY_ID), inspectionEventId,
                        saveAssetDataModel.getInspectionQuestionId(), saveAssetDataModel.getQuestionTypeId(),
                        saveAssetDataModel.getAnswer(), saveFollowUpAnswer == null ? new SaveFollowUpAnswer() : saveFollowUpAnswer, scannedQRCode, userSurveyUniqueId, getCompletedDate(), signatureBase64String, photoBase64String) :
                mainActivity.restClient.saveAnswer(Utility.getTinyDB().getIntValue(AppConstants.USER_ID), Utility.getTinyDB().getIntValue(AppConstants.COMPANY_ID), inspectionEventId,
                        questionData.getInspectionQuestionId(), questionData.getQuestionTypeId(),
                        questionData.getAnswer(), saveFollowUpAnswer == null ? new SaveFollowUpAnswer() : saveFollowUpAnswer, scannedQRCode, userSurveyUniqueId, getCompletedDate(), signatureBase64String, photoBase64String);

        single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<SaveAnswerModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(SaveAnswerModel response) {
                        mainActivity.hideProgressDialog();
                        if (isDocumentRequired) {
                            if (!android.text.TextUtils.isEmpty(documentPath)) {
                                int answerId = Integer.parseInt(response.getQuestionAnswerID());
                                callDocumentUpload(answerId);
                                return;
                            }
                        }
                        // Success
                        if (response.getData()) {
                            navigateOnAPISuccess();
                        } else {
                            Utility.showSnackBar(getView(), getString(R.string.unable_to_perform_this_operation));
                            currentQuestion--;
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        onFailure(throwable.getMessage());
                    }
                });
    }

    /**
     * Formats the current time in GMT with DATE_FORMAT, only for the last question or a
     * one-question inspection; in every other case it returns an empty string.
     */
    private String getCompletedDate() {
        if (isLastQuestion || totalQuestions == 1) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(AppConstants.DATE_FORMAT);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            return simpleDateFormat.format(new Date());
        } else {
            return getString(R.string.empty_string);
        }
    }

    /**
     * Steps back without saving the question being left. On index 2, currentQuestion becomes 1 and
     * question 1 is read from the local database. On index 1 it becomes 0 and loadQuestion shows
     * the first question. On index 0 it becomes -1 and loadQuestion leaves the screen.
     */
    private void saveDataAndGoToPrevQuestion() {
        currentQuestion--;
        int prevQuestion = currentQuestion + 1;
        isPrevQuestion = true;
        // The extras of the question left belong to it, not to the earlier one.
        photoBase64String = getString(R.string.empty_string);
        signatureBase64String = getString(R.string.empty_string);
        documentPath = getString(R.string.empty_string);

        Logger.log(CLASS_TAG, "prev currentQuestion = " + currentQuestion);
        if (prevQuestion <= 1) {
            loadQuestion();
        } else {
            loadQuestionFromLocalDb(currentQuestion);
        }
    }

    private void updateNumericSpinnerValue() {
        answer = new StringBuilder();
        // setText fires the numeric field's watcher, which rewrites answerString, answer and the
        // model's answer.
        etNumericSpinnerValue.setText(String.valueOf(numericSpinnerValue));
    }

    /**
     * Opens on the last picked date, or on today the first time. A minimum of now minus one second
     * keeps today selectable while earlier days are blocked.
     */
    private void selectDate() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    /**
     * The picked date is formatted with DATE_FORMAT in the default locale and becomes both the
     * field text and the only answer piece.
     */
    private void updateSelectedDate(Calendar calendar) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(AppConstants.DATE_FORMAT, Locale.getDefault());
        etDatePicker.setText(simpleDateFormat.format(calendar.getTime()));
        answer = new StringBuilder();
        answerString.clear();
        answerString.add(simpleDateFormat.format(calendar.getTime()));
        updateAnswerString();
    }

    /**
     * The month arrives zero-based, as Calendar.MONTH expects, so it is stored unchanged.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        updateSelectedDate(calendar);
    }

    /**
     * Below Marshmallow nothing is requested, so no permission result arrives for the caller.
     */
    public void showPermissionDialog(String permission, int code) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{permission}, code);
        }
    }

    /**
     * Only the first grant result is checked; when both camera and storage were requested
     * together, that first result is the camera. The gallery case falls into default, which just
     * breaks.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionAccess.SCAN_VIN_CAMERA_REQ_CODE: // QR scan
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    scanQRCode();
                } else {
                    Utility.showToast(getActivity(), getString(R.string.permission_denied_for_camera));
                }
                break;
            case PermissionAccess.TAKE_PICTURE_CAMERA: // camera
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    Utility.showToast(getActivity(), getString(R.string.permission_denied_for_camera));
                }
                break;
            case PermissionAccess.TAKE_PICTURE_GALLERY: // storage
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    Utility.showSnackBar(getView(), getString(R.string.permission_denied_for_gallery));
                }
            default:
                break;
        }
    }

    /**
     * Uses the ZXing integration with all code types, no beep, rotation allowed and a 20000 ms
     * timeout. The intent is started from the fragment, so the result returns to onActivityResult
     * under SCAN_VIN_CAMERA_REQ_CODE.
     */
    private void scanQRCode() {
        IntentIntegrator intentIntegrator = new IntentIntegrator(getActivity());
        intentIntegrator.setPrompt(getString(R.string.qrcode_prompt));
        intentIntegrator.setBeepEnabled(false);
        intentIntegrator.setOrientationLocked(false);
        intentIntegrator.setTimeout(20000);
        intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        Intent intent = intentIntegrator.createScanIntent();
        startActivityForResult(intent, PermissionAccess.SCAN_VIN_CAMERA_REQ_CODE);
    }

    /**
     * System back closes the drawer when it is open, otherwise it acts like the previous button.
     */
    @Override
    public void handleBackPressed() {
        if (mainActivity.isDrawerOpen()) {
            mainActivity.closeDrawer();
        } else {
            saveDataAndGoToPrevQuestion();
        }
    }

    // in case API fails at any point
    public void onFailure(String message) {
        // Undoes the increment made before the request, then hides the progress dialog and shows
        // the error text.
        currentQuestion--;
        mainActivity.hideProgressDialog();
        Utility.showSnackBar(getView(), message);
    }

    // Success Navigation to next screen
    private void navigateOnAPISuccess() {
        // currentQuestion has already been raised, so it names the next question to fetch. At or
        // past the total, the completion screen opens instead.
        if (currentQuestion >= totalQuestions) {
            loadInspectionCompleteFragment();
            return;
        }
        callGetNextQuestion(currentQuestion);
    }

    /**
     * Sends a multipart part named "file", using the file name from documentPath, against
     * answerId. Without a network nothing is sent and currentQuestion steps back.
     */
    private void callDocumentUpload(int answerId) {
        if (!android.text.TextUtils.isEmpty(documentPath)) {
            File documentFile = null;
            if (documentPath != null) {
                documentFile = new File(documentPath);
            }
            RequestBody requestBody = null;
            MultipartBody.Part partBody = null;
            if (documentPath != null) {
                // The file goes as a form part under the FILE name with the MULTIPART_FORM_DATA
                // media type. A true data flag in the response moves on like a normal save, and
                // false lowers currentQuestion.
                requestBody = RequestBody.create(MediaType.parse(AppConstants.MULTIPART_FORM_DATA), documentFile);
            }
            if (documentFile != null) {
                partBody =
                        MultipartBody.Part.createFormData(AppConstants.FILE, documentFile.getName(), requestBody);
            }
            if (Utility.isNetworkAvailable(getActivity())) {
                mainActivity.showProgressDialog(getString(R.string.please_wait));
                mainActivity.restClient.uploadDocument(answerId, getString(R.string.empty_string), partBody)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<UploadDocumentModel>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                disposables.add(d);
                            }

                            @Override
                            public void onSuccess(UploadDocumentModel response) {
                                mainActivity.hideProgressDialog();
                                // Success
                                if (response.getData()) {
                                    navigateOnAPISuccess();
                                } else {
                                    Utility.showSnackBar(getView(), getString(R.string.unable_to_perform_this_operation));
                                    currentQuestion--;
                                }

                            }

                            @Override
                            public void onError(Throwable throwable) {
                                onFailure(throwable.getMessage());
                            }
                        });
            } else {
                currentQuestion--;
            }
        }
    }

    /**
     * Stores what FragmentUpload returned, by type; any other type is ignored. The values go out
     * with the next save and are cleared when another question is fetched or on stepping back.
     */
    @Override
    public void onSubmitExtraLayout(int questionType, String base64, String documentPath) {
        switch (questionType) {
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_SIGNATURE: // signature
                signatureBase64String = base64;
                break;
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_ADD_PHOTO: // photo
                photoBase64String = base64;
                break;
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_ATTACHMENT: // document
                this.documentPath = documentPath;
                break;
        }
    }

    /**
     * Asks before deleting. On OK the image leaves the grid and the answer becomes an empty
     * string, so the model's answer is cleared as well.
     */
    @Override
    public void deleteItemAtPosition(UploadImageModel uploadImageModel) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mainActivity);
        dialog.setTitle(getString(R.string.app_name));
        dialog.setMessage(getString(R.string.are_you_sure_you_want_to_delete_this_image));
        dialog.setCancelable(false);
        dialog.setPositiveButton(getString(R.string.ok_string), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The answer built from the image goes with it.
                imageToUploadList.remove(uploadImageModel);
                initUploadImageGridAdapter();
                answerString.clear();
                answerString.add(getString(R.string.empty_string));
                updateAnswerString();
                dialogInterface.dismiss();
            }
        });
        dialog.setNegativeButton(getString(R.string.cancel_string), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.create().show();
    }

    /**
     * Touches on the pad need no handling here; whether anything was drawn is read from the pad
     * when the question is left.
     */
    @Override
    public void touchStart(MotionEvent event) {
    }

    @Override
    public void touchEnd(MotionEvent event) {
    }

}

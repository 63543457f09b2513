/*
 * Runs an inspection as a question-by-question wizard inside MainActivity. The first question
 * comes from the locally stored SaveAssetIdDataModel. Later ones are fetched from the server by
 * zero-based index and cached in the local DB, so that stepping back can rebuild them;
 * isFirstQuestion picks which of the two models every read and write goes to. Each answer widget
 * feeds answerString, which updateAnswerString joins into answer and persists at once. Next stores
 * the answer and extras locally, may first show a follow-up question, then posts the answer, can
 * upload a document, and fetches the following question, while each failure path rolls
 * currentQuestion back by one.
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
import com.squareup.picasso.Picasso;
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
import java.text.ParseException;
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
 * Hosts the wizard and is its own listener for clicks, date picks, image deletions, signature
 * touches, results from FragmentUpload and back presses routed through MainActivity.
 */
public class InspectionFragment extends BaseFragment implements View.OnClickListener, IFragmentBackPressed,
        DatePickerDialog.OnDateSetListener,
        GridViewUploadImageAdapter.DeleteItemCLickListener, ISignatureTouchDelegate, IExtraLayoutListener {
    public static final String CLASS_TAG = "InspectionFragment";
    /**
     * questionData is the live question whenever it is not the first one, whether fetched from the
     * server or read back from the local DB. It stays assigned after going back to the first
     * question, so isFirstQuestion, not nullness, decides which model is live.
     */
    private InspectionLocalData questionData, questionDataOriginal;
    private List<Option> option;
    private EditText etDatePicker, etPercentageValue, etNumericSpinnerValue;
    /**
     * scannedQRCode is sent with every save call. selectedImageType is the file extension of the
     * last taken or picked image, e.g. "jpg".
     */
    private String scannedQRCode, selectedImageType, base64Image, imageAttachedWithQuestion;
    private TextView tvQuestionValue, tvDocumentPath, lblAnswer, tvScannedQRCodeData, tvInspectionQuestionNumber, tvThisIsFollowUpQuestion;
    private ImageView ivAttachedImageWithQuestion;
    private TextView lblQuestion;
    /**
     * Shared by selectDate and onDateSet, so the dialog reopens on the last picked or typed date.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Read from TinyDB in initView; it keys every local-DB lookup and every API call of this
     * screen.
     */
    private int inspectionEventId;
    /**
     * -1 marks a counter that has not been set. The minus button refuses to go below 0 and also
     * does nothing at -1.
     */
    private int numericSpinnerValue = -1, numericSpinnerMin = -1, numericSpinnerMax = -1;
    /**
     * Zero-based index of the shown question, displayed as currentQuestion + 1. It is advanced
     * before a save call and put back by one on each failure path.
     */
    private int currentQuestion = 0;
    private int totalQuestions = 0;
    /**
     * Bounds of the slider, parsed from the question's comma-separated slider range, e.g. "10,50"
     * gives 10 and 50; 0 and VALUE_100 when no range is given.
     */
    private int min;
    private int max;
    private Button btnPrevQuestion, btnNextQuestion, btnScanQrCode, btnUploadPhoto, btnUploadDocument, btnSignature;
    /**
     * Output Uri for camera captures; after a gallery pick it holds the Uri of the last picked
     * item.
     */
    private Uri mCameraUri;
    private RelativeLayout layoutToInclude;
    private MainActivity mainActivity;
    private String userSurveyUniqueId;
    private SaveAssetIdDataModel saveAssetDataModel;
    /**
     * One-shot menu flags: onPrepareOptionsMenu shows the matching item once and clears the flag
     * again.
     */
    private boolean isBackShow;
    private boolean isSkipShow;
    private boolean isLoginShow = false;
    /**
     * questionType is the main question's answer type, checked when saving a signature;
     * followUpQueTypeId is sent as the follow-up's type with SaveFollowUpAnswer.
     */
    private int questionType, followUpQueTypeId;
    /**
     * answer is the comma-joined form of answerString and is rebuilt by updateAnswerString, e.g.
     * option ids "12,15" for multi-select or a single value for a slider.
     */
    private StringBuilder answer = new StringBuilder();
    private List<String> answerString = new ArrayList<>();
    private boolean isQuestionMandatory = false;
    private boolean isScanQRCode = false;
    private boolean isPhotoRequired = false;
    private boolean isDocumentRequired = false;
    private boolean isSignatureRequired = false;
    /**
     * True while the first question, backed by saveAssetDataModel, is on screen; false for every
     * fetched or locally restored question.
     */
    private boolean isFirstQuestion = false;
    private boolean isLastQuestion = false;
    private boolean containsFollowUpQuestion = false;
    /**
     * False while a follow-up replaces the main question on screen; the widget listeners then
     * write to followUpQuestionData instead of answerString.
     */
    private boolean isMainQuestion = false;
    private String[] selectedBoxes;
    /**
     * documentPath is set by FragmentUpload through onSubmitExtraLayout, not by the in-page
     * document picker, and is what callDocumentUpload sends.
     */
    private String documentPath = "", signatureCaption = "";
    private GridView gvUploadedImages;
    private List<UploadImageModel> imageToUploadList;
    /**
     * Base64 extras returned from FragmentUpload. They are sent with the save call and cleared
     * when a new question is fetched or the user steps back.
     */
    private String photoBase64String = "", signatureBase64String = "";
    /**
     * Base64 of the signature for signature-type questions, set in saveDataAndGoToNextQuestion and
     * checked by isValidAnswer.
     */
    private String receiverSignatureBase64Data;
    /**
     * Decides where cancelling or backing out of the first question leads: the home screen, or
     * simply the previous back-stack entry.
     */
    private boolean isInspectionFromHomeScreen;
    private FollowUpQuestionData followUpQuestionData;
    /**
     * Set when arriving by stepping back, and by follow-ups with a stored answer; the layout
     * builders then put the stored answer back into their widgets. Cleared at the start of each
     * forward save.
     */
    private boolean isPrevQuestion;
    private boolean isThisFollowUpQuestion;
    private String[] slideRange;
    /**
     * Rebuilt on each forward save: it stays null unless a follow-up is being answered, in which
     * case callSaveAnswerAPI sends it along with the main answer.
     */
    private SaveFollowUpAnswer saveFollowUpAnswer;
    private List<Option> optionsListForIds = null; // options looked up by the single selection radio button listeners
    /**
     * Makes saveDataAndGoToNextQuestion only persist the answer locally and return, so the upload
     * buttons can store the current state without validating or advancing.
     */
    private boolean isFromUploadFlow = false;
    /**
     * Themed dialog whose ivClose button dismisses it in onClick.
     */
    private Dialog dialog;
    /**
     * Container of the signature pad; its child 0 is the SignatureView that Clear and the forward
     * save read.
     */
    protected RelativeLayout layoutDrawSign;

    /**
     * Created per fragment instance rather than per view, so the image list and follow-up holder
     * are not reset when only the view is rebuilt.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageToUploadList = new ArrayList<>();
        saveFollowUpAnswer = new SaveFollowUpAnswer();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.options_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // An item is hidden again on the next preparation unless its flag has been set anew in
        // between.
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

        if (isLoginShow) {
            menu.findItem(R.id.menuLogin).setVisible(true);
            isLoginShow = false;
        } else {
            menu.findItem(R.id.menuLogin).setVisible(false);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Back and Skip reuse the same save-and-navigate paths as the on-screen buttons. Login returns
     * to a LoginFragment already on the back stack or pushes a new one. Every item is reported as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuBack:
                saveDataAndGoToPrevQuestion();
                break;
            case R.id.menuSkip:
                saveDataAndGoToNextQuestion();
                break;
            case R.id.menuLogin:
                if (!mainActivity.popBackStack(LoginFragment.CLASS_TAG)) {
                    mainActivity.setFragment(new LoginFragment(), true);
                }
                break;
        }
        return true;
    }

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

    @SuppressLint("ClickableViewAccessibility")
    private void initView(View view) {
        inspectionEventId = Utility.getTinyDB().getIntValue(AppConstants.INSPECTION_EVENT_ID);

        btnPrevQuestion = view.findViewById(R.id.btnPrevQuestion);
        btnPrevQuestion.setOnClickListener(this);

        btnNextQuestion = view.findViewById(R.id.btnNextQuestion);
        btnNextQuestion.setOnClickListener(this);

        layoutToInclude = view.findViewById(R.id.layoutToInclude);

        tvQuestionValue = view.findViewById(R.id.tvQuestionValue);
        tvThisIsFollowUpQuestion = view.findViewById(R.id.tvThisIsFollowUpQuestion);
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
        // Tapping empty space hides the keyboard, and the touch is consumed.
        layoutInspection.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Utility.hideKeyboard(v, getActivity());
                return true;
            }
        });
        dialog = new Dialog(getActivity(), R.style.Theme_Dialog);

        ivAttachedImageWithQuestion = view.findViewById(R.id.ivAttachedImageWithQuestion);

    }

    /**
     * Builds the counter from three colored spans, e.g. question 3 of 10 gives the grey "\t3/10\t"
     * between the two black symbol strings. totalQuestions must already be set for the current
     * question.
     */
    private void setColoredQuestionStatus(int questionNo) {
        tvInspectionQuestionNumber.setText(R.string.empty_string);
        String strQuestionCount = "\t" + questionNo + "/" + totalQuestions + "\t";
        tvInspectionQuestionNumber.append(TextUtils.getColoredString(getString(R.string.less_than_symbol), ContextCompat.getColor(getActivity(), R.color.black)));
        tvInspectionQuestionNumber.append(TextUtils.getColoredString(strQuestionCount, ContextCompat.getColor(getActivity(), R.color.app_grey_text)));
        tvInspectionQuestionNumber.append(TextUtils.getColoredString(getString(R.string.greater_than_symbol), ContextCompat.getColor(getActivity(), R.color.black)));
    }

    @SuppressLint("SetTextI18n")
    private void loadQuestion() {
        // The first question has nothing before it, so Prev is hidden until a later question is
        // fetched.
        btnPrevQuestion.setVisibility(View.GONE);
        isFirstQuestion = true;
        isMainQuestion = true;
        containsFollowUpQuestion = false;
        hideExtraLayout();

        // The model is read fresh from the DB each time, so answers persisted by
        // updateAnswerString are seen on return to this question.
        saveAssetDataModel = DbHelper.getInstance().getSaveAssetDataModel();

        questionType = saveAssetDataModel.getQuestionTypeId();
        isScanQRCode = saveAssetDataModel.isQrCode();
        isQuestionMandatory = saveAssetDataModel.getIsMandatory();
        isDocumentRequired = saveAssetDataModel.isDocumentRequired();
        isPhotoRequired = saveAssetDataModel.isPhotoRequired();
        imageAttachedWithQuestion = saveAssetDataModel.getUrl();
        isSignatureRequired = saveAssetDataModel.isSignatureRequired();
        signatureCaption = saveAssetDataModel.getSignatureCaption();
        scannedQRCode = saveAssetDataModel.getInspectionQrCode();

        // Extras only replace the fields when the model holds one, so an empty stored value keeps
        // whatever the field has.
        if (!android.text.TextUtils.isEmpty(saveAssetDataModel.getPhotoBase64())) {
            photoBase64String = saveAssetDataModel.getPhotoBase64();
        }
        if (!android.text.TextUtils.isEmpty(saveAssetDataModel.getInspectionDocument())) {
            documentPath = saveAssetDataModel.getInspectionDocument();
        }
        if (!android.text.TextUtils.isEmpty(saveAssetDataModel.getSignatureBase64())) {
            signatureBase64String = saveAssetDataModel.getSignatureBase64();
        }

        userSurveyUniqueId = Utility.getTinyDB().getStringValue(AppConstants.USER_SURVEY_UNIQUE_ID);

        // Options of the first question are stored under question number 0 and attached to the
        // model for the choice builders.
        option = DbHelper.getInstance().getOptionDataModel(inspectionEventId, 0);
        saveAssetDataModel.setOptions(option);
        int displayQuestion = currentQuestion + 1;
        totalQuestions = saveAssetDataModel.getTotalQuestion();

        setColoredQuestionStatus(displayQuestion);


        // Reached after going back from the first question: saveDataAndGoToPrevQuestion drops
        // currentQuestion from 0 to -1, and this leaves the inspection.
        if (currentQuestion < 0) {
            Logger.errorLog(CLASS_TAG, mainActivity.getFragmentManager().getBackStackEntryCount() + "");
            goToLastScreen();
        } else {

            // Only the follow-up stored for question 0 is used; its type is kept for the follow-up
            // save.
            if (saveAssetDataModel.getIsContainsFollowUpQuestions()) {
                containsFollowUpQuestion = true;
                followUpQuestionData = DbHelper.getInstance().getFollowUpQuestionData(0, inspectionEventId);
                if (followUpQuestionData != null) {
                    followUpQueTypeId = followUpQuestionData.getQuestionType();
                }
            }

            updateQuestionTextWithAsterisk();

            updateAnswerLayout(saveAssetDataModel.getQuestionTypeId());


            // Button label: Next while questions remain, Submit on the last, e.g. 5 of 5; beyond
            // the total the label is left unchanged.
            if (displayQuestion < totalQuestions) {
                btnNextQuestion.setText(getResources().getString(R.string.btn_next));
            } else if (displayQuestion == totalQuestions) {
                btnNextQuestion.setText(getResources().getString(R.string.btn_submit));
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void loadQuestionFromLocalDb(int q) {
        isFirstQuestion = false;
        containsFollowUpQuestion = false;
        isMainQuestion = true;
        hideExtraLayout();

        int displayQuestion = q + 1;
        // Index 0 is the first question and is served by loadQuestion, so q of 0 or less leaves
        // the screen.
        if (q <= 0) {
            Logger.errorLog(CLASS_TAG, mainActivity.getFragmentManager().getBackStackEntryCount() + "");
            goToLastScreen();
        } else {
            questionData = DbHelper.getInstance().getInspectionLocalData(inspectionEventId, q);
            questionType = questionData.getQuestionTypeId();
            // The stored answer is pushed through updateAnswerString so that answer and the model
            // agree before the widgets are built.
            answerString.clear();
            answerString.add(questionData.getAnswer());
            updateAnswerString();

            followUpQuestionData = DbHelper.getInstance().getFollowUpQuestionData(q, inspectionEventId);
            if (followUpQuestionData != null) {
                followUpQueTypeId = followUpQuestionData.getQuestionType();
            }

            option = DbHelper.getInstance().getOptionDataModel(inspectionEventId, q);
            questionData.setOptions(option);

            // Attaching the follow-up to questionData lets the shared code that reads
            // getFollowupQuestions find it, as it does for a fetched question.
            if (followUpQuestionData != null) {
                List<FollowUpQuestionData> followUpQuestions = new ArrayList<>();
                followUpQuestions.add(followUpQuestionData);
                questionData.setFollowupQuestions(followUpQuestions);
            }

            if (questionData != null) {

                Logger.log(CLASS_TAG, "questionData != null, loadQuestionFromLocalDb" + questionData.toString());
                // The total is stored on each cached row, so the counter and the Next or Submit
                // label work without the first question's model.
                totalQuestions = questionData.getTotalQuestion();
                setColoredQuestionStatus(displayQuestion);

                isScanQRCode = questionData.getIsQrCode();

                if (questionData.getFollowupQuestions() != null && questionData.getFollowupQuestions().size() > 0) {
                    containsFollowUpQuestion = true;
                }

                if (displayQuestion < totalQuestions) {
                    btnNextQuestion.setText(getResources().getString(R.string.btn_next));
                } else if (displayQuestion == totalQuestions) {
                    btnNextQuestion.setText(getResources().getString(R.string.btn_submit));

                }

                isScanQRCode = questionData.getIsQrCode();
                isQuestionMandatory = questionData.getIsMandatory();
                isDocumentRequired = questionData.isDocumentRequired();
                isPhotoRequired = questionData.isPhotoRequired();
                isSignatureRequired = questionData.isSignatureRequired();

                imageAttachedWithQuestion = questionData.getUrl();
                signatureCaption = questionData.getSignatureCaption();
                scannedQRCode = questionData.getInspectionQrCode();

                if (!android.text.TextUtils.isEmpty(questionData.getPhotoBase64())) {
                    photoBase64String = questionData.getPhotoBase64();
                }
                if (!android.text.TextUtils.isEmpty(questionData.getInspectionDocument())) {
                    documentPath = questionData.getInspectionDocument();
                }

                if (!android.text.TextUtils.isEmpty(questionData.getSignatureBase64())) {
                    signatureBase64String = questionData.getSignatureBase64();
                }

                updateQuestionTextWithAsterisk();
                updateAnswerLayout(questionData.getQuestionTypeId());
            }
        }
    }

    /**
     * From the home screen it returns to a HomeScreenFragment on the back stack, or pushes a new
     * one; otherwise it pops a single entry.
     */
    private void goToLastScreen() {
        if (isInspectionFromHomeScreen) {
            if (!mainActivity.popBackStack(HomeScreenFragment.CLASS_TAG)) { // if home is not in backstack then attach it.
                mainActivity.setFragment(new HomeScreenFragment(), true);
            }
        } else {
            mainActivity.popBackStack();
        }

    }

    /**
     * Keeps the asterisk in the stored question text in step with isQuestionMandatory and shows
     * the result. The text is written back to the model, which is why the contains check matters:
     * without it each reload of the same question would prepend another asterisk.
     */
    private void updateQuestionTextWithAsterisk() {
        if (!isQuestionMandatory) { // if mandatory is false, remove asterisk if added already.
            if (isFirstQuestion && saveAssetDataModel != null) {
                // Every asterisk symbol is removed, e.g. after initCheckBoxLayout found no options
                // and cleared the mandatory flag.
                String quesText = saveAssetDataModel.getText().replace(getString(R.string.asterisk_symbol), getString(R.string.empty_string));
                saveAssetDataModel.setText(quesText);
                tvQuestionValue.setText(saveAssetDataModel.getText());
            }

            if (!isFirstQuestion && questionData != null) {
                String quesText = questionData.getText().replace(getString(R.string.asterisk_symbol), getString(R.string.empty_string));
                questionData.setText(quesText);
                tvQuestionValue.setText(questionData.getText());
            }
        } else {
            StringBuilder red = new StringBuilder();

            red.append(TextUtils.getColoredString(getString(R.string.asterisk_symbol), ContextCompat.getColor(getActivity(), R.color.red)));

            if (isFirstQuestion && saveAssetDataModel != null) {
                if (!saveAssetDataModel.getText().contains(getString(R.string.asterisk_symbol))) {
                    red = red.append(saveAssetDataModel.getText());
                    saveAssetDataModel.setText(red.toString());
                    tvQuestionValue.setText(saveAssetDataModel.getText());
                } else {
                    tvQuestionValue.setText(saveAssetDataModel.getText());
                }
            } else {
                if (!isFirstQuestion && !questionData.getText().contains(getString(R.string.asterisk_symbol))) {
                    red = red.append(questionData.getText());
                    questionData.setText(red.toString());
                    tvQuestionValue.setText(questionData.getText());
                } else {
                    tvQuestionValue.setText(questionData.getText());
                }
            }
        }
    }

    private void loadInspectionCompleteFragment() {
        InspectionCompleteFragment inspectionCompleteFragment = new InspectionCompleteFragment();
        mainActivity.setFragment(inspectionCompleteFragment, true);
    }


    /**
     * Swaps the main question for its follow-up in place: the follow-up text replaces the question
     * and its widget replaces the answer area, while isMainQuestion set to false redirects the
     * widget listeners.
     */
    private void loadFollowUpQuestions() {
        isMainQuestion = false;
        tvQuestionValue.setText(followUpQuestionData.getQuestionText());
        updateAnswerLayoutFollowUp(followUpQuestionData.getQuestionType());

    }

    /**
     * Builds the follow-up's widget. answer and answerString are reset here, so while the
     * follow-up is shown the main answer lives only in the model.
     */
    private void updateAnswerLayoutFollowUp(int questionTypeId) {
        layoutToInclude.removeAllViews();
        hideExtraLayout();
        answerString = new ArrayList<>();
        answer = new StringBuilder();
        tvThisIsFollowUpQuestion.setVisibility(View.VISIBLE);
        tvThisIsFollowUpQuestion.setText(getString(R.string.follow_up_question));
        isThisFollowUpQuestion = true;

        String strAnswer = getString(R.string.empty_string);
        if (isFirstQuestion) {
            if (saveAssetDataModel.getIsContainsFollowUpQuestions()) {
                strAnswer = followUpQuestionData.getAnswer();
            }
        } else {
            if (questionData.getFollowupQuestions() != null && questionData.getFollowupQuestions().size() > 0) {
                strAnswer = questionData.getFollowupQuestions().get(0).getAnswer();
            }
        }

        // isPrevQuestion is reused to make the builders restore: any non-null stored follow-up
        // answer is shown again, while null means none was ever stored and the widget starts
        // blank.
        if (strAnswer != null) {
            isPrevQuestion = true;
            if (followUpQuestionData != null) {
                followUpQuestionData.setAnswer(strAnswer);
            }
        } else {
            isPrevQuestion = false;
        }

        // Follow-up questions support only yes/no and free text answers.
        switch (questionTypeId) {
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_RADIO_BUTTON:
                initRadioButtonLayout();
                break;
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_EDIT_TEXT:
                initEditTextLayout();
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void loadCurrentQuestion() {
        isFirstQuestion = false;
        isMainQuestion = true;
        // The counter starts at 0 for each newly shown question rather than at the unset -1.
        numericSpinnerValue = 0;
        hideExtraLayout();
        int displayQuestion = currentQuestion + 1;
        totalQuestions = saveAssetDataModel.getTotalQuestion();
        containsFollowUpQuestion = false;
        setColoredQuestionStatus(displayQuestion);

        if (currentQuestion < 0) {
            Logger.errorLog(CLASS_TAG, mainActivity.getFragmentManager().getBackStackEntryCount() + "");
            goToLastScreen();
        } else if (currentQuestion < totalQuestions) {
            if (questionData != null) {
                updateQuestionTextWithAsterisk();

                // Only the first follow-up in the list is used, both for display and for the
                // follow-up save.
                if ((questionData.getFollowupQuestions() != null) && (questionData.getFollowupQuestions().size() > 0)) {
                    containsFollowUpQuestion = true;
                    followUpQuestionData = questionData.getFollowupQuestions().get(0);
                    if (followUpQuestionData != null) {
                        followUpQueTypeId = followUpQuestionData.getQuestionType();
                    }
                }

                questionType = questionData.getQuestionTypeId();
                updateAnswerLayout(questionData.getQuestionTypeId());
            }

            if (displayQuestion < totalQuestions) {
                btnNextQuestion.setText(getResources().getString(R.string.btn_next));
            } else if (displayQuestion == totalQuestions) {
                btnNextQuestion.setText(getResources().getString(R.string.btn_submit));
            }
        } else {
            InspectionCompleteFragment inspectionCompleteFragment = new InspectionCompleteFragment();
            mainActivity.setFragment(inspectionCompleteFragment, true);
        }

    }


    /**
     * Replaces the answer area with the widget for the main question's type. answer and
     * answerString are reset first, so each builder starts from an empty answer and restores the
     * stored one only when it is told to.
     */
    private void updateAnswerLayout(int questionTypeId) {
        layoutToInclude.removeAllViews();
        //Clearing of answer String to make updated list
        answerString = new ArrayList<>();
        answer = new StringBuilder();
        tvThisIsFollowUpQuestion.setVisibility(View.GONE);
        lblQuestion.setVisibility(View.VISIBLE);
        isThisFollowUpQuestion = false;

        switch (questionTypeId) {
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_RADIO_BUTTON:
                initRadioButtonLayout();
                break;
            // Choice questions split on select type and option type: single select gives radio
            // buttons with text or image labels, multiple select gives check boxes of either kind.
            // Each matched branch returns early, having shown the extras and the attached image
            // itself.
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_CHECK_BOX:
                initExtraViews(); // question type id 2 will fall here.

                if (isFirstQuestion && saveAssetDataModel != null && saveAssetDataModel.getQuestionTypeId() == AppConstants.ANSWER_TYPE.ANSWER_TYPE_CHECK_BOX && saveAssetDataModel.getSelectType() == AppConstants.SELECT_TYPE.SELECT_TYPE_SINGLE) {
                    if (saveAssetDataModel.getOptionTypeId() == AppConstants.OPTION_TYPE.OPTION_TYPE_TEXT) {
                        updateRadioButtonViewWithOptions(saveAssetDataModel.getOptions());
                    } else {
                        // The image radio listener looks options up by id in this list; the text
                        // radio builder fills it itself.
                        optionsListForIds = new ArrayList<>();
                        optionsListForIds.addAll(saveAssetDataModel.getOptions());
                        updateRadioButtonLayoutWithImageOption(saveAssetDataModel.getOptions());
                    }
                    showExtraImageAttachedWithQuestion(imageAttachedWithQuestion);
                    return;
                } else if (!isFirstQuestion && questionData != null && questionData.getQuestionTypeId() == AppConstants.ANSWER_TYPE.ANSWER_TYPE_CHECK_BOX && questionData.getSelectType() == AppConstants.SELECT_TYPE.SELECT_TYPE_SINGLE) {
                    if (questionData.getOptionTypeId() == AppConstants.OPTION_TYPE.OPTION_TYPE_TEXT) {
                        updateRadioButtonViewWithOptions(questionData.getOptions());
                    } else {
                        optionsListForIds = new ArrayList<>();
                        optionsListForIds.addAll(questionData.getOptions());
                        updateRadioButtonLayoutWithImageOption(questionData.getOptions());
                    }
                    showExtraImageAttachedWithQuestion(imageAttachedWithQuestion);
                    return;
                } else if (isFirstQuestion && saveAssetDataModel != null && saveAssetDataModel.getQuestionTypeId() == AppConstants.ANSWER_TYPE.ANSWER_TYPE_CHECK_BOX && saveAssetDataModel.getSelectType() == AppConstants.SELECT_TYPE.SELECT_TYPE_MULTIPLE) {
                    if (saveAssetDataModel.getOptionTypeId() == AppConstants.OPTION_TYPE.OPTION_TYPE_TEXT) {
                        initCheckBoxLayout();
                    } else {
                        initCheckBoxLayoutWithImageOption();
                    }
                    showExtraImageAttachedWithQuestion(imageAttachedWithQuestion);
                    return;
                } else if (!isFirstQuestion && questionData != null && questionData.getQuestionTypeId() == AppConstants.ANSWER_TYPE.ANSWER_TYPE_CHECK_BOX && questionData.getSelectType() == AppConstants.SELECT_TYPE.SELECT_TYPE_MULTIPLE) {
                    if (questionData.getOptionTypeId() == AppConstants.OPTION_TYPE.OPTION_TYPE_TEXT) {
                        initCheckBoxLayout();
                    } else {
                        initCheckBoxLayoutWithImageOption();
                    }
                    showExtraImageAttachedWithQuestion(imageAttachedWithQuestion);
                    return;
                }
                break;
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_EDIT_TEXT:
                initEditTextLayout();
                break;
            // The range variants are served by the same single-value builders as their plain
            // types.
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_SEEK_BAR_RANGE:
                initSeekBarLayout();
                break;
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_COUNTER:
                initNumericSpinnerLayout();
                break;
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_PERCENTAGE_WORK:
                initPercentageLayout();
                break;
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_ATTACHMENT:
                initAttachDocumentLayout();
                // falls through: document questions also show the signature view
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_SIGNATURE:
                loadAcceptSignatureView();
                break;
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_ADD_PHOTO:
                initUploadPhotoLayout();
                break;
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_ENTER_DATE:
                initDatePickerLayout();
                break;
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_SEEK_BAR:
                initSeekBarLayout();
                break;
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_COUNTER_RANGE:
                initNumericSpinnerLayout();
                break;
        }
        // Reached by every non-choice type, and by a choice question whose model matched none of
        // the branches above.
        initExtraViews();

        showExtraImageAttachedWithQuestion(imageAttachedWithQuestion);
    }

    /**
     * Shows each extra button only when the question asks for that extra. The QR label shows the
     * code held for this question, if any.
     */
    private void initExtraViews() {
        //show extra layouts.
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
            if (!android.text.TextUtils.isEmpty(scannedQRCode)) {
                tvScannedQRCodeData.setVisibility(View.VISIBLE);
                tvScannedQRCodeData.setText(scannedQRCode);
            } else {
                // Emptied as well, because the save reads the code from this label.
                tvScannedQRCodeData.setText(getString(R.string.empty_string));
                tvScannedQRCodeData.setVisibility(View.GONE);
            }
        } else {
            btnScanQrCode.setVisibility(View.GONE);
            tvScannedQRCodeData.setText(getString(R.string.empty_string));
            tvScannedQRCodeData.setVisibility(View.GONE);
        }
    }

    /**
     * Hides all four extra buttons while a question loads; initExtraViews shows the required ones
     * again. The QR label is left as it is.
     */
    private void hideExtraLayout() {
        btnUploadPhoto.setVisibility(View.GONE);
        btnUploadDocument.setVisibility(View.GONE);
        btnSignature.setVisibility(View.GONE);
        btnScanQrCode.setVisibility(View.GONE);
    }

    /**
     * Signature widget: a blank drawable pad, replaced when stepping back by a pad that shows the
     * stored signature decoded from Base64. The pad's size is read from layoutDrawSign at the
     * moment of the call.
     */
    private void loadAcceptSignatureView() {
        addLayoutToView(R.layout.layout_signature);
        answer = new StringBuilder();

        lblQuestion.setVisibility(View.GONE);
        lblAnswer.setVisibility(View.GONE);

        TextView tvClear = layoutToInclude.findViewById(R.id.tvClear);
        tvClear.setOnClickListener(this);

        layoutDrawSign = layoutToInclude.findViewById(R.id.signatureView);
        // The fragment is passed as the touch delegate; touchStart and touchEnd below do nothing
        // with the events.
        SignatureView signatureView = new SignatureView(getActivity(), null, this);
        layoutDrawSign.addView(signatureView);

        if (isPrevQuestion) {
            Bitmap bitmap = Utility.convertBase64ToBitmap(getSavedAnswer());
            SignatureView savedSignatureView = new SignatureView(getActivity(), null, bitmap, layoutDrawSign.getWidth(), layoutDrawSign.getHeight());
            layoutDrawSign.removeAllViews();
            layoutDrawSign.addView(savedSignatureView);
        }

    }

    /**
     * Photo widget with camera, gallery and upload buttons plus a grid of the chosen image. The
     * answer is the image as Base64, so stepping back rebuilds a one-item grid from the stored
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

        if (isPrevQuestion && !getSavedAnswer().isEmpty()) {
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
     * A new adapter is built over imageToUploadList after every change to the list.
     */
    private void initUploadImageGridAdapter() {
        GridViewUploadImageAdapter gridViewUploadImageAdapter = new GridViewUploadImageAdapter(getActivity(), R.layout.upload_image_grid_item, imageToUploadList, this);
        gvUploadedImages.setAdapter(gridViewUploadImageAdapter);
    }

    /**
     * Document widget: the path from the picker is shown in tvDocumentPath and becomes the answer.
     * Only that answer text is restored, not documentPath, which belongs to the upload screen.
     */
    private void initAttachDocumentLayout() {
        addLayoutToView(R.layout.add_document_layout);
        Button btnUploadDoc = layoutToInclude.findViewById(R.id.btnUploadDoc);
        btnUploadDoc.setOnClickListener(this);

        tvDocumentPath = layoutToInclude.findViewById(R.id.tvDocumentPath);

        if (isPrevQuestion) {
            tvDocumentPath.setText(getSavedAnswer());
            answer.append(getSavedAnswer());
        }
    }

    /**
     * Percentage answer between 0 and 100. A leading '.' is stripped, and anything above 100 is
     * replaced by "100", e.g. "150" becomes "100". Each setText fires this watcher again with the
     * corrected text, and that call stores the answer.
     */
    private void initPercentageLayout() {
        addLayoutToView(R.layout.layout_edit_text_percentage);

        lblAnswer.setVisibility(View.VISIBLE);
        lblAnswer.setText(getString(R.string.lbl_answer));

        etPercentageValue = layoutToInclude.findViewById(R.id.etPercentageValue);
        etPercentageValue.setText(R.string.empty_string);

        InputFilter filter = Utility.getInputFilter(AppConstants.NUMBER_OF_DECIMAL_PLACES_2);
        etPercentageValue.setFilters(new InputFilter[]{filter});

        etPercentageValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing ".5" removes every dot and sets "5"; that setText runs the
                // watcher again, which then stores 5.
                if (s.toString().length() > 0 && String.valueOf(s.toString().charAt(0)).equalsIgnoreCase(".")) {
                    String replace = s.toString().replace(".", "");
                    etPercentageValue.setText(replace);
                    return;
                } else if (!s.toString().isEmpty() && Float.parseFloat(s.toString()) > AppConstants.VALUE_100) {
                    etPercentageValue.setText(String.valueOf(AppConstants.VALUE_100));
                    return;
                }
                answerString.clear();
                answerString.add(s.toString());
                updateAnswerString();
            }
        });

        //load previous
        if (isPrevQuestion) {
            // The restored text goes through the watcher, which clamps it and stores it as the
            // answer.
            etPercentageValue.setText(getSavedAnswer());
        }
    }

    @SuppressLint("SetTextI18n")
    private void initSeekBarRangeLayout() {
        addLayoutToView(R.layout.layout_seek_bar_range);
        lblAnswer.setVisibility(View.VISIBLE);
        lblAnswer.setText(getString(R.string.lbl_answer));

        final TextView tvSeekBarValueMin = layoutToInclude.findViewById(R.id.tvSeekBarMinRange);
        final TextView tvSeekBarValueMax = layoutToInclude.findViewById(R.id.tvSeekBarMaxRange);

        final RangeBar rangeBar = layoutToInclude.findViewById(R.id.seekBarRange);

        min = 0;// initial progress
        max = AppConstants.VALUE_100;// initial progress

        final String[] leftPinValue = new String[1];
        final String[] rightPinValue = new String[1];
        //there is a valid range of slider which should be adhered to throughout.

        if (isFirstQuestion && saveAssetDataModel != null) {

            if (saveAssetDataModel.getSliderRange() != null && !saveAssetDataModel.getSliderRange().isEmpty()) {
                slideRange = saveAssetDataModel.getSliderRange().split(",");
                min = Integer.parseInt(slideRange[0]);
                max = Integer.parseInt(slideRange[1]);

                rangeBar.setTickEnd(max);
                rangeBar.setTickStart(min);
                rangeBar.setRangePinsByValue(Float.parseFloat(slideRange[0]), Float.parseFloat(slideRange[1]));
            } else {
                rangeBar.setTickEnd(AppConstants.VALUE_100);
                rangeBar.setTickStart(0);
            }

        } else {

            if (questionData.getSliderRange() != null && !questionData.getSliderRange().isEmpty()) {
                slideRange = questionData.getSliderRange().split(",");
                min = Integer.parseInt(slideRange[0]);
                max = Integer.parseInt(slideRange[1]);
                rangeBar.setTickEnd(max);
                rangeBar.setTickStart(min);
                rangeBar.setRangePinsByValue(Float.parseFloat(slideRange[0]), Float.parseFloat(slideRange[1]));
            } else {
                rangeBar.setTickEnd(AppConstants.VALUE_100);
                rangeBar.setTickStart(0);
            }

        }

        tvSeekBarValueMin.setText(String.valueOf(min));
        tvSeekBarValueMax.setText(String.valueOf(max));

        //load previous
        if (isPrevQuestion) {
            answerString.clear();
            if (isFirstQuestion && saveAssetDataModel != null) {
                slideRange = saveAssetDataModel.getSliderRange().split(",");

                answerString.add(saveAssetDataModel.getAnswer());
                if (!android.text.TextUtils.isEmpty(saveAssetDataModel.getAnswer())) {
                    String[] range = saveAssetDataModel.getAnswer().split(",");
                    rangeBar.setRangePinsByValue(Integer.parseInt(range[0]), Integer.parseInt(range[1]));
                }
            } else {
                slideRange = questionData.getSliderRange().split(",");
                answerString.add(questionData.getAnswer());
                if (!android.text.TextUtils.isEmpty(questionData.getAnswer())) {
                    String[] range = questionData.getAnswer().split(",");
                    rangeBar.setRangePinsByValue(Integer.parseInt(range[0]), Integer.parseInt(range[1]));
                }
            }
            updateAnswerString();

            //there is a valid range of slider which should be adhered to throughout.
            if (slideRange.length > 1) {
                min = slideRange[0].isEmpty() ? 0 : Integer.parseInt(slideRange[0]);
                max = slideRange[1].isEmpty() ? AppConstants.VALUE_100 : Integer.parseInt(slideRange[1]);
                rangeBar.setTickEnd(max);
                rangeBar.setTickStart(min);
            }
        } else {
            //set default
            answerString.clear();
            answerString.add(String.valueOf(min));
            answerString.add(String.valueOf(max));
            updateAnswerString();
        }

        rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValueStr, String rightPinValueStr) {
                answerString.clear();

                if (slideRange != null && (String.valueOf(min).equalsIgnoreCase(leftPinValueStr) && String.valueOf(max).equalsIgnoreCase(rightPinValueStr))) {
                    Logger.log("onRangeChangeListener", " at min && at max");
                    leftPinValueStr = String.valueOf(min);
                    rightPinValueStr = String.valueOf(max);
                }
                leftPinValue[0] = leftPinValueStr;
                rightPinValue[0] = rightPinValueStr;

                answerString.add(leftPinValue[0]);
                answerString.add(rightPinValue[0]);
                updateAnswerString();
                Logger.log(CLASS_TAG, leftPinValue[0] + "\t" + rightPinValue[0]);
            }
        });


    }

    @SuppressLint("SetTextI18n")
    private void initSeekBarLayout() {
        addLayoutToView(R.layout.layout_seek_bar);
        lblAnswer.setVisibility(View.VISIBLE);
        lblAnswer.setText(getString(R.string.lbl_answer));

        final TextView tvSeekBarValueMin = layoutToInclude.findViewById(R.id.tvSeekBarMin);
        final TextView tvSeekBarValueMax = layoutToInclude.findViewById(R.id.tvSeekBarMax);

        final RangeBar seekBar = layoutToInclude.findViewById(R.id.seekBar);

        min = 0;// initial progress
        max = AppConstants.VALUE_100;// initial progress


        if (isFirstQuestion && saveAssetDataModel != null) {

            if (saveAssetDataModel.getSliderRange() != null && !saveAssetDataModel.getSliderRange().isEmpty()) {
                slideRange = saveAssetDataModel.getSliderRange().split(",");
                min = Integer.parseInt(slideRange[0]);
                max = Integer.parseInt(slideRange[1]);
                seekBar.setTickEnd(max);
                seekBar.setTickStart(min);
            } else {
                seekBar.setTickEnd(AppConstants.VALUE_100);
                seekBar.setTickStart(0);
            }
        } else {

            if (questionData.getSliderRange() != null && !questionData.getSliderRange().isEmpty()) {
                slideRange = questionData.getSliderRange().split(",");
                min = Integer.parseInt(slideRange[0]);
                max = Integer.parseInt(slideRange[1]);
                seekBar.setTickEnd(max);
                seekBar.setTickStart(min);
            } else {
                seekBar.setTickEnd(AppConstants.VALUE_100);
                seekBar.setTickStart(0);

                min = 0;// initial progress
                max = AppConstants.VALUE_100;// initial progress
            }
        }
        tvSeekBarValueMin.setText(String.valueOf(min));
        tvSeekBarValueMax.setText(String.valueOf(max));

        //load previous
        if (isPrevQuestion) {
            // Stepping back moves the pin to the stored answer; an empty stored answer leaves
            // answerString empty, and the stored value is untouched.
            answerString.clear();
            if (isFirstQuestion && saveAssetDataModel != null) {
                if (!android.text.TextUtils.isEmpty(saveAssetDataModel.getAnswer())) {
                    seekBar.setSeekPinByValue(Float.parseFloat(saveAssetDataModel.getAnswer()));
                    answerString.add(saveAssetDataModel.getAnswer());
                }
            } else {
                if (!android.text.TextUtils.isEmpty(questionData.getAnswer())) {
                    seekBar.setSeekPinByValue(Float.parseFloat(questionData.getAnswer()));
                    answerString.add(questionData.getAnswer());
                }
            }
            updateAnswerString();

        } else {
            //set default
            answerString.clear();
            answerString.add(String.valueOf(min));
            // The default pin sits at min, e.g. 10 for a "10,50" range, and min is stored as the
            // answer.
            seekBar.setSeekPinByValue(min);
            updateAnswerString();
        }

        seekBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {

                answerString.clear();
                // The slider value is taken from the right pin, and becomes the whole answer.
                answerString.add(rightPinValue);
                Log.e("rightPinValue", String.valueOf(rightPinValue));
                updateAnswerString();
            }
        });

    }

    /**
     * Answer of the question on screen: the live main answer, or the follow-up's stored one, with
     * "" when there is no follow-up data.
     */
    private String getFollowUpAnswer() {
        if (isMainQuestion) {
            return answer.toString();
        } else {
            return followUpQuestionData == null ? "" : followUpQuestionData.getAnswer();
        }
    }

    /**
     * Answer to restore or save, in this order: the first question's stored answer, then
     * questionData's stored answer, then the live answer, then the empty_string resource. Example:
     * on a later question with "12,15" stored, the live answer is not consulted.
     */
    private String getSavedAnswer() {
        if (isFirstQuestion && saveAssetDataModel != null && !android.text.TextUtils.isEmpty(saveAssetDataModel.getAnswer())) {
            return saveAssetDataModel.getAnswer();
        } else if (questionData != null && !android.text.TextUtils.isEmpty(questionData.getAnswer())) {
            return questionData.getAnswer();
        } else if (!answer.toString().isEmpty()) {
            return answer.toString();
        } else {
            return getString(R.string.empty_string);
        }
    }

    /**
     * Free-text answer. For main questions the text is held in answer and written to the model
     * at once, as the other widgets do. Follow-ups write it straight into
     * followUpQuestionData. The watcher is attached before the restore so the restored text is
     * captured too.
     */
    private void initEditTextLayout() {
        addLayoutToView(R.layout.layout_edit_text_answer);
        answer = new StringBuilder();

        lblAnswer.setVisibility(View.GONE);

        EditText etAnswerValue = layoutToInclude.findViewById(R.id.etAnswerValue);
        etAnswerValue.setText(R.string.empty_string);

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
                    if (isMainQuestion) {
                        answer = new StringBuilder();
                        answer.append(s.toString());
                        Logger.log(CLASS_TAG, answer.toString());
                    } else {
                        if (followUpQuestionData != null) {
                            followUpQuestionData.setAnswer(s.toString());
                        }
                    }
                } else {
                    if (isMainQuestion) {
                        answer = new StringBuilder();
                    } else {
                        if (followUpQuestionData != null) {
                            followUpQuestionData.setAnswer(getString(R.string.empty_string));
                        }
                    }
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

        //loadFromDatabase if prev clicked.
        if (isPrevQuestion) {
            // A follow-up restores from followUpQuestionData, which updateAnswerLayoutFollowUp
            // filled with the stored follow-up answer.
            if (isMainQuestion) {
                etAnswerValue.setText(getSavedAnswer());
            } else {
                if (followUpQuestionData != null) {
                    etAnswerValue.setText(followUpQuestionData.getAnswer());
                }
            }
        }

    }

    /**
     * Yes/No widget whose answer is the true_string or false_string resource. For a follow-up the
     * choice goes to followUpQuestionData and the main answer is untouched.
     */
    private void initRadioButtonLayout() {
        addLayoutToView(R.layout.layout_radio_buttons);

        lblAnswer.setVisibility(View.VISIBLE);
        lblAnswer.setText(getString(R.string.lbl_answer));

        RadioGroup radioGroup = layoutToInclude.findViewById(R.id.radioGroup);
        RadioButton rbYes = layoutToInclude.findViewById(R.id.rbYes);
        RadioButton rbNo = layoutToInclude.findViewById(R.id.rbNo);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.rbNo:
                        if (isMainQuestion) {
                            answerString.clear();
                            answerString.add(getString(R.string.false_string));
                            Logger.log(CLASS_TAG, answer.toString());
                        } else {
                            if (followUpQuestionData != null) {
                                followUpQuestionData.setAnswer(getString(R.string.false_string));
                            }
                        }
                        break;
                    case R.id.rbYes:
                        if (isMainQuestion) {
                            answerString.clear();
                            answerString.add(getString(R.string.true_string));
                            Logger.log(CLASS_TAG, answer.toString());
                        } else {
                            if (followUpQuestionData != null) {
                                followUpQuestionData.setAnswer(getString(R.string.true_string));
                            }
                        }
                        break;
                }
                // For a follow-up answerString is empty, so this only clears it, and the main
                // answer in the model stays as it was.
                updateAnswerString();
            }
        });

        //set answer if previous clicked.
        if (isPrevQuestion) {
            if (isMainQuestion) {

                String strAnswer = getString(R.string.empty_string);
                // The first question prefers its own stored answer; otherwise questionData's
                // non-empty answer is used, and anything other than the two resource strings
                // checks neither button.
                if (isFirstQuestion && saveAssetDataModel != null && !saveAssetDataModel.getAnswer().isEmpty()) {
                    strAnswer = saveAssetDataModel.getAnswer();
                } else {
                    if (questionData != null) {
                        if (!android.text.TextUtils.isEmpty(questionData.getAnswer())) {
                            strAnswer = questionData.getAnswer();
                        }
                    }
                }

                if (strAnswer.equalsIgnoreCase(getString(R.string.true_string))) {
                    rbYes.setChecked(true);
                    rbNo.setChecked(false);
                } else if (strAnswer.equalsIgnoreCase(getString(R.string.false_string))) {
                    rbNo.setChecked(true);
                    rbYes.setChecked(false);
                } else {
                    // no radio button checked yet.
                    rbYes.setChecked(false);
                    rbNo.setChecked(false);
                }
            } else {
                if (followUpQuestionData != null) {
                    if (followUpQuestionData.getAnswer().equalsIgnoreCase(getString(R.string.true_string))) {
                        rbYes.setChecked(true);
                        rbNo.setChecked(false);
                    } else if (followUpQuestionData.getAnswer().equalsIgnoreCase(getString(R.string.false_string))) {
                        rbNo.setChecked(true);
                        rbYes.setChecked(false);
                    } else {
                        // no radio button checked yet.
                        rbYes.setChecked(false);
                        rbNo.setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * Date widget: a field that opens a DatePickerDialog when tapped. Unlike most builders it
     * restores any non-empty saved answer, not only when stepping back.
     */
    private void initDatePickerLayout() {
        addLayoutToView(R.layout.date_picker_layout);
        lblAnswer.setVisibility(View.GONE);
        etDatePicker = layoutToInclude.findViewById(R.id.etDatePicker);
        etDatePicker.setText(R.string.empty_string);
        etDatePicker.setOnClickListener(this);

        //load previous answer
        if (!android.text.TextUtils.isEmpty(getSavedAnswer())) {
            etDatePicker.setText(getSavedAnswer());
            answerString.clear();
            answerString.add(getSavedAnswer());
            updateAnswerString();
        }
    }

    /**
     * Counter widget: an editable number with plus and minus buttons. Typed and button changes
     * both pass through the watcher, which stores the number as the answer; clearing the field
     * keeps the previous answer.
     */
    private void initNumericSpinnerLayout() {
        addLayoutToView(R.layout.layout_numeric_spinner);

        lblAnswer.setVisibility(View.VISIBLE);
        lblAnswer.setText(getString(R.string.lbl_answer));

        etNumericSpinnerValue = layoutToInclude.findViewById(R.id.etNumericSpinnerValue);
        etNumericSpinnerValue.setText(R.string.empty_string);
        etNumericSpinnerValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || s.toString().isEmpty()) {
                    return;
                }
                // The parsed number replaces numericSpinnerValue, so the buttons continue from a
                // typed value, e.g. typing 7 and pressing plus gives 8.
                numericSpinnerValue = Integer.parseInt(s.toString());
                answerString.clear();
                answerString.add(String.valueOf(numericSpinnerValue));
                updateAnswerString();
            }
        });

        ImageView ivIncrement = layoutToInclude.findViewById(R.id.ivIncrement);
        ImageView ivDecrement = layoutToInclude.findViewById(R.id.ivDecrement);

        ivIncrement.setOnClickListener(this);
        ivDecrement.setOnClickListener(this);

        if (isPrevQuestion) {
            if (!getSavedAnswer().isEmpty()) {
                // The stored answer is read back as an integer, the form this widget writes; the
                // field's watcher stores it again.
                numericSpinnerValue = Integer.parseInt(getSavedAnswer());
                updateNumericSpinnerValue();
            } else {
                return;
            }
        }

    }

    private void initNumericSpinnerRangeLayout() {
        addLayoutToView(R.layout.layout_numeric_range);

        lblAnswer.setVisibility(View.VISIBLE);
        lblAnswer.setText(getString(R.string.lbl_answer));

        answerString.clear();

        final EditText etNumericSpinnerMin = layoutToInclude.findViewById(R.id.etNumericValueMin);
        final EditText etNumericSpinnerMax = layoutToInclude.findViewById(R.id.etNumericValueMax);

        etNumericSpinnerMin.setText(R.string.empty_string);
        etNumericSpinnerMax.setText(R.string.empty_string);

        numericSpinnerMin = -1;
        numericSpinnerMax = -1;

        etNumericSpinnerMin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || s.toString().isEmpty()) {
                    numericSpinnerMin = 0;
                    etNumericSpinnerMax.setEnabled(false);
                    return;
                }
                numericSpinnerMin = Integer.parseInt(s.toString());
                if (numericSpinnerMin != -1) {
                    etNumericSpinnerMax.setEnabled(true);
                } else {
                    etNumericSpinnerMax.setEnabled(false);
                }
            }
        });

        etNumericSpinnerMax.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || s.toString().isEmpty()) {
                    numericSpinnerMax = 0;
                    return;
                }
                numericSpinnerMax = Integer.parseInt(s.toString());

            }
        });

        //set previous
        if (isPrevQuestion) {
            String[] range = null;
            if (isFirstQuestion && saveAssetDataModel != null) {
                range = saveAssetDataModel.getAnswer().split(",");
            } else {
                range = questionData.getAnswer().split(",");
            }

            if (range != null && range.length > 1) {
                numericSpinnerMin = range[0].isEmpty() ? Integer.parseInt("") : Integer.parseInt(range[0]);
                numericSpinnerMax = range[1].isEmpty() ? Integer.parseInt("") : Integer.parseInt(range[1]);
                etNumericSpinnerMin.setText(String.valueOf(numericSpinnerMin));
                etNumericSpinnerMax.setText(String.valueOf(numericSpinnerMax));
                answerString.clear();
                answerString.add(String.valueOf(numericSpinnerMax));
                answerString.add(String.valueOf(numericSpinnerMax));
            } else {
                etNumericSpinnerMin.setText("");
                etNumericSpinnerMax.setText("");
                answerString.clear();
                answerString.add("");
            }
            updateAnswerString();
        }
    }

    /**
     * Multi-select text check boxes. The saved answer, e.g. "12,15", is split into selectedBoxes
     * so that those option ids start checked. With no options the question is made non-mandatory,
     * so isValidAnswer will not demand an answer for it.
     */
    private void initCheckBoxLayout() {
        addLayoutToView(R.layout.layout_dynamic_views);
        lblAnswer.setVisibility(View.VISIBLE);
        lblAnswer.setText(getString(R.string.lbl_answer));
        selectedBoxes = new String[0];
        if (!android.text.TextUtils.isEmpty(getSavedAnswer())) {
            selectedBoxes = getSavedAnswer().split(",");
        }
        // The first question's options come from the option field loaded in loadQuestion; later
        // ones come from questionData.
        if (isFirstQuestion && option != null) {
            if (option.size() > 0)
                updateCheckBoxViewWithOptions(option);
            else {
                isQuestionMandatory = false;
                updateQuestionTextWithAsterisk();
            }
        } else {
            if (questionData != null && questionData.getOptions() != null)
                if (questionData.getOptions().size() > 0)
                    updateCheckBoxViewWithOptions(questionData.getOptions());
                else {
                    isQuestionMandatory = false;
                    updateQuestionTextWithAsterisk();
                }
        }
    }

    /**
     * Image version of initCheckBoxLayout, with the same restore of saved ids and the same
     * handling of a question without options.
     */
    private void initCheckBoxLayoutWithImageOption() {
        addLayoutToView(R.layout.layout_dynamic_views);
        lblAnswer.setVisibility(View.VISIBLE);
        lblAnswer.setText(getString(R.string.lbl_answer));

        selectedBoxes = new String[0];
        if (!android.text.TextUtils.isEmpty(getSavedAnswer())) {
            selectedBoxes = getSavedAnswer().split(",");
        }
        if (isFirstQuestion && option != null) {
            if (option.size() > 0)
                updateCheckBoxLayoutWithImageAsOption(option);
            else {
                isQuestionMandatory = false;
                updateQuestionTextWithAsterisk();
            }
        } else {
            if (questionData != null && questionData.getOptions() != null)
                if (questionData.getOptions().size() > 0)
                    updateCheckBoxLayoutWithImageAsOption(questionData.getOptions());
                else {
                    isQuestionMandatory = false;
                    updateQuestionTextWithAsterisk();
                }
        }
    }

    /**
     * Adds one check box per option, tagged with its option id. Pre-checked boxes put their ids
     * back into answerString before their listener is attached, so restoring does not fire it.
     */
    private void updateCheckBoxViewWithOptions(List<Option> optionList) {
        LinearLayout ll = layoutToInclude.findViewById(R.id.layoutAddViews);
        answerString.clear();
        for (int i = 0; i < optionList.size(); i++) {
            final Option option = optionList.get(i);
            final CheckBox checkBox = new CheckBox(getActivity());
            checkBox.setChecked(false);
            checkBox.setTag(option.getMultipleChoiceOptionId());

            if (selectedBoxes != null && selectedBoxes.length > 0 && Arrays.asList(selectedBoxes).contains(String.valueOf(option.getMultipleChoiceOptionId()))) { //if list of selected box contains this id, then update answer string
                checkBox.setChecked(true);
                answerString.add(checkBox.getTag().toString());
                updateAnswerString();
                Logger.log("getMultipleChoiceOptionId", "setting checked ");
            }

            checkBox.setText(option.getOption());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The empty entry of a cleared selection goes before an option is added.
                        answerString.remove(getString(R.string.empty_string));
                        answerString.add(checkBox.getTag().toString());
                        updateAnswerString();
                    } else {
                        // Example: unchecking 12 from [12] empties the list, so the empty entry is
                        // added and updateAnswerString overwrites the stored "12"; with an empty
                        // list it would write nothing.
                        answerString.remove(checkBox.getTag().toString());
                        if (answerString.size() == 0)
                            answerString.add(getString(R.string.empty_string));
                        updateAnswerString();
                    }
                }
            });
            ll.addView(checkBox);
        }
    }

    /**
     * Same as the text check boxes, but each box shares a horizontal row with its option text
     * loaded as an image URL by Picasso at 300 px height. It does not clear answerString and
     * relies on updateAnswerLayout having reset it.
     */
    private void updateCheckBoxLayoutWithImageAsOption(final List<Option> optionList) {

        LinearLayout ll = layoutToInclude.findViewById(R.id.layoutAddViews);
        for (int i = 0; i < optionList.size(); i++) {
            final Option option = optionList.get(i);
            final CheckBox checkBox = new CheckBox(getActivity());
            checkBox.setChecked(false);
            checkBox.setTag(option.getMultipleChoiceOptionId());

            LinearLayout ll2 = new LinearLayout(mainActivity.getApplicationContext());//render each checkbox inside a linear layout to show image in horizontal.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 20, 0, 0);
            ll2.setLayoutParams(params);
            ll2.setOrientation(LinearLayout.HORIZONTAL);
            ll2.setGravity(android.view.Gravity.CENTER_VERTICAL);

            ImageView imageView = new ImageView(mainActivity.getApplicationContext());
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 300));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Picasso.with(mainActivity.getApplicationContext()).load(option.getOption()).into(imageView);

            ll2.addView(checkBox);
            ll2.addView(imageView);

            if (selectedBoxes != null && selectedBoxes.length > 0 && Arrays.asList(selectedBoxes).contains(String.valueOf(option.getMultipleChoiceOptionId()))) { //if list of selected box contains this id, then update answer string
                checkBox.setChecked(true);
                answerString.add(checkBox.getTag().toString());
                updateAnswerString();
                Logger.log("getMultipleChoiceOptionId", "setting checked ");
            }

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        answerString.remove(getString(R.string.empty_string));
                        answerString.add(checkBox.getTag().toString());
                        updateAnswerString();
                    } else {
                        answerString.remove(checkBox.getTag().toString());
                        if (answerString.size() == 0)
                            answerString.add(getString(R.string.empty_string));
                        updateAnswerString();
                    }
                }
            });
            ll.addView(ll2);
        }
    }

    /**
     * Single-select with text labels. The buttons sit in a plain LinearLayout, not a RadioGroup,
     * so OnClickListenerForRadioButtonSingleSelection unchecks the others. A restored id such as
     * "15" starts checked and is written back as the answer.
     */
    private void updateRadioButtonViewWithOptions(List<Option> optionList) {

        Logger.log(CLASS_TAG, "updateRadioButtonViewWithOptions");

        addLayoutToView(R.layout.layout_dynamic_views);

        LinearLayout ll = layoutToInclude.findViewById(R.id.layoutAddViews);

        ll.removeAllViews();

        String[] selectedIds = new String[0];
        if (!android.text.TextUtils.isEmpty(getSavedAnswer())) {
            selectedIds = getSavedAnswer().split(",");
        }

        optionsListForIds = new ArrayList<>();
        optionsListForIds.addAll(optionList);

        // One vertical container holds all the buttons; its layout params are simply set again on
        // each pass of the loop.
        LinearLayout ll2 = new LinearLayout(mainActivity.getApplicationContext());

        for (int i = 0; i < optionList.size(); i++) {
            final Option option = optionList.get(i);
            final RadioButton radioButton = new RadioButton(getActivity());
            radioButton.setChecked(false);
            radioButton.setTag(option.getMultipleChoiceOptionId());


            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 20, 0, 0);
            ll2.setLayoutParams(params);
            ll2.setOrientation(LinearLayout.VERTICAL);
            ll2.setGravity(android.view.Gravity.CENTER_VERTICAL);


            if (selectedIds.length > 0 && Arrays.asList(selectedIds).contains(String.valueOf(option.getMultipleChoiceOptionId()))) { //if list of selected box contains this id, then update answer string
                radioButton.setChecked(true);
                answerString.add(radioButton.getTag().toString());
                updateAnswerString();
            }

            radioButton.setText(option.getOption());

            radioButton.setOnClickListener(new OnClickListenerForRadioButtonSingleSelection());
            ll2.addView(radioButton);
        }
        ll.addView(ll2);

    }


    /**
     * Image version: each button shares a horizontal row with its image. The rows sit in a
     * RadioGroup, but a RadioGroup only manages RadioButtons that are its direct children, so the
     * click listener does the exclusive checking here too.
     */
    private void updateRadioButtonLayoutWithImageOption(List<Option> optionList) {

        Logger.log(CLASS_TAG, "updateRadioButtonLayoutWithImageOption");

        addLayoutToView(R.layout.layout_dynamic_views);

        LinearLayout ll = layoutToInclude.findViewById(R.id.layoutAddViews);

        ll.removeAllViews();

        String[] selectedIds = new String[0];
        if (!android.text.TextUtils.isEmpty(getSavedAnswer())) {
            selectedIds = getSavedAnswer().split(",");
        }

        RadioGroup radioGroup = new RadioGroup(getActivity());

        for (int i = 0; i < optionList.size(); i++) {
            final Option option = optionList.get(i);
            final RadioButton radioButton = new RadioButton(getActivity());
            radioButton.setChecked(false);
            radioButton.setTag(option.getMultipleChoiceOptionId());

            LinearLayout ll2 = new LinearLayout(mainActivity.getApplicationContext());//render each radio button inside a linear layout to show image in horizontal.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 20, 0, 0);
            ll2.setLayoutParams(params);
            ll2.setOrientation(LinearLayout.HORIZONTAL);
            ll2.setGravity(android.view.Gravity.CENTER_VERTICAL);

            ImageView imageView = new ImageView(mainActivity.getApplicationContext());
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 300));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Picasso.with(mainActivity.getApplicationContext()).load(option.getOption()).into(imageView);

            radioButton.setOnClickListener(new OnClickListenerForImageRadioButtonSingleSelection());
            ll2.addView(radioButton);
            ll2.addView(imageView);


            if (selectedIds.length > 0 && Arrays.asList(selectedIds).contains(String.valueOf(option.getMultipleChoiceOptionId()))) { //if list of selected box contains this id, then update answer string
                radioButton.setChecked(true);
                answerString.add(radioButton.getTag().toString());
                updateAnswerString();
            }
            radioGroup.addView(ll2);
        }
        ll.addView(radioGroup);
    }

    /**
     * Walks every option, finds its button by id tag in the fragment view and checks only the
     * clicked one, whose id becomes the whole answer, e.g. clicking 15 after 12 leaves the answer
     * "15".
     */
    public class OnClickListenerForImageRadioButtonSingleSelection implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            for (int i = 0; i < optionsListForIds.size(); i++) {
                final Option option = optionsListForIds.get(i);
                RadioButton radioButton = getView().findViewWithTag(option.getMultipleChoiceOptionId());
                if (Integer.parseInt(String.valueOf(v.getTag())) != option.getMultipleChoiceOptionId()) {
                    radioButton.setChecked(false);
                } else {
                    radioButton.setChecked(true);
                    answerString.clear();
                    answerString.add(radioButton.getTag().toString());
                    updateAnswerString();
                }
            }
        }
    }

    /**
     * The same exclusive selection for the text radio buttons; optionsListForIds must have been
     * filled by the builder before any click.
     */
    public class OnClickListenerForRadioButtonSingleSelection implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            for (int i = 0; i < optionsListForIds.size(); i++) {
                final Option option = optionsListForIds.get(i);
                RadioButton radioButton = getView().findViewWithTag(option.getMultipleChoiceOptionId());
                if (Integer.parseInt(String.valueOf(v.getTag())) != option.getMultipleChoiceOptionId()) {
                    radioButton.setChecked(false);
                } else {
                    radioButton.setChecked(true);
                    answerString.clear();
                    answerString.add(radioButton.getTag().toString());
                    updateAnswerString();
                }
            }
        }
    }

    /**
     * A follow-up must be answered whatever isQuestionMandatory says; an empty answer shows an
     * error and blocks the save.
     */
    private boolean isFollowUpAnswerValid() {
        if (android.text.TextUtils.isEmpty(getFollowUpAnswer())) {
            Utility.showSnackBar(getView(), getString(R.string.error_follow_up_question_is_mandatory));
            return false;
        }
        return true;
    }

    /**
     * Checks run before a save and stop at the first problem, showing a snackbar: a mandatory main
     * answer must be non-empty, a signature question needs a signature, and a mandatory question
     * needs each extra it asks for.
     */
    private boolean isValidAnswer() {
        if (isQuestionMandatory && isMainQuestion) {
            if (answer != null && answer.toString().isEmpty()) {
                Utility.showSnackBar(getView(), getString(R.string.error_this_question_is_mandatory));
                return false;
            }
        }

        // for signature question signature should be present.
        if (isFirstQuestion && saveAssetDataModel.getQuestionTypeId() == AppConstants.ANSWER_TYPE.ANSWER_TYPE_SIGNATURE && receiverSignatureBase64Data.isEmpty()) {
            Utility.showSnackBar(getView(), getString(R.string.error_please_enter_signature));
            return false;
        } else if (!isFirstQuestion && questionData != null && questionData.getQuestionTypeId() == AppConstants.ANSWER_TYPE.ANSWER_TYPE_SIGNATURE && receiverSignatureBase64Data.isEmpty()) {
            Utility.showSnackBar(getView(), getString(R.string.error_please_enter_signature));
            return false;
        }

        if (isQuestionMandatory) {
            if (isPhotoRequired && android.text.TextUtils.isEmpty(photoBase64String)) {
                Utility.showSnackBar(getView(), getString(R.string.error_please_provide_photo));
                return false;
            }
            if (isDocumentRequired && android.text.TextUtils.isEmpty(documentPath)) {
                Utility.showSnackBar(getView(), getString(R.string.error_please_provide_document));
                return false;
            }

            if (isSignatureRequired && android.text.TextUtils.isEmpty(signatureBase64String)) {
                Utility.showSnackBar(getView(), getString(R.string.error_please_provide_signature));
                return false;
            }

            // The QR check applies only when scannedQRCode is non-null and empty; a fetch sets it
            // empty, and a scan result fills it.
            if (isScanQRCode && scannedQRCode != null && scannedQRCode.isEmpty()) {
                Utility.showSnackBar(getView(), getString(R.string.error_please_scan_qr_code));
                return false;
            }
        }

        return true;
    }

    /**
     * Joins answerString with commas into answer and persists it on the live model, e.g.
     * ["12","15"] gives "12,15". An empty list writes nothing, so callers that must clear the
     * stored answer add an empty entry instead.
     */
    private void updateAnswerString() {

        answer = new StringBuilder();
        if (answerString != null && answerString.size() > 0) {
            answer.append(answerString.get(0));

            for (int i = 1; i < answerString.size(); i++) {
                answer.append(",");
                answer.append(answerString.get(i));
            }

            if (isFirstQuestion) {
                saveAssetDataModel.setAnswer(getString(R.string.empty_string));
                saveAssetDataModel.save();

                saveAssetDataModel.setAnswer(answer.toString());
                saveAssetDataModel.save();
            } else {
                questionData.setAnswer(getString(R.string.empty_string));
                questionData.save();

                questionData.setAnswer(answer.toString());
                questionData.save();
            }

            Logger.log(CLASS_TAG, answer.toString());
        } else {
            answerString.clear();
        }

    }

    /**
     * Inflates with layoutToInclude as parent for layout params and then adds the view, on top of
     * whatever is there; builders that replace content rely on an earlier removeAllViews.
     */
    private void addLayoutToView(int layoutId) {
        View view = LayoutInflater.from(mainActivity).inflate(layoutId, layoutToInclude, false);
        layoutToInclude.addView(view);
    }

    /**
     * mainActivity is first set here, so all question loading waits until now. currentQuestion 0
     * loads the first question, while a higher value reshows the cached questionData without a
     * fetch.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        mainActivity.setFragmentBackPressed(this);
        // SOFT_INPUT_ADJUST_NOTHING keeps the window from resizing or panning when the keyboard
        // opens.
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

        // Set up on each resume, so coming back from another screen puts the title and the Cancel
        // handler back.
        setupToolbar();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @SuppressLint("NewApi")
    private void setupToolbar() {
        mainActivity.toolbar.setVisibility(View.VISIBLE);
        mainActivity.tvScreenTitle.setText(Utility.getTinyDB().getStringValue(AppConstants.INSPECTION_EVENT_NAME));
        mainActivity.tvScreenSubTitle.setVisibility(View.VISIBLE);
        mainActivity.tvScreenSubTitle.setText(String.valueOf(inspectionEventId));

        mainActivity.hideDrawerToggle();
        mainActivity.btnBack.setText(getString(R.string.btn_cancel));

        mainActivity.btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // One handler serves every clickable view here, including those inflated per question and
        // the activity's back button; the keyboard is hidden first.
        Utility.hideKeyboard(v, getActivity());

        switch (v.getId()) {

            case R.id.btnBack:
                showCancelInspectionPopup();
                break;
            case R.id.etDatePicker:
                selectDate();
                break;
            case R.id.ivDecrement:
                // Example: at 0 minus does nothing, and at the unset -1 it does nothing either,
                // while plus moves -1 to 0.
                if (numericSpinnerValue == 0 || numericSpinnerValue == -1) {
                    return;
                }
                numericSpinnerValue = numericSpinnerValue - 1;
                updateNumericSpinnerValue();
                break;
            case R.id.ivIncrement:
                numericSpinnerValue = numericSpinnerValue + 1;
                updateNumericSpinnerValue();
                break;
            case R.id.btnPrevQuestion:
                saveDataAndGoToPrevQuestion();
                break;
            case R.id.btnNextQuestion:
                saveDataAndGoToNextQuestion();
                break;
            case R.id.btnScanQrCode:
                if (PermissionAccess.isQRScanPermissionGranted(mainActivity)) {
                    showScanQRCodeAlert();
                }
                break;
            case R.id.btnUploadPhoto:
                // The save runs with isFromUploadFlow set, so it stores the answer locally without
                // validating or advancing, and then the upload screen opens for the photo.
                isFromUploadFlow = true;
                //save current data to global var
                saveDataAndGoToNextQuestion();

                //check if photo exist in  global var then use it as extra.
                navigateToUploadFragment(AppConstants.ANSWER_TYPE.ANSWER_TYPE_ADD_PHOTO);
                break;
            case R.id.btnUploadDocument:
                isFromUploadFlow = true;
                saveDataAndGoToNextQuestion();

                navigateToUploadFragment(AppConstants.ANSWER_TYPE.ANSWER_TYPE_ATTACHMENT);
                break;

            case R.id.btnSignature:
                isFromUploadFlow = true;
                //save current data to global var
                saveDataAndGoToNextQuestion();

                //check if signature exist in  global var then use it as extra.
                navigateToUploadFragment(AppConstants.ANSWER_TYPE.ANSWER_TYPE_SIGNATURE);
                break;
            // If a permission is missing, the request goes out, and onRequestPermissionsResult
            // takes the photo once the first permission is granted.
            case R.id.btnTakePhoto:
                if (isRuntimePermissionGranted())
                    takePhoto();
                break;
            case R.id.btnGetPhoto:
                // for access of external storage

                if (!PermissionAccess.isStoragePermissionGranted(mainActivity)) {
                    // Gallery access needs storage permission; onRequestPermissionsResult opens
                    // the gallery once it is granted.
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
            case R.id.ivClose:
                dialog.dismiss();
                break;
            // Clear erases the pad at child 0, which is either the blank pad or the one showing a
            // restored signature.
            case R.id.tvClear:
                ((SignatureView) layoutDrawSign.getChildAt(0)).clear();
                break;
        }
    }

    private boolean checkvalidationOnManditoryQues() {
        if (isQuestionMandatory) {
            if (isPhotoRequired && android.text.TextUtils.isEmpty(photoBase64String)) {
                Utility.showSnackBar(getView(), getString(R.string.error_please_provide_photo));
                return true;
            } else if (isDocumentRequired && android.text.TextUtils.isEmpty(documentPath)) {
                Utility.showSnackBar(getView(), getString(R.string.error_please_provide_document));
                return true;
            } else if (isSignatureRequired && android.text.TextUtils.isEmpty(signatureBase64String)) {
                Utility.showSnackBar(getView(), getString(R.string.error_please_provide_signature));
                return true;
            }
        }
        return false;
    }

    /**
     * Opens FragmentUpload for one extra and registers this fragment to receive the result in
     * onSubmitExtraLayout. An existing photo, signature or document is passed only for the
     * matching view type, so the upload screen can show it.
     */
    private void navigateToUploadFragment(int uploadScreenView) {
        // Create the upload fragment with its extras
        Bundle bundle = new Bundle();
        FragmentUpload fragment = new FragmentUpload();
        fragment.setExtraLayoutListener(this);
        UploadExtrasModel uploadExtrasModel = new UploadExtrasModel();
        uploadExtrasModel.setViewType(uploadScreenView);
        uploadExtrasModel.setInspectionEventId(inspectionEventId);
        uploadExtrasModel.setCurrentQuestion(currentQuestion);
        uploadExtrasModel.setSignatureCaption(signatureCaption);

        if (photoBase64String != null && !photoBase64String.isEmpty() && uploadScreenView == AppConstants.ANSWER_TYPE.ANSWER_TYPE_ADD_PHOTO) {
            uploadExtrasModel.setPhotoBase64String(photoBase64String);
            uploadExtrasModel.setSelectedImageType(selectedImageType);
        }

        if (signatureBase64String != null && !signatureBase64String.isEmpty() && uploadScreenView == AppConstants.ANSWER_TYPE.ANSWER_TYPE_SIGNATURE) {
            uploadExtrasModel.setSignatureBase64String(signatureBase64String);
        }

        if (documentPath != null && !documentPath.isEmpty() && uploadScreenView == AppConstants.ANSWER_TYPE.ANSWER_TYPE_ATTACHMENT) {
            uploadExtrasModel.setDocumentPath(documentPath);
        }

        bundle.putParcelable(AppConstants.UPLOAD_EXTRAS_DATA, uploadExtrasModel);
        fragment.setArguments(bundle);
        mainActivity.setFragment(fragment, true);
    }

    /**
     * Lets the user pick an Office, plain-text, PDF or zip file; the result arrives in
     * onActivityResult under PICK_FILE_RESULT_CODE.
     */
    private void getDocumentFromMobile() {
        String[] mimeTypes = {
                "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                "application/vnd.ms-powerpoint",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation", // .ppt & .pptx
                "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xls & .xlsx
                "text/plain",
                "application/pdf",
                "application/zip"};

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Before KitKat the types are joined into one type string, e.g. "a|b|" trimmed to "a|b";
        // from KitKat on, a wildcard type is narrowed by EXTRA_MIME_TYPES.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

            StringBuilder msg = new StringBuilder();
            for (String mimeType : mimeTypes) {
                msg.append(mimeType).append("|");
            }
            intent.setType(msg.toString().substring(0, msg.length() - 1)); // add all mime types to selection.
        } else {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }

        startActivityForResult(Intent.createChooser(intent, "ChooseFile"), PermissionAccess.PICK_FILE_RESULT_CODE);
    }

    /**
     * Before Android M permissions are granted at install, so it returns true. Otherwise it
     * requests whichever of camera and storage is missing under TAKE_PICTURE_CAMERA and returns
     * false.
     */
    private boolean isRuntimePermissionGranted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;

        int permissionCamera = ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CAMERA);

        int storagePermission = ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCamera != PackageManager.PERMISSION_GRANTED && storagePermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionAccess.TAKE_PICTURE_CAMERA);
            return false;
        } else if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, PermissionAccess.TAKE_PICTURE_CAMERA);
            return false;
        } else if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionAccess.TAKE_PICTURE_CAMERA);
            return false;
        } else
            return true;
    }

    /**
     * Fetches the question at the given zero-based index from the server. Nothing is requested
     * while offline, and the index goes back. On success, the question's options and metadata
     * are stored so that a later back step can rebuild it from the local DB.
     */
    private void callGetNextQuestion(int questionIndex) {
        if (Utility.isNetworkAvailable(getActivity())) {
            mainActivity.showProgressDialog(getString(R.string.please_wait));
            mainActivity.restClient.getNextQuestion(Utility.getTinyDB().getIntValue(AppConstants.COMPANY_ID), inspectionEventId, questionIndex)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<GetNextQuestionDataModel>() {
                                   @Override
                                   public void onSubscribe(Disposable d) {
                                       disposables.add(d);
                                   }

                                   @Override
                                   public void onSuccess(GetNextQuestionDataModel getNextQuestionDataModel) {
                                       mainActivity.hideProgressDialog();

                                       // A code scanned for the previous question is dropped
                                       // before the new one is shown.
                                       scannedQRCode = getString(R.string.empty_string);
                                       btnPrevQuestion.setVisibility(View.VISIBLE);

                                       // A non-200 code or an empty data list counts as failure;
                                       // the index goes back so Next can retry the same step.
                                       if (getNextQuestionDataModel.getResponseCode() == AppConstants.API_RESPONSE_OK_200 && getNextQuestionDataModel.getData() != null && getNextQuestionDataModel.getData().size() > 0) {
                                           isLastQuestion = getNextQuestionDataModel.getIsLastQuestion();
                                           questionData = getNextQuestionDataModel.getData().get(0);

                                           if (questionData.getQuestionTypeId() == AppConstants.ANSWER_TYPE.ANSWER_TYPE_CHECK_BOX) {//for multi checkbox
                                               questionDataOriginal = questionData;
                                           }
                                           // Options cached for this index are replaced, so a
                                           // refetch after stepping back leaves no stale options
                                           // behind.
                                           if (DbHelper.getInstance().getOptionDataModel(questionData.getInspectionEventId(), currentQuestion) != null) {
                                               DbHelper.getInstance().clearOptionDataForQuestion(questionData.getInspectionEventId(), currentQuestion);
                                           }

                                           if (questionData.getQuestionTypeId() == AppConstants.ANSWER_TYPE.ANSWER_TYPE_CHECK_BOX && questionData.getOptions() != null && questionData.getOptions().size() > 0) {
                                               // Check-box options are saved in one ActiveAndroid
                                               // transaction, each tagged with the event id and
                                               // this index, which is how getOptionDataModel finds
                                               // them when stepping back.
                                               ActiveAndroid.beginTransaction();
                                               for (int i = 0; i < questionData.getOptions().size(); i++) {
                                                   Option dbOptionDataModel = questionData.getOptions().get(i);
                                                   dbOptionDataModel.setInspectionEventId(questionData.getInspectionEventId());
                                                   dbOptionDataModel.setQuestionNo(currentQuestion);
                                                   dbOptionDataModel.save();
                                               }

                                               ActiveAndroid.setTransactionSuccessful();
                                               ActiveAndroid.endTransaction();
                                           }

                                           // The total comes from the first question's model; the
                                           // fetched row only gets its index.
                                           questionData.setTotalQuestion(saveAssetDataModel.getTotalQuestion());
                                           questionData.setQuestionNo(currentQuestion);
                                           Logger.log(CLASS_TAG, "get next que " + currentQuestion);

                                           if (questionData.getSliderRange() != null) {
                                               questionData.setSliderRange(questionData.getSliderRange());
                                           }

                                           isScanQRCode = questionData.getIsQrCode();
                                           isQuestionMandatory = questionData.getIsMandatory();
                                           isDocumentRequired = questionData.isDocumentRequired();
                                           isPhotoRequired = questionData.isPhotoRequired();
                                           isSignatureRequired = questionData.isSignatureRequired();

                                           // Extras start empty for each fetched question, so a
                                           // photo, signature or document from the previous
                                           // question is not sent again.
                                           signatureBase64String = getString(R.string.empty_string);
                                           photoBase64String = getString(R.string.empty_string);
                                           scannedQRCode = getString(R.string.empty_string);
                                           documentPath = getString(R.string.empty_string);
                                           signatureCaption = questionData.getSignatureCaption();

                                           imageAttachedWithQuestion = questionData.getUrl();

                                           Logger.log("isQuestionMandatory = ", isQuestionMandatory + "");

                                           loadCurrentQuestion();

                                       } else {
                                           Utility.showSnackBar(getView(), getString(R.string.text_unable_to_perform_this_action));
                                           currentQuestion -= 1;
                                       }

                                   }

                                   @Override
                                   public void onError(Throwable e) {
                                       onFailure(e.getMessage());
                                   }
                               }
                    );
        } else {
            currentQuestion -= 1;
        }

    }

    /**
     * The positive button is labelled cancel and only dismisses; the negative one, labelled ok,
     * starts the scan.
     */
    private void showScanQRCodeAlert() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setPositiveButton(getActivity().getString(R.string.cancel_string),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(getActivity().getString(R.string.ok_string),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                scanQRCode();
                            }
                        })
                .setTitle(R.string.alert_string)
                .setMessage(R.string.lbl_please_scan_the_associated_qr_code)
                .create();
        alertDialog.show();
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void openGallery() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PermissionAccess.TAKE_PICTURE_GALLERY);
    }

    private void takePhoto() {
        // The camera writes to mCameraUri, and the result is read back from that Uri rather than
        // from the returned intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            mCameraUri = Utility.getPhotoOutputMediaFileUri(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
        startActivityForResult(intent, PermissionAccess.TAKE_PICTURE_CAMERA);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case PermissionAccess.SCAN_VIN_CAMERA_REQ_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    scannedQRCode = data.getStringExtra(AppConstants.SCAN_RESULT_STRING);
                    tvScannedQRCodeData.setVisibility(View.VISIBLE);

                    //Here in scannedQRCode data we have got 'i' in prefix so remove it.
                    if (!android.text.TextUtils.isEmpty(scannedQRCode) && scannedQRCode.length() > AppConstants.VIN_DIGIT_LENGTH
                            && (scannedQRCode.startsWith("i") || scannedQRCode.startsWith("I"))) {
                        // Example: with a VIN_DIGIT_LENGTH of N, a code of N+1 characters starting
                        // with 'I' keeps its last N characters, while a code of N or fewer keeps
                        // its leading 'I'.
                        scannedQRCode = scannedQRCode.substring(1);
                        tvScannedQRCodeData.setText(scannedQRCode);
                    } else {
                        tvScannedQRCodeData.setText(scannedQRCode);
                    }
                }
                break;

            case PermissionAccess.TAKE_PICTURE_CAMERA:
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        String selectedImagePath = mCameraUri.getPath();
                        if (selectedImagePath != null) {
                            // The extension is the text after the last dot, e.g. ".../IMG_1.jpg"
                            // gives "jpg".
                            selectedImageType = selectedImagePath.substring(selectedImagePath.lastIndexOf(".") + 1);
                        }
                        Log.e(CLASS_TAG, selectedImageType + "");
                        bindImage(selectedImagePath);
                    } else {
                        mCameraUri = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case PermissionAccess.TAKE_PICTURE_GALLERY:

                // Make sure the request was successful
                if (resultCode == Activity.RESULT_OK && data != null) {

                    // Reset before each pick, so a pick whose path cannot be resolved leaves no
                    // extension from an earlier one.
                    selectedImageType = "";

                    if (data.getData() != null) {
                        mCameraUri = data.getData();
                        final String path = ImageFilePath.getPath(getActivity(), mCameraUri);
                        if (!android.text.TextUtils.isEmpty(path)) {
                            selectedImageType = path.substring(path.lastIndexOf(".") + 1);
                            bindImage(path);
                        }

                    } else if (data.getClipData() != null) {
                        // Several picks arrive as ClipData: every path is resolved but only the
                        // last one is bound, and selectedImageType follows the last path that
                        // resolved.
                        ClipData picturesListFromClipData = data.getClipData();
                        final List<String> picturesUriList = new ArrayList<>();
                        for (int i = 0; i < picturesListFromClipData.getItemCount(); i++) {
                            mCameraUri = picturesListFromClipData.getItemAt(i).getUri();
                            final String path = ImageFilePath.getPath(getActivity(), mCameraUri);
                            picturesUriList.add(path);
                            if (!android.text.TextUtils.isEmpty(path)) {
                                selectedImageType = path.substring(path.lastIndexOf(".") + 1);
                            }
                        }

                        int size = picturesUriList.size();
                        bindImage(picturesUriList.get(size - 1));
                    }

                    Logger.errorLog(CLASS_TAG, selectedImageType);

                } else {
                    mCameraUri = null;
                }
                break;

            case PermissionAccess.PICK_FILE_RESULT_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    if ((data != null) && (data.getData() != null)) {
                        // The Uri's own path, not a resolved file path, becomes the answer text;
                        // documentPath stays as the upload screen set it.
                        String path = data.getData().getPath();
                        answerString.clear();
                        tvDocumentPath.setText(path);
                        answerString.add(path);
                        updateAnswerString();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Decodes the file sampled for 800 by 800 through BitmapUtils, converts it to Base64 and makes
     * it the only grid item and the answer. An empty path does nothing, and any exception is
     * logged.
     */
    private void bindImage(String selectedImagePath) {
        try {
            if (Utility.isEmpty(selectedImagePath)) return;
            Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFile(selectedImagePath, 800, 800);
            if (bitmap != null) {
                bitmap = BitmapUtils.createBitMap(selectedImagePath, bitmap);
            }

            if (bitmap != null)
                base64Image = Utility.convertToBase64String(bitmap);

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
     * Forward step shared by Next, Skip and the upload buttons. It first writes the answer and
     * extras into the live model, then either stops for the upload flow, shows the follow-up, or
     * validates, advances currentQuestion and posts the answer.
     */
    private void saveDataAndGoToNextQuestion() {

        isPrevQuestion = false;

        // A signature answer is the drawn pad as a Base64 image; an untouched pad keeps the
        // stored one.
        if (isMainQuestion && questionType == AppConstants.ANSWER_TYPE.ANSWER_TYPE_SIGNATURE && layoutDrawSign != null) {
            receiverSignatureBase64Data = ((SignatureView) layoutDrawSign.getChildAt(0)).isViewDraw()
                    ? Utility.convertToBase64String(getSignatureBitMap(layoutDrawSign, layoutDrawSign.getWidth(), layoutDrawSign.getHeight()))
                    : getSavedAnswer();
            answerString.clear();
            answerString.add(receiverSignatureBase64Data);
            updateAnswerString();
        }

        if (isMainQuestion) {

            // First question: a missing photo or signature clears the stored one only when the
            // question is mandatory, and the document path is stored as held when mandatory and
            // emptied otherwise.
            if (isFirstQuestion) {

                Logger.log(CLASS_TAG, "saving data " + answer.toString());


                saveAssetDataModel.setAnswer(getSavedAnswer());

                if (isPhotoRequired && !android.text.TextUtils.isEmpty(photoBase64String)) {
                    saveAssetDataModel.setPhotoBase64(photoBase64String);
                } else {
                    if (isQuestionMandatory)
                        saveAssetDataModel.setPhotoBase64("");
                }

                if (isDocumentRequired && !android.text.TextUtils.isEmpty(documentPath)) {
                    saveAssetDataModel.setInspectionDocument(documentPath);
                } else {
                    if (isQuestionMandatory)
                        saveAssetDataModel.setInspectionDocument(documentPath);
                    else {
                        saveAssetDataModel.setInspectionDocument("");
                    }
                }

                if (isSignatureRequired && !android.text.TextUtils.isEmpty(signatureBase64String)) {
                    saveAssetDataModel.setSignatureBase64(signatureBase64String);
                } else {
                    if (isQuestionMandatory)
                        saveAssetDataModel.setSignatureBase64("");
                }

                // The QR code is read from its label, which initExtraViews empties when no code is
                // held for the question.
                if (tvScannedQRCodeData != null && !android.text.TextUtils.isEmpty(tvScannedQRCodeData.getText().toString())) {
                    saveAssetDataModel.setInspectionQrCode(tvScannedQRCodeData.getText().toString());
                } else {
                    saveAssetDataModel.setInspectionQrCode("");
                }

                saveAssetDataModel.save();

            } else {
                // Later questions: a missing photo or document is stored as empty, and the
                // signature field is stored as it is.
                if (questionData != null) {
                    Logger.log(CLASS_TAG, "saving data " + answer.toString());
                    questionData.setQuestionNo(currentQuestion);
                    questionData.setAnswer(getSavedAnswer());

                    if (isPhotoRequired && !android.text.TextUtils.isEmpty(photoBase64String)) {
                        questionData.setPhotoBase64(photoBase64String);
                    } else {
                        questionData.setPhotoBase64("");
                    }

                    if (isSignatureRequired && !android.text.TextUtils.isEmpty(signatureBase64String)) {
                        questionData.setSignatureBase64(signatureBase64String);
                    } else {
                        questionData.setSignatureBase64(signatureBase64String);
                    }

                    if (isDocumentRequired && !android.text.TextUtils.isEmpty(documentPath)) {
                        questionData.setInspectionDocument(documentPath);
                    } else {
                        questionData.setInspectionDocument("");
                    }

                    if (tvScannedQRCodeData != null && !android.text.TextUtils.isEmpty(tvScannedQRCodeData.getText().toString())) {
                        questionData.setInspectionQrCode(tvScannedQRCodeData.getText().toString());
                    } else {
                        questionData.setInspectionQrCode("");
                    }

                    questionData.save();
                }
            }
        }

        if (isFromUploadFlow) {
            isFromUploadFlow = false;
            return;
        } else {

            // Main question with a follow-up: a mandatory one must be valid before the follow-up
            // is shown, while an optional one shows it only when answered. Either way this call
            // ends without posting to the server.
            if (isQuestionMandatory) {// if its mandatory question then only move forward if valid
                if (isMainQuestion && containsFollowUpQuestion) {
                    if (isValidAnswer())
                        showFollowupQuestion();
                    return;
                }
            } else {// if it's not mandatory then move forward even on blank answer
                // An unanswered optional question skips its follow-up and falls through to the
                // save below.
                if (isMainQuestion && containsFollowUpQuestion && !getSavedAnswer().isEmpty()) {// if it's not blank then only move to followup.
                    if (isValidAnswer())
                        showFollowupQuestion();
                    return;
                }
            }

            // Cleared so that only a follow-up answered in this step is sent with the save.
            saveFollowUpAnswer = null;

            //code of follow up save.
            if (containsFollowUpQuestion && !isMainQuestion) {
                if (!isFollowUpAnswerValid()) {
                    return;
                }

                // The follow-up is stored locally first, keyed by event id and index, so
                // loadQuestionFromLocalDb can restore it when stepping back.
                if (followUpQuestionData != null) {// should save followUp data first if there is any.
                    followUpQuestionData.setInspectionEventId(inspectionEventId);
                    followUpQuestionData.setQuestionNo(currentQuestion);
                    followUpQuestionData.setFollowUpQuestionId(isFirstQuestion ? saveAssetDataModel.getFollowUpQuestionId() : questionData.getFollowUpQuestionId());
                    followUpQuestionData.setAnswer(getFollowUpAnswer());
                    followUpQuestionData.save();
                }

                saveFollowUpAnswer = new SaveFollowUpAnswer();
                // The follow-up is tied to its main question by that question's id, from whichever
                // model is live.
                saveFollowUpAnswer.setInspectionQueId(isFirstQuestion ? saveAssetDataModel.getInspectionQuestionId() : questionData.getInspectionQuestionId());
                saveFollowUpAnswer.setQueTypeId(followUpQueTypeId);
                saveFollowUpAnswer.setAnswer(getFollowUpAnswer());
                saveFollowUpAnswer.setCompanyId(Utility.getTinyDB().getIntValue(AppConstants.COMPANY_ID));
                saveFollowUpAnswer.setUserId(Utility.getTinyDB().getIntValue(AppConstants.USER_ID));
                saveFollowUpAnswer.setInspectionEventId(inspectionEventId);
                saveFollowUpAnswer.setIsFollowUp(String.valueOf(containsFollowUpQuestion));

            }


            if (isValidAnswer()) {

                // Advanced before the call; success fetches the question at the new index, while
                // each failure path subtracts one again. Example: from index 2 of 5 the index
                // becomes 3, and a failed call puts it back to 2.
                currentQuestion++;
                // Every branch posts the same save; reaching the total is handled after the call
                // in navigateOnAPISuccess.
                if (currentQuestion == totalQuestions) {
                    if (saveFollowUpAnswer != null && !android.text.TextUtils.isEmpty(saveFollowUpAnswer.getAnswer())) {
                        callSaveAnswerAPI();
                    } else {
                        callSaveAnswerAPI();
                    }
                } else {
                    callSaveAnswerAPI();
                }
            }
        }
    }




    /**
     * Renders the view into an RGB_565 bitmap of the given size and also writes it as a JPEG at
     * quality 90 into the app's private signature directory, named by date and time. File errors
     * are logged and the bitmap is returned either way.
     */
    private Bitmap getSignatureBitMap(View view, int width, int height) {

        Bitmap returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(returnedBitmap);

        try {
            ContextWrapper cw = new ContextWrapper(getActivity().getApplicationContext());
            File directory = cw.getDir(getResources().getString(R.string.signature_directory), Context.MODE_PRIVATE);

            String fileName = Utility.getToDaysDate() + "_" + Utility.getCurrentTime() + ".jpeg";
            File file = new File(directory, fileName);

            FileOutputStream fos = new FileOutputStream(file);
            view.draw(canvas);
            returnedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            Logger.log(CLASS_TAG, e.getMessage());
        }

        return returnedBitmap;
    }

    /**
     * Stores the main answer on the model before the widgets are replaced, then shows the
     * follow-up if the question is mandatory or has an answer.
     */
    private void showFollowupQuestion() {
        ivAttachedImageWithQuestion.setVisibility(View.GONE);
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

    /**
     * Posts the live model's answer with the follow-up (an empty SaveFollowUpAnswer when none),
     * the scanned code, the survey id, the completion date and the Base64 photo and signature. On
     * success a pending document is uploaded under the returned answer id before moving on;
     * otherwise a true data flag moves on, and false rolls the index back.
     */
    private void callSaveAnswerAPI() {
        mainActivity.showProgressDialog(getString(R.string.please_wait));
        Single<SaveAnswerModel> getSaveAnswerAPI;
        int userId = Utility.getTinyDB().getIntValue(AppConstants.USER_ID);
        int companyId = Utility.getTinyDB().getIntValue(AppConstants.COMPANY_ID);
        if (isFirstQuestion) {
            getSaveAnswerAPI = mainActivity.restClient.saveAnswer(userId, companyId, inspectionEventId, saveAssetDataModel.getInspectionQuestionId(),
                    saveAssetDataModel.getQuestionTypeId(), saveAssetDataModel.getAnswer(), saveFollowUpAnswer == null ? new SaveFollowUpAnswer() : saveFollowUpAnswer, scannedQRCode, userSurveyUniqueId, getCompletedDate(), signatureBase64String, photoBase64String);
        } else {
            getSaveAnswerAPI = mainActivity.restClient.saveAnswer(userId, companyId, inspectionEventId, questionData.getInspectionQuestionId(),
                    questionData.getQuestionTypeId(), questionData.getAnswer(), saveFollowUpAnswer == null ? new SaveFollowUpAnswer() : saveFollowUpAnswer, scannedQRCode, userSurveyUniqueId, getCompletedDate(), signatureBase64String, photoBase64String);
        }

        getSaveAnswerAPI
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<SaveAnswerModel>() {
                               @Override
                               public void onSubscribe(Disposable d) {
                                   disposables.add(d);
                               }

                               @Override
                               public void onSuccess(SaveAnswerModel saveAnswerModel) {
                                   mainActivity.hideProgressDialog();
                                   if (isDocumentRequired && !android.text.TextUtils.isEmpty(documentPath)) {
                                       // The answer id comes back as text and must parse as an
                                       // integer to key the upload.
                                       final int questionAnswerId = Integer.parseInt(saveAnswerModel.getQuestionAnswerID());
                                       callDocumentUpload(questionAnswerId);
                                   } else {

                                       if (saveAnswerModel.getData()) {
                                           navigateOnAPISuccess();
                                       } else {
                                           Utility.showSnackBar(getView(), getString(R.string.unable_to_perform_this_operation));
                                           currentQuestion -= 1;
                                       }
                                   }
                               }

                               @Override
                               public void onError(Throwable e) {
                                   onFailure(e.getMessage());
                               }
                           }
                );
    }

    /**
     * A completion timestamp goes only with the final answer: when the server flagged the fetched
     * question as last, or when the inspection has a single question, where no fetch sets the
     * flag. It is formatted in GMT with DATE_FORMAT; otherwise the empty_string resource is sent.
     */
    private String getCompletedDate() {
        if (isLastQuestion || (totalQuestions == 1)) {
            SimpleDateFormat formatter = new SimpleDateFormat(AppConstants.DATE_FORMAT);
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            return formatter.format(new Date());
        }
        return getString(R.string.empty_string);
    }

    /**
     * Back step from the menu, the Prev button and the system back key. It saves nothing itself,
     * since updateAnswerString already persisted the answer. Example: from index 3 it loads index
     * 2 from the local DB, from index 1 it shows the first question, and from index 0 the index of
     * -1 makes loadQuestion leave the screen.
     */
    private void saveDataAndGoToPrevQuestion() {
        currentQuestion = currentQuestion - 1;

        int display = currentQuestion + 1;
        isPrevQuestion = true;
        // The extras of the question left belong to it; the loaders restore the earlier one's.
        photoBase64String = getString(R.string.empty_string);
        signatureBase64String = getString(R.string.empty_string);
        documentPath = getString(R.string.empty_string);
        Logger.log(CLASS_TAG, "prev currentQuestion = " + currentQuestion);

        if (display <= 1) {
            loadQuestion();
        } else {
            loadQuestionFromLocalDb(currentQuestion);
        }
    }

    /**
     * Setting the text fires the field's watcher, which already stores the value; answer is then
     * set to the same number and persisted once more.
     */
    private void updateNumericSpinnerValue() {
        answer = new StringBuilder();
        etNumericSpinnerValue.setText(String.valueOf(numericSpinnerValue));
        answer.append(String.valueOf(numericSpinnerValue));
        updateAnswerString();
    }

    /**
     * Opens the dialog on the field's date when it parses with DATE_FORMAT, else on today; a parse
     * failure leaves the calendar on its last date. Dates before the current moment, less one
     * second, cannot be picked.
     */
    private void selectDate() {
        if (!android.text.TextUtils.isEmpty(etDatePicker.getText().toString())) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(AppConstants.DATE_FORMAT, Locale.getDefault());
            try {
                Date date = simpleDateFormat.parse(etDatePicker.getText().toString());
                calendar.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            Date date = new Date();
            calendar.setTime(date);
        }


        final DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    /**
     * Formats the pick with DATE_FORMAT, the pattern selectDate parses, and stores that text as
     * the answer.
     */
    private void updateSelectedDate(Calendar calendar) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(AppConstants.DATE_FORMAT, Locale.getDefault());
        etDatePicker.setText(simpleDateFormat.format(calendar.getTime()));

        answer = new StringBuilder();
        answerString.clear();
        answerString.add(simpleDateFormat.format(calendar.getTime()));

        updateAnswerString();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        updateSelectedDate(calendar);
    }

    /**
     * Requests a single permission on Android M and later; on earlier versions nothing is
     * requested and nothing happens.
     */
    public void showPermissionDialog(String permission, int reqCode) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            requestPermissions(new String[]{permission}, reqCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each request code resumes the action that asked for it. Only the first result is
        // checked, which is the camera one when camera and storage were asked for together.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case PermissionAccess.TAKE_PICTURE_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    Utility.showToast(getActivity(), getString(R.string.permission_denied_for_camera));
                }
                break;

            case PermissionAccess.SCAN_VIN_CAMERA_REQ_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    scanQRCode();
                } else {
                    Utility.showToast(getActivity(), getString(R.string.permission_denied_for_camera));
                }
                break;

            case PermissionAccess.TAKE_PICTURE_GALLERY:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    Utility.showSnackBar(getView(), getString(R.string.permission_denied_for_gallery));
                }
                break;
        }
    }

    private void scanQRCode() {
        // Starts the ZXing scanner for every barcode format, without beep or orientation lock; the
        // result comes back to this fragment under SCAN_VIN_CAMERA_REQ_CODE.
        IntentIntegrator integrator = new IntentIntegrator(getActivity());
        integrator.setPrompt(getString(R.string.qrcode_prompt));
        integrator.setBeepEnabled(false);
        integrator.setOrientationLocked(false);
        integrator.setTimeout(20000); // Set to 20 secs.
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES); // Specify all barcode types.
        Intent scanIntent = integrator.createScanIntent();
        startActivityForResult(scanIntent, PermissionAccess.SCAN_VIN_CAMERA_REQ_CODE);
    }

    @Override
    public void handleBackPressed() {
        // System back first closes the drawer; otherwise it steps back one question, and from the
        // first question it leaves the screen.
        if (mainActivity.isDrawerOpen()) {
            mainActivity.closeDrawer();
        } else {
            saveDataAndGoToPrevQuestion();
        }
    }

    public void onFailure(String message) {
        // in case API fails, should go on previous page states.
        currentQuestion -= 1;
        // Also hides the progress dialog and shows the error text in a snackbar.
        mainActivity.hideProgressDialog();
        Utility.showSnackBar(getView(), message);
    }

    private void navigateOnAPISuccess() {
        // After a save the index already points at the next question, so reaching the total, e.g.
        // 5 of 5, completes the inspection, and a lower index fetches that question.
        if (currentQuestion >= totalQuestions) {
            loadInspectionCompleteFragment();
        } else {
            callGetNextQuestion(currentQuestion);
        }
    }

    /**
     * Uploads the document as multipart field "file" under the answer id returned by the save
     * call. Nothing happens when the path is empty; while offline the index goes back.
     */
    private void callDocumentUpload(int savedQuestionId) {

        if (!android.text.TextUtils.isEmpty(this.documentPath)) {
            // The file is wrapped as form data under AppConstants.FILE with its own file name; the
            // second upload argument is the empty_string resource.
            MultipartBody.Part multipart = null;
            File documentFile = null;

            RequestBody requestBody = null;

            if (this.documentPath != null) {
                documentFile = new File(this.documentPath);
            }

            if (this.documentPath != null) {
                requestBody = RequestBody.create(MediaType.parse(AppConstants.MULTIPART_FORM_DATA), documentFile);
            }

            if (documentFile != null) {
                multipart = MultipartBody.Part.createFormData(AppConstants.FILE, documentFile.getName(), requestBody);
            }

            if (Utility.isNetworkAvailable(getActivity())) {
                mainActivity.showProgressDialog(getString(R.string.document_upload_in_progress));

                mainActivity.restClient.uploadDocument(savedQuestionId, getString(R.string.empty_string), multipart)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<UploadDocumentModel>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                disposables.add(d);
                            }

                            @Override
                            public void onSuccess(UploadDocumentModel uploadDocumentModel) {
                                mainActivity.hideProgressDialog();
                                if (uploadDocumentModel.getData()) {
                                    navigateOnAPISuccess();
                                } else {
                                    Utility.showSnackBar(getView(), getString(R.string.unable_to_perform_this_operation));
                                    currentQuestion -= 1;
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                onFailure(e.getMessage());
                            }
                        });
            } else {
                currentQuestion -= 1;
            }
        }
    }

    @Override
    public void onSubmitExtraLayout(int viewType, String base64Data, String docPath) {
        // Result callback from FragmentUpload: it stores the returned Base64 photo or signature,
        // or a non-empty document path, in the fields that the next save sends.
        switch (viewType) {
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_ADD_PHOTO:
                photoBase64String = base64Data;
                break;
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_SIGNATURE:
                signatureBase64String = base64Data;
                break;
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_ATTACHMENT:
                if (!android.text.TextUtils.isEmpty(docPath)) {
                    documentPath = docPath;
                }
                break;
        }
    }

    @Override
    public void touchStart(MotionEvent event) {

    }

    @Override
    public void touchEnd(MotionEvent event) {

    }

    @Override
    public void deleteItemAtPosition(final UploadImageModel uploadImageModel) {
        // Asks before removing. On OK the grid is rebuilt and the stored answer is replaced by an
        // empty entry, since updateAnswerString writes nothing for an empty list.
        AlertDialog alertDialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.are_you_sure_you_want_to_delete_this_image));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok_string), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                imageToUploadList.remove(uploadImageModel);
                initUploadImageGridAdapter();
                answerString.clear();
                answerString.add(getString(R.string.empty_string));
                updateAnswerString();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel_string), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }


    private void showExtraImageAttachedWithQuestion(String imageUrl) {
        // Shown only when the question carries an image URL; every caller passes that same field
        // as imageUrl.
        if (!android.text.TextUtils.isEmpty(imageAttachedWithQuestion)) {
            ivAttachedImageWithQuestion.setVisibility(View.VISIBLE);
            Picasso.with(mainActivity.getApplicationContext()).load(imageUrl).into(ivAttachedImageWithQuestion);
        } else {
            ivAttachedImageWithQuestion.setVisibility(View.GONE);
        }
    }

    // Event method to handle the finishing of the inspection.
    public void showCancelInspectionPopup() {
        // Yes leaves the inspection for the screen it was started from, the home screen or the
        // events list, reusing a back-stack entry when present; No only dismisses. Exceptions
        // while building the dialog are printed.
        try {
            // Using main activity's context as this popup should come over the inspection screen...
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mainActivity);
            alertDialog.setTitle(mainActivity.getString(R.string.app_name))
                    .setMessage(mainActivity.getString(R.string.message_confirm_close_inspection))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.yes_string), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (isInspectionFromHomeScreen) {
                                if (!mainActivity.popBackStack(HomeScreenFragment.CLASS_TAG)) { // if home is not in backstack then attach it.
                                    mainActivity.setFragment(new HomeScreenFragment(), true);
                                }
                            } else {
                                if (!mainActivity.popBackStack(EventsListFragment.CLASS_TAG)) { // if events list is not in backstack then attach it.
                                    mainActivity.setFragment(new EventsListFragment(), true);
                                }
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.no_string), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Loads one stored answer, lets the user change it in the widget for its question type, and saves
 * it back. onActivityCreated either fetches the question or, on return from FragmentUpload,
 * redraws the question it still holds. showQuestion then builds the widgets, and every widget
 * listener writes through setAnswer, so answer() is what validation and saving read.
 * FragmentUpload reports back through onSubmitExtraLayout, which updates either the answer or
 * MainActivity's extra fields. Submit runs isValid, then saveAnswer, then uploadDocument if a new
 * document was chosen, and it pops the screen only when the last step succeeds.
 */
package com.norvoto.ui.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.appyvet.materialrangebar.RangeBar;
import com.norvoto.R;
import com.norvoto.delegates.IExtraLayoutListener;
import com.norvoto.delegates.IFragmentBackPressed;
import com.norvoto.model.FollowUpQuestionData;
import com.norvoto.model.GetQuestionByIdModel;
import com.norvoto.model.Option;
import com.norvoto.model.SaveAnswerModel;
import com.norvoto.model.UploadDocumentModel;
import com.norvoto.model.UploadExtrasModel;
import com.norvoto.requests.SaveFollowUpAnswer;
import com.norvoto.tools.AppConstants;
import com.norvoto.tools.Utility;
import com.norvoto.ui.activity.MainActivity;
import com.squareup.picasso.Picasso;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Edits one answer of a completed inspection, opened from My responses. The question comes from
 * getQuestionById and is drawn in the inspection's answer layouts with the stored answer. The
 * answer being edited is kept in TinyDB's updatedValue, and the photo, signature and document in
 * MainActivity's *ForEdit fields, so that both survive the trip to FragmentUpload. Submit saves it
 * with saveAnswer, uploads a newly chosen document, and returns to My responses.
 */
public class EditQuestionFragment extends BaseFragment implements IFragmentBackPressed, IExtraLayoutListener,
        DatePickerDialog.OnDateSetListener {
    /**
     * Public name for this screen, in the same form other screens use when they pop back to a
     * screen by its tag.
     */
    public static final String CLASS_TAG = "EditQuestionFragment";

    /**
     * Kept across the trip to the upload screen; when it is still set on return, onActivityCreated
     * redraws from it instead of asking the server again.
     */
    private GetQuestionByIdModel.QuestionDetail question;
    /**
     * Container that showQuestion empties and refills with the widgets for the question type;
     * later lookups of answer views, such as the counter or date field, go through it.
     */
    private ViewGroup layoutToInclude;
    private TextView tvQuestionValue;
    /**
     * Extra buttons whose visibility showQuestion sets from the question; a click on any of them
     * opens FragmentUpload.
     */
    private View btnUploadPhoto, btnUploadDocument, btnSignature;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Reuses the inspection's screen layout, so the ids below (Next, Prev, QR) come from that
        // screen and are adapted here.
        View view = inflater.inflate(R.layout.inspection_fragment, container, false);
        layoutToInclude = view.findViewById(R.id.layoutToInclude);
        tvQuestionValue = view.findViewById(R.id.tvQuestionValue);
        btnUploadPhoto = view.findViewById(R.id.btnUploadPhoto);
        btnUploadDocument = view.findViewById(R.id.btnUploadDocument);
        btnSignature = view.findViewById(R.id.btnSignature);
        // The inspection's Next button serves as Submit; onClick still recognizes it by the id
        // btnNextQuestion.
        TextView btnSubmit = view.findViewById(R.id.btnNextQuestion);
        btnSubmit.setText(R.string.btn_submit);
        // All four go to this fragment's onClick, which dispatches on the view id.
        for (View button : new View[]{btnSubmit, btnUploadPhoto, btnUploadDocument, btnSignature}) {
            button.setOnClickListener(this);
        }
        // Only one question is edited here, so there is no previous question to go to and no QR
        // code to scan.
        view.findViewById(R.id.btnPrevQuestion).setVisibility(View.GONE);
        view.findViewById(R.id.btnScanQrCode).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before anything below; every later call reaches the toolbar, the dialogs and
        // the REST client through this field.
        mainActivity = (MainActivity) getActivity();
        mainActivity.setFragmentBackPressed(this);
        mainActivity.tvScreenTitle.setText(Utility.getTinyDB().getStringValue(AppConstants.INSPECTION_EVENT_NAME));
        mainActivity.hideDrawerToggle();
        mainActivity.btnBack.setText(getString(R.string.toolbar_btn_back));
        mainActivity.btnBack.setOnClickListener(this);
        // On return from FragmentUpload the flag is set and the question is still held, so the
        // widgets are redrawn from updatedValue, which keeps any edit made before leaving.
        // Clearing the flag makes a later entry fetch again. If question is null, a fresh request
        // is made even with the flag set.
        if (Utility.getTinyDB().getIsFromUploadFlow() && question != null) {
            Utility.getTinyDB().setIsFromUploadFlow(false);
            showQuestion();
        } else {
            callGetQuestionById();
        }
    }

    /**
     * RestClient.getQuestionById names its parameters differently from the request slots they
     * fill; they are passed here in slot order: company, question, event, user survey.
     */
    private void callGetQuestionById() {
        // Without a network nothing is requested and no message is shown; the question area stays
        // empty.
        if (Utility.isNetworkAvailable(getActivity())) {
            mainActivity.showProgressDialog(R.string.please_wait);
            // The request runs on the io scheduler and its callbacks on the main thread, where the
            // views and the progress dialog may be touched.
            mainActivity.restClient.getQuestionById(Utility.getTinyDB().getIntValue(AppConstants.COMPANY_ID),
                    Utility.getTinyDB().getIntValue(AppConstants.INSPECTION_QUESTION_ID),
                    Utility.getTinyDB().getIntValue(AppConstants.INSPECTION_EVENT_ID),
                    Utility.getTinyDB().getStringValue(AppConstants.EDIT_QUESTION_ID))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<GetQuestionByIdModel>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Added so that onDestroyView drops the reply if the user leaves
                            // before it arrives.
                            disposables.add(d);
                        }

                        @Override
                        public void onSuccess(GetQuestionByIdModel model) {
                            mainActivity.hideProgressDialog();
                            question = model.getQuestionDetail();
                            // A fetch replaces whatever updatedValue held with the stored answer;
                            // a null answer is stored as an empty string, so the widgets start
                            // from an empty value.
                            Utility.getTinyDB().setUpdatedValue(valueOf(question.getUserAnswerDetail()));
                            // The stored photo is taken only when the user has not deleted it and
                            // no newer photo is held. For example, after clearing the photo on the
                            // upload screen isPhotoDeleted is true, so a refetch keeps it empty
                            // and the deletion is what gets saved.
                            if (!mainActivity.isPhotoDeleted && mainActivity.base64PhotoStringForEdit.isEmpty()) {
                                mainActivity.base64PhotoStringForEdit = valueOf(question.getPhoto_required_answer());
                            }
                            // Same rule as the photo: a deleted or newer signature is never
                            // overwritten by the server copy.
                            if (!mainActivity.isSignatureDeleted && mainActivity.base64SignatureStringForEdit.isEmpty()) {
                                mainActivity.base64SignatureStringForEdit = valueOf(question.getSignature_required_answer());
                            }
                            showQuestion();
                        }

                        @Override
                        public void onError(Throwable e) {
                            mainActivity.hideProgressDialog();
                            // The progress dialog is closed first so the error snack bar is not
                            // hidden behind it.
                            Utility.showSnackBar(getView(), e.getMessage());
                        }
                    });
        }
    }

    /**
     * Maps null to an empty string so the isEmpty checks and the values written to TinyDB or
     * MainActivity never meet null.
     */
    private static String valueOf(String value) {
        return value == null ? "" : value;
    }

    /**
     * getIsMandatory is compared with Boolean.TRUE, so a null value counts as not mandatory.
     */
    private boolean isMandatory() {
        return Boolean.TRUE.equals(question.getIsMandatory());
    }

    /**
     * The single source of the current answer for every widget, for validation and for saving; no
     * copy is kept in a field.
     */
    private String answer() {
        return Utility.getTinyDB().getUpdatedValue();
    }

    private void setAnswer(String answer) {
        Utility.getTinyDB().setUpdatedValue(answer);
    }

    /**
     * Inflates with the container as parent only for layout params and attaches with addView, so
     * the inflated root itself is returned and callers can cast it to a RadioGroup or a
     * LinearLayout.
     */
    private View addLayout(int layoutId) {
        View view = LayoutInflater.from(mainActivity).inflate(layoutId, layoutToInclude, false);
        layoutToInclude.addView(view);
        return view;
    }

    /**
     * Draws the answer widgets of the question type with the answer being edited. Signature,
     * photo and document answers are changed on the upload screen, like the extras.
     */
    private void showQuestion() {
        // Mandatory questions get the asterisk string in front of their text.
        tvQuestionValue.setText(isMandatory() ? getString(R.string.asterisk_symbol) + question.getText() : question.getText());
        // Cleared first so that a second call replaces the widgets instead of adding another set.
        layoutToInclude.removeAllViews();
        int type = question.getQuestionTypeId();
        // Each extra button shows when the question asks for that extra or when the answer itself
        // is of that kind; for example, a signature-type question shows btnSignature even if
        // isSignatureRequired is false.
        btnUploadPhoto.setVisibility(question.isPhotoRequired() || type == AppConstants.ANSWER_TYPE.ANSWER_TYPE_ADD_PHOTO ? View.VISIBLE : View.GONE);
        btnSignature.setVisibility(question.isSignatureRequired() || type == AppConstants.ANSWER_TYPE.ANSWER_TYPE_SIGNATURE ? View.VISIBLE : View.GONE);
        btnUploadDocument.setVisibility(question.isDocumentRequired() || type == AppConstants.ANSWER_TYPE.ANSWER_TYPE_ATTACHMENT ? View.VISIBLE : View.GONE);
        switch (type) {
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_RADIO_BUTTON:
                // Yes is checked when the answer equals true_string ignoring case, and No when it
                // equals false_string; any other stored text leaves both unchecked.
                RadioGroup radioGroup = (RadioGroup) addLayout(R.layout.layout_radio_buttons);
                ((RadioButton) radioGroup.findViewById(R.id.rbYes)).setChecked(answer().equalsIgnoreCase(getString(R.string.true_string)));
                ((RadioButton) radioGroup.findViewById(R.id.rbNo)).setChecked(answer().equalsIgnoreCase(getString(R.string.false_string)));
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Any checked id other than rbYes is taken as No.
                        setAnswer(getString(checkedId == R.id.rbYes ? R.string.true_string : R.string.false_string));
                    }
                });
                break;
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_CHECK_BOX:
                // Check box questions go through showOptions, which chooses radio buttons or check
                // boxes by select type.
                showOptions((LinearLayout) addLayout(R.layout.layout_dynamic_views));
                break;
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_EDIT_TEXT:
                bindText((EditText) addLayout(R.layout.layout_edit_text_answer).findViewById(R.id.etAnswerValue));
                break;
            // Both slider types share one builder; whether it draws one pin or two follows the
            // shape of the stored answer, not the type id.
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_SEEK_BAR_RANGE:
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_SEEK_BAR:
                showSeekBar();
                break;
            // The counter text is bound like a text answer; the plus and minus clicks in onClick
            // change the text, and the watcher stores it.
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_COUNTER:
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_COUNTER_RANGE:
                bindText((EditText) addLayout(R.layout.layout_numeric_spinner).findViewById(R.id.etNumericSpinnerValue));
                layoutToInclude.findViewById(R.id.ivIncrement).setOnClickListener(this);
                layoutToInclude.findViewById(R.id.ivDecrement).setOnClickListener(this);
                break;
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_PERCENTAGE_WORK:
                EditText etPercentageValue = addLayout(R.layout.layout_edit_text_percentage).findViewById(R.id.etPercentageValue);
                // Limits the input to AppConstants.NUMBER_OF_DECIMAL_PLACES_2 decimal places
                // through Utility's filter; the upper bound of 100 is kept by the watcher in
                // bindText.
                etPercentageValue.setFilters(new InputFilter[]{Utility.getInputFilter(AppConstants.NUMBER_OF_DECIMAL_PLACES_2)});
                bindText(etPercentageValue);
                break;
            // A signature or photo answer is shown only as a preview decoded from its base64 text,
            // sized 300 by 300 pixels; it is changed through the upload buttons.
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_SIGNATURE:
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_ADD_PHOTO:
                ImageView preview = new ImageView(mainActivity);
                preview.setImageBitmap(Utility.convertBase64ToBitmap(answer()));
                layoutToInclude.addView(preview, new ViewGroup.LayoutParams(300, 300));
                break;
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_ATTACHMENT:
                // The stored path is shown, and the layout's own upload and download buttons are
                // hidden because the document is handled through btnUploadDocument.
                TextView tvDocumentPath = addLayout(R.layout.add_document_layout).findViewById(R.id.tvDocumentPath);
                tvDocumentPath.setText(answer());
                layoutToInclude.findViewById(R.id.btnUploadDoc).setVisibility(View.GONE);
                layoutToInclude.findViewById(R.id.btnDownloadDoc).setVisibility(View.GONE);
                break;
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_ENTER_DATE:
                // Clicks on the date field open the picker in onClick, and onDateSet writes the
                // new value.
                EditText etDatePicker = addLayout(R.layout.date_picker_layout).findViewById(R.id.etDatePicker);
                etDatePicker.setText(answer());
                etDatePicker.setOnClickListener(this);
                break;
        }
    }

    /**
     * Shows the stored answer before the watcher is added, so filling in the field does not write
     * the same value back through setAnswer.
     */
    private void bindText(final EditText editText) {
        editText.setText(answer());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Dots are stripped only for the emptiness test, so an input of "." alone is stored as
            // typed rather than passed to Float.parseFloat, which would throw on it. For example,
            // typing "150" is replaced by "100", and the nested call then stores "100".
            @Override
            public void afterTextChanged(Editable s) {
                // A percentage above 100 becomes 100, as in the inspection; the replace comes
                // back here with "100".
                if (editText.getId() == R.id.etPercentageValue && !s.toString().replace(".", "").isEmpty()
                        && Float.parseFloat(s.toString()) > AppConstants.VALUE_100) {
                    s.replace(0, s.length(), "100");
                    return;
                }
                // Every other edit is stored, including an empty text when the field is cleared.
                setAnswer(s.toString());
            }
        });
    }

    /**
     * Single select draws radio buttons and multiple select check boxes; the answer is the
     * comma-separated ids of the chosen options. Image options show their picture.
     */
    private void showOptions(LinearLayout layoutAddViews) {
        // A mutable copy of the stored ids; an empty answer gives an empty list, because
        // "".split(",") would give one empty element.
        final List<String> selected = new ArrayList<>(Arrays.asList(answer().isEmpty() ? new String[0] : answer().split(",")));
        final boolean single = question.getSelectType() == AppConstants.SELECT_TYPE.SELECT_TYPE_SINGLE;
        // Single select puts the options in a new RadioGroup inside the layout, so checking one
        // unchecks the others; multiple select adds check boxes straight to the layout.
        ViewGroup group = single ? new RadioGroup(mainActivity) : layoutAddViews;
        if (single) {
            layoutAddViews.addView(group);
        }
        for (Option option : question.getOptions()) {
            // Ids are compared as strings, the same form in which they are joined into the answer.
            final String id = String.valueOf(option.getMultipleChoiceOptionId());
            CompoundButton button = single ? new RadioButton(mainActivity) : new CheckBox(mainActivity);
            // Written as Integer.equals, so a null option type gives false instead of an
            // exception.
            if (Integer.valueOf(AppConstants.OPTION_TYPE.OPTION_TYPE_IMAGE).equals(question.getOptionTypeId())) {
                ImageView image = new ImageView(mainActivity);
                Picasso.with(mainActivity.getApplicationContext()).load(option.getOption()).into(image);
                // The picture is added just before its button, at 120 by 120 pixels, and that
                // button gets no text.
                group.addView(image, new ViewGroup.LayoutParams(120, 120));
            } else {
                button.setText(option.getOption());
            }
            group.addView(button);
            // Set before the listener is attached, so restoring the stored state does not rewrite
            // the answer.
            button.setChecked(selected.contains(id));
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // An option that the radio group unchecks leaves the new choice alone.
                    if (single && !isChecked) {
                        return;
                    }
                    if (single) {
                        selected.clear();
                    }
                    // Removing before adding keeps each id once. With the answer "3,7", unchecking
                    // 7 stores "3" and then checking 9 stores "3,9"; in single mode, checking 5
                    // clears the list and stores "5".
                    selected.remove(id);
                    if (isChecked) {
                        selected.add(id);
                    }
                    // Ids are joined in the order they were chosen, not in option order.
                    setAnswer(android.text.TextUtils.join(",", selected));
                }
            });
        }
    }

    /**
     * A single value, or a "min,max" range as the inspection started from the login screen
     * answers type 4; the answer keeps its form.
     */
    private void showSeekBar() {
        // Without a slider range from the server the bar runs from 0 to 100; otherwise "min,max"
        // is split, so "10,50" gives a start of 10 and an end of 50.
        String[] range = valueOf(question.getSliderRange()).isEmpty() ? new String[]{"0", "100"} : question.getSliderRange().split(",");
        // An answer such as "20,40" gives two pins and range mode; "30" or an empty answer gives
        // one element and a single pin.
        final String[] pins = answer().split(",");
        final boolean isRange = pins.length > 1;
        View layout = addLayout(isRange ? R.layout.layout_seek_bar_range : R.layout.layout_seek_bar);
        ((TextView) layout.findViewById(isRange ? R.id.tvSeekBarMinRange : R.id.tvSeekBarMin)).setText(range[0]);
        ((TextView) layout.findViewById(isRange ? R.id.tvSeekBarMaxRange : R.id.tvSeekBarMax)).setText(range[1]);
        RangeBar seekBar = layout.findViewById(isRange ? R.id.seekBarRange : R.id.seekBar);
        seekBar.setTickEnd(Integer.parseInt(range[1]));
        seekBar.setTickStart(Integer.parseInt(range[0]));
        if (isRange) {
            seekBar.setRangePinsByValue(Float.parseFloat(pins[0]), Float.parseFloat(pins[1]));
        } else {
            // An empty answer puts the single pin at the start of the range.
            seekBar.setSeekPinByValue(answer().isEmpty() ? Integer.parseInt(range[0]) : Float.parseFloat(answer()));
        }
        seekBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                // A range is stored as "left,right", keeping its stored form; in one-pin mode the
                // value is read from the right pin.
                setAnswer(isRange ? leftPinValue + "," + rightPinValue : rightPinValue);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden before any action, including navigation away.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnBack:
                handleBackPressed();
                break;
            case R.id.btnNextQuestion:
                // A failed check shows its own snack bar and nothing is sent.
                if (isValid()) {
                    callSaveAnswerAPI();
                }
                break;
            case R.id.ivIncrement:
            case R.id.ivDecrement:
                // An empty counter counts as 0 and the result never drops below 0; for example, 4
                // plus one gives "5", and 0 minus one stays "0". The new text reaches the answer
                // through the watcher in bindText.
                int value = answer().isEmpty() ? 0 : Integer.parseInt(answer());
                value = Math.max(0, value + (view.getId() == R.id.ivIncrement ? 1 : -1));
                ((EditText) layoutToInclude.findViewById(R.id.etNumericSpinnerValue)).setText(String.valueOf(value));
                break;
            case R.id.etDatePicker:
                // The dialog opens on the current date, not on the stored answer.
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(mainActivity, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.btnUploadPhoto:
                navigateToUploadFragment(AppConstants.ANSWER_TYPE.ANSWER_TYPE_ADD_PHOTO);
                break;
            case R.id.btnSignature:
                navigateToUploadFragment(AppConstants.ANSWER_TYPE.ANSWER_TYPE_SIGNATURE);
                break;
            case R.id.btnUploadDocument:
                navigateToUploadFragment(AppConstants.ANSWER_TYPE.ANSWER_TYPE_ATTACHMENT);
                break;
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker months are zero-based, hence the plus one; the fields are zero-padded to
        // MM/dd/yyyy with Locale.US so the digits stay ASCII whatever the device locale.
        String date = String.format(Locale.US, "%02d/%02d/%04d", month + 1, dayOfMonth, year);
        ((EditText) layoutToInclude.findViewById(R.id.etDatePicker)).setText(date);
        // The date field has no text watcher, so the answer is set here explicitly.
        setAnswer(date);
    }

    /**
     * Opens the upload screen with the current signature, photo or document: the answer itself for
     * those question types, otherwise the extra. The stored document can be downloaded there.
     */
    private void navigateToUploadFragment(int viewType) {
        // True when the button matches the question's own type; for example, on a photo question
        // btnUploadPhoto passes answer(), while btnSignature passes base64SignatureStringForEdit.
        boolean isAnswer = question.getQuestionTypeId() == viewType;
        UploadExtrasModel extras = new UploadExtrasModel();
        extras.setViewType(viewType);
        extras.setInspectionEventId(question.getInspectionEventId());
        extras.setCurrentQuestion(AppConstants.INVALID_INDEX);
        extras.setSignatureCaption(question.getSignatureCaption());
        extras.setSignatureBase64String(isAnswer ? answer() : mainActivity.base64SignatureStringForEdit);
        extras.setPhotoBase64String(isAnswer ? answer() : mainActivity.base64PhotoStringForEdit);
        extras.setDocumentPath(isAnswer ? answer() : mainActivity.selectedDocumentPathForEdit);
        // The stored document's URL is passed only when the document is an extra; for a document
        // answer it is empty.
        extras.setDownloadDocumentUrl(isAnswer ? "" : question.getDocument_required_answer());
        Bundle bundle = new Bundle();
        bundle.putParcelable(AppConstants.UPLOAD_EXTRAS_DATA, extras);
        FragmentUpload fragment = new FragmentUpload();
        fragment.setArguments(bundle);
        // The upload screen reports its result to this instance through onSubmitExtraLayout.
        fragment.setExtraLayoutListener(this);
        // Set before navigating, so that onActivityCreated on return redraws the held question
        // instead of fetching it again.
        Utility.getTinyDB().setIsFromUploadFlow(true);
        mainActivity.setFragment(fragment, true);
    }

    @Override
    public void onSubmitExtraLayout(int viewType, String base64Data, String docPath) {
        // A document comes back as a path, and a photo or signature as base64 text, with null
        // turned into an empty string.
        String value = viewType == AppConstants.ANSWER_TYPE.ANSWER_TYPE_ATTACHMENT ? docPath : valueOf(base64Data);
        // An empty photo or signature marks the extra as deleted, which stops a later fetch from
        // restoring the server copy. An empty document path is ignored, so the previously chosen
        // path is kept.
        if (question.getQuestionTypeId() == viewType) {
            setAnswer(value);
        } else if (viewType == AppConstants.ANSWER_TYPE.ANSWER_TYPE_ADD_PHOTO) {
            mainActivity.base64PhotoStringForEdit = value;
            mainActivity.isPhotoDeleted = value.isEmpty();
        } else if (viewType == AppConstants.ANSWER_TYPE.ANSWER_TYPE_SIGNATURE) {
            mainActivity.base64SignatureStringForEdit = value;
            mainActivity.isSignatureDeleted = value.isEmpty();
        } else if (!android.text.TextUtils.isEmpty(value)) {
            mainActivity.selectedDocumentPathForEdit = value;
        }
    }

    /**
     * The inspection's checks: a mandatory question needs its answer and the extras it asks for.
     */
    private boolean isValid() {
        // Zero means valid; the first failing check wins, in the order answer, photo, document,
        // signature, and only mandatory questions are checked.
        int message = 0;
        if (isMandatory() && answer().trim().isEmpty()) {
            message = R.string.error_this_question_is_mandatory;
        } else if (isMandatory() && question.isPhotoRequired() && mainActivity.base64PhotoStringForEdit.isEmpty()) {
            message = R.string.error_please_provide_photo;
        } else if (isMandatory() && question.isDocumentRequired() && mainActivity.selectedDocumentPathForEdit.isEmpty()
                && android.text.TextUtils.isEmpty(question.getDocument_required_answer())) {
            message = R.string.error_please_provide_document;
        } else if (isMandatory() && question.isSignatureRequired() && mainActivity.base64SignatureStringForEdit.isEmpty()) {
            message = R.string.error_please_provide_signature;
        }
        if (message != 0) {
            Utility.showSnackBar(getView(), getString(message));
        }
        return message == 0;
    }

    /**
     * The follow-up answer that getQuestionById returned with the question, sent again as the
     * inspection sends it, so that editing the main answer keeps it; empty when there is none.
     */
    private SaveFollowUpAnswer followUpAnswer() {
        SaveFollowUpAnswer saveFollowUpAnswer = new SaveFollowUpAnswer();
        List<FollowUpQuestionData> followUps = question.getFollowupQuestions();
        // Only the first follow-up is looked at, and only when its answer is not empty.
        if (followUps != null && !followUps.isEmpty() && !android.text.TextUtils.isEmpty(followUps.get(0).getAnswer())) {
            saveFollowUpAnswer.setInspectionQueId(question.getInspectionQuestionId());
            saveFollowUpAnswer.setQueTypeId(followUps.get(0).getQuestionType());
            saveFollowUpAnswer.setAnswer(followUps.get(0).getAnswer());
            saveFollowUpAnswer.setCompanyId(Utility.getTinyDB().getIntValue(AppConstants.COMPANY_ID));
            saveFollowUpAnswer.setUserId(Utility.getTinyDB().getIntValue(AppConstants.USER_ID));
            saveFollowUpAnswer.setInspectionEventId(question.getInspectionEventId());
            // The follow-up flag is sent as the string "true".
            saveFollowUpAnswer.setIsFollowUp(String.valueOf(true));
        }
        return saveFollowUpAnswer;
    }

    private void callSaveAnswerAPI() {
        mainActivity.showProgressDialog(R.string.please_wait);
        // Sends answer() and both edited extras; the document is not part of this request but is
        // uploaded afterwards against the answer id that comes back.
        mainActivity.restClient.saveAnswer(Utility.getTinyDB().getIntValue(AppConstants.USER_ID),
                Utility.getTinyDB().getIntValue(AppConstants.COMPANY_ID), question.getInspectionEventId(),
                question.getInspectionQuestionId(), question.getQuestionTypeId(), answer(), followUpAnswer(), "",
                Utility.getTinyDB().getStringValue(AppConstants.EDIT_QUESTION_ID), "",
                mainActivity.base64SignatureStringForEdit, mainActivity.base64PhotoStringForEdit)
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
                        // Only Boolean.TRUE counts as saved, so a null result shows the failure
                        // message too.
                        if (!Boolean.TRUE.equals(saveAnswerModel.getData())) {
                            Utility.showSnackBar(getView(), getString(R.string.unable_to_perform_this_operation));
                        } else if (question.isDocumentRequired() && !mainActivity.selectedDocumentPathForEdit.isEmpty()) {
                            // The answer id arrives as text and is parsed to the int that the
                            // upload request takes.
                            callDocumentUpload(Integer.parseInt(saveAnswerModel.getQuestionAnswerID()));
                        } else {
                            mainActivity.popBackStack();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mainActivity.hideProgressDialog();
                        Utility.showSnackBar(getView(), e.getMessage());
                    }
                });
    }

    private void callDocumentUpload(int questionAnswerId) {
        // The file at the chosen path becomes a multipart part named AppConstants.FILE, with the
        // file's own name and the MULTIPART_FORM_DATA content type.
        File document = new File(mainActivity.selectedDocumentPathForEdit);
        MultipartBody.Part part = MultipartBody.Part.createFormData(AppConstants.FILE, document.getName(),
                RequestBody.create(MediaType.parse(AppConstants.MULTIPART_FORM_DATA), document));
        mainActivity.showProgressDialog(R.string.document_upload_in_progress);
        mainActivity.restClient.uploadDocument(questionAnswerId, "", part)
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
                            // On failure the screen stays open; pressing Submit again repeats the
                            // save and then the upload.
                            mainActivity.popBackStack();
                        } else {
                            Utility.showSnackBar(getView(), getString(R.string.unable_to_perform_this_operation));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mainActivity.hideProgressDialog();
                        Utility.showSnackBar(getView(), e.getMessage());
                    }
                });
    }

    @Override
    public void handleBackPressed() {
        // Leaves without saving; updatedValue and the edited extras in MainActivity are left as
        // they are.
        mainActivity.popBackStack();
    }
}

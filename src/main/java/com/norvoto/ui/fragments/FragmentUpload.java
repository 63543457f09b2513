/*
 * Collects one extra answer for an inspection question: a drawn signature, a single photo from the
 * camera or gallery, or a document picked on the device or downloaded from a URL. initView reads
 * the UploadExtrasModel argument into fields, then onActivityCreated binds MainActivity and
 * inflates the sub-layout that matches viewType into layoutToInclude. Clicks arrive in onClick,
 * and picker, camera and permission replies return through onActivityResult and
 * onRequestPermissionsResult, which update the same fields and views. On submit the chosen value
 * goes to the IExtraLayoutListener, so setExtraLayoutListener must be called before the user can
 * press submit.
 */
package com.norvoto.ui.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvoto.R;
import com.norvoto.database.DbHelper;
import com.norvoto.delegates.IExtraLayoutListener;
import com.norvoto.delegates.IFragmentBackPressed;
import com.norvoto.delegates.ISignatureTouchDelegate;
import com.norvoto.model.UploadExtrasModel;
import com.norvoto.model.UploadImageModel;
import com.norvoto.tools.AppConstants;
import com.norvoto.tools.BitmapUtils;
import com.norvoto.tools.FileUtils;
import com.norvoto.tools.Logger;
import com.norvoto.tools.PermissionAccess;
import com.norvoto.tools.Utility;
import com.norvoto.ui.activity.MainActivity;
import com.norvoto.ui.adapters.GridViewUploadImageAdapter;
import com.norvoto.ui.views.SignatureView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * common fragment class for all upload types: image, document or signature.
 */
public class FragmentUpload extends BaseFragment implements IFragmentBackPressed, ISignatureTouchDelegate, GridViewUploadImageAdapter.DeleteItemCLickListener {
    public static String CLASS_TAG = "FragmentUpload";

    /**
     * Assigned only in onActivityCreated, so any member that uses it, including every inflation
     * through addExtraLayoutToView, must run after that callback.
     */
    private MainActivity mainActivity;
    /**
     * Host container for the per-type sub-layout; all per-type views are looked up through it
     * rather than through the root view.
     */
    private RelativeLayout layoutToInclude;

    /**
     * Replaced with a new instance each time a signature layout is loaded, and stays null for
     * photo and attachment screens.
     */
    private SignatureView signatureView;
    protected RelativeLayout layoutDrawSign;

    // declare all views here
    private TextView tvClear,tvSignatureCaption;

    /**
     * The backing list never holds more than one image, because bindImage and bindSelectedImage
     * clear it before adding.
     */
    private GridView gvUploadedImages;
    private List<UploadImageModel> imageToUploadList;

    /**
     * Called without a null check in sendDataBackToQuestion, so it has to be set before submit is
     * pressed.
     */
    private IExtraLayoutListener extraLayoutListener;
    /**
     * Seeded in initView from whether a stored signature string exists, then overwritten by
     * whichever signature layout is loaded and again at submit.
     */
    private boolean isSignatureAvailable;
    private int inspectionEventId;
    /**
     * Holds the camera output URI created in takePhoto, or the last URI picked from the gallery,
     * so onActivityResult can read the path back; cleared when the user cancels.
     */
    private Uri mCameraUri;

    /**
     * One of the AppConstants.ANSWER_TYPE values; it picks both the layout built in
     * updateAnswerLayout and the payload built in sendDataBackToQuestion.
     */
    private int viewType;
    /**
     * A value of zero or less routes the database clears to the first-question methods instead of
     * the per-question ones.
     */
    private int currentQuestionNo;
    /**
     * base64Image is the current photo as Base64 text and is set to "" when the photo is deleted;
     * finalDocumentString and finalDocumentUri are filled only at submit time.
     */
    private String documentPath, signatureCaption, base64Image, selectedImageType, userSignature, finalDocumentString, finalDocumentUri;
    private String documentDownloadUrl;
    private TextView tvDocumentPath;

    /**
     * Holds the arguments read in initView; onClick replaces it with a fresh empty Bundle on every
     * click.
     */
    private Bundle bundle = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageToUploadList = new ArrayList<>();
        // Keeps this instance across configuration changes, so fields such as imageToUploadList
        // and mCameraUri survive rotation while a camera or picker activity is open.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Only the shell with the submit button and the empty container is inflated here; the
        // per-type content is added later, once mainActivity is known.
        View view = inflater.inflate(R.layout.fragment_extra_layout, container, false);
        initView(view);
        return view;
    }

    public void setExtraLayoutListener(IExtraLayoutListener extraLayoutListener) {
        this.extraLayoutListener = extraLayoutListener;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Everything written to the bundle, including what super saved, is discarded, so this
        // fragment relies on the retained instance rather than saved state to keep its data.
        bundle.clear();
    }

    private void initView(View view) {
        layoutToInclude = view.findViewById(R.id.layoutToInclude);
        Button btnSubmit = view.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        bundle = getArguments();
        if (bundle != null) {
            // The arguments must carry an UploadExtrasModel under this key; if getParcelable
            // returns null, the next line throws NullPointerException.
            UploadExtrasModel uploadExtrasModel = bundle.getParcelable(AppConstants.UPLOAD_EXTRAS_DATA);
            viewType = uploadExtrasModel.getViewType();
            inspectionEventId = uploadExtrasModel.getInspectionEventId();
            currentQuestionNo = uploadExtrasModel.getCurrentQuestion();
            signatureCaption = uploadExtrasModel.getSignatureCaption();
            base64Image = uploadExtrasModel.getPhotoBase64String();
            selectedImageType = uploadExtrasModel.getSelectedImageType();
            userSignature = uploadExtrasModel.getSignatureBase64String();
            documentPath = uploadExtrasModel.getDocumentPath();
            documentDownloadUrl = uploadExtrasModel.getDownloadDocumentUrl();
            // For example, a null or "" signature gives false and the empty drawing pad is shown,
            // while any non-empty string shows the stored signature.
            isSignatureAvailable = !(userSignature == null || userSignature.isEmpty());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be MainActivity or this cast throws ClassCastException; registering as the
        // back-press handler routes hardware back to handleBackPressed.
        mainActivity = (MainActivity) getActivity();
        mainActivity.setFragmentBackPressed(this);
        // Must come after mainActivity is set, because inflating the sub-layout uses it as the
        // context.
        updateAnswerLayout(viewType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume so the shared toolbar shows this event's title, its id as
        // subtitle, and this fragment as the back-button listener whenever it comes to the
        // foreground.
        setupToolbar();
    }

    /**
     * handle back press event from hardware
     */
    @Override
    public void handleBackPressed() {
        mainActivity.popBackStack();
    }


    @SuppressLint("NewApi")
    private void setupToolbar() {
        mainActivity.toolbar.setVisibility(View.VISIBLE);
        mainActivity.tvScreenTitle.setText(Utility.getTinyDB().getStringValue(AppConstants.INSPECTION_EVENT_NAME));
        mainActivity.tvScreenSubTitle.setVisibility(View.VISIBLE);
        mainActivity.tvScreenSubTitle.setText(String.valueOf(inspectionEventId));
        mainActivity.hideDrawerToggle();
        // The toolbar back button is dispatched to the btnBack case of onClick.
        mainActivity.btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        bundle = new Bundle();
        switch (view.getId()) {
            case R.id.btnGetPhoto:
                // The request uses the TAKE_PICTURE_GALLERY code, so a grant resumes in
                // onRequestPermissionsResult by opening the gallery without another tap.
                if (!PermissionAccess.isStoragePermissionGranted(mainActivity)) {
                    showPermissionDialog(Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionAccess.TAKE_PICTURE_GALLERY);
                    return;
                } else {
                    openGallery();
                }
                break;

            case R.id.btnSubmit:
                sendDataBackToQuestion();
                break;
            case R.id.btnBack:
                mainActivity.popBackStack();
                break;

            case R.id.btnUploadDoc:
                try {
                    // isStoragePermissionGranted asks with request code 7, which has no case in
                    // onRequestPermissionsResult, so after a grant nothing resumes by itself and
                    // the next tap on the button proceeds.
                    if (isStoragePermissionGranted()) {
                        getDocumentFromMobile();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btnDownloadDoc:
                if (isStoragePermissionGranted()) {
                    callDownloadDocumentApi(documentDownloadUrl);
                }
                break;

            case R.id.tvClear:
                // This flag is cleared on the old pad; loadAcceptSignatureView then builds a new
                // SignatureView, so the clear() call below acts on the new instance.
                signatureView.setIsViewDraw(false);
                layoutToInclude.removeAllViews();
                loadAcceptSignatureView();
                signatureView.clear();
                // For example, question 0 clears via updateSignatureForFirstQuestion(eventId, ""),
                // while question 3 clears via updateSignatureForQuestion(eventId, 3, "").
                if (currentQuestionNo <= 0) {
                    DbHelper.getInstance().updateSignatureForFirstQuestion(inspectionEventId, "");
                } else {
                    DbHelper.getInstance().updateSignatureForQuestion(inspectionEventId, currentQuestionNo, "");
                }
                break;
            case R.id.btnTakePhoto:
                // Both camera and storage access are needed; if either is missing the request is
                // made and takePhoto runs later from onRequestPermissionsResult.
                if (isRuntimePermissionGranted()) {
                    takePhoto();
                }
                break;

        }
    }


    /**
     * this will send selected data back to previous screen(question).
     */
    private void sendDataBackToQuestion() {
        switch (viewType) {
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_SIGNATURE:
                // Looked up again because tvClear may have rebuilt the signature layout since it
                // was last stored.
                layoutDrawSign = layoutToInclude.findViewById(R.id.signatureView);
                // A drawn or preloaded signature is captured from the container at its current
                // size and encoded to Base64; getSignatureBitMap also writes a JPEG copy into the
                // app-private signature directory.
                if (signatureView.isViewDraw()) {
                    finalDocumentString = Utility.convertToBase64String(getSignatureBitMap(layoutDrawSign, layoutDrawSign.getWidth(), layoutDrawSign.getHeight()));
                    isSignatureAvailable = true;
                } else {
                    // Even when nothing is drawn, the capture and file write still run, but the
                    // resulting string is replaced with the empty_string resource, so the listener
                    // receives an empty answer.
                    finalDocumentString = Utility.convertToBase64String(getSignatureBitMap(layoutDrawSign, layoutDrawSign.getWidth(), layoutDrawSign.getHeight()));
                    isSignatureAvailable = false;
                    finalDocumentString = getString(R.string.empty_string);
                }
                Logger.log(CLASS_TAG, "" + finalDocumentString);
                finalDocumentUri = "";
                break;
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_ATTACHMENT:
                // For attachments, the local path serves as both the value and the URI passed
                // back.
                finalDocumentString = documentPath;
                finalDocumentUri = documentPath;
                break;
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_ADD_PHOTO:
                // This is null if no photo was ever bound and "" after a delete; any viewType
                // outside the three cases keeps whatever final values were already set.
                finalDocumentString = base64Image;
                finalDocumentUri = "";
                break;
        }
        // The result is delivered before the pop, so the question screen has the new value when it
        // becomes visible again.
        extraLayoutListener.onSubmitExtraLayout(viewType, finalDocumentString, finalDocumentUri);
        mainActivity.popBackStack();
    }

    /**
     * Receive view type id to generate actual view for selection from users
     *
     * @param viewType view type
     */
    public void updateAnswerLayout(int viewType) {
        // Each call appends a new sub-layout without removing the previous one; an unknown
        // viewType adds nothing and leaves the container empty.
        switch (viewType) {
            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_SIGNATURE:
                if (isSignatureAvailable) {
                    loadSignatureAvailableView();
                } else {
                    loadAcceptSignatureView();
                }
                break;

            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_ADD_PHOTO:
                initUploadPhotoLayout();
                break;

            case AppConstants.ANSWER_TYPE.ANSWER_TYPE_ATTACHMENT:
                initAttachDocumentLayout();
                break;
        }
    }


    private void addExtraLayoutToView(int layoutName) {
        // Inflated with attachToRoot false so the container's layout params apply, then added
        // explicitly so the new view is the one returned.
        View inflatedLayout = LayoutInflater.from(mainActivity).inflate(layoutName, layoutToInclude, false);
        layoutToInclude.addView(inflatedLayout);
    }

    private void initUploadPhotoLayout() {
        addExtraLayoutToView(R.layout.photo_upload_layout);
        Button btnTakePhoto = layoutToInclude.findViewById(R.id.btnTakePhoto);
        Button btnGetPhoto = layoutToInclude.findViewById(R.id.btnGetPhoto);
        btnTakePhoto.setOnClickListener(this);
        btnGetPhoto.setOnClickListener(this);
        // initialize view
        gvUploadedImages = layoutToInclude.findViewById(R.id.gvUploadedImages);
        // if have any previously save image then load here.
        if (base64Image != null && !base64Image.isEmpty()) {
            // Restores a photo passed in through the arguments so it shows in the grid when the
            // screen opens.
            bindSelectedImage(base64Image);
        }
    }

    /**
     * if have any previously stored image then this will be called.
     */
    private void bindSelectedImage(String imagePath) {
        // Wraps the given string, which here is the stored Base64 photo, with the current image
        // type as the single grid entry.
        UploadImageModel imageModel = new UploadImageModel(imagePath, selectedImageType);
        imageToUploadList.clear();
        imageToUploadList.add(imageModel);
        initUploadImageGridAdapter();
    }

    private void initAttachDocumentLayout() {
        addExtraLayoutToView(R.layout.add_document_layout);
        layoutToInclude.findViewById(R.id.btnUploadDoc).setOnClickListener(this);
        tvDocumentPath = layoutToInclude.findViewById(R.id.tvDocumentPath);
        Button btnDocumentDownload = layoutToInclude.findViewById(R.id.btnDownloadDoc);
        // There are three cases: a known local path shows the path and hides the download button;
        // no path but a download URL shows the button; neither hides the button and leaves the
        // path text empty.
        if (TextUtils.isEmpty(documentPath)) {
            if (!TextUtils.isEmpty(documentDownloadUrl)) {
                btnDocumentDownload.setVisibility(View.VISIBLE);
                btnDocumentDownload.setOnClickListener(this);
            } else {
                btnDocumentDownload.setVisibility(View.GONE);
            }
        } else {
            btnDocumentDownload.setVisibility(View.GONE);
            tvDocumentPath.setText(documentPath);
        }
    }

    private void loadAcceptSignatureView() {
        Logger.log(CLASS_TAG, "signature not found");
        addExtraLayoutToView(R.layout.layout_signature);
        // Marks the state as having no signature, so a later submit without drawing sends an empty
        // string.
        isSignatureAvailable = false;
        tvClear = layoutToInclude.findViewById(R.id.tvClear);
        tvSignatureCaption = layoutToInclude.findViewById(R.id.tvSignatureCaption);
        tvSignatureCaption.setText(signatureCaption);
        tvClear.setText(getString(R.string.lbl_clear));
        tvClear.setOnClickListener(this);
        layoutDrawSign = layoutToInclude.findViewById(R.id.signatureView);
        layoutDrawSign.removeAllViews();
        // This instance receives the fragment as its touch delegate, unlike the preloaded view
        // built in loadSignatureAvailableView.
        signatureView = new SignatureView(getActivity(), null, this);
        layoutDrawSign.addView(signatureView);
    }

    private void loadSignatureAvailableView() {
        Logger.log(CLASS_TAG, "signature found");
        addExtraLayoutToView(R.layout.layout_signature);
        isSignatureAvailable = true;
        tvClear = layoutToInclude.findViewById(R.id.tvClear);
        tvSignatureCaption = layoutToInclude.findViewById(R.id.tvSignatureCaption);
        tvSignatureCaption.setText(signatureCaption);
        tvClear.setOnClickListener(this);
        tvClear.setText(getString(R.string.lbl_use_other_sign));


        layoutDrawSign = layoutToInclude.findViewById(R.id.signatureView);
        // The stored Base64 signature is decoded and handed to a new SignatureView sized to the
        // container's current dimensions.
        Bitmap bitmap = Utility.convertBase64ToBitmap(userSignature);
        signatureView = new SignatureView(getActivity(), null, bitmap, layoutDrawSign.getWidth(), layoutDrawSign.getHeight());
        layoutDrawSign.removeAllViews();
        layoutDrawSign.addView(signatureView);
        // Marked as drawn so that submitting without changes re-captures and returns the preloaded
        // signature instead of an empty one.
        signatureView.setIsViewDraw(true);
    }

    private void getDocumentFromMobile() {
        String[] mimeTypes =
                {
                        "application/msword",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                        "application/vnd.ms-powerpoint",
                        "application/vnd.openxmlformats-officedocument.presentationml.presentation", // .ppt & .pptx
                        "application/vnd.ms-excel",
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xls & .xlsx
                        "text/plain",
                        "application/pdf",
                        "text/csv",
                        "application/zip",
                        "application/*"
                };

        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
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
        // The picked document returns in onActivityResult under PICK_FILE_RESULT_CODE.
        startActivityForResult(Intent.createChooser(intent, "ChooseFile"), PermissionAccess.PICK_FILE_RESULT_CODE);
    }

    private boolean isRuntimePermissionGranted() {
        // Below Marshmallow, permissions are granted at install time, so the method falls through
        // and returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasCameraPermission = ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CAMERA);
            int storagePermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Only the missing permissions are requested, all under TAKE_PICTURE_CAMERA; when both
            // are asked for, CAMERA is first, and onRequestPermissionsResult checks only the first
            // result.
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED && storagePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{
                        android.Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionAccess.TAKE_PICTURE_CAMERA);
                return false;
            } else if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{
                        android.Manifest.permission.CAMERA}, PermissionAccess.TAKE_PICTURE_CAMERA);
                return false;
            } else if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionAccess.TAKE_PICTURE_CAMERA);
                return false;
            }
        }
        return true;
    }

    private boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Returns false after starting the request, so the caller skips its action for this
            // tap.
            requestPermissions(new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
            return false;
        }
        return true;
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // If creating the output URI throws, mCameraUri keeps its previous value, which is
            // still passed as EXTRA_OUTPUT.
            mCameraUri = Utility.getPhotoOutputMediaFileUri(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With EXTRA_OUTPUT set, the camera writes the full image to this URI, and
        // onActivityResult reads the path from mCameraUri rather than from the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
        startActivityForResult(intent, PermissionAccess.TAKE_PICTURE_CAMERA);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void openGallery() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        // Allowing multiple selection means the result can arrive as ClipData rather than a single
        // data URI; both forms are handled in onActivityResult.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // This second setAction overwrites ACTION_PICK, so the intent is sent as
        // ACTION_GET_CONTENT.
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PermissionAccess.TAKE_PICTURE_GALLERY);
    }

    /**
     * Only starts the system permission request with the given code; below Marshmallow it does
     * nothing.
     */
    public void showPermissionDialog(String permission, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PermissionAccess.PICK_FILE_RESULT_CODE:
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    // Get the path
                    documentPath = FileUtils.getPath(getActivity(), uri);
                    if (!TextUtils.isEmpty(documentPath)) {
                        // tvDocumentPath exists only after initAttachDocumentLayout has run, which
                        // holds because this request is started only from the attachment layout.
                        tvDocumentPath.setText(documentPath);
                    } else {
                        documentPath = data.getData().getPath();
                        tvDocumentPath.setText(documentPath);
                    }
                }
                break;
            case PermissionAccess.TAKE_PICTURE_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        String path = mCameraUri.getPath();
                        if (path != null) {
                            // The type is the text after the last dot, so "/pics/IMG_1.jpg" gives
                            // "jpg"; a path with no dot gives lastIndexOf -1, so the whole path is
                            // used.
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

            case PermissionAccess.TAKE_PICTURE_GALLERY:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Reset so a pick whose path cannot be resolved leaves no type from an earlier
                    // image.
                    selectedImageType = "";
                    if (data.getData() != null) {
                        mCameraUri = data.getData();
                        String mPath = FileUtils.getPath(getActivity(), mCameraUri);
                        if (!TextUtils.isEmpty(mPath)) {
                            selectedImageType = mPath.substring(mPath.lastIndexOf(".") + 1);
                            bindImage(mPath);
                        }
                    } else if (data.getClipData() != null) {
                        ClipData mClipData = data.getClipData();
                        ArrayList<String> mArrayUri = new ArrayList<>();
                        // Every picked item is resolved and the type is taken from the last
                        // non-empty path, but only the final item is bound, because the grid keeps
                        // a single image.
                        for (int i = 0; i < mClipData.getItemCount(); i++) {
                            ClipData.Item item = mClipData.getItemAt(i);
                            Uri uri = item.getUri();
                            mCameraUri = uri;
                            String pathn = FileUtils.getPath(getActivity(), mCameraUri);
                            mArrayUri.add(pathn);
                            if (!TextUtils.isEmpty(pathn)) {
                                selectedImageType = pathn.substring(pathn.lastIndexOf(".") + 1);
                            }
                        }
                        bindImage(mArrayUri.get(mArrayUri.size() - 1));
                    }
                    Logger.errorLog(CLASS_TAG, selectedImageType);
                } else {
                    mCameraUri = null;
                }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the first grant result decides the outcome; request codes other than the two cases,
        // such as 7, fall through with no follow-up action.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionAccess.TAKE_PICTURE_CAMERA:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    Utility.showToast(getActivity(), getString(R.string.permission_denied_for_camera));
                }
                return;
            case PermissionAccess.TAKE_PICTURE_GALLERY:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The download's onNext also asks with this code, so a grant given there opens
                    // the gallery.
                    openGallery();
                } else {
                    Utility.showSnackBar(getView(), getString(R.string.permission_denied_for_gallery));
                }
                return;
        }
    }


    private void bindImage(String path) {
        try {
            if (Utility.isEmpty(path)) {
                return;
            }
            // The image is decoded with 800 by 800 as the sampling bounds before it is processed
            // and encoded to Base64.
            Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFile(path, 800, 800);
            if (bitmap != null) {
                bitmap = BitmapUtils.createBitMap(path, bitmap);
            }
            if (bitmap != null) {
                // If decoding yields null, base64Image keeps its previous value, and that older
                // value is what gets placed in the list below.
                base64Image = Utility.convertToBase64String(bitmap);
            }
            UploadImageModel imageModel = new UploadImageModel(base64Image, selectedImageType);
            // The list is replaced rather than appended to, so the grid always shows just the
            // latest image.
            imageToUploadList.clear();
            imageToUploadList.add(imageModel);
            initUploadImageGridAdapter();
        } catch (Exception e) {
            Logger.log(CLASS_TAG, e.getMessage());
        }
    }

    private void initUploadImageGridAdapter() {
        // A new adapter is created on every change, with this fragment as the delete listener,
        // which is how the grid picks up list updates.
        GridViewUploadImageAdapter gridAdapter = new GridViewUploadImageAdapter(getActivity(), R.layout.upload_image_grid_item, imageToUploadList, this);
        gvUploadedImages.setAdapter(gridAdapter);
    }

    @Override
    public void deleteItemAtPosition(final UploadImageModel uploadImageModel) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mainActivity);
        dialog.setTitle(getString(R.string.app_name));
        dialog.setMessage(getString(R.string.are_you_sure_you_want_to_delete_this_image));
        // The dialog cannot be dismissed by tapping outside it, so the user must choose OK or
        // Cancel.
        dialog.setCancelable(false);
        dialog.setPositiveButton(getString(R.string.ok_string), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int buttonId) {
                imageToUploadList.remove(uploadImageModel);
                // Clearing the string makes a later submit send "" for the photo, and the database
                // entry is cleared the same way, keyed by question number.
                base64Image = "";
                if (currentQuestionNo <= 0) {
                    DbHelper.getInstance().updatePhotoForFirstQuestion(inspectionEventId, "");
                } else {
                    DbHelper.getInstance().updatePhotoForQuestion(inspectionEventId, currentQuestionNo, "");
                }
                initUploadImageGridAdapter();
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(getString(R.string.cancel_string), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int buttonId) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }


    private Bitmap getSignatureBitMap(View view, int width, int height) {
        // Width and height must be positive, since Bitmap.createBitmap rejects zero; RGB_565 keeps
        // no alpha, so transparent areas of the view come out black.
        Bitmap returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(returnedBitmap);

        try {
            ContextWrapper cw = new ContextWrapper(getActivity().getApplicationContext());
            File directory = cw.getDir(getResources().getString(R.string.signature_directory), Context.MODE_PRIVATE);
            // The file name combines today's date and the current time, so captures made within
            // the same time value reuse one file name.
            String fileName = Utility.getToDaysDate() + "_" + Utility.getCurrentTime() + ".jpeg";
            File file = new File(directory, fileName);
            FileOutputStream fos = new FileOutputStream(file);
            // The view is drawn only after the output file opens; if opening throws, the blank
            // bitmap is returned without the signature drawn on it.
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
     * Touch callbacks from SignatureView are not used on this screen.
     */
    @Override
    public void touchStart(MotionEvent event) {

    }

    @Override
    public void touchEnd(MotionEvent event) {

    }

    /**
     * @param downloadUrlPath document url for download.
     */
    private void callDownloadDocumentApi(final String downloadUrlPath) {
        // Without a network connection the method returns silently, with no request and no
        // message.
        if (Utility.isNetworkAvailable(getActivity())) {
            mainActivity.showProgressDialog(getString(R.string.please_wait));
            mainActivity.restClient.callDocumentDownload(downloadUrlPath).
                    subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            // Added to the inherited disposables collection so the subscription
                            // can be disposed together with the fragment's others.
                            disposables.add(disposable);
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            try {
                                // Storage access is checked again because the file is written
                                // here; if it is missing, the response body is dropped and the
                                // user must start the download again.
                                if (!PermissionAccess.isStoragePermissionGranted(mainActivity)) {
                                    showPermissionDialog(Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionAccess.TAKE_PICTURE_GALLERY);
                                } else {
                                    // Because of observeOn(mainThread), the whole body is read and
                                    // written to disk on the main thread.
                                    String downloadedPath = saveDocument(responseBody, downloadUrlPath);
                                    if (!TextUtils.isEmpty(downloadedPath)) {
                                        tvDocumentPath.setText(downloadedPath);
                                        if (!TextUtils.isEmpty(downloadedPath)) {
                                            documentPath = downloadedPath;
                                            Utility.showToast(mainActivity, getString(R.string.download_document_success));
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Reached after both success and caught failures, so the progress
                            // dialog is always closed once a response arrives.
                            mainActivity.hideProgressDialog();

                        }


                        @Override
                        public void onError(Throwable e) {
                            mainActivity.hideProgressDialog();
                            // The throwable's message is shown as is in a toast.
                            Utility.showToast(getActivity(), e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

        }
    }


    /**
     * @param body        - passing body to download document.(webservice)
     * @param downloadUrl - document download url path
     * @return saved path in mobile
     */
    private String saveDocument(final ResponseBody body, final String downloadUrl) {
        try {
            // A URL without a usable extension makes getFileExtention show a toast and return
            // null, so nothing is written and "" is returned.
            String fileExtention = getFileExtention(downloadUrl);
            if (fileExtention == null) {
                return "";
            }
            File file = Utility.getDownloadedDocument(mainActivity, fileExtention);
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                // The body is copied in 4096-byte chunks until read returns -1 at end of stream.
                byte[] fileReader = new byte[4096];

                // OkHttp reports -1 when the length is unknown, so the progress log can read "n of
                // -1".
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    Log.d(CLASS_TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                outputStream.flush();

                // On success the caller gets the path from Utility.getDownloadedDocPath, which it
                // shows and stores as documentPath.
                return Utility.getDownloadedDocPath(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return "";

            } catch (IOException e) {
                e.printStackTrace();
                return "";
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            // This outer catch also covers IOException thrown while closing the streams in the
            // finally block, so any failure here returns "".
            return "";
        }

    }

    private String getFileExtention(String downloadUrl) {
        String[] urlSplit = downloadUrl.split("\\?");
        String[] uploadSplit = urlSplit[0].split("UPLOADS/");
        if (uploadSplit[uploadSplit.length - 1].lastIndexOf(".") != -1) {
            return uploadSplit[uploadSplit.length - 1].substring(uploadSplit[uploadSplit.length - 1].lastIndexOf("."));
        } else {
            // A last segment with no dot, such as "UPLOADS/report", is rejected with a toast and a
            // null return.
            Utility.showToast(mainActivity, "Invalid file format.");
            return null;
        }
    }
}

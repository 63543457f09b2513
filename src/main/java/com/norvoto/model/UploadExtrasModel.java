/*
 * Carries one upload's values between Android components as a Parcelable. It holds three ints
 * (viewType, inspectionEventId, currentQuestion) and six strings: signature caption, photo and
 * signature Base64, image type, document path and download URL. Parcelling is written by hand, and
 * CREATOR is the entry point the framework uses to rebuild an instance.
 */
package com.norvoto.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadExtrasModel implements Parcelable {

    /**
     * The fields are public as well as having getters and setters; both routes change the same
     * value.
     */
    public int viewType;
    public int currentQuestion;
    public int inspectionEventId;

    public String signatureCaption;
    public String photoBase64String;
    public String selectedImageType;
    public String signatureBase64String;
    public String documentPath;
    public String downloadDocumentUrl;


    public UploadExtrasModel() {

    }

    /**
     * Reads in exactly the order writeToParcel writes, which differs from the field declaration
     * order. Swapping two reads of the same type would silently exchange their values: event 42
     * and question 3 would come back as event 3 and question 42.
     */
    protected UploadExtrasModel(Parcel in) {
        viewType = in.readInt();
        inspectionEventId = in.readInt();
        currentQuestion = in.readInt();
        signatureCaption = in.readString();
        photoBase64String = in.readString();
        selectedImageType = in.readString();
        signatureBase64String = in.readString();
        documentPath = in.readString();
        downloadDocumentUrl = in.readString();
    }

    /**
     * Parcelable requires a public static field with this exact name. newArray only sizes an empty
     * array for typed unmarshalling.
     */
    public static final Creator<UploadExtrasModel> CREATOR = new Creator<UploadExtrasModel>() {
        @Override
        public UploadExtrasModel createFromParcel(Parcel in) {
            return new UploadExtrasModel(in);
        }

        @Override
        public UploadExtrasModel[] newArray(int size) {
            return new UploadExtrasModel[size];
        }
    };

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getInspectionEventId() {
        return inspectionEventId;
    }

    public void setInspectionEventId(int inspectionEventId) {
        this.inspectionEventId = inspectionEventId;
    }

    public int getCurrentQuestion() {
        return currentQuestion;
    }

    public void setCurrentQuestion(int currentQuestion) {
        this.currentQuestion = currentQuestion;
    }

    public String getSignatureCaption() {
        return signatureCaption;
    }

    public void setSignatureCaption(String signatureCaption) {
        this.signatureCaption = signatureCaption;
    }

    public String getPhotoBase64String() {
        return photoBase64String;
    }

    public void setPhotoBase64String(String photoBase64String) {
        this.photoBase64String = photoBase64String;
    }

    public String getSelectedImageType() {
        return selectedImageType;
    }

    public void setSelectedImageType(String selectedImageType) {
        this.selectedImageType = selectedImageType;
    }

    public String getSignatureBase64String() {
        return signatureBase64String;
    }

    public void setSignatureBase64String(String signatureBase64String) {
        this.signatureBase64String = signatureBase64String;
    }

    public String getDocumentPath() {
        return documentPath;
    }

    public void setDocumentPath(String documentPath) {
        this.documentPath = documentPath;
    }

    public String getDownloadDocumentUrl() {
        return downloadDocumentUrl;
    }

    public void setDownloadDocumentUrl(String downloadDocumentUrl) {
        this.downloadDocumentUrl = downloadDocumentUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // writeString accepts null, so unset strings round-trip as null. A new field must be added
        // here and in the Parcel constructor at the same position.
        dest.writeInt(viewType);
        dest.writeInt(inspectionEventId);
        dest.writeInt(currentQuestion);
        dest.writeString(signatureCaption);
        dest.writeString(photoBase64String);
        dest.writeString(selectedImageType);
        // The Base64 images travel inside the parcel itself. Sent through an Intent, they count
        // toward the Binder transaction size limit.
        dest.writeString(signatureBase64String);
        dest.writeString(documentPath);
        dest.writeString(downloadDocumentUrl);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }
}

package com.norvoto.database;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.norvoto.model.EventListItemModel;
import com.norvoto.model.FollowUpQuestionData;
import com.norvoto.model.InspectionLocalData;
import com.norvoto.model.LoginModel;
import com.norvoto.model.Option;
import com.norvoto.model.SaveAssetIdDataModel;

import java.util.List;

/**
 * Thin wrapper over ActiveAndroid queries. Every method hits the database on the calling thread.
 */
public class DbHelper {
    public static final String CLASS_TAG = "DbHelper";
    /**
     * nextOccuranceDate is stored as "MM/dd/yyyy HH:mm:ss"; this reorders it to year, month, day
     * and time so that its text order is its date order.
     */
    private static final String OCCURANCE_DATE_ORDER = "substr(" + DBConstants.EVENT_NEXT_OCCURANCE_DATE + ", 7, 4) || substr("
            + DBConstants.EVENT_NEXT_OCCURANCE_DATE + ", 1, 2) || substr(" + DBConstants.EVENT_NEXT_OCCURANCE_DATE + ", 4, 2) || substr("
            + DBConstants.EVENT_NEXT_OCCURANCE_DATE + ", 12)";

    private static DbHelper dbHelper;

    /**
     * Created lazily on first use. The class keeps no other state, so any instance behaves the
     * same.
     */
    public static DbHelper getInstance() {
        if (dbHelper == null) {
            dbHelper = new DbHelper();
        }
        return dbHelper;
    }

    ///////////////////////////////////////////// SAVE ASSET ID MODEL //////////////////////////////////////////////////////////

    public SaveAssetIdDataModel getSaveAssetDataModel() {
        // Expects at least one row and returns the first one found. An empty table makes get(0)
        // throw.
        return (SaveAssetIdDataModel) new Select().from(SaveAssetIdDataModel.class).execute().get(0);
    }

    /////////////////////////////////////////////////// OPTION MODEL ///////////////////////////////////////////////////////////////

    public List<Option> getOptionDataModel(int inspectionEventId, int questionNo) {
        // Both conditions apply, so only options for this one question of this one event come
        // back.
        return new Select().from(Option.class)
                .where(DBConstants.INSPECTION_EVENT_ID + " =?", inspectionEventId)
                .where(DBConstants.INSPECTION_QUESTION_NO + " =?", questionNo).execute();
    }

    /**
     * Removes options for every event, not just one.
     */
    public void clearOptionData() {
        new Delete().from(Option.class).execute();
    }

    /**
     * Removes only the options of the given question in the given event.
     */
    public void clearOptionDataForQuestion(int inspectionEventId, int inspectionQuestionNo) {
        new Delete().from(Option.class).where(DBConstants.INSPECTION_EVENT_ID + " =?", inspectionEventId)
                .where(DBConstants.INSPECTION_QUESTION_NO + " =?", inspectionQuestionNo).execute();
    }

    ///////////////////////////////////////////////////// SAVE ASSET ID MODEL ////////////////////////////////////////////////////////

    public void clearSaveAssetIdModelData() {
        // Empties the whole table, for all events.
        new Delete().from(SaveAssetIdDataModel.class).execute();
    }

    ////////////////////////////////////////////////// FOLLOW UP QUESTION MODEL ///////////////////////////////////////////////////////
    public void clearFollowupQuestionData() {
        new Delete().from(FollowUpQuestionData.class).execute();
    }

    ////////////////////////////////////////// INSPECTION LOCAL DATA /////////////////////////////////////////////////////////////

    public InspectionLocalData getInspectionLocalData(int inspectionEventId, int inspectionQuestionNo) {
        // Returns the first match, or null if nothing matches. Any further rows with the same
        // event and question number are ignored.
        List<InspectionLocalData> listInspectionLocalData = new Select().from(InspectionLocalData.class)
                .where(DBConstants.INSPECTION_EVENT_ID + " =?", inspectionEventId)
                .where(DBConstants.INSPECTION_QUESTION_NO + " =?", inspectionQuestionNo).execute();
        if (listInspectionLocalData != null && listInspectionLocalData.size() > 0) {
            return listInspectionLocalData.get(0);
        }
        return null;
    }

    //update photo in save asset id data for first question
    public void updatePhotoForFirstQuestion(int inspectionEventId, String inspectionPhotoBase64) {
        // Filters by event only. Every SaveAssetIdDataModel row for that event gets the photo.
        new Update(SaveAssetIdDataModel.class).set(DBConstants.INSPECTION_PHOTO_BASE64 + " = ?", inspectionPhotoBase64)
                .where(DBConstants.INSPECTION_EVENT_ID + " = ?", inspectionEventId).execute();
    }

    //update photo in inspection local data for question
    public void updatePhotoForQuestion(int inspectionEventId, int inspectionQuestionNo, String inspectionPhotoBase64) {
        new Update(InspectionLocalData.class).set(DBConstants.INSPECTION_PHOTO_BASE64 + " = ?", inspectionPhotoBase64)
                .where(DBConstants.INSPECTION_EVENT_ID + " = ?", inspectionEventId)
                .where(DBConstants.INSPECTION_QUESTION_NO + " = ?", inspectionQuestionNo).execute();
    }

    //update signature in save asset id data for first question
    public void updateSignatureForFirstQuestion(int inspectionEventId, String inspectionSignatureBase64) {
        // Filters by event only, like the photo update above.
        new Update(SaveAssetIdDataModel.class).set(DBConstants.INSPECTION_SIGNATURE_BASE64 + " = ?", inspectionSignatureBase64)
                .where(DBConstants.INSPECTION_EVENT_ID + " = ?", inspectionEventId).execute();
    }

    //update signature in inspection local data for question
    public void updateSignatureForQuestion(int inspectionEventId, int inspectionQuestionNo, String inspectionSignatureBase64) {
        new Update(InspectionLocalData.class).set(DBConstants.INSPECTION_SIGNATURE_BASE64 + " = ?", inspectionSignatureBase64)
                .where(DBConstants.INSPECTION_EVENT_ID + " = ?", inspectionEventId)
                .where(DBConstants.INSPECTION_QUESTION_NO + " = ?", inspectionQuestionNo).execute();
    }

    /////////////////////// clear data for particular event
    public void clearInspectionLocalData(String inspectionEventId, String inspectionQuestionNo) {
        // Removes only the rows for this event and question number. The ids arrive as strings and
        // are bound as query arguments.
        new Delete().from(InspectionLocalData.class).where(DBConstants.INSPECTION_EVENT_ID + " =?", inspectionEventId)
                .where(DBConstants.INSPECTION_QUESTION_NO + " =?", inspectionQuestionNo).execute();
    }

    //////////////////////////////////////////// Event List //////////////////////////////////////
    //clear data
    public void clearEventListFromDB(Class c) {
        // Deletes every row of whatever model class is passed, so the caller decides which table
        // is emptied.
        new Delete().from(c).execute();
    }

    //get eventList based on start date asc
    public List<EventListItemModel> getEventsStartDateAscending(Class c) {
        // c must have an eventStartDate column. The list is returned unchecked, so c's rows must
        // be EventListItemModel or reading an element fails.
        return new Select().from(c).orderBy(DBConstants.EVENT_START_DATE + " ASC").execute();
    }

    //get eventList based on start date desc
    public List<EventListItemModel> getEventsStartDateDescending(Class c) {
        return new Select().from(c).orderBy(DBConstants.EVENT_START_DATE + " DESC").execute();
    }

    //get eventList based on occurance date asc
    public List<EventListItemModel> getEventsOccuranceDateAscending(Class c) {
        // Same rules as the start-date query, but sorted on nextOccuranceDate in date order.
        return new Select().from(c).orderBy(OCCURANCE_DATE_ORDER + " ASC").execute();
    }

    //get eventList based on occurance date desc
    public List<EventListItemModel> getEventsOccuranceDateDescending(Class c) {
        return new Select().from(c).orderBy(OCCURANCE_DATE_ORDER + " DESC").execute();
    }

    //get eventList based on completed on date asc
    public List<EventListItemModel> getEventsCompletedOnAscending(Class c) {
        // Same rules, but sorted on eventCompletedOn.
        return new Select().from(c).orderBy(DBConstants.EVENT_COMPLETED_ON + " ASC").execute();
    }

    //get eventList based on completed on date desc
    public List<EventListItemModel> getEventsCompletedOnDescending(Class c) {
        return new Select().from(c).orderBy(DBConstants.EVENT_COMPLETED_ON + " DESC").execute();
    }

    //get all completed events
    public List<EventListItemModel> getCompletedEvents(Class c) {
        // Returns every row of c, with no ordering applied.
        return new Select().from(c).execute();
    }


    //get followup question data for question number
    public FollowUpQuestionData getFollowUpQuestionData(int inspectionQuestionNo, int inspectionEventId) {
        // Takes the question number first and the event id second, the reverse of the other
        // lookups. Returns the first match or null.
        List<FollowUpQuestionData> listFollowUpQuestionData = new Select().from(FollowUpQuestionData.class)
                .where(DBConstants.INSPECTION_QUESTION_NO + "=?", inspectionQuestionNo)
                .where(DBConstants.INSPECTION_EVENT_ID + "=?", inspectionEventId).execute();
        if (listFollowUpQuestionData != null && listFollowUpQuestionData.size() > 0) {
            return listFollowUpQuestionData.get(0);
        } else {
            return null;
        }
    }

    public void clearAnswerForQuestion(String inspectionEventId, String inspectionQuestionId) {
        // Sets the answer to an empty string rather than null. The match is on question id, not
        // question number.
        new Update(InspectionLocalData.class).set(DBConstants.INSPECTION_QUESTION_ANSWER + " = ?", "")
                .where(DBConstants.INSPECTION_EVENT_ID + "=?", inspectionEventId)
                .where(DBConstants.INSPECTION_QUESTION_ID + "=?", inspectionQuestionId).execute();
    }

    //get user details
    public LoginModel getUserDetails() {
        // Needs a stored user row. An empty table makes get(0) throw.
        return (LoginModel) new Select().from(LoginModel.class).execute().get(0);
    }

    //clear user data
    public void clearUserData() {
        // Removes every stored user row, including the token fields.
        new Delete().from(LoginModel.class).execute();
    }
}

/*
 * Holds the table and column names, as plain strings, that database queries build their SQL from,
 * so each query spells a name the same way. Some constants share one text value and then name the
 * same column. DbHelper filters rows by event id and question number, sorts event lists by the
 * date columns and writes photo, signature and answer columns through these names.
 */
package com.norvoto.database;

public class DBConstants {
    public static final String CLASS_TAG = "DBConstants";

    /**
     * Changing any value here changes the SQL name in each query that uses the constant, so rows
     * stored under the old name would no longer match.
     */
    public static final String TABLE_INSPECTION_LOCAL_DATA = "inspectionLocalDataTable";
    public static final String TABLE_USER_DATA = "userData";
    public static final String TABLE_FOLLOW_UP_LOCAL_DATA = "followUpLocalDataTable";

    public static final String TABLE_EVENT_LIST = "eventListTable";
    public static final String TABLE_COMPLETED_EVENTS_DATA = "inspectionCompletedEventsTable";
    public static final String TABLE_OVERDUE_EVENTS_DATA = "inspectionOverdueEventsTable";
    public static final String TABLE_SAVE_ASSET_ID = "saveAssetTable";
    public static final String TABLE_OPTIONS = "optionsTable";
    public static final String IS_OPTION_SELECTED = "isOptionSelected";
    public static final String MULTIPLE_CHOICE_OPTION_ID = "multipleChoiceOptionId";

    /**
     * Same text as SLIDE_RANGE below; both name one column, so a change to one must be made to
     * both.
     */
    public static final String INSPECTION_QUESTION_SLIDER_RANGE = "sliderRange";

    public static final String USER_TOKEN = "token";
    public static final String USER_FIRST_NAME = "userFirstName";
    public static final String USER_LAST_NAME = "userLastName";
    /**
     * Same text as USER_USERNAME; both name one column.
     */
    public static final String USER_NAME = "userName";
    public static final String USER_COMPANY_ID = "companyId";
    public static final String USER_COMPANY_NAME = "companyName";
    public static final String USER_USER_ID = "userId";
    public static final String USER_TOKEN_TYPE = "tokenType";
    public static final String USER_TOKEN_ISSUED_DATE = "tokenIssuedDate";
    public static final String USER_TOKEN_EXPIRES_DATE = "tokenExpireDate";
    public static final String USER_TOKEN_EXPIRES_IN = "tokenExpiresIn";

    /**
     * Together with INSPECTION_QUESTION_NO this picks out one question of one event: DbHelper
     * filters options, local answers and follow-up data on both, and returns only the first row
     * when several match.
     */
    public static final String INSPECTION_EVENT_ID = "inspectionEventId";
    public static final String INSPECTION_QUESTION_ORDER_ID = "inspectionQuestionOrderId";
    public static final String FOLLOW_UP_QUESTION_NO = "followUpQuestionNo";
    public static final String INSPECTION_QUESTION_NO = "inspectionQuestionNo";
    public static final String INSPECTION_QUESTION_ID = "inspectionQuestionId";
    /**
     * DbHelper clears an answer by setting this column to an empty string, matched by event id and
     * question id rather than question number, and keeps the row.
     */
    public static final String INSPECTION_QUESTION_ANSWER = "inspectionQuestionAnswer";
    public static final String FOLLOW_UP_QUESTION_ID = "followUpQuestionId";
    public static final String INSPECTION_QUESTION_IS_QR_REQUIRED = "isQrRequired";
    public static final String INSPECTION_QUESTION_IS_SIGNATURE_REQUIRED = "isSignatureRequired";
    public static final String INSPECTION_QUESTION_IS_PHOTO_REQUIRED = "isPhotoRequired";
    public static final String INSPECTION_QUESTION_IS_DOCUMENT_REQUIRED = "isDocumentRequired";
    public static final String INSPECTION_QUESTION_SELECT_TYPE = "inspectionQuestionSelectType";
    public static final String INSPECTION_QUESTION_IMAGE = "inspectionQuestionImage";
    public static final String INSPECTION_QUESTION_SIGNATURE = "inspectionQuestionSignature";
    public static final String INSPECTION_QR_CODE = "inspectionQrCode";
    public static final String INSPECTION_DOCUMENT = "inspectionDocument";
    /**
     * DbHelper writes this column, like INSPECTION_SIGNATURE_BASE64, in the asset-id table matched
     * by event id alone and in the local inspection table matched by event id and question number,
     * so the name must exist in both.
     */
    public static final String INSPECTION_PHOTO_BASE64 = "inspectionPhotoBase64";
    public static final String INSPECTION_SIGNATURE_BASE64 = "inspectionSignatureBase64";
    /**
     * Same text as IS_MANDATORY further down.
     */
    public static final String INSPECTION_QUESTION_IS_MANDATORY = "isMandatory";
    public static final String VEHICLE_PART_LOCATION_ID = "vehiclePartLocationId";

    /**
     * Same text as USER_SURVEY_UNIQUE_ID; both name one column.
     */
    public static final String EVENT_USER_SURVEY_UNIQUE_ID = "userSurveyUniqueId";
    public static final String ADDRESS = "address";
    public static final String EVENT_TOTAL_OCCURANCE = "eventTotalOccurance";
    /**
     * DbHelper sorts events on this column's raw text, so its order is text order;
     * EVENT_COMPLETED_ON is sorted the same way.
     */
    public static final String EVENT_START_DATE = "eventStartDate";
    /**
     * Stored as "MM/dd/yyyy HH:mm:ss"; DbHelper sorts on substrings that rebuild it as "yyyyMMdd"
     * followed by the time, so text order matches date order.
     */
    public static final String EVENT_NEXT_OCCURANCE_DATE = "nextOccuranceDate";
    public static final String EVENT_COMPLETED_ON = "eventCompletedOn";

    public static final String USER_SURVEY_UNIQUE_ID = "userSurveyUniqueId";

    public static final String URL = "url";
    public static final String INSPECTION_TYPE = "inspectionType";
    public static final String ASSET_NAME = "assetName";
    public static final String IS_MANDATORY = "isMandatory";
    public static final String ASSET_ID = "assetId";
    public static final String ASSET_ID_VALUE = "assetIdValue";

    public static final String EVENT_TITLE = "eventTitle";
    public static final String EVENT_STATUS = "eventStatus";
    public static final String EVENT_OVER_DUE_BY = "overDueBy";
    public static final String FOLLOW_UP_QUESTIONS = "followupQuestions";
    public static final String OPTION = "option";
    public static final String SIGNATURE_CAPTION = "signatureCaption";
    public static final String SLIDE_RANGE = "sliderRange";
    public static final String SELECT_TYPE = "selectType";
    public static final String SURVEY_ID = "surveyId";
    public static final String QUESTION_TYPE_ID = "questionTypeId";
    public static final String QUESTION_TEXT = "text";
    public static final String QUESTION_TYPE = "type";
    public static final String QUESTION_ORDER_ID = "questionOrderId";
    public static final String OPTION_TYPE_ID = "optionTypeId";
    public static final String INSPECTION_TYPE_ID = "inspectionTypeId";

    public static final String USER_USERNAME = "userName";
    public static final String QUESTION_PHOTO_ID = "questionPhotoId";
    public static final String SAVE_ASSET_ID_DATA = "data";
    public static final String USER_ANSWER_DETAILS = "userAnswerDetails";
    public static final String IS_CONTAINS_FOLLOW_UP_QUESTIONS = "isCOntainsFollowupQuestions";
    public static final String TOTAL_QUESTION = "totalQuestion";
}

/*
 * Holds shared constants: numeric codes for list contexts, event kinds and question answer types,
 * date patterns, string keys and two ready-made date formatters. The nested interfaces only group
 * values and hold no logic. The same small numbers recur across groups, so a code means something
 * only within the group it came from.
 */
package com.norvoto.tools;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;

public class AppConstants {

    /**
     * Named contextId values for the event-list request that RestClient's three list methods pass
     * through to the body.
     */
    public static final int CONTEXT_ID_FOR_EVENT_LIST = 1;
    public static final int CONTEXT_ID_FOR_COMPLETED_EVENT_LIST = 2;
    public static final int CONTEXT_ID_FOR_OVER_DUE_EVENT_LIST = 4;

    /**
     * A separate numbering from the context ids: completed events are 1 here but 2 as a context
     * id, and overdue events are 2 here but 4 there, so the two sets must not be mixed.
     */
    public interface EventTypes {
        int EVENT_TYPE_COMPLETED_EVENTS = 1;
        int EVENT_TYPE_OVER_DUE_EVENTS = 2;
    }


    public interface OPTION_TYPE {
        int OPTION_TYPE_TEXT = 1;
        int OPTION_TYPE_IMAGE = 2;
    }

    /**
     * Twelve distinct codes, 1 through 12 with no gaps; changing a number changes which kind any
     * code with that value denotes.
     */
    public interface ANSWER_TYPE {
        int ANSWER_TYPE_RADIO_BUTTON = 1;
        int ANSWER_TYPE_CHECK_BOX = 2;
        int ANSWER_TYPE_EDIT_TEXT = 3;
        int ANSWER_TYPE_SEEK_BAR_RANGE = 4;
        int ANSWER_TYPE_COUNTER = 5;
        int ANSWER_TYPE_PERCENTAGE_WORK = 6;
        int ANSWER_TYPE_SIGNATURE = 7;
        int ANSWER_TYPE_ADD_PHOTO = 8;
        int ANSWER_TYPE_ATTACHMENT = 9;
        int ANSWER_TYPE_ENTER_DATE = 10;
        int ANSWER_TYPE_SEEK_BAR = 11;
        int ANSWER_TYPE_COUNTER_RANGE = 12;
    }

    public interface SELECT_TYPE {
        int SELECT_TYPE_SINGLE = 1;
        int SELECT_TYPE_MULTIPLE = 2;
    }

    /**
     * Header is 0 and item 1, starting at zero unlike the other code groups.
     */
    public interface LIST_ITEM_TYPE {
        int TYPE_HEADER = 0;
        int TYPE_ITEM = 1;
    }

    /**
     * -1 lies outside every zero-based index, so it cannot be mistaken for a real position.
     */
    public static final int INVALID_INDEX = -1;
    public static final String DATE_FORMAT = "MM/dd/yyyy";
    public static final String DATE_FORMAT_TIME = "MM/dd/yyyy HH:mm:ss";
    public static final String DATE_FORMAT_EVENT_DATE = "MM-dd-yyyy";
    public static final String DATE_FORMAT_DASH = "yyyy-MM-dd HH:mm:ss";
    /**
     * The quoted 'T' is matched as a literal letter between date and time, not read as a pattern
     * letter.
     */
    public static final String DATE_FORMAT_TIME_NEXT_OCCURENCE = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String MULTIPART_FORM_DATA = "multipart/form-data";
    public static final String FILE = "file";
    public static String AUTH_TOKEN_VALUE = "auth_token_value";
    public static final int VALUE_100 = 100;
    public static final int VIN_DIGIT_LENGTH = 17;
    public static final int NUMBER_OF_DECIMAL_PLACES_2 = 2;
    public static final int NUMBER_OF_DECIMAL_PLACES_1 = 1;
    public static final int ZERO_VALUE = 0;

    public static final int GROUP_POSITION_0 = 0;
    public static final int GROUP_POSITION_1 = 1;
    public static final int GROUP_POSITION_2 = 2;
    public static final int GROUP_POSITION_3 = 3;
    public static final int LIST_POSITION_0 = 0;
    public static final int LIST_POSITION_1 = 1;
    public static final int LIST_POSITION_2 = 2;
    public static final int LIST_POSITION_3 = 3;

    public static final String USER_ID = "userId";
    public static final String COMPANY_ID = "companyId";
    public static final String VIEW_TYPE = "viewType";
    public static final String SCAN_RESULT_STRING = "SCAN_RESULT";
    public static final String IS_INSPECTION_FROM_HOME_SCREEN = "isInspectionFromHomeScreen";
    public static final String INSPECTION_EVENT_ID = "inspectionEventId";
    public static final String INSPECTION_TOTAL_QUESTIONS = "inspectionTotalQuestions";
    public static final String INSPECTION_QUESTION_ID = "inspectionQuestionId";
    public static final String EVENT_TYPE = "eventType";
    public static final String INSPECTION_EVENT_NAME = "inspectionEventName";
    public static final String SIGNATURE_CAPTION = "signatureCaption";
    public static final String IS_USER_LOGGED_IN = "isUserLoggedIn";
    public static final String CURRENT_QUESTION_NO = "currentQuestionNo";
    public static final String USER_PASSWORD = "password";
    public static final String USER_SURVEY_UNIQUE_ID = "userSurveyUniqueId";
    public static final String SELECTED_IMAGE_TYPE = "selectedPhotoType";
    public static final String SELECTED_PHOTO = "selectedPhoto";
    public static final String USER_USERNAME = "username";
    public static final String PROVIDED_SIGNATURE = "providedSignature";
    public static final String PROVIDED_DOCUMENT = "selectedDocument";
    public static final String PREF_IS_OVERDUE = "isOverdue";

    public static final String PREF_IS_UPLOAD_FLOW = "isFromUploadFlow";
    public static final String COMPANY_NAME = "companyName";
    public static final String EDIT_QUESTION_ID = "editQuestionId";
    public static final String PREF_UPDATED_VALUE = "updatedValue";
    /**
     * LOGIN_TIME_MINUTES and TOKEN_EXPIRE_TIME_MINUTES hold the same string, so a lookup under
     * either name reaches the same entry.
     */
    public static final String LOGIN_TIME_MINUTES = "tokenExpireTimeMinutes";
    public static final String TOKEN_EXPIRE_TIME_MINUTES = "tokenExpireTimeMinutes";

    /**
     * Booleans encoded as 1 for true and 0 for false.
     */
    public static final int TRUE_INT_VALUE = 1;
    public static final int FALSE_INT_VALUE = 0;
    public static final int API_RESPONSE_OK_200 = 200;
    public static final String API_AUTH_TOKEN = "api_auth_token";
    public static final String TOKEN_EXPIRY_DATE = "tokenExpiryDate";
    /**
     * No Locale is passed, so both formatters use the device default; mobile is month-day-year
     * with dashes, web is year-month-day with a 24-hour time.
     */
    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat dateFormatMobile = new SimpleDateFormat(AppConstants.DATE_FORMAT_EVENT_DATE);
    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat dateFormatWeb = new SimpleDateFormat(AppConstants.DATE_FORMAT_DASH);
    public static final String UPLOAD_EXTRAS_DATA = "uploadExtrasData";

}

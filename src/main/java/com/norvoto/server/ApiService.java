/*
 * Declares the app's remote calls as a Retrofit interface: each method's annotations give the HTTP
 * verb, a path relative to BASE_URL, and whether each argument travels as a form field, query
 * parameter, JSON body, header or multipart part. Retrofit builds the implementation at run time,
 * and the RxJava2 adapter returns a Single or Observable that sends the request only when
 * subscribed. Every call except login, forgotPassword and downloadDocument takes the token for the
 * Authorization header as its first argument.
 */
package com.norvoto.server;

import com.norvoto.model.BasicResponseModel;
import com.norvoto.model.CompleteEventAPIModel;
import com.norvoto.model.CompletePreviousOccurrencesModel;
import com.norvoto.model.EventListDataModel;
import com.norvoto.model.ForgotPasswordModel;
import com.norvoto.model.GetMyResponsesModel;
import com.norvoto.model.GetNextQuestionDataModel;
import com.norvoto.model.GetQuestionByIdModel;
import com.norvoto.model.LoginModel;
import com.norvoto.model.OverDueEventsAPIModel;
import com.norvoto.model.SaveAnswerModel;
import com.norvoto.model.SaveAssetIdModel;
import com.norvoto.model.UploadDocumentModel;
import com.norvoto.requests.GetEventListRequest;
import com.norvoto.requests.GetMyResponsesRequest;
import com.norvoto.requests.GetNextQuestionRequest;
import com.norvoto.requests.GetQuestionByIdRequest;
import com.norvoto.requests.SaveAnswerRequest;
import com.norvoto.requests.SaveAssetIdRequest;

import io.reactivex.Observable;
import io.reactivex.Single;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * Relative paths below resolve against this value, so it must end in a slash; RestClient uses
     * the norvoto.baseUrl system property instead when it is set.
     */
    String BASE_URL = "https://api.service.example/v1/api/mobileapi/";
    String COMPLETE_PREVIOUS_OCCURRENCES = "completeprevoccurrences";
    String LOGIN = "token";

    String CHANGE_PASSWORD = "changepassword";
    String FORGOT_PASSWORD = "forgotpassword";

    String AUTHENTICATION = "Authorization";
    /**
     * The three list constants hold the same path, so the three list calls hit one endpoint and
     * differ only in the model the reply is parsed into and the request body the caller builds.
     */
    String GET_EVENT_LIST = "getEventList";
    String GET_COMPLETED_EVENT_LIST = "getEventList";
    String GET_OVERDUE_EVENT_LIST = "getEventList";

    String GET_NEXT_QUESTION = "getNextQuestion";

    String SAVE_ANSWER = "saveAnswer";

    String SAVE_ASSET_ID = "saveAssetId";
    String MY_RESPONSES = "userResponseToEvent";
    String UPLOAD_FILE = "uploadFile";
    String GET_QUESTION_BY_ID = "getQuestionById";

    /**
     * Form-encoded with no Authorization header; the three fields go in the body as name=value
     * pairs.
     */
    @FormUrlEncoded
    @POST(LOGIN)
    Single<LoginModel> login(@Field("username") String username, @Field("password") String password, @Field("grant_type") String grantType);

    @FormUrlEncoded
    @POST(CHANGE_PASSWORD)
    Single<BasicResponseModel> changePassword(@Header(AUTHENTICATION) String apiKey, @Field("userName") String userName, @Field("oldPassword") String oldPassword, @Field("newPassword") String newPassword);

    @GET(FORGOT_PASSWORD)
    Single<ForgotPasswordModel> forgotPassword(@Query("username") String userName);

    @POST(GET_EVENT_LIST)
    Observable<EventListDataModel> getEventList(@Header(AUTHENTICATION) String apiKey, @Body GetEventListRequest data);

    @POST(GET_COMPLETED_EVENT_LIST)
    Observable<CompleteEventAPIModel> getCompletedEventList(@Header(AUTHENTICATION) String apiKey, @Body GetEventListRequest data);

    @POST(GET_OVERDUE_EVENT_LIST)
    Observable<OverDueEventsAPIModel> getOverdueEventList(@Header(AUTHENTICATION) String apiKey, @Body GetEventListRequest data);

    @POST(SAVE_ASSET_ID)
    Single<SaveAssetIdModel> saveAssetId(@Header(AUTHENTICATION) String apiKey, @Body SaveAssetIdRequest data);

    @POST(GET_NEXT_QUESTION)
    Single<GetNextQuestionDataModel> getNextQuestion(@Header(AUTHENTICATION) String apiKey, @Body GetNextQuestionRequest data);


    @POST(SAVE_ANSWER)
    Single<SaveAnswerModel> saveAnswer(@Header(AUTHENTICATION) String apiKey, @Body SaveAnswerRequest data);

    @POST(MY_RESPONSES)
    Single<GetMyResponsesModel> getMyResponses(@Header(AUTHENTICATION) String apiKey, @Body GetMyResponsesRequest data);

    /**
     * The file is the only multipart part, while the answer id and completion time go in the query
     * string rather than the body.
     */
    @Multipart
    @POST(UPLOAD_FILE)
    Single<UploadDocumentModel> uploadDocument(@Header(AUTHENTICATION) String apiKey, @Query("questionAnswerID") int questionAnswerID, @Query("completed_on") String completedOn, @Part MultipartBody.Part file);

    @GET
    Observable<ResponseBody> downloadDocument(@Url String documentUrl);


    @GET(COMPLETE_PREVIOUS_OCCURRENCES)
    Single<CompletePreviousOccurrencesModel> callCompletePreviousOccurrences(@Header(AUTHENTICATION) String apiKey, @Query("user_survey_id") long userSurveyID);

    @POST(GET_QUESTION_BY_ID)
    Single<GetQuestionByIdModel> getQuestionById(@Header(AUTHENTICATION) String apiKey, @Body GetQuestionByIdRequest data);
}

/*
 * Wraps ApiService for the rest of the app: each public method builds the request object from
 * plain ids, fetches the token through Utility for the header, and returns the Retrofit Single or
 * Observable without subscribing, so nothing is sent until the caller subscribes. One Retrofit
 * instance, held in a static field, is built on first use and shared by all RestClient objects,
 * and getApiService makes the service proxy from it on every call. The HTTP client gives up after
 * one minute on connect, read or write, and JSON is parsed with Gson.
 */
package com.norvoto.server;

import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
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
import com.norvoto.requests.SaveFollowUpAnswer;
import com.norvoto.tools.Utility;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {

    /**
     * Shared by every RestClient object; null until the first request builds it.
     */
    private static Retrofit retrofit;

    /**
     * Also assigns the static field itself, so whichever path calls it, later requests reuse this
     * instance.
     */
    private static Retrofit getRetrofitInstance() {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Requests carry passwords and auth tokens, so nothing is logged
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        //Define the timeout
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .writeTimeout(1, TimeUnit.MINUTES)
                .build();

        // Gson reads and writes only fields marked @Expose, and lenient mode accepts slightly
        // malformed JSON instead of failing the call.
        retrofit = new Retrofit
                .Builder()
                .baseUrl(System.getProperty("norvoto.baseUrl", ApiService.BASE_URL))
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .setLenient()
                        .create()))
                .build();
        return retrofit;
    }

    /**
     * The first call builds Retrofit; every call, including the first, then creates a new
     * ApiService proxy from that one instance.
     */
    private static ApiService getApiService() {
        if (retrofit == null) {
            retrofit = getRetrofitInstance();
            return retrofit.create(ApiService.class);
        } else return retrofit.create(ApiService.class);
    }

    /**
     * No token is attached; only the three form fields reach the server.
     */
    public Single<LoginModel> login(String userName, String password, String grantType, String timeZone) {
        return getApiService().login(userName, password, grantType);
    }

    /**
     * This and the next two methods are identical apart from the ApiService call and so the reply
     * model; contextId is passed through unchanged in the body.
     */
    public Observable<EventListDataModel> getEventList(int userId, int companyId, int contextId) {
        GetEventListRequest getEventListRequest = new GetEventListRequest(userId, companyId, contextId);
        return getApiService().getEventList(Utility.getTinyDB().getAuthToken(), getEventListRequest);
    }

    public Observable<CompleteEventAPIModel> getCompletedEvents(int userId, int companyId, int contextId) {
        GetEventListRequest getEventListRequest = new GetEventListRequest(userId, companyId, contextId);
        return getApiService().getCompletedEventList(Utility.getTinyDB().getAuthToken(), getEventListRequest);
    }

    public Observable<OverDueEventsAPIModel> getOverdueEventList(int userId, int companyId, int contextId) {
        GetEventListRequest getEventListRequest = new GetEventListRequest(userId, companyId, contextId);
        return getApiService().getOverdueEventList(Utility.getTinyDB().getAuthToken(), getEventListRequest);
    }

    public Single<SaveAssetIdModel> saveAssetId(int inspectionEventId, int userId, int companyId, String assetId, String scheduledDate, int userTakingInspectId) {
        // SaveAssetIdRequest takes userId and companyId before inspectionEventId, so the arguments
        // are reordered here; change both signatures together.
        SaveAssetIdRequest saveAssetIdRequest = new SaveAssetIdRequest(userId, companyId, inspectionEventId, assetId, scheduledDate, userTakingInspectId);
        return getApiService().saveAssetId(Utility.getTinyDB().getAuthToken(), saveAssetIdRequest);
    }

    public Single<GetNextQuestionDataModel> getNextQuestion(int companyId, int inspectionEventId, int lastQuestionNo) {
        GetNextQuestionRequest getNextQuestionRequest = new GetNextQuestionRequest(companyId, inspectionEventId, lastQuestionNo);
        return getApiService().getNextQuestion(Utility.getTinyDB().getAuthToken(), getNextQuestionRequest);
    }

    public Single<SaveAnswerModel> saveAnswer(int userId, int companyId, int inspectionEventId, int inspectionQueId, int queTypeId,
                                              String answer, SaveFollowUpAnswer saveFollowUpAnswer, String qrCode,
                                              String userSurveyUniqueId, String completedOn, String signatureRequiredAnswer, String photoRequiredAnswer) {

        // All twelve values go positionally into SaveAnswerRequest in the same order as the
        // parameters, so swapping two String arguments such as qrCode and userSurveyUniqueId would
        // compile yet send wrong data.
        SaveAnswerRequest saveAnswerRequest = new SaveAnswerRequest(userId, companyId, inspectionEventId, inspectionQueId, queTypeId,
                answer, saveFollowUpAnswer, qrCode, userSurveyUniqueId, completedOn, signatureRequiredAnswer, photoRequiredAnswer);

        return getApiService().saveAnswer(Utility.getTinyDB().getAuthToken(), saveAnswerRequest);
    }

    /**
     * Here userSurveyUniqueId is an int, while saveAnswer and getQuestionById take it as a String.
     */
    public Single<GetMyResponsesModel> getMyResponses(int userId, int companyId, int inspectionEventId, int userSurveyUniqueId) {
        GetMyResponsesRequest getMyResponsesRequest = new GetMyResponsesRequest(userId, companyId, inspectionEventId, userSurveyUniqueId);
        return getApiService().getMyResponses(Utility.getTinyDB().getAuthToken(), getMyResponsesRequest);
    }

    public Single<GetQuestionByIdModel> getQuestionById(int companyId, int questionId, int inspectionEventId, String userSurveyUniqueId) {
        // GetQuestionByIdRequest expects the event id first, so its order differs from this
        // method's parameters.
        GetQuestionByIdRequest getQuestionByIdRequest = new GetQuestionByIdRequest(inspectionEventId, companyId, questionId, userSurveyUniqueId);
        return getApiService().getQuestionById(Utility.getTinyDB().getAuthToken(), getQuestionByIdRequest);
    }

    public Single<UploadDocumentModel> uploadDocument(int questionAnswerID, String completedOn, MultipartBody.Part file) {
        return getApiService().uploadDocument(Utility.
                getTinyDB().getAuthToken(), questionAnswerID, completedOn, file);
    }

    /**
     * Sent without a token, as a GET with the name in the query string.
     */
    public Single<ForgotPasswordModel> callForgotPasswordApi(String userName) {
        return getApiService().forgotPassword(userName);
    }

    public Single<BasicResponseModel> callChangePasswordApi(String userName, String oldPassword, String newPassword) {
        return getApiService().changePassword(Utility.getTinyDB().getAuthToken(), userName, oldPassword, newPassword);
    }

    /**
     * The URL is used as given in place of the base URL, and no token header is added.
     */
    public Observable<ResponseBody> callDocumentDownload(String imageUrl) {
        return getApiService().downloadDocument(imageUrl);
    }

    public Single<CompletePreviousOccurrencesModel> callCompletePreviousOccurrencesApi(long userSurveyID) {
        return getApiService().callCompletePreviousOccurrences(Utility.getTinyDB().getAuthToken(), userSurveyID);
    }
}

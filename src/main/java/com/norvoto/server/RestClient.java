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

    private static Retrofit retrofit;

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

    private static ApiService getApiService() {
        if (retrofit == null) {
            retrofit = getRetrofitInstance();
            return retrofit.create(ApiService.class);
        } else return retrofit.create(ApiService.class);
    }

    public Single<LoginModel> login(String userName, String password, String grantType, String username) {
        return getApiService().login(userName, password, grantType);
    }

    public Observable<EventListDataModel> getEventList(int pageNumber, int pageSize, int eventType) {
        GetEventListRequest getEventListRequest = new GetEventListRequest(pageNumber, pageSize, eventType);
        return getApiService().getEventList(Utility.getTinyDB().getAuthToken(), getEventListRequest);
    }

    public Observable<CompleteEventAPIModel> getCompletedEvents( int pageNumber, int pageSize, int eventType) {
        GetEventListRequest getEventListRequest = new GetEventListRequest( pageNumber, pageSize, eventType);
        return getApiService().getCompletedEventList(Utility.getTinyDB().getAuthToken(), getEventListRequest);
    }

    public Observable<OverDueEventsAPIModel> getOverdueEventList(int pageNumber, int pageSize, int eventType) {
        GetEventListRequest getEventListRequest = new GetEventListRequest(pageNumber, pageSize, eventType);
        return getApiService().getOverdueEventList(Utility.getTinyDB().getAuthToken(), getEventListRequest);
    }

    public Single<SaveAssetIdModel> saveAssetId(int assetID, int questionID, int assetType, String assetUniqueID, String assetName, int eventID) {
        SaveAssetIdRequest saveAssetIdRequest = new SaveAssetIdRequest(questionID, assetType, assetID, assetUniqueID, assetName, eventID);
        return getApiService().saveAssetId(Utility.getTinyDB().getAuthToken(), saveAssetIdRequest);
    }

    public Single<GetNextQuestionDataModel> getNextQuestion(int eventID, int userID, int userSurveyID) {
        GetNextQuestionRequest getNextQuestionRequest = new GetNextQuestionRequest(eventID, userID, userSurveyID);
        return getApiService().getNextQuestion(Utility.getTinyDB().getAuthToken(), getNextQuestionRequest);
    }

    public Single<SaveAnswerModel> saveAnswer(int userSurveyID, int eventID, int userID, int questionID, int answerID,
                                              String answerUniqueID, SaveFollowUpAnswer saveFollowUpAnswer, String otherOption,
                                              String dateValue, String timeValue, String assetId, String resultValue) {

        SaveAnswerRequest saveAnswerRequest = new SaveAnswerRequest(userSurveyID, eventID, userID, questionID, answerID,
                answerUniqueID, saveFollowUpAnswer, otherOption, dateValue, timeValue, assetId, resultValue);

        return getApiService().saveAnswer(Utility.getTinyDB().getAuthToken(), saveAnswerRequest);
    }

    public Single<GetMyResponsesModel> getMyResponses(int userSurveyID, int userID, int eventID, int questionID) {
        GetMyResponsesRequest getMyResponsesRequest = new GetMyResponsesRequest(userSurveyID, userID, eventID, questionID);
        return getApiService().getMyResponses(Utility.getTinyDB().getAuthToken(), getMyResponsesRequest);
    }

    public Single<GetQuestionByIdModel> getQuestionById(int userSurveyID, int userID, int eventID, String languageCode) {
        GetQuestionByIdRequest getQuestionByIdRequest = new GetQuestionByIdRequest(eventID, userSurveyID, userID, languageCode);
        return getApiService().getQuestionById(Utility.getTinyDB().getAuthToken(), getQuestionByIdRequest);
    }

    public Single<UploadDocumentModel> uploadDocument(int questionAnswerID, String completedOn, MultipartBody.Part file) {
        return getApiService().uploadDocument(Utility.
                getTinyDB().getAuthToken(), questionAnswerID, completedOn, file);
    }

    public Single<ForgotPasswordModel> callForgotPasswordApi(String userName) {
        return getApiService().forgotPassword(userName);
    }

    public Single<BasicResponseModel> callChangePasswordApi(String userName, String oldPassword, String newPassword) {
        return getApiService().changePassword(Utility.getTinyDB().getAuthToken(), userName, oldPassword, newPassword);
    }

    public Observable<ResponseBody> callDocumentDownload(String imageUrl) {
        return getApiService().downloadDocument(imageUrl);
    }

    public Single<CompletePreviousOccurrencesModel> callCompletePreviousOccurrencesApi(long userSurveyID) {
        return getApiService().callCompletePreviousOccurrences(Utility.getTinyDB().getAuthToken(), userSurveyID);
    }
}

/*
 * Declares the server endpoints as a Retrofit interface: each method maps to a relative path
 * resolved against the base URL of the Retrofit instance it is created from. POST methods send
 * their body object serialized by that instance's converter, and GET methods send their arguments
 * as query parameters. Every method returns a Call that does nothing until it is executed or
 * enqueued, and a Call can run only once, so it must be cloned to retry.
 */
package com.zenbetix.homesmartscale.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import com.zenbetix.homesmartscale.api.model.CompanyKioskInfo;
import com.zenbetix.homesmartscale.api.model.DppChatResponse;
import com.zenbetix.homesmartscale.api.model.DppVideoResponse;
import com.zenbetix.homesmartscale.api.model.EmailAddressStatus;
import com.zenbetix.homesmartscale.api.model.ExerciseResponse;
import com.zenbetix.homesmartscale.api.model.HelpResponse;
import com.zenbetix.homesmartscale.api.model.ParticipantProfile;
import com.zenbetix.homesmartscale.api.model.KioskIdResponse;
import com.zenbetix.homesmartscale.api.model.ParticipantLookupResponse;
import com.zenbetix.homesmartscale.api.model.NutritionResponse;
import com.zenbetix.homesmartscale.api.model.ParticipantWeighInIds;
import com.zenbetix.homesmartscale.api.model.QuoteResponse;
import com.zenbetix.homesmartscale.api.model.RewardPyramid;
import com.zenbetix.homesmartscale.api.model.SubscriptionStatus;
import com.zenbetix.homesmartscale.api.model.CompanyDetailsResponse;
import com.zenbetix.homesmartscale.api.model.SyncWeighInData;
import com.zenbetix.homesmartscale.api.model.WeighInImagesResponse;
import com.zenbetix.homesmartscale.api.model.ParticipantWeighInIdsUpdate;
import com.zenbetix.homesmartscale.api.model.UpdateSubscriptionStatus;
import com.zenbetix.homesmartscale.api.model.UserAgreementRequest;
import com.zenbetix.homesmartscale.api.model.WeighInPostDataRequest;
import com.zenbetix.homesmartscale.model.ResultsResponse;

public interface ApiService {

    /**
     * Sends a profile and reads a profile back, so the request and the response share one model
     * type.
     */
    @POST("PartialParticipant/PostPartialParticipant_Android")
    Call<ParticipantProfile> postPartialParticipant(@Body ParticipantProfile requestBody);

    /**
     * The same model type carries the credentials that are sent and the lookup result that comes
     * back.
     */
    @POST("Utils/checkUsernamePassword_Android")
    Call<ParticipantLookupResponse> checkUsernamePassword(@Body ParticipantLookupResponse user);

    /**
     * The request body is a ParticipantWeighInIds and the reply is parsed as a
     * WeighInImagesResponse.
     */
    @POST("Utils/getWeighinImagesForWeighinIDS_Android")
    Call<WeighInImagesResponse> getWeighinImages(@Body ParticipantWeighInIds requestIds);

    @POST("Utils/syncParticipantWeighins_Android")
    Call<SyncWeighInData> syncParticipantWeighins(@Body ParticipantWeighInIdsUpdate weighins);

    @POST("Subscription/updateSubscriptionForParticipant_Android")
    Call<UpdateSubscriptionStatus> updateSubscription(@Body UpdateSubscriptionStatus status);

    @POST("Utils/updateUserAgreementInfo_Android")
    Call<UserAgreementRequest> updateUserAgreementInfo(@Body UserAgreementRequest agreement);

    @POST("weighin/PostWeighin_Android")
    Call<WeighInPostDataRequest> postWeighin(@Body WeighInPostDataRequest weighIns);

    @GET("Utils/getQuote_Android")
    Call<QuoteResponse> getQuote(@Query("participantID") String participantID);

    /**
     * langID is sent as the decimal text of the int; for example, langId 2 becomes langID=2 in the
     * query string.
     */
    @GET("Help/getHelp")
    Call<HelpResponse> getHelp(@Query("companyID") String companyID, @Query("langID") int langId);

    /**
     * A GET with two query parameters whose result is parsed as a ParticipantProfile rather than a
     * status type.
     */
    @GET("Utils/checkEmailAddress_Android")
    Call<ParticipantProfile> checkEmailAddress(@Query("emailAddress") String emailAddress, @Query("companyID") String companyId);

    /**
     * Takes no arguments, so the request is only the path.
     */
    @GET("Utils/getCompanyIDKIoskIDComsumerAPP")
    Call<CompanyKioskInfo> getCompanyKioskIds();

    /**
     * Retrofit leaves a query parameter out when its value is null, so a null participantID sends
     * only dayCounter.
     */
    @GET("Exercise/getExerciseByParticipantID_Android")
    Call<ExerciseResponse> getExerciseByParticipantId(@Query("dayCounter") int dayCounter, @Query("participantID") String participantID);

    @GET("Rewards/getRewardPyramid_Android")
    Call<RewardPyramid> getRewardPyramid(@Query("participantID") String participantID);

    @GET("Nutrition/getNutritionByParticipantID_Android")
    Call<NutritionResponse> getNutritionByParticipantId(@Query("participantID") String participantID);

    /**
     * Keyed by day and meal group instead of by participant, unlike getNutritionByParticipantId.
     */
    @GET("Nutrition/getNutrition")
    Call<NutritionResponse> getNutrition(@Query("dayCounter") int dayCounter, @Query("mealGroup") String mealGroup);

    @GET("Utils/getParticipantGraphData_Android")
    Call<ResultsResponse> getParticipantGraphData(@Query("participantID") String participantID);

    /**
     * forgotUsername and forgotPassword differ only in path; both send emailAddress and parse an
     * EmailAddressStatus.
     */
    @GET("Utils/forgotUsername_Android")
    Call<EmailAddressStatus> forgotUsername(@Query("emailAddress") String emailId);

    @GET("Utils/forgotPassword_Android")
    Call<EmailAddressStatus> forgotPassword(@Query("emailAddress") String emailId);

    /**
     * The query key here is lowercase companyid, unlike companyID in getHelp and
     * checkEmailAddress; keys are sent exactly as written.
     */
    @GET("Utils/getKioskIDByCompanyID")
    Call<KioskIdResponse> getKioskIdByCompanyId(@Query("companyid") String companyId);


    @GET("Utils/getAllCompanyDetails")
    Call<CompanyDetailsResponse> getCompanyDetails();

    @GET("Subscription/getSubscriptionStatusForParticipant_Android")
    Call<SubscriptionStatus> getSubscriptionStatus(@Query("participantID") String participantId);


    @GET("DPP/getDPPChat_Android")
    Call<DppChatResponse> getDppChat(@Query("participantID") String participantId);

    @GET("DPP/getDPPVideoForParticipant_Android")
    Call<DppVideoResponse> getDppVideo(@Query("participantID") String participantId);


    /**
     * Returns the same UserAgreementRequest type that updateUserAgreementInfo posts back to the
     * server.
     */
    @GET("Utils/getUserAgreement_Android")
    Call<UserAgreementRequest> getUserAgreement(@Query("companyID") String companyId);

}

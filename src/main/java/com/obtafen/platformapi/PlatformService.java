/*
 * Retrofit declarations of the platform API; PlatformBuilder.service creates the implementation at
 * the configured base address. Each call returns an Observable of the BaseResponse envelope, meant
 * for PlatformRequest.subscribe or subscribeData. Methods taking the TOKEN header need the
 * logged-in user's token, and the rest are sent without it.
 */
package com.obtafen.platformapi;

import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.obtafen.platformapi.bean.BaseResponse;
import com.obtafen.platformapi.bean.MessageData;
import com.obtafen.platformapi.bean.FeedbackFQAType;
import com.obtafen.platformapi.bean.FirmwareVersionBean;
import com.obtafen.platformapi.bean.RegionNodeBaseUrlBean;
import com.obtafen.platformapi.bean.SupportProduct;
import com.obtafen.platformapi.bean.WarrantyBean;
import com.obtafen.platformapi.body.FeedbackCommitBodyV2;
import com.obtafen.platformapi.body.PasswdResetBody;
import com.obtafen.platformapi.body.UpdateUserinfoBody;
import com.obtafen.platformapi.user.UserToken;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** Every platform endpoint the app calls, relative to the current base address. */
public interface PlatformService {
    /** Header that carries the logged-in user's api_token. */
    String TOKEN = "api_token";

    /**
     * Looks up the region by zip; the answer carries a RegionNodeBaseUrlBean.
     */
    @GET("region")
    Observable<BaseResponse<RegionNodeBaseUrlBean>> region(@Query("zip") String zip);

    /**
     * Registration takes three calls: request a code, verify it, then register, which answers with
     * a UserToken; the map bodies can be built with PlatformRequest.body.
     */
    @POST("user/register_code")
    Observable<BaseResponse<Object>> registerCode(@Body Map<String, String> email);

    @POST("user/register_verify")
    Observable<BaseResponse<Object>> registerVerify(@Body Map<String, String> accountCode);

    @POST("user/register")
    Observable<BaseResponse<UserToken>> register(@Body Map<String, String> accountPasswordCode);

    /**
     * The login data stays an untyped JsonObject for the caller to read.
     */
    @POST("user/login")
    Observable<BaseResponse<JsonObject>> login(@Body Map<String, String> accountPassword);

    /**
     * Password reset takes two calls: verify the code sent by mail, then send a PasswdResetBody.
     */
    @POST("user/login_send")
    Observable<BaseResponse<Object>> loginSend(@Body Map<String, String> email);

    @POST("user/passwd_verify")
    Observable<BaseResponse<Object>> passwdVerify(@Body Map<String, String> accountCode);

    @POST("user/passwd_reset")
    Observable<BaseResponse<Object>> passwdReset(@Body PasswdResetBody body);

    /**
     * Changes to the profile go in an UpdateUserinfoBody, with the token identifying the user.
     */
    @POST("user/update")
    Observable<BaseResponse<Object>> updateUserInfo(@Header(TOKEN) String token, @Body UpdateUserinfoBody body);

    @POST("user/logout")
    Observable<BaseResponse<Object>> logout(@Header(TOKEN) String token);

    /**
     * The file body is sent as given, with its name as a query parameter.
     */
    @POST("file/upload")
    Observable<BaseResponse<Object>> upload(@Header(TOKEN) String token, @Query("name") String name, @Body RequestBody file);

    /**
     * Answers with a plain string for the stored file's key.
     */
    @GET("file/url")
    Observable<BaseResponse<String>> downloadUrl(@Header(TOKEN) String token, @Query("key") String key);

    @GET("warranty/list")
    Observable<BaseResponse<List<WarrantyBean>>> warranties(@Header(TOKEN) String token);

    /**
     * All three filters go as query parameters, and the answer is a list of MessageData.
     */
    @GET("message/list")
    Observable<BaseResponse<List<MessageData>>> messages(@Header(TOKEN) String token, @Query("rows") int rows, @Query("time") int time, @Query("type") int type);

    /**
     * Marks messages with a map body, which PlatformRequest.body can build.
     */
    @POST("message/read")
    Observable<BaseResponse<Object>> readMessage(@Header(TOKEN) String token, @Body Map<String, String> idStatus);

    @POST("warranty/commit")
    Observable<BaseResponse<Object>> commitWarranty(@Header(TOKEN) String token, @Body Map<String, String> warranty);

    /**
     * Product and feedback type lists are fetched without a token.
     */
    @GET("support/products")
    Observable<BaseResponse<List<SupportProduct>>> supportProducts();

    @GET("feedback/types")
    Observable<BaseResponse<List<FeedbackFQAType>>> feedbackTypes();

    /**
     * feedbackCheck and feedbackCommit both need the token; the commit body is a
     * FeedbackCommitBodyV2.
     */
    @GET("feedback/check")
    Observable<BaseResponse<Object>> feedbackCheck(@Header(TOKEN) String token);

    @POST("feedback/commit")
    Observable<BaseResponse<Object>> feedbackCommit(@Header(TOKEN) String token, @Body FeedbackCommitBodyV2 body);

    /**
     * Looks up the newest firmware by name and answers with a FirmwareVersionBean.
     */
    @GET("firmware/version")
    Observable<BaseResponse<FirmwareVersionBean>> firmwareVersion(@Query("name") String name);

    /**
     * The query names match the fields of FirmwareVersionBean, so a found version can be turned
     * into its download url.
     */
    @GET("firmware/url")
    Observable<BaseResponse<String>> firmwareUrl(@Query("bucket") String bucket, @Query("type") String type, @Query("model") String model,
                                                 @Query("version_code") String versionCode, @Query("key") String key);

    /**
     * Asks by model and device uuid; the data is a plain Integer.
     */
    @GET("activity/gift")
    Observable<BaseResponse<Integer>> haveGift(@Query("model") String model, @Query("uuid") String uuid);

    /**
     * Left untyped, so Gson yields its default map, with numbers as Double.
     */
    @GET("activity/info")
    Observable<BaseResponse<LinkedTreeMap<String, Object>>> activity(@Query("model") String model);
}

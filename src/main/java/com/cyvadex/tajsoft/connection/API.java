/*
 * Declares the Retrofit service interface for the app's backend: each method maps to one endpoint
 * path and returns a Call that the caller executes or enqueues. Every endpoint sends the same
 * three fixed headers through @Headers, and calls that act for a signed-in user also take a
 * per-call session token through @Header. Form posts use @FormUrlEncoded with @Field, and reads
 * use @GET with @Query. Responses are parsed into the response classes by whatever converter the
 * Retrofit instance is built with. The calls are grouped into account, survey, location, VPN and
 * additional sections.
 */
package com.cyvadex.tajsoft.connection;

import com.cyvadex.tajsoft.connection.response.AccountDetailsResponse;
import com.cyvadex.tajsoft.connection.response.BaseResponse;
import com.cyvadex.tajsoft.connection.response.FileUploadResponse;
import com.cyvadex.tajsoft.connection.response.ItemListResponse;
import com.cyvadex.tajsoft.connection.response.PagedItemsResponse;
import com.cyvadex.tajsoft.connection.response.PagedServiceListResponse;
import com.cyvadex.tajsoft.connection.response.ProfileSessionsResponse;
import com.cyvadex.tajsoft.connection.response.ProfileUpdateResponse;
import com.cyvadex.tajsoft.connection.response.ServiceListResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface API {

    //Headers
    static final String TOKEN_HEADER = "Token";
    static final String CACHE_CONTROL_HEADER = "Cache-Control: max-age=0";
    /**
     * Fixed for every endpoint, so all calls report the same client identity; app version details
     * travel separately, as form fields in doLogin and doRegister.
     */
    static final String USER_AGENT_HEADER = "User-Agent: Acme/AcmeClient/v1.0";
    static final String API_CODE_HEADER = "API_CODE: YOUR_API_CODE";

    /*
    User Oriented API
     */
    //Login
    @Headers({CACHE_CONTROL_HEADER, USER_AGENT_HEADER, API_CODE_HEADER})
    @POST("u4")
    @FormUrlEncoded
    public Call<ProfileUpdateResponse> doLogin(@Field("username") String userName,
                                               @Field("password") String password,
                                               @Field("firebaseid") String firebaseId,
                                               @Field("device_type") String deviceType,
                                               @Field("system_version") String systemVersion,
                                               @Field("version_code") int versionCode,
                                               @Field("version_name") String versionName);

    //Register
    @Headers({CACHE_CONTROL_HEADER, USER_AGENT_HEADER, API_CODE_HEADER})
    @POST("u8")
    @FormUrlEncoded
    public Call<ProfileUpdateResponse> doRegister(@Field("name") String userName,
                                                  @Field("phone") String mobileNumber,
                                                  @Field("gender") String gender,
                                                  @Field("firebaseid") String firebaseId,
                                                  @Field("device_type") String deviceType,
                                                  @Field("system_version") String systemVersion,
                                                  @Field("version_code") int versionCode,
                                                  @Field("version_name") String versionName);

    //CHECK PHONE
    @Headers({CACHE_CONTROL_HEADER, USER_AGENT_HEADER, API_CODE_HEADER})
    @GET("u5")
    public Call<ProfileUpdateResponse> checkPhone(@Query("phone") String phone);

    // CHECK OTP
    @Headers({CACHE_CONTROL_HEADER, USER_AGENT_HEADER, API_CODE_HEADER})
    @POST("u6")
    @FormUrlEncoded
    public Call<ProfileUpdateResponse> checkOTP(@Field("phone") String phone,
                                                @Field("otp") String otp,
                                                @Field("firebaseid") String firebaseId,
                                                @Field("device_type") String deviceType,
                                                @Field("system_version") String systemVersion);

    //Get Profile
    @Headers({CACHE_CONTROL_HEADER, USER_AGENT_HEADER, API_CODE_HEADER})
    @GET("u1")
    public Call<ProfileUpdateResponse> getUserInfo(@Query("firebaseid") String firebaseId, @Header(TOKEN_HEADER) String token);

    //Check coupon
    @Headers({CACHE_CONTROL_HEADER, USER_AGENT_HEADER, API_CODE_HEADER})
    @GET("u3")
    public Call<ProfileSessionsResponse> checkCoupon(@Header(TOKEN_HEADER) String token, @Query("coupon") String coupon);

    //changeProfilePicture
    @Headers({CACHE_CONTROL_HEADER, USER_AGENT_HEADER, API_CODE_HEADER})
    @POST("u10")
    @FormUrlEncoded
    public Call<FileUploadResponse> changeProfilePicture(@Header(TOKEN_HEADER) String token, @Field("photo_content") String photoContent, @Field("photo_path") String photoPath);

    //Change Profile Info
    @Headers({CACHE_CONTROL_HEADER, USER_AGENT_HEADER, API_CODE_HEADER})
    @POST("u9")
    @FormUrlEncoded
    public Call<ProfileUpdateResponse> changeProfileInfo(@Header(TOKEN_HEADER) String token,
                                                         @Field("name") String name,
                                                         @Field("email") String email);

    //Change Mobile Number
    @Headers({CACHE_CONTROL_HEADER, USER_AGENT_HEADER, API_CODE_HEADER})
    @POST("u11")
    @FormUrlEncoded
    public Call<ProfileUpdateResponse> changeMobileNumber(@Header(TOKEN_HEADER) String token, @Field("code") String code);

    //Resend OTP
    @Headers({CACHE_CONTROL_HEADER, USER_AGENT_HEADER, API_CODE_HEADER})
    @POST("u12")
    @FormUrlEncoded
    public Call<BaseResponse> resendOTP(@Field("phone") String phone);

    /*
    SURVEY related API
     */
    //Get All surveys
    @Headers({CACHE_CONTROL_HEADER, USER_AGENT_HEADER, API_CODE_HEADER})
    @GET("s3")
    public Call<PagedServiceListResponse> getSurveys(@Header(TOKEN_HEADER) String token, @Query("page") int page);

    //Get Single Survey Details
    @Headers({CACHE_CONTROL_HEADER, USER_AGENT_HEADER, API_CODE_HEADER})
    @GET("s1")
    public Call<ServiceListResponse> getSurveyQuestions(@Header(TOKEN_HEADER) String token, @Query("surid") int surveyId);

    //Send Questioner
    @Headers({CACHE_CONTROL_HEADER, USER_AGENT_HEADER, API_CODE_HEADER})
    @POST("s2")
    @FormUrlEncoded
    public Call<BaseResponse> sendQuestioner(@Header(TOKEN_HEADER) String token, @Field("surid") int surveyId, @Field("answers") String answersJson);

    /*
    Location related API
     */
    //Get GPS list
    @Headers({CACHE_CONTROL_HEADER, USER_AGENT_HEADER, API_CODE_HEADER})
    @POST("a3")
    @FormUrlEncoded
    public Call<ItemListResponse> getGpsList(@Header(TOKEN_HEADER) String token, @Field("a1") double lat, @Field("a2") double lng);

    /*
    VPN API
     */
    //Get VPN connection details
    @Headers({CACHE_CONTROL_HEADER, USER_AGENT_HEADER, API_CODE_HEADER})
    @POST("a1")
    @FormUrlEncoded
    public Call<AccountDetailsResponse> getVpnProfile(@Header(TOKEN_HEADER) String token, @Field("a1") double lat, @Field("a2") double lng, @Field("a3") String serverName);

    //Update user status
    @Headers({CACHE_CONTROL_HEADER, USER_AGENT_HEADER, API_CODE_HEADER})
    @GET("a2")
    public Call<BaseResponse> updateUserStatus(@Header(TOKEN_HEADER) String token,
                                               @Query("a1") String latitude,
                                               @Query("a2") String longitude,
                                               @Query("a3") String bearing,
                                               @Query("a4") String deviceId,
                                               @Query("a5") int duration,
                                               @Query("a6") long quota
    );

    /*
    Additional API
     */
    //Get Notification List
    @Headers({CACHE_CONTROL_HEADER, USER_AGENT_HEADER, API_CODE_HEADER})
    @GET("m4")
    public Call<PagedItemsResponse> getNotificationList(@Header(TOKEN_HEADER) String token, @Query("page") int page);

    //Recharge Account
    @Headers({CACHE_CONTROL_HEADER, USER_AGENT_HEADER, API_CODE_HEADER})
    @POST("m1")
    @FormUrlEncoded
    public Call<BaseResponse> rechargeAccount(@Header(TOKEN_HEADER) String token, @Field("m1") String cardNumber, @Field("m2") String expiryDate, @Field("m3") String ipin, @Field("m4") String amount);

    //Get Main Ads
    @Headers({CACHE_CONTROL_HEADER, USER_AGENT_HEADER, API_CODE_HEADER})
    @GET("m2")
    public Call<BaseResponse> getMainAds(@Header(TOKEN_HEADER) String token);

    /**
     * Like the login, register, phone check, OTP and resend calls, this one takes no token
     * argument and sends only the three fixed headers.
     */
    @Headers({CACHE_CONTROL_HEADER, USER_AGENT_HEADER, API_CODE_HEADER})
    @GET("m3")
    public Call<BaseResponse> getTerms();

}

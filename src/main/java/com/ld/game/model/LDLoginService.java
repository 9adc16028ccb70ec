/*
 * Retrofit declaration of the account endpoints. Each method issues a POST to its path relative to
 * the client's base URL and parses the reply into an LDResult wrapping the typed payload.
 * LoginModel builds the bodies with LDUtil.toRequestBody and enqueues the returned Call.
 * cancelOut, generateUsername and logout take no body.
 */
package com.ld.game.model;

import com.ld.game.core.LDUser;
import com.ld.game.core.bean.BindTypeDto;
import com.ld.game.core.bean.ProfileDto;
import com.ld.game.core.bean.UploadAuthDto;
import com.ld.game.core.bean.UsernameDto;
import com.melvitor.sdk.bean.LDResult;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LDLoginService {
    @POST("client/user/bindEmail")
    Call<LDResult<Object>> bindEmail(@Body RequestBody data);

    @POST("client/user/bindOauth")
    Call<LDResult<BindTypeDto>> bindOauth(@Body RequestBody data);

    @POST("client/user/cancelAccount")
    Call<LDResult<Object>> cancelOut();

    @POST("client/user/changePassword")
    Call<LDResult<Object>> changePassword(@Body RequestBody data);

    @POST("client/common/genUploadAuth")
    Call<LDResult<UploadAuthDto>> genLogUploadAuth(@Body RequestBody data);

    @POST("client/user/genPcLoginCode")
    Call<LDResult<String>> genPcLoginCode(@Body RequestBody data);

    @POST("client/user/generateUsername")
    Call<LDResult<UsernameDto>> generateUsername();

    @POST("client/user/profile")
    Call<LDResult<ProfileDto>> getProfileInfo(@Body RequestBody data);

    @POST("client/user/logout")
    Call<LDResult<Object>> logout();

    @POST("client/user/pcLogin")
    Call<LDResult<LDUser>> pcLogin(@Body RequestBody data);

    @POST("client/user/register")
    Call<LDResult<Object>> register(@Body RequestBody data);

    @POST("client/user/sendEmailCode")
    Call<LDResult<Object>> sendEmail(@Body RequestBody data);

    /**
     * Shared by every login variant in LoginModel; the loginType field in the body is what tells
     * auto, username, silent and third-party logins apart.
     */
    @POST("client/user/login")
    Call<LDResult<LDUser>> userLogin(@Body RequestBody data);
}

/*
 * Retrofit declaration of two payment POST endpoints. One reports an order ticket callback and the
 * other supplements a Google Pay purchase; both take a prepared request body.
 */
package com.ld.game.model;

import com.melvitor.sdk.bean.LDResult;
import com.melvitor.sdk.plugin.pay.LDNotifyDto;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LDPayService {
    @POST("client/pay/order/ticket/callback")
    Call<LDResult<LDNotifyDto>> notify(@Body RequestBody data);

    @POST("client/pay/google-pay/purchase/supplement")
    Call<LDResult<Object>> supplement(@Body RequestBody data);
}

/*
 * Retrofit declaration of the payment-side endpoints for order creation, configuration, allowed
 * payment methods, order status and role data, each reply wrapped in LDResult. Only
 * queryOrderStatus is a GET, sending orderId as a URL query parameter instead of a body; getConfig
 * and getPayMethods send no body.
 */
package com.ld.game.model;

import com.ld.game.core.bean.ConfigDto;
import com.ld.game.core.bean.CreateOrderDto;
import com.ld.game.core.bean.OrderStatusDto;
import com.ld.game.core.bean.PayMethodDto;
import com.melvitor.sdk.bean.LDResult;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LDPublishService {
    @POST("client/pay/order/direct-purchase/init_create")
    Call<LDResult<CreateOrderDto>> createOrder(@Body RequestBody data);

    @POST("client/pay/config/resource")
    Call<LDResult<ConfigDto>> getConfig();

    @POST("client/pay/config/allowPayMethod")
    Call<LDResult<List<PayMethodDto>>> getPayMethods();

    @GET("client/pay/order/query")
    Call<LDResult<OrderStatusDto>> queryOrderStatus(@Query("orderId") String orderId);

    @POST("client/pay/cp/app/save/role/info")
    Call<LDResult<Object>> submitRoleData(@Body RequestBody data);
}

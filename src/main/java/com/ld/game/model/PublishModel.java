/*
 * Calls the publish endpoints of LDPublishService: fetching config and pay methods, creating an
 * order, querying an order's status and submitting role data. Each method makes one asynchronous
 * call on the service from getPublishService(). It forwards the result and error unchanged to the
 * caller's callback through LDUtil.runMain, and a null callback is ignored. createOrder and
 * submitRoleData first build a parameter map from LDOrderInfo and LDRoleInfo, then turn it into a
 * request body with LDUtil.toRequestBody.
 */
package com.ld.game.model;

import com.ld.game.core.bean.ConfigDto;
import com.ld.game.core.bean.CreateOrderDto;
import com.ld.game.core.bean.OrderStatusDto;
import com.ld.game.core.bean.PayMethodDto;
import com.melvitor.sdk.bean.LDOrderInfo;
import com.melvitor.sdk.bean.LDRoleInfo;
import com.melvitor.sdk.internal.LDApiCallback;
import com.melvitor.sdk.internal.LDApiOkCallback;
import com.melvitor.sdk.internal.LDCallback;
import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.internal.LDQueryCallback;
import com.melvitor.sdk.net.LDApiModel;
import com.melvitor.sdk.util.LDSdkUtils;
import com.melvitor.sdk.util.LDUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishModel extends LDApiModel<LDPublishService> {
    @Override
    public Class<LDPublishService> getApiClass() {
        return LDPublishService.class;
    }

    public final void fetchConfig(LDQueryCallback<ConfigDto> callback) {
        getPublishService().getConfig().enqueue(new LDApiCallback<ConfigDto>() {
            @Override
            public void done(ConfigDto result, LDException e) {
                // result and e are passed through as received; nothing checks that exactly one of
                // them is null.
                LDUtil.runMain(() -> {
                    if (callback != null) {
                        callback.done(result, e);
                    }
                    return null;
                });
            }
        });
    }

    public final void fetchPayMethods(LDQueryCallback<List<PayMethodDto>> callback) {
        getPublishService().getPayMethods().enqueue(new LDApiCallback<List<PayMethodDto>>() {
            @Override
            public void done(List<PayMethodDto> result, LDException e) {
                // The list is handed over as received, so a caller that picks an entry for
                // createOrder must handle a null or empty list itself.
                LDUtil.runMain(() -> {
                    if (callback != null) {
                        callback.done(result, e);
                    }
                    return null;
                });
            }
        });
    }

    public final void createOrder(PayMethodDto payMethodDto,
                                   LDOrderInfo orderInfo,
                                   LDRoleInfo roleInfo,
                                   LDQueryCallback<CreateOrderDto> callback) {
        // payMethodDto, orderInfo and roleInfo must be non-null, because each is dereferenced
        // while the map is filled.
        Map<String, Object> params = new HashMap<>();
        params.put("pltType", payMethodDto.pltType);
        params.put("cpUid", orderInfo.getCpUserId());
        params.put("cpOrderId", orderInfo.getCpOrderId());
        params.put("payCurrency", orderInfo.getCurrencyType());
        // productId and dataType go through String.valueOf, so a product id of 1001 is sent as
        // "1001". amount keeps its own type.
        params.put("productId", String.valueOf(orderInfo.getProductId()));
        // A null productName is sent as an empty string, but a null cpUid, cpOrderId or
        // payCurrency is put as null.
        params.put("productName", orderInfo.getProductName() != null ? orderInfo.getProductName() : "");
        params.put("amount", orderInfo.getAmount());
        // Optional fields are added only when LDSdkUtils.isEmptyString reports them non-empty. An
        // empty transparentParams, role or server value leaves its key out of the body.
        if (!LDSdkUtils.isEmptyString(orderInfo.getTransparentParams())) {
            params.put("transparentParams", orderInfo.getTransparentParams());
        }
        params.put("dataType", String.valueOf(roleInfo.getDataType()));
        if (!LDSdkUtils.isEmptyString(roleInfo.getRoleId())) {
            params.put("cpRoleId", roleInfo.getRoleId());
        }
        if (!LDSdkUtils.isEmptyString(roleInfo.getRoleName())) {
            params.put("cpRoleName", roleInfo.getRoleName());
        }
        if (!LDSdkUtils.isEmptyString(roleInfo.getServerId())) {
            params.put("cpServerId", roleInfo.getServerId());
        }
        if (!LDSdkUtils.isEmptyString(roleInfo.getServerName())) {
            params.put("cpServerName", roleInfo.getServerName());
        }
        getPublishService().createOrder(LDUtil.toRequestBody(params)).enqueue(new LDApiCallback<CreateOrderDto>() {
            @Override
            public void done(CreateOrderDto result, LDException e) {
                LDUtil.runMain(() -> {
                    if (callback != null) {
                        callback.done(result, e);
                    }
                    return null;
                });
            }
        });
    }

    public final void queryOrderStatus(String orderId, LDQueryCallback<OrderStatusDto> callback) {
        // orderId goes to the service as it is, with no check for null or empty.
        getPublishService().queryOrderStatus(orderId).enqueue(new LDApiCallback<OrderStatusDto>() {
            @Override
            public void done(OrderStatusDto result, LDException e) {
                LDUtil.runMain(() -> {
                    if (callback != null) {
                        callback.done(result, e);
                    }
                    return null;
                });
            }
        });
    }

    /**
     * Unlike createOrder, every role field is put even when null or empty. The server fields go
     * under "cpServiceId" and "cpServiceName" here, but under "cpServerId" and "cpServerName" in
     * createOrder.
     */
    public final void submitRoleData(LDRoleInfo roleInfo, LDCallback<Boolean> callback) {
        // roleInfo must be non-null. dataType, vip level and power number are converted with
        // String.valueOf, and the other getters are put unchanged, nulls included.
        Map<String, Object> params = new HashMap<>();
        params.put("dataType", String.valueOf(roleInfo.getDataType()));
        params.put("cpRoleId", roleInfo.getRoleId());
        params.put("cpRoleLevel", roleInfo.getRoleLevel());
        params.put("cpRoleName", roleInfo.getRoleName());
        params.put("cpRoleType", roleInfo.getRoleType());
        params.put("cpServiceId", roleInfo.getServerId());
        params.put("cpServiceName", roleInfo.getServerName());
        params.put("partyName", roleInfo.getPartyName());
        params.put("cpVipLevel", String.valueOf(roleInfo.getVipLevel()));
        params.put("powerNum", String.valueOf(roleInfo.getPowerNum()));
        getPublishService().submitRoleData(LDUtil.toRequestBody(params)).enqueue(new LDApiOkCallback<Object>() {
            @Override
            public void done(boolean success, LDException e) {
                // success and e come from LDApiOkCallback and are forwarded unchanged, so the
                // caller gets a Boolean outcome rather than a response body.
                LDUtil.runMain(() -> {
                    if (callback != null) {
                        callback.done(success, e);
                    }
                    return null;
                });
            }
        });
    }
}

/*
 * Turns a store product query result into one OnExtraAPI message in which each product id maps to
 * its price. The message also echoes back the request flag and attaches a currency code.
 * UserSystemImpl.queryProducts builds it with the flag that started the query.
 */
package com.pelvero.jz3d;

import com.melvitor.sdk.bean.LDProductInfo;
import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.internal.LDQueryCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class ProductQueryCallback implements LDQueryCallback<List<LDProductInfo>> {
    final UserSystemImpl outer;
    final int flag;

    ProductQueryCallback(final UserSystemImpl impl, final int flag) {
        outer = impl;
        this.flag = flag;
    }

    @Override
    public void done(List<LDProductInfo> products, LDException e) {
        // A null or empty list sends no message at all, so the requester gets no reply.
        if (products == null || products.isEmpty()) {
            return;
        }
        try {
            JSONObject prices = new JSONObject();
            String code = "USD";
            for (LDProductInfo p : products) {
                prices.put(p.getProductId(), p.getPrice());
                // This is overwritten on each pass, so the code sent is the last product's.
                code = p.getPriceCurrencyCode();
            }
            JSONObject data = new JSONObject();
            data.put("flag", flag);
            data.put("data", prices);
            data.put("code", code);
            UnityMessageSender.sendToSdk("OnExtraAPI", data.toString());
        } catch (JSONException jsonError) {
            jsonError.printStackTrace();
        }
    }
}

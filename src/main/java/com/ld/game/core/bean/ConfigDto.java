/*
 * Carries server configuration: game info, allowed login methods and several page URLs. The
 * policy, terms and account-cancel getters all route through getConfigUrl. That method returns
 * absolute http or https links unchanged and joins relative paths onto LDApiModel.getApiUrl() with
 * exactly one slash between them.
 */
package com.ld.game.core.bean;

import android.text.TextUtils;

import com.melvitor.sdk.net.LDApiModel;

import java.util.Locale;
import java.util.List;

public class ConfigDto {
    public GameInfoDto gameInfo;
    public String customerUrl;
//    隐私政策url
    public String privacyPolicyUrl;
//    用户协议url
    public String termsOfServiceUrl;
//    注销账号url
    public String accountCancelUrl;
//    允许的登陆方式
    public List<String> allowLoginMethod;
//    Facebook登陆url
    public String facebookLoginUrl;
//    Line登陆url
    public String lineLoginUrl;

    public String getPrivacyPolicyUrl() {
        return getConfigUrl(privacyPolicyUrl);
    }

    public String getTermsOfServiceUrl() {
        return getConfigUrl(termsOfServiceUrl);
    }

    public String getAccountCancelUrl() {
        return getConfigUrl(accountCancelUrl);
    }

    private String getConfigUrl(String url) {
        // Null or empty input yields an empty string, never null.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String trimUrl = url.trim();
        String lowerCase = trimUrl.toLowerCase(Locale.US);
        if (lowerCase.startsWith("http://")
                || lowerCase.startsWith("https://")) {
            return trimUrl;
        }
        String apiUrl = LDApiModel.getApiUrl();
        // Without a base URL, the trimmed relative path is returned as it is.
        if (TextUtils.isEmpty(apiUrl)) {
            return trimUrl;
        }
        boolean baseEndsWithSlash = apiUrl.endsWith("/");
        boolean pathStartsWithSlash = trimUrl.startsWith("/");
        if (baseEndsWithSlash && pathStartsWithSlash) {
            return apiUrl + trimUrl.substring(1);
        }
        if (!baseEndsWithSlash && !pathStartsWithSlash) {
            return apiUrl + "/" + trimUrl;
        }
        // Exactly one side has the slash here, so plain concatenation already yields a single one.
        return apiUrl + trimUrl;
    }
}

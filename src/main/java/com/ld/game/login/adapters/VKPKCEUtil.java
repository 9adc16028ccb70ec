/*
 * Generates PKCE values for VK login: a random code verifier and its challenge, which is the
 * URL-safe, unpadded Base64 of the verifier's SHA-256 hash.
 */
package com.ld.game.login.adapters;

import android.util.Base64;

import com.melvitor.sdk.internal.LDException;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Vk-PKCE 工具类
 */
public class VKPKCEUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static String generateCodeVerifier() {
        // nextInt(86) yields 0 to 85, so lengths run from 43 to 128, the range isValidCodeVerifier
        // accepts.
        int length= 43 + RANDOM.nextInt(86);
        StringBuilder verifier = new StringBuilder(length);
        // All 64 characters fall inside the validator's regex class.
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_-";
        for (int i = 0; i < length; i++) {
            int randomIndex = RANDOM.nextInt(chars.length());
            verifier.append(chars.charAt(randomIndex));
        }
        return verifier.toString();
    }


    public static String generateCodeChallenge(String codeVerifier) {
        // 校验 Verifier 格式
        if (!isValidCodeVerifier(codeVerifier)) {
            // Invalid input throws LDException, which VkManager catches around this call.
            throw new LDException("Invalid Code Verifier.");
        }
        try {
            // sha256 Hash原始
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(codeVerifier.getBytes("ISO_8859_1"));
            // A 32-byte hash encodes to 43 characters once padding is dropped; NO_WRAP keeps out
            // line breaks.
            return android.util.Base64.encodeToString(hash, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new LDException("Failed to generate code challenge", e);
        }
    }



    /**
     * Null, too short or too long input fails before the regex, which must match the whole string.
     */
    public static boolean isValidCodeVerifier(String codeVerifier) {
        if (codeVerifier == null) {
            return false;
        }
        // PKCE 规范要求 code verifier 长度在 43-128 字符之间
        int length = codeVerifier.length();
        if (length < 43 || length > 128) {
            return false;
        }
        String regex = "^[a-zA-Z0-9_-]+$";
        return codeVerifier.matches(regex);
    }
}

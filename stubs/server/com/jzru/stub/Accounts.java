// Stand-in for the publisher server's account endpoints (client/user/*), in memory, run on
// loopback for the tests and the start command.
package com.jzru.stub;

import static com.jzru.stub.ServerStub.BAD_REQUEST;
import static com.jzru.stub.ServerStub.FORBIDDEN;
import static com.jzru.stub.ServerStub.NOT_FOUND;
import static com.jzru.stub.ServerStub.TOKEN_ERROR;
import static com.jzru.stub.ServerStub.need;
import static com.jzru.stub.ServerStub.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jzru.stub.ServerStub.ApiError;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Accounts {
    private static final Set<String> OAUTH_TYPES = Set.of("GOOGLE", "VK", "FACEBOOK", "LINE", "TELEGRAM");
    private static final Set<String> SCENES = Set.of("CHANGE_PASSWORD", "BIND_EMAIL");

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> byId = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();        // token -> userId
    private final Set<String> issuedNames = new HashSet<>();           // from generateUsername, not yet used
    private final Map<String, String> codes = new HashMap<>();         // scene + " " + email -> code
    private final Map<String, String> lastCodes = new HashMap<>();     // email -> last code sent
    private final Map<String, String[]> pcCodes = new HashMap<>();     // code -> {loginMode, userId}
    private int nextId = 100001;

    synchronized JsonObject login(JsonObject b) {
        String type = need(b, "loginType");
        Account a;
        boolean created = false;
        switch (type) {
            case "AUTO" -> {
                a = byId.get(need(b, "userId"));
                if (a == null || !a.userId.equals(tokens.get(need(b, "oauthToken")))) {
                    throw new ApiError(TOKEN_ERROR, "login expired, please log in again");
                }
            }
            case "USERNAME", "SILENT" -> {
                String name = need(b, "account");
                String password = need(b, "password");
                a = byName(name);
                if (a == null && type.equals("SILENT") && issuedNames.remove(name)) {
                    a = create(name, password);
                    created = true;
                } else if (a == null) {
                    throw new ApiError(NOT_FOUND, "account does not exist");
                } else if (!password.equals(a.password)) {
                    throw new ApiError(BAD_REQUEST, "wrong account or password");
                }
            }
            default -> {
                if (!OAUTH_TYPES.contains(type)) {
                    throw new ApiError(BAD_REQUEST, "unknown loginType " + type);
                }
                String thirdId = thirdUserId(need(b, "oauthToken"));
                a = byOauth(type, thirdId);
                if (a == null) {
                    a = create(newName(), null);
                    a.oauth.put(type, thirdId);
                    created = true;
                }
            }
        }
        if (a.cancelled) {
            throw new ApiError(FORBIDDEN, "account has been cancelled");
        }
        if (!type.equals("AUTO")) {
            a.lastLoginType = type;
        }
        return issue(a, created);
    }

    synchronized Object register(JsonObject b) {
        String name = need(b, "account").trim();
        String password = need(b, "password");
        if (!password.equals(str(b, "confirmPassword"))) {
            throw new ApiError(BAD_REQUEST, "passwords do not match");
        }
        if (!"true".equals(str(b, "agreePolicy"))) {
            throw new ApiError(BAD_REQUEST, "the terms must be accepted");
        }
        if (byName(name) != null) {
            throw new ApiError(BAD_REQUEST, "account already exists");
        }
        issuedNames.remove(name);
        create(name, password);
        return null;
    }

    synchronized JsonObject generateUsername() {
        String name = newName();
        issuedNames.add(name);
        JsonObject o = new JsonObject();
        o.addProperty("account", name);
        return o;
    }

    synchronized Object sendEmailCode(JsonObject b) {
        String email = need(b, "email").trim();
        String scene = need(b, "scene");
        if (!email.contains("@")) {
            throw new ApiError(BAD_REQUEST, "invalid email");
        }
        if (!SCENES.contains(scene)) {
            throw new ApiError(BAD_REQUEST, "unknown scene " + scene);
        }
        boolean bound = byEmail(email) != null;
        if (scene.equals("CHANGE_PASSWORD") && !bound) {
            throw new ApiError(NOT_FOUND, "no account is bound to this email");
        }
        if (scene.equals("BIND_EMAIL") && bound) {
            throw new ApiError(BAD_REQUEST, "email is already bound to an account");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(scene + " " + email.toLowerCase(), code);
        lastCodes.put(email.toLowerCase(), code);
        return null;
    }

    synchronized Object changePassword(JsonObject b) {
        Account a = byName(need(b, "account"));
        String email = need(b, "email").trim();
        String password = need(b, "newPassword");
        if (a == null) {
            throw new ApiError(NOT_FOUND, "account does not exist");
        }
        if (a.cancelled) {
            throw new ApiError(FORBIDDEN, "account has been cancelled");
        }
        if (a.email == null || !a.email.equalsIgnoreCase(email)) {
            throw new ApiError(BAD_REQUEST, "email does not belong to this account");
        }
        if (!password.equals(str(b, "confirmPassword"))) {
            throw new ApiError(BAD_REQUEST, "passwords do not match");
        }
        useCode("CHANGE_PASSWORD", email, need(b, "emailCode"));
        a.password = password;
        tokens.values().removeIf(a.userId::equals);
        return null;
    }

    synchronized Object bindEmail(String token, JsonObject b) {
        Account a = user(token);
        String email = need(b, "email").trim();
        Account holder = byEmail(email);
        if (holder != null && holder != a) {
            throw new ApiError(BAD_REQUEST, "email is already bound to an account");
        }
        useCode("BIND_EMAIL", email, need(b, "emailCode"));
        a.email = email;
        return null;
    }

    synchronized JsonObject bindOauth(String token, JsonObject b) {
        Account a = user(token);
        String type = need(b, "oauthType");
        if (!OAUTH_TYPES.contains(type)) {
            throw new ApiError(BAD_REQUEST, "unknown oauthType " + type);
        }
        String thirdId = thirdUserId(need(b, "oauthToken"));
        Account holder = byOauth(type, thirdId);
        if (holder != null && holder != a) {
            throw new ApiError(BAD_REQUEST, "this " + type + " account is bound to another account");
        }
        if (holder == null && a.oauth.containsKey(type)) {
            throw new ApiError(BAD_REQUEST, "a " + type + " account is already bound");
        }
        a.oauth.put(type, thirdId);
        return bindType(type, thirdId);
    }

    synchronized Object cancelAccount(String token) {
        Account a = user(token);
        a.cancelled = true;
        tokens.values().removeIf(a.userId::equals);
        return null;
    }

    synchronized JsonObject profile(JsonObject b) {
        Account a = byId.get(need(b, "uid"));
        String token = need(b, "token");
        if (a == null || a.cancelled || !a.userId.equals(tokens.get(token))) {
            throw new ApiError(TOKEN_ERROR, "login expired, please log in again");
        }
        JsonObject o = new JsonObject();
        o.add("userInfo", userJson(a, token, null, false));
        return o;
    }

    synchronized Object logout(String token) {
        user(token);
        tokens.remove(token);
        return null;
    }

    synchronized String genPcLoginCode(JsonObject b) {
        String mode = need(b, "loginMode");
        String code = Long.toString(Math.abs(random.nextLong()), 36);
        pcCodes.put(code, new String[] {mode, null});
        return code;
    }

    synchronized void completePcLogin(String code, String oauthToken) {
        String[] pc = pcCodes.get(code);
        if (pc == null || !OAUTH_TYPES.contains(pc[0])) {
            throw new IllegalArgumentException("no pending third-party PC login code " + code);
        }
        String thirdId = thirdUserId(oauthToken);
        Account a = byOauth(pc[0], thirdId);
        if (a == null) {
            a = create(newName(), null);
            a.oauth.put(pc[0], thirdId);
        }
        pc[1] = a.userId;
    }

    synchronized JsonObject pcLogin(JsonObject b) {
        String code = need(b, "code");
        String[] pc = pcCodes.get(code);
        if (pc == null) {
            throw new ApiError(NOT_FOUND, "unknown login code");
        }
        if (pc[1] == null) {
            throw new ApiError(BAD_REQUEST, "login not completed yet");
        }
        pcCodes.remove(code);
        Account a = byId.get(pc[1]);
        if (a.cancelled) {
            throw new ApiError(FORBIDDEN, "account has been cancelled");
        }
        a.lastLoginType = pc[0];
        return issue(a, false);
    }

    /** The account the sdk_token header names, or a token error. */
    synchronized Account user(String token) {
        Account a = token == null ? null : byId.get(tokens.get(token));
        if (a == null || a.cancelled) {
            throw new ApiError(TOKEN_ERROR, "not logged in or login expired");
        }
        return a;
    }

    synchronized String lastEmailCode(String email) {
        return email == null ? null : lastCodes.get(email.trim().toLowerCase());
    }

    synchronized List<Account> all() {
        return new ArrayList<>(byId.values());
    }

    synchronized Account byName(String name) {
        return byId.values().stream().filter(a -> a.userName.equals(name)).findFirst().orElse(null);
    }

    private Account byEmail(String email) {
        return byId.values().stream().filter(a -> email.equalsIgnoreCase(a.email)).findFirst().orElse(null);
    }

    private Account byOauth(String type, String thirdId) {
        return byId.values().stream().filter(a -> thirdId.equals(a.oauth.get(type))).findFirst().orElse(null);
    }

    private Account create(String name, String password) {
        Account a = new Account(String.valueOf(nextId++), name, password);
        byId.put(a.userId, a);
        return a;
    }

    private String newName() {
        String name;
        do {
            name = "ld" + (10_000_000 + random.nextInt(90_000_000));
        } while (byName(name) != null || issuedNames.contains(name));
        return name;
    }

    private void useCode(String scene, String email, String code) {
        String key = scene + " " + email.toLowerCase();
        if (!code.equals(codes.get(key))) {
            throw new ApiError(BAD_REQUEST, "wrong or expired email code");
        }
        codes.remove(key);
    }

    /**
     * The third-party user an OAuth token stands for. VK sends a JSON object whose "code" names
     * the user; Google and the rest send an id token, which names the user by itself.
     */
    private static String thirdUserId(String token) {
        try {
            JsonElement e = JsonParser.parseString(token);
            if (e.isJsonObject() && str(e.getAsJsonObject(), "code") != null) {
                return str(e.getAsJsonObject(), "code");
            }
        } catch (RuntimeException notJson) {
            // a plain token string
        }
        return token;
    }

    private JsonObject issue(Account a, boolean created) {
        String token = hex();
        tokens.put(token, a.userId);
        a.cpToken = hex();
        return userJson(a, token, a.cpToken, created);
    }

    private static String hex() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static JsonObject userJson(Account a, String token, String cpToken, boolean created) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", a.userId);
        u.addProperty("token", token);
        u.addProperty("cpToken", cpToken);
        u.addProperty("userName", a.userName);
        u.addProperty("nickName", a.userName);
        u.addProperty("email", a.email);
        u.addProperty("lastLoginType", a.lastLoginType);
        u.addProperty("newUser", created);
        JsonArray binds = new JsonArray();
        a.oauth.forEach((type, id) -> binds.add(bindType(type, id)));
        u.add("bindTypes", binds);
        return u;
    }

    private static JsonObject bindType(String type, String thirdId) {
        JsonObject o = new JsonObject();
        o.addProperty("bindType", type);
        o.addProperty("thirdUserId", thirdId);
        return o;
    }
}

// Stand-in for the publisher server (loopback, tests and the start command only): one account
// as the stand-in keeps it in memory.
package com.jzru.stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Account {
    public final String userId;
    public final String userName;
    /** As the app sent it (already hashed by the app); null for an account made by a third-party login. */
    public volatile String password;
    public volatile String email;
    public volatile boolean cancelled;
    public volatile String lastLoginType;
    /** The cpToken handed out by the latest login. */
    public volatile String cpToken;
    /** Third-party bindings: login type (GOOGLE, VK, ...) to the third-party user id. */
    public final Map<String, String> oauth = new ConcurrentHashMap<>();

    Account(String userId, String userName, String password) {
        this.userId = userId;
        this.userName = userName;
        this.password = password;
    }
}

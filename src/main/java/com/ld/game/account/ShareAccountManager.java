/*
 * Keeps a newest-first list of ShareUserInfo accounts as JSON in a file under the app's internal
 * data path, with an in-memory copy in the accounts field. getAccounts reads, parses and caches
 * the list. saveLoginAccount, updatePassword and removeAccount each build a new list from that
 * cache and pass it to saveAccounts, which writes the JSON, or deletes the file when the list is
 * empty. updatePassword and removeAccount search only the cache, so they find nothing until
 * getAccounts or saveLoginAccount has filled it.
 */
package com.ld.game.account;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ld.game.core.LDUser;
import com.ld.game.core.bean.LoginInfo;
import com.ld.game.core.bean.ShareUserInfo;
import com.ld.game.account.init.Marker;
import com.melvitor.sdk.LDSdk;
import com.melvitor.sdk.util.LDFileUtils;
import com.melvitor.sdk.util.LDLog;
import com.melvitor.sdk.util.LDPathUtils;
import com.melvitor.sdk.util.LDUtil;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 账号共享管理
 */
public class ShareAccountManager {

    private static volatile ShareAccountManager instance;

    private static volatile File shareFile;

    private List<ShareUserInfo> accounts;

    private ShareAccountManager() {
    }

    /**
     * Resolves the file once, using double-checked locking on the class; the volatile field lets
     * other threads see the published File. A Marker is constructed just before the path lookup on
     * that first call.
     */
    private static File getAccountFile() {
        if(shareFile == null) {
            synchronized (ShareAccountManager.class) {
                if(shareFile == null) {
                    new Marker();
                    shareFile = LDPathUtils.INSTANCE.getShareFile("KEY_SHARE_ACCOUNT_LIST",LDPathUtils.getInternalAppDataPath(LDSdk.getApp()) + File.separator + "ldsdk");
                }
            }
        }
        return shareFile;
    }

    public static ShareAccountManager getInstance() {
        if(instance == null) {
            synchronized (ShareAccountManager.class) {
                if(instance == null) {
                    instance = new ShareAccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取本地账号列表
     * @return 返回本地账号列表
     */
    public final List<ShareUserInfo> getAccounts() {
        // Only a non-empty parsed list replaces the cache. After a missing, empty or unreadable
        // file, the cache keeps its previous value (null at start) and the caller gets null or an
        // empty list.
        List<ShareUserInfo> accountInfos = loadAccounts();
        //有效账号才存储
        if(accountInfos != null && !accountInfos.isEmpty()) {
            saveAccounts(accountInfos, false);
        }

        return accountInfos;
    }

    /**
     * Always replaces the cache, but touches disk only when allowRefresh is true: it writes UTF-8
     * JSON, or deletes the file for a null or empty list. A failed write is only logged, so the
     * cache then differs from the file.
     */
    private void saveAccounts(List<ShareUserInfo> accounts, boolean allowRefresh){
        this.accounts = accounts;
        if(allowRefresh) {
            if(accounts != null && !accounts.isEmpty()) {
                String accountJson = LDUtil.toJson(accounts);
                File f = getAccountFile();
                try {
                    LDFileUtils.writeStringToFile(f, accountJson, StandardCharsets.UTF_8);
                } catch (IOException e) {
                    e.printStackTrace();
                    LDLog.logThrowable2Local(e);
                }
            } else {
                LDFileUtils.deleteQuietly(getAccountFile());
            }
        }
    }

    /**
     * Any failure while reading or parsing deletes the file and returns null, so a bad file is
     * discarded rather than read again.
     */
    private List<ShareUserInfo> loadAccounts(){
        File f = getAccountFile();
        try {
            String accountJson = LDFileUtils.readFileToString(f, StandardCharsets.UTF_8);
            // Only the date format affects parsing; pretty printing, null serialization and HTML
            // escaping are write-side options.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").setPrettyPrinting().serializeNulls().disableHtmlEscaping().create();
            Type type = new TypeToken<List<ShareUserInfo>>() {}.getType();
            return gson.fromJson(accountJson, type);
        }catch (Exception e) {
            LDFileUtils.deleteQuietly(getAccountFile());
            LDLog.logThrowable2Local(e);
        }
        return null;
    }

    /**
     * 更新用户密码
     * @param userName 用户名
     * @param password 密码
     */
    public final void updatePassword(String userName, String password){
        // An empty name passes this check but matches no entry below.
        if(userName == null || password == null) {
            return;
        }

        ShareUserInfo shareUserInfo = null;
        if(userName != null && !userName.isEmpty()) {
            if(this.accounts != null && !this.accounts.isEmpty()) {
                // Matches on userName, and the first hit wins. The entry is edited in place, so
                // the cache changes even before upsertAccount persists it.
                for (ShareUserInfo ldShareAccount : accounts) {
                    if (ldShareAccount != null && userName.equals(ldShareAccount.userName)) {
                        shareUserInfo = ldShareAccount;
                        break;
                    }
                }
            }
        }

        if(shareUserInfo != null){
            shareUserInfo.password = password;
            upsertAccount(shareUserInfo);
        }
    }

    public final void saveLoginAccount(@NotNull LoginInfo loginInfo, @NotNull LDUser userInfo) {
        if(userInfo.userId == null) {
            return;
        }
        // Fills the cache on first use so an existing entry can be found by ldUserId. If the file
        // holds nothing, accounts stays null and this login becomes the only entry.
        if(this.accounts == null) {
            getAccounts();
        }
        String userId = userInfo.userId;
        ShareUserInfo shareUserInfo = null;
        if(userId != null && !userId.isEmpty()) {
            if(this.accounts != null && !this.accounts.isEmpty()) {
                for (ShareUserInfo ldShareAccount : accounts) {
                    if (ldShareAccount != null && userId.equals(ldShareAccount.ldUserId)) {
                        shareUserInfo = ldShareAccount;
                        break;
                    }
                }
            }
        }

        //把用户信息抽象出来
        ShareUserInfo currentAccount = new ShareUserInfo();
        currentAccount.loginType = userInfo.lastLoginType;
        currentAccount.ldUserId = userInfo.userId;
        currentAccount.ldUserToken = userInfo.token;
        currentAccount.headPortraitUrl = userInfo.headPortraitUrl != null? userInfo.headPortraitUrl: "";
        currentAccount.email = userInfo.email;
        currentAccount.userName = userInfo.userName;
        currentAccount.nickName = userInfo.nickName;

        //无账号添加
        if(shareUserInfo == null) {
            // A new account keeps its password only when remembering is required and also ticked;
            // otherwise an empty string is stored.
            currentAccount.password = (loginInfo.needRememberPwd() && loginInfo.rememberPwd)?loginInfo.password: "";
            List<ShareUserInfo> accountInfos = new ArrayList<>();
            if(this.accounts != null) {
                accountInfos.addAll(this.accounts);
            }
            // Index 0 puts the newest login first, e.g. [A, B] plus C gives [C, A, B].
            accountInfos.add(0, currentAccount);
            saveAccounts(accountInfos, true);
        } else {
            //有账号更新
            if(loginInfo.needRememberPwd()) {
                currentAccount.password = loginInfo.rememberPwd?loginInfo.password: "";
            } else {
                // currentAccount is a fresh object, so the stored password is copied over or it
                // would be lost.
                currentAccount.password = shareUserInfo.password;
            }
            upsertAccount(currentAccount);
        }
    }

    /**
     * Copies the cache, drops the first entry with the same ldUserId and puts the account at the
     * front, e.g. upserting B into [A, B, C] gives [B, A, C]. An empty cache means nothing is
     * written.
     */
    private void upsertAccount(@NotNull ShareUserInfo account){
        List<ShareUserInfo> accountInfos = new ArrayList<>();
        if(this.accounts != null) {
            accountInfos.addAll(this.accounts);
        }

        if(accountInfos != null && !accountInfos.isEmpty()) {
            int targetIndex = -1;
            for (int i = 0; i < accountInfos.size(); i++) {
                ShareUserInfo item = accountInfos.get(i);
                if(item == null || item.ldUserId == null) {
                    continue;
                }

                if(item.ldUserId.equals(account.ldUserId)) {
                    targetIndex = i;
                    break;
                }
            }

            if(targetIndex != -1) {
                accountInfos.remove(targetIndex);
            }
            accountInfos.add(0, account);
            saveAccounts(accountInfos, true);
        }
    }

    /**
     * Removing the only entry leaves an empty list, so saveAccounts deletes the file; when no
     * entry matches, nothing is written.
     */
    public final void removeAccount(String userId){
        if(userId == null || userId.isEmpty()) {
            return;
        }
        List<ShareUserInfo> accountInfos = new ArrayList<>();

        if(this.accounts != null) {
            accountInfos.addAll(this.accounts);
        }
        if(accountInfos != null && !accountInfos.isEmpty()) {
            int targetIndex = -1;
            for (int i = 0; i < accountInfos.size(); i++) {
                ShareUserInfo item = accountInfos.get(i);
                if (item != null && userId.equals(item.ldUserId)) {
                    targetIndex = i;
                    break;
                }
            }
            if (targetIndex != -1) {
                accountInfos.remove(targetIndex);
                saveAccounts(accountInfos, true);
            }
        }
    }
}

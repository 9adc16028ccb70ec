package com.ld.game.core.manager;

import com.ld.game.core.bean.LoginInfo;
import com.ld.game.login.LoginMode;
import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.internal.LDQueryCallback;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LDUserManager$2 implements LDQueryCallback<String> {
    final LDUserManager manager;
    final  LDQueryCallback callback;
    LDUserManager$2(final LDUserManager manager, final LDQueryCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }
    public final void done(String username, LDException error) {
        this.buildSilentLoginInfo(username, error);
    }
    /**
     * A null username passes the model's error through unchanged.
     */
    private void buildSilentLoginInfo(String username, LDException error) {
        if (username != null) {
            // The password is 8 characters with at least one uppercase letter, one lowercase
            // letter and one digit, all drawn from SecureRandom.
            SecureRandom random = new SecureRandom();
            List pwdList = new ArrayList();
            Character character = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(random.nextInt(26));
            pwdList.add(character);
            character = "abcdefghijklmnopqrstuvwxyz".charAt(random.nextInt(26));
            pwdList.add(character);
            character = "0123456789".charAt(random.nextInt(10));
            pwdList.add(character);
            // The loop starts at 3, so it adds 5 characters from the 62-character set to reach 8.
            for (int i = pwdList.size(); i < 8; ++i) {
                character = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".charAt(random.nextInt(62));
                pwdList.add(character);
            }

            // Shuffling keeps the three guaranteed characters from always being in the first
            // positions.
            Collections.shuffle(pwdList, random);
            StringBuilder pwd = new StringBuilder(8);
            for (Character c : (List<Character>) pwdList) {
                pwd.append(c.charValue());
            }

            LoginInfo loginInfo = new LoginInfo();
            loginInfo.userName = username;
            loginInfo.password = pwd.toString();
            loginInfo.loginMode = LoginMode.SILENT;
            // rememberPwd is set because this random password is the only credential for the
            // generated account.
            loginInfo.rememberPwd = true;
            callback.done(loginInfo, null);
        } else {
            callback.done(null, error);
        }

    }

}

package com.ld.game.ui.account;

import android.app.Dialog;

import com.ld.game.ui.dialog.LDLoadingDialog;
import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.internal.LDQueryCallback;
import com.melvitor.sdk.util.LDLog;
import com.melvitor.sdk.util.LDSdkUtils;
import com.melvitor.sdk.util.LDUtil;
import com.melvitor.sdk.util.ResIdManger;

final class AccountManagerView$6 implements LDQueryCallback {
    final AccountManagerView this$0;
    final Dialog val$dialog;

    AccountManagerView$6(AccountManagerView view, LDLoadingDialog dialog) {
        this.this$0 = view;
        this.val$dialog = dialog;
    }

    @Override
    public final void done(Object o, LDException e) {
        String s = (String) o;
        this.val$dialog.dismiss();
        this.this$0.clickCount = 0;
        if(e == null) {
            LDSdkUtils.copy2Clipboard(this.this$0.activity, s);
            LDUtil.toast(ResIdManger.getResString(this.this$0.activity, "ld_log_upload_success_text"));
        }
        else {
            LDLog.e(e.toString());
            LDUtil.toast(e.toString());
        }
    }

    @Override
    public final void done(Object o, Object ex) {
        done(o, (LDException) ex);
    }
}

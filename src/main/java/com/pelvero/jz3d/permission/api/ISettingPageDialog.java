package com.pelvero.jz3d.permission.api;

import android.content.Context;

import com.pelvero.jz3d.permission.PermissionParam;

import java.util.List;

/**
 * A dialog telling which necessary permissions were refused.
 */
public interface ISettingPageDialog {
    void showDialog(Context context, List<PermissionParam> list, ISettingPageExecutor executor);
}

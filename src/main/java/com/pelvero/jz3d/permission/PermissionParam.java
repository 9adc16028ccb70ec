package com.pelvero.jz3d.permission;

import com.pelvero.jz3d.utils.LanguageUtil;

/**
 * One Android permission with the name of the string resource that tells the user what it is for.
 */
public class PermissionParam {
    private final String name;
    private final String necessaryTextRes;

    public PermissionParam(String name, String necessaryTextRes) {
        this.name = name;
        this.necessaryTextRes = necessaryTextRes;
    }

    public String getName() {
        return name;
    }

    public String getNecessaryText() {
        return LanguageUtil.getString(necessaryTextRes);
    }
}

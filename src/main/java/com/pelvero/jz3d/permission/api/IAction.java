package com.pelvero.jz3d.permission.api;

import com.pelvero.jz3d.permission.PermissionParam;

import java.util.List;

/**
 * What to do once permissions have been asked for: permissionInvalidList holds the ones refused,
 * so an empty list means all were granted.
 */
public interface IAction {
    void onAction(int tag, List<PermissionParam> permissionList, List<PermissionParam> permissionInvalidList);
}

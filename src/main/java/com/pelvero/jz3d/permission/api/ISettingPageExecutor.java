package com.pelvero.jz3d.permission.api;

/**
 * The two ways out of the refused-permissions dialog: give up, or go on to the settings page.
 */
public interface ISettingPageExecutor {
    void cancel();

    void resume();
}

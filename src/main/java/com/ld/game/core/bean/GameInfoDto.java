/*
 * Holds basic game details: package id, app name and the update dialog background image URL.
 */
package com.ld.game.core.bean;

public class GameInfoDto {
    public String packageId;
    public String appName;
//    更新弹窗背景图
    public String updateBgImgUrl;
}

package com.ld.game.login.track

/**
 * 登录相关track，包括登录开始，登录结束
 *
 */
internal abstract class LoginTrackBase

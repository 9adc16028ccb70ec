/*
 * Enumerates the tracking events; each pairs a lowercase key string with a Chinese description,
 * but only the key has a getter.
 */
package com.ld.game;

// 埋点的事件
public enum TrackEvent {
    // 初始化发行sdk
    INIT_CP_SDK("init_cp_sdk", "初始化发行sdk"),
    // 登录行为
    LOGIN("login", "登录行为"),
    // 支付界面支付完成
    PAY_FINISHED_PAY_PAGE("pay_finished_pay_page", "支付界面支付完成");
    private final String eventKey;
    private final String eventDescription;

    TrackEvent(String eventKey, String eventDescription) {
        this.eventKey = eventKey;
        this.eventDescription = eventDescription;
    }

    public final String getEventKey() {
        return eventKey;
    }
}

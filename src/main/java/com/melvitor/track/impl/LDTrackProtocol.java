/*
 * Implements the IProtocol module named "ld_module_track". init configures and starts tracking,
 * then creates the dispatcher that invokeMethod forwards to. init must run before invokeMethod,
 * because mProtocolImpl is null until then. The enable flag is only stored and reported.
 */
package com.melvitor.track.impl;

import android.content.Context;

import com.melvitor.sdk.protocol.IProtocol;
import com.melvitor.sdk.protocol.LDProtocolManager;
import com.melvitor.track.LDTrack;
import com.melvitor.track.LDTrackConfig;

import java.util.ArrayList;
import java.util.List;

public class LDTrackProtocol implements IProtocol {

    private LDTrackProtocolImpl mProtocolImpl;
    private boolean mEnable = true;

    @Override
    public void init(Context context) {

        //start init track sdk
        initTrackSdk(context);

        mProtocolImpl = new LDTrackProtocolImpl();
    }

    private void initTrackSdk(Context context) {

        LDTrackConfig trackConfig = new LDTrackConfig();

        //设置session的生命周期
        trackConfig.setEventSessionTimeout(1800);

        //定时刷新数据的时间间隔
        trackConfig.setFlushInterval(5000);

        //缓存的最大大小
        trackConfig.setMaxCacheSize(32 * 1024 * 1024L);

        //刷新的批量大小
        trackConfig.setFlushBulkSize(100);

        //设置忽略检查的事件
        String initSdkKey = (String) LDProtocolManager.getInstance().invokeMethod(
                "ld_module_game", "getInitSdkKey");
        List<String> ignoreEvents = new ArrayList<>();
        ignoreEvents.add(initSdkKey);
        trackConfig.setIgnoreCheckEvents(ignoreEvents);

        //初始化统计上报
        LDTrack.init(context, trackConfig);
    }

    @Override
    public void setEnable(boolean enable) {

        if (mEnable != enable) {
            mEnable = enable;
        }
    }

    @Override
    public String getName() {
        return "ld_module_track";
    }

    @Override
    public boolean isEnabled() {
        return mEnable;
    }

    @Override
    public <T> T invokeMethod(String method, Object... args) {
        return mProtocolImpl.invokeMethod(method, args);
    }
}

package com.melvitor.track.auto;

import java.util.List;

/**
 * Each method name here is also a string key in LDAutoTrackProtocolImpl.invokeModuleFunction. Keep
 * both in step when renaming, because callers dispatch by string.
 */
public interface IFragment {
    /**
     * 忽略 Fragment
     *
     * @param fragments
     */
    void ignoreAutoTrackFragments(List<Class<?>> fragments);

    /**
     * 忽略 Fragment
     *
     * @param fragment
     */
    void ignoreAutoTrackFragment(Class<?> fragment);

    /**
     * 恢复 Fragment
     */
    void resumeIgnoredAutoTrackFragments(List<Class<?>> fragments);

    /**
     * 恢复 Fragment
     */
    void resumeIgnoredAutoTrackFragment(Class<?> fragment);


    /**
     * 指定 Fragment 開啟 AutoTrackFragment 功能
     */
    void enableAutoTrackFragment(Class<?> activity);

    /**
     * 指定 Fragment 開啟 AutoTrackFragment 功能
     *
     * @param fragments
     */
    void enableAutoTrackFragments(List<Class<?>> fragments);

    /**
     * 是否采集
     */
    boolean isTrackFragmentAppViewScreenEnabled();

    /**
     * 是否开启
     */
    boolean isFragmentAutoTrackAppViewScreen(Class<?> fragment);

    /**
     * 手动触发页面浏览，谨慎使用。
     */
    void trackFragmentAppViewScreen();
}

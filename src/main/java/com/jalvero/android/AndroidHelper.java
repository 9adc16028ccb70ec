/*
 * Reads files from the app's assets through the current Unity activity and remembers, per path,
 * whether opening it succeeded. isAssetExists answers from that shared table when it can;
 * otherwise it opens the asset once to test it. getAssetBytes reads the whole file and updates the
 * same table, and getAssetString decodes those bytes as UTF-8.
 */
package com.jalvero.android;

import android.content.res.AssetManager;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

public class AndroidHelper {
    /**
     * Shared by both lookup methods and never cleared, so a cached answer is reused until
     * getAssetBytes overwrites it.
     */
    private static Hashtable<String,Boolean> fileTable = new Hashtable<String,Boolean>();
    public static boolean isAssetExists(String path) {
        //读取文件缓存列表，如果已有缓存，则直接返回缓存结果
        if (fileTable.containsKey(path)){
            return fileTable.get(path);
        }
        //读取assets组件，获取文件的状态
        AssetManager am = UnityPlayer.currentActivity.getAssets();
        if (am != null){
            try {
                InputStream in = am.open(path);
                fileTable.put(path, true);
                in.close();
                return true;
            } catch (Exception e) {
                fileTable.put(path, false);
                return false;
            }
        }
        // When no AssetManager is available, nothing is cached, so the next call tries again.
        return false;
    }

    public static byte[] getAssetBytes(String path) {
        AssetManager am = UnityPlayer.currentActivity.getAssets();
        byte[] fileBytes = null;
        if (am != null){
            try {
                InputStream in = am.open(path);
                // Read to the end: available() and a single read may both stop short.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                fileBytes = out.toByteArray();
                in.close();
                // Records the path as present, so a later isAssetExists call skips opening it.
                fileTable.put(path, true);
            } catch (Exception e) {
                // Any failure, including a read error after a successful open, records the path as
                // missing and leaves the result null.
                fileTable.put(path, false);
            }
        }
        return fileBytes;
    }

    public static String getAssetString(String path){
        String content = "";
        byte[] bytes = getAssetBytes(path);
        if (bytes != null){
            try{
                // A decoding failure leaves "", the same result as a missing asset or an empty
                // file.
                content = new String(bytes,"utf-8");
            }catch(Exception e){ }
        }
        return content;
    }
}

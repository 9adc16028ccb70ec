/*
 * Reads files packaged in the app's assets through a Context set with setContext; every method
 * uses that context, so setContext must be called first. isAssetExists and getAssetBytes record in
 * _fileTable whether each path opened. On later calls, isAssetExists answers from that table
 * without opening the asset again, and entries are never removed.
 */
package com.pelvero.jz3d.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public final class ResourceLoader {
    private static byte[] assetBytes; // 游戏资源临时缓存.
    private static Context _context;
    private static Hashtable<String, Boolean> _fileTable = new Hashtable<String,
            Boolean>();

    public static void setContext(Context context) {
        _context = context;
    }

    public static boolean isAssetExists(String filePath) {
        if (_fileTable.containsKey(filePath)) {
            // A cached false is returned too, so a path that failed once keeps reporting as
            // missing for the life of the process.
            return _fileTable.get(filePath);
        }

        boolean bRet = false;
        AssetManager mgr = _context.getAssets(); // 获取AssetManager
        if (mgr != null) {
            try {
                InputStream is = mgr.open(filePath);
                bRet = true;
                _fileTable.put(filePath, true);
                is.close();
            } catch (Exception e) {
                _fileTable.put(filePath, false);
                bRet = false;
            }
        }

        return bRet;
    }

    public static byte[] getAssetBytes(String filePath) {
        byte[] retBytes = null;
        AssetManager mgr = _context.getAssets(); // 获取AssetManager
        if (mgr != null) {
            try {
                InputStream is = mgr.open(filePath);
                // The buffer length comes from available() on the opened asset, and the buffer is
                // filled by one read call.
                retBytes = new byte[is.available()];
                is.read(retBytes);
                is.close();
                _fileTable.put(filePath, true);
            } catch (Exception e) {
                _fileTable.put(filePath, false);
            }
        }

        // Null when the asset could not be opened or read.
        return retBytes;
    }

    public static String getAssetString(String filePath) {
        // A missing or undecodable asset yields an empty string, not null.
        String retStr = "";
        byte[] assetBytes = getAssetBytes(filePath);
        if (assetBytes != null) {
            try {
                retStr = new String(assetBytes, "utf-8");
            } catch (Exception e) {
                retStr = "";
            }
        }

        return retStr;
    }

    /**
     * Joins the non-empty lines, each followed by "\n", and stops once emptyNum empty lines have
     * been seen; zero or a negative count reads the whole file. For lines "a", "", "b", "", "c"
     * and emptyNum 2, the result is "a\nb\n". Returns null on an IO error and does not update
     * _fileTable.
     */
    public static String readByEmptyLines(String filePath, int emptyNum) {
        String retStr = null;
        AssetManager mgr = _context.getAssets(); // 获取AssetManager
        if (mgr != null) {
            InputStreamReader isr = null;
            BufferedReader br = null;
            InputStream is = null;
            try {
                is = mgr.open(filePath);
                isr = new InputStreamReader(is, "utf-8");
                br = new BufferedReader(isr);
                String line = null;
                StringBuilder sb = new StringBuilder();
                int emptyLine = 0;
                while ((line = br.readLine()) != null) {
                    // Only truly empty lines count; a line of spaces is kept as text.
                    if (line.equals("")) {
                        emptyLine++;
                    } else {
                        sb.append(line).append("\n");
                    }

                    if (emptyNum > 0) {
                        if (emptyLine >= emptyNum) {
                            break;
                        }
                    }
                }

                retStr = sb.toString();
            } catch (IOException e) {
            } finally {
                try {
                    // 关闭内部嵌套的输入流
                    if (br != null) {
                        br.close();
                    }

                    if (isr != null) {
                        isr.close();
                    }

                    // 关闭最外层的输入流
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                }
            }
        }

        return retStr;
    }
}

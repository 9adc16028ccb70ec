/*
 * Process-wide registry that creates a fixed list of protocol classes by reflection, initializes
 * each with a Context and stores it under its getName(). Callers then toggle modules and dispatch
 * invokeMethod calls by module name. A call reaches a module only if it was registered and is
 * currently enabled. Before registerProtocols runs, every lookup returns false or null.
 */
package com.melvitor.sdk.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.melvitor.sdk.util.LDLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LDProtocolManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static LDProtocolManager mSingleton;

    private final Map<String, IProtocol> mServiceMap = new HashMap<>();
    /**
     * Set only after the loop completes, so an exception escaping the outer try leaves it false
     * and a later call tries again.
     */
    private boolean isRegistered;

    private LDProtocolManager() { }

    public static LDProtocolManager getInstance() {
        if (mSingleton == null) {
            synchronized (LDProtocolManager.class) {
                if (mSingleton == null) {
                    mSingleton = new LDProtocolManager();
                }
            }
        }
        return mSingleton;
    }

    public void registerProtocols(Context context) {
        if (isRegistered) {
            return;
        }

        try {
            List<String> protocols = new ArrayList<String>() {{
                add("com.ld.game.impl.MelviTorProtocol");
                add("com.melvitor.track.impl.LDTrackProtocol");
                add("com.melvitor.track.auto.impl.LDAutoTrackProtocol");
            }};
            // Classes missing from the classpath are dropped here, so fewer than three modules may
            // come back.
            List<IProtocol> modules = loadModules(protocols);
            for (IProtocol service : modules) {
                try {
                    service.init(context);
                    // Stored only after init succeeds, so a module whose init throws is never
                    // reachable. A module reporting an already used name replaces the earlier
                    // entry.
                    mServiceMap.put(service.getName(), service);
                } catch (Exception e) {
                    LDLog.e(e);
                }
            }
            isRegistered = true;
        } catch (Exception e) {
            LDLog.e(e);
        }
    }

    private List<IProtocol> loadModules(List<String> names) {
        List<IProtocol> services = new ArrayList<>();
        for (String name : names) {
            try {
                Class<?> clz = Class.forName(name);
                IProtocol service = (IProtocol) clz.newInstance();
                services.add(service);
                LDLog.i("loadModules name: " + name);
            } catch (Throwable e) {
                LDLog.e("loadModules name: " + name + " error \n" + e);
            }
        }
        return services;
    }

    public void setEnableByName(String pluginName, boolean enable) {
        if (mServiceMap.containsKey(pluginName)) {
            IProtocol service = mServiceMap.get(pluginName);
            // setEnable is called only when the state actually changes. Unknown names are ignored.
            if (service != null && enable != service.isEnabled()) {
                service.setEnable(enable);
            }
        }
    }

    public void setAllEnable(boolean enable) {
        // Unlike setEnableByName, this calls setEnable on every module whatever its current state.
        for (IProtocol service : mServiceMap.values()) {
            service.setEnable(enable);
        }
    }

    public boolean hasModuleByName(String pluginName) {
        if (TextUtils.isEmpty(pluginName)) {
            return false;
        }
        if (mServiceMap.containsKey(pluginName)) {
            IProtocol service = mServiceMap.get(pluginName);
            if (service != null) {
                // A registered but disabled module counts as absent, which is what makes
                // getService and invokeMethod skip it.
                return service.isEnabled();
            }
        }
        return false;
    }

    public <T> T invokeMethod(String moduleName, String method, Object... args) {
        try {
            IProtocol service = getService(moduleName);
            if (service != null) {
                // The cast to T is unchecked, so a wrong result type fails at the caller's
                // assignment rather than inside this try.
                return service.invokeMethod(method, args);
            }
        } catch (Exception e) {
            LDLog.e(e);
        }
        // Null covers a missing module, a disabled module, and a module whose call threw.
        return null;
    }

    private IProtocol getService(String moduleName) {
        try {
            if (!hasModuleByName(moduleName)) {
                return null;
            }
            return mServiceMap.get(moduleName);
        } catch (Exception e) {
            LDLog.e(e);
        }
        return null;
    }

}

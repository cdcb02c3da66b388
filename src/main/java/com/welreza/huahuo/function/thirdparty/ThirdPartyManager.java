/*
 * Keeps one process-wide registry of login providers, keyed by their provider name, and routes
 * WeChat and QQ login requests to them. init must run before getInstance returns anything but
 * null. register must then be called for each provider before a login method can find it.
 * Registering attaches the provider to the Application, which runs its initialize. The lookups use
 * the exact strings "WeChat" and "qq_access", which match what those providers return from
 * getProviderName. When no matching provider is registered, the request is only logged and the
 * callback is never called.
 */
package com.welreza.huahuo.function.thirdparty;

import android.app.Application;
import android.content.Context;

import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.function.thirdparty.base.ThirdPartyProvider;
import com.welreza.huahuo.function.thirdparty.qq.QQAccessResult;
import com.welreza.huahuo.function.thirdparty.qq.QqAccessProvider;
import com.welreza.huahuo.function.thirdparty.wechat.WeChatProvider;
import com.welreza.huahuo.function.thirdparty.wechat.WxAccessResult;

import java.util.HashMap;
import java.util.Map;

public class ThirdPartyManager {

    private Application application;

    private Map<String, ThirdPartyProvider> providers;

    /**
     * Replaced on every init call, so providers registered on an earlier instance are no longer
     * reachable.
     */
    private static ThirdPartyManager instance;

    private ThirdPartyManager(Application application) {
        this.application = application;
        providers = new HashMap<>();
    }

    public static void init(Application application) {
        instance = new ThirdPartyManager(application);
    }

    public static ThirdPartyManager getInstance() {
        return instance;
    }

    /**
     * The provider is attached, and so initialized, before it becomes findable. A second provider
     * with the same name replaces the first in the map.
     */
    public void register(ThirdPartyProvider provider) {
        provider.attach(this.application);
        providers.put(provider.getProviderName(), provider);
    }

    public void loginWithWeChat(Context context, ThirdPartyProvider.ProviderCallback<WxAccessResult> callback) {
        WeChatProvider wxProvider;
        ThirdPartyProvider provider = findProvider("WeChat");
        if (provider != null) {
            // The cast assumes whatever is registered under "WeChat" is a WeChatProvider; any
            // other type throws ClassCastException here.
            wxProvider = (WeChatProvider) provider;
            wxProvider.login(context, callback);
        } else {
            Logger.log("no wechat registered");
        }
    }

    public void loginWithQq(Context context, ThirdPartyProvider.ProviderCallback<QQAccessResult> callback) {
        QqAccessProvider qqProvider;
        ThirdPartyProvider provider = findProvider("qq_access");
        if (provider != null) {
            qqProvider = (QqAccessProvider) provider;
            qqProvider.login(context, callback);
        } else {
            Logger.log("no qq registered");
        }
    }

    /**
     * Returns null for any name that was never registered, which the login methods treat as "not
     * available".
     */
    private ThirdPartyProvider findProvider(String name) {
        if (providers.containsKey(name)) {
            return providers.get(name);
        }
        return null;
    }

}

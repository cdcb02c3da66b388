/*
 * Base for login providers: attach stores the Application and then calls initialize, so subclasses
 * can use application inside initialize. getProviderName supplies the registry key.
 */
package com.welreza.huahuo.function.thirdparty.base;

import android.app.Application;

public abstract class ThirdPartyProvider<T> {

    protected Application application;

    public void attach(Application applicationContext) {
        this.application = applicationContext;
        initialize();
    }

    public abstract void initialize();

    public interface ProviderCallback<T> {
        void onSuccess(T result);

        void onFailure(String reason);
    }

    public abstract String getProviderName();

}

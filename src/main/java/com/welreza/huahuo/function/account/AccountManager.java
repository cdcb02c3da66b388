/*
 * Keeps the signed-in user's profile and login flag in memory and mirrors both into
 * PreferenceHelper under "user_account_info" (Gson JSON) and "isLogin", so the private constructor
 * restores them in a new process. One lazily created instance is shared. setAccountInfo stores a
 * profile and marks the user logged in. The three update methods patch wealth, portrait border and
 * medal fields from message JSON in memory only. Both logout paths stop the current media, log out
 * of RongIM, wipe the stored data and the badge store, finish the activity stack and then open the
 * login screen.
 */
package com.welreza.huahuo.function.account;

import android.content.Context;
import android.text.TextUtils;

import com.welreza.huahuo.activity.ActivityStack;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.function.message.provide.ExtentionMessage;
import com.welreza.huahuo.function.mine.bean.PortraitBorders;
import com.welreza.huahuo.manager.PreferenceHelper;
import com.welreza.huahuo.function.chatroom.message.MessageBadgeStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.media.core.MediaController;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager {
    /**
     * Created on the first getInstance call; the outer null check keeps callers out of the
     * synchronized block once the instance exists.
     */
    private static AccountManager instance;
    private Context context;
    private PreferenceHelper preferences;

    private boolean loggedIn;
    private AccountInfo accountInfo;

    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * Saved state is loaded right away, so isLogin and getAccountInfo reflect preferences from the
     * very first call.
     */
    private AccountManager() {
        context = MyApplication.getAppContext();
        preferences = PreferenceHelper.getInstance(context);
        accountInfo = new AccountInfo();
        loadAccountInfo();
    }

    private void loadAccountInfo() {
        String json = preferences.getString("user_account_info", null);
        // clearAccountData writes an empty string, which this check treats like a missing key, so
        // the blank AccountInfo from the constructor stays in place.
        if (!TextUtils.isEmpty(json)) {
            accountInfo = new Gson().fromJson(json, AccountInfo.class);
        }
        loggedIn = preferences.getBoolean("isLogin", false);
    }

    public AccountInfo getAccountInfo() {
        // After logout accountInfo is null, so callers get a fresh blank object; changes made to
        // that object are not kept here.
        return accountInfo == null ? new AccountInfo() : accountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
        // The whole profile is stored as JSON. The wealth, border and medal updates below change
        // only the in-memory copy, so they reach preferences only when this method runs again.
        preferences.putString("user_account_info", new Gson().toJson(accountInfo));
        preferences.apply();
        setLogin(true);
    }

    public void updateWealthLevel(ExtentionMessage message) {
        String data = message.getData();
        UserWealthInfo userWealthInfo = new Gson().fromJson(data, UserWealthInfo.class);
        if (accountInfo != null) {
            accountInfo.setWealthLevel(userWealthInfo.getWealthLevel());
            accountInfo.setWealthLevelInt(userWealthInfo.getWealthLevelInt());
            accountInfo.setWealthLevelIconSrc(userWealthInfo.getWealthLevelIconSrc());
            accountInfo.setWealthLevelFrameSrc(userWealthInfo.getWealthLevelFrameSrc());
        }
    }

    public void updatePortraitBorders(ExtentionMessage message){
        String data = message.getData();
        try {
            JSONObject jsonObject = new JSONObject(data);
            // optString gives an empty string when the key is absent, so a message without
            // portraitBorders leaves the current list untouched.
            if (!TextUtils.isEmpty(jsonObject.optString("portraitBorders"))){
                List<PortraitBorders> portraitBorders = new Gson().fromJson(jsonObject.optString("portraitBorders"), new TypeToken<List<PortraitBorders>>() {}.getType());
                if (accountInfo != null){
                    accountInfo.setPortraitBorders(portraitBorders);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updateMedals(ExtentionMessage message){
        String data = message.getData();
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (!TextUtils.isEmpty(jsonObject.optString("medal"))){
                List<Medal> medals = new Gson().fromJson(jsonObject.optString("medal"), new TypeToken<List<Medal>>() {}.getType());
                if (accountInfo != null){
                    accountInfo.setMedal(medals);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isLogin() {
        return loggedIn;
    }
    public void setLogin(boolean loggedIn) {
        this.loggedIn = loggedIn;

        // The flag is written at once so that loadAccountInfo in a later process sees the same
        // value.
        preferences.putBoolean("isLogin", this.loggedIn);
        preferences.apply();
    }

    public void logout(Context context) {
        MediaController.RESET_CURRENT();

        if(RongIMClient.getInstance() != null) {
            RongIM.getInstance().logout();
        }
        clearAccountData();

        // The activity stack is finished before the login screen starts, so the login screen ends
        // up as the new screen; logoutWithCode does the same but passes code on to the login
        // screen.
        ActivityStack.getInstance().finishAllActivities();
        LoginActivity.start(context);
    }

    public void logoutWithCode(Context context, int code){
        MediaController.RESET_CURRENT();

        if(RongIMClient.getInstance() != null) {
            RongIM.getInstance().logout();
        }
        clearAccountData();

        ActivityStack.getInstance().finishAllActivities();
        LoginActivity.startWithLogoutType(context, code);
    }

    private void clearAccountData(){
        if (preferences == null) {
            preferences = PreferenceHelper.getInstance(context);
        }
        preferences.putString("user_account_info", "");
        preferences.putBoolean("isLogin", false);
        preferences.apply();

        loggedIn = false;
        accountInfo = null;
        MessageBadgeStore.getInstance().clear();
    }
}

// Stand-in for the QQ SDK user info call: it answers as the QQ service would for the signed-in
// openid, with a nickname and avatar URLs (the avatar path is on the app's API server).
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.welreza.huahuo.common.ApiConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        String avatar = ApiConfig.apiBaseUrl + "/qq/avatar/" + token.openId;
        JSONObject result = new JSONObject();
        try {
            result.put("ret", 0);
            result.put("nickname", "QQ用户" + token.openId.substring(token.openId.length() - 4));
            result.put("figureurl_qq_1", avatar + "/40");
            result.put("figureurl_qq_2", avatar + "/100");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(result));
    }
}

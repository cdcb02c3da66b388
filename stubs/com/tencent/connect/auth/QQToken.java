// Stand-in for the QQ SDK session token: app id, openid, access token and its expiry.
package com.tencent.connect.auth;

public class QQToken {

    public final String appId;
    public String openId;
    public String accessToken;
    public long expiresAt;

    public QQToken(String appId) {
        this.appId = appId;
    }
}

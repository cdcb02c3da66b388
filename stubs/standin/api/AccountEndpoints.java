// Stands in for the app's API server: account and session endpoints of the local stand-in server
// (SMS codes, logins, binding, profile, owner recommendations).
package standin.api;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class AccountEndpoints {
    private AccountEndpoints() {
    }

    static void register(Map<String, Endpoint> r) {
        r.put("user/smcc", AccountEndpoints::smcc);
        r.put("user/login", AccountEndpoints::login);
        r.put("user/loginByToken", c -> accountInfo(c.me()));
        r.put("user/loginByOpenId", AccountEndpoints::loginByOpenId);
        // No operator issues one-tap tokens on this machine, so none is accepted.
        r.put("user/loginByJpush", c -> {
            throw new ApiError(1, "一键登录失败，请使用验证码登录");
        });
        r.put("user/bindMobile", AccountEndpoints::bindMobile);
        r.put("user/isLogin", c -> {
            c.me();
            return null;
        });
        r.put("user/logout", c -> {
            ApiServer.state().logout(c.me());
            return null;
        });
        r.put("user/perfectInfo", AccountEndpoints::perfectInfo);
        r.put("user/userInfo", AccountEndpoints::userInfo);
        r.put("owner/recommend", AccountEndpoints::recommendOwners);
        r.put("owner/follow", AccountEndpoints::followOwners);
    }

    /** Stands in for the SMS gateway: the code is printed as "[sms] <mobile> <code>" (fixed by huahuo.smsCode). */
    private static Object smcc(Call c) {
        String mobile = c.param("mobileNumber").trim();
        if (mobile.isEmpty()) throw ApiError.param("请输入手机号");
        String code = System.getProperty("huahuo.smsCode", String.format("%06d", State.randomInt(1000000)));
        ApiServer.state().smsCodes.put(mobile + ":" + c.param("scene"), code);
        System.out.println("[sms] " + mobile + " " + code);
        return null;
    }

    private static Object login(Call c) {
        State st = ApiServer.state();
        String mobile = c.param("mobileNumber").trim();
        if (!st.takeCode(mobile, "0", c.param("code").trim())) throw new ApiError(1, "验证码错误");
        State.User u = st.byMobile(mobile);
        if (u == null) {
            u = st.newUser();
            u.mobileNumber = mobile;
        }
        login(st, u);
        return accountInfo(u);
    }

    /** A new login of a user whose IM session is open here kicks that older session, as the IM service does. */
    private static void login(State st, State.User u) {
        RongIMClient im = RongIMClient.getInstance();
        if (u.uid.equals(im.getCurrentUserId()) && im.getCurrentConnectionStatus() == ConnectionStatus.CONNECTED) {
            RongIMClient.changeStatus(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        }
        st.login(u);
    }

    /** source 1 = QQ, 2 = WeChat; a new user must bind a mobile number (sbm 1). */
    private static Object loginByOpenId(Call c) {
        State st = ApiServer.state();
        String openId = c.param("openId"), source = c.param("source");
        if (openId.isEmpty() || !(source.equals("1") || source.equals("2"))) throw ApiError.param("参数非法");
        State.User u = st.users.get(st.openIds.get(source + ":" + openId));
        if (u == null) {
            u = st.newUser();
            u.sbm = 1;
            st.openIds.put(source + ":" + openId, u.uid);
        }
        login(st, u);
        return accountInfo(u);
    }

    /** Stands in for WeChat's sign-in service (GET sns/userinfo): the profile of the open id that the WeChat answer gave. */
    static int weChatUserInfo(com.sun.net.httpserver.HttpExchange ex) throws java.io.IOException {
        // WeChat's sns/userinfo requires an access_token query parameter and answers with the
        // user's own profile. This stub never reads the token. It builds the nickname from the
        // last four characters of the open id, fixes sex and country, and leaves out fields such
        // as headimgurl, province and city that WeChat returns.
        String openId = Wire.parseForm(ex.getRequestURI().getRawQuery()).getOrDefault("openid", "");
        if (openId.isEmpty()) return FileEndpoints.error(ex, 400, "invalid openid");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("openid", openId);
        info.put("nickname", "微信用户" + openId.substring(Math.max(0, openId.length() - 4)));
        info.put("sex", 1);
        info.put("country", "CN");
        info.put("privilege", List.of());
        ApiServer.send(ex, 200, "application/json; charset=utf-8", new com.google.gson.Gson().toJson(info).getBytes(StandardCharsets.UTF_8));
        return 0;
    }

    private static Object bindMobile(Call c) {
        State st = ApiServer.state();
        State.User me = c.me();
        String mobile = c.param("mobileNumber").trim();
        if (!st.takeCode(mobile, null, c.param("code").trim())) throw new ApiError(1, "验证码错误");
        State.User other = st.byMobile(mobile);
        if (other != null && other != me) throw new ApiError(1, "该手机号已绑定其他账号");
        me.mobileNumber = mobile;
        me.sbm = 0;
        return null;
    }

    private static Object perfectInfo(Call c) {
        State st = ApiServer.state();
        State.User me = c.me();
        String nickName = c.param("nickName").trim();
        if (nickName.isEmpty()) throw ApiError.param("请填写昵称");
        me.nickName = nickName;
        me.gender = c.intParam("gender", me.gender);
        me.birthday = c.param("birthday");
        if (!c.param("avatarSrc").isEmpty()) me.avatarSrc = st.resolveSrc(c.param("avatarSrc"));
        if (!c.param("inviteCode").isEmpty()) me.inviteCode = c.param("inviteCode");
        me.status = 0;
        return null;
    }

    /** The caller's own profile, or the one of uid when given. */
    private static Object userInfo(Call c) {
        State.User me = c.me();
        State.User u = c.params.containsKey("uid") ? ApiServer.state().users.get(c.param("uid")) : me;
        if (u == null) throw new ApiError(1, "用户不存在");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        m.put("nickName", u.nickName);
        m.put("avatarSrc", u.avatarSrc);
        m.put("gender", u.gender);
        m.put("age", age(u.birthday));
        m.put("birthday", u.birthday);
        m.put("province", u.province);
        m.put("city", u.city);
        m.put("signature", u.signature);
        m.put("portraitBorders", new ArrayList<>());
        return m;
    }

    /** Users with a complete profile whom the caller does not follow yet. */
    private static Object recommendOwners(Call c) {
        State st = ApiServer.state();
        State.User me = c.me();
        Set<String> followed = st.followsOf(me.uid);
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.User u : st.users.values()) {
            if (u == me || u.status != 0 || followed.contains(u.uid) || list.size() >= 9) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("uid", u.uid);
            m.put("nickName", u.nickName);
            m.put("avatarSrc", u.avatarSrc);
            list.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ownerRecommendList", list);
        return m;
    }

    /** ownerId: comma-separated uids. */
    private static Object followOwners(Call c) {
        State st = ApiServer.state();
        State.User me = c.me();
        for (String id : c.param("ownerId").split(",")) {
            if (st.users.containsKey(id) && !id.equals(me.uid)) st.followsOf(me.uid).add(id);
        }
        return null;
    }

    static Map<String, Object> accountInfo(State.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        m.put("token", u.token);
        m.put("imToken", u.imToken);
        m.put("status", u.status);
        m.put("sbm", u.sbm);
        m.put("nickName", u.nickName);
        m.put("avatarSrc", u.avatarSrc);
        m.put("gender", u.gender);
        m.put("gold", u.gold);
        m.put("wealthLevel", String.valueOf(u.wealthLevelInt));
        m.put("wealthLevelInt", u.wealthLevelInt);
        m.put("portraitBorders", new ArrayList<>());
        m.put("medal", new ArrayList<>());
        return m;
    }

    private static int age(String birthday) {
        try {
            return Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}

// Stands in for the app's API server: the "mine" area of the local stand-in server (my space, profile
// updates, other users' spaces, follow and block, push and room settings, unregistering, feedback,
// reports, charm lists, wealth grades and the room a user is in).
package standin.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MineEndpoints {
    /** Wealth needed for each level (index = level). */
    private static final long[] WEALTH_LEVELS = {0, 1000, 5000, 20000, 50000, 100000};
    /** Blocker uid to the uids blocked. */
    public static final Map<String, Set<String>> BLOCKS = new HashMap<>();
    /** uid to allowFriendMpNotify / enableInvitePopup, when changed from the default. */
    public static final Map<String, Boolean> PUSH_FRIEND_MP = new HashMap<>(), INVITE_POPUP = new HashMap<>();
    /** Charm received: uid to (sender uid to total worth); filled where gifts are sent. */
    public static final Map<String, Map<String, Long>> CHARMS = new HashMap<>();
    /** What reached the server: feedback and reports, one map of fields each. */
    public static final List<Map<String, String>> FEEDBACK = new ArrayList<>(), REPORTS = new ArrayList<>();

    private MineEndpoints() {
    }

    static void register(Map<String, Endpoint> r) {
        Endpoint getUserInfo = r.get("user/userInfo");
        r.put("user/userInfo", c -> {
            if (c.method.equals("POST")) return updateUserInfo(c);
            @SuppressWarnings("unchecked")
            Map<String, Object> m = (Map<String, Object>) getUserInfo.handle(c);
            m.putIfAbsent("newAvatarSrc", m.get("avatarSrc"));
            return m;
        });
        r.put("user/mySpace", MineEndpoints::mySpace);
        r.put("user/userSpace", MineEndpoints::userSpace);
        r.put("user/follow", MineEndpoints::follow);
        r.put("user/block", MineEndpoints::block);
        r.put("user/pushStatus", c -> map("allowFriendMpNotify", PUSH_FRIEND_MP.getOrDefault(c.me().uid, true)));
        r.put("user/updatePushStatus", c -> {
            if (!c.param("allowFriendMpNotify").isEmpty()) {
                PUSH_FRIEND_MP.put(c.me().uid, c.param("allowFriendMpNotify").equals("1"));
            }
            return null;
        });
        r.put("room/settings", c -> map("enableInvitePopup", INVITE_POPUP.getOrDefault(c.me().uid, true)));
        r.put("room/setting", c -> {
            if (!c.param("enableInvitePopup").isEmpty()) {
                INVITE_POPUP.put(c.me().uid, c.param("enableInvitePopup").equals("1"));
            }
            return map("enableInvitePopup", INVITE_POPUP.getOrDefault(c.me().uid, true));
        });
        r.put("user/releaseAccount", MineEndpoints::releaseAccount);
        r.put("feedback", c -> record(FEEDBACK, c, "content", "imgSrc"));
        r.put("report", c -> record(REPORTS, c, "targetUid", "reportType", "details", "imgSrc", "targetType", "scene",
                "targetId"));
        r.put("user/charms", MineEndpoints::charms);
        r.put("user/wealths", MineEndpoints::wealths);
        r.put("room/search", MineEndpoints::roomOf);
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private static State.User user(Call c, String param) {
        State.User u = ApiServer.state().users.get(c.param(param));
        if (u == null) throw new ApiError(1, "用户不存在");
        return u;
    }

    /** Only the fields sent change; an avatar upload key stands for the uploaded file. */
    private static Object updateUserInfo(Call c) {
        State st = ApiServer.state();
        State.User me = c.me();
        if (c.params.containsKey("nickName")) {
            if (c.param("nickName").trim().isEmpty()) throw ApiError.param("请填写昵称");
            me.nickName = c.param("nickName").trim();
        }
        if (c.params.containsKey("avatarUuid")) me.avatarSrc = st.resolveSrc(c.param("avatarUuid"));
        else if (c.params.containsKey("avatarSrc")) me.avatarSrc = st.resolveSrc(c.param("avatarSrc"));
        if (c.params.containsKey("birthday")) me.birthday = c.param("birthday");
        if (c.params.containsKey("province")) me.province = c.param("province");
        if (c.params.containsKey("city")) me.city = c.param("city");
        if (c.params.containsKey("signature")) me.signature = c.param("signature");
        return null;
    }

    private static int age(String birthday) {
        try {
            return java.time.Period.between(java.time.LocalDate.parse(birthday, java.time.format.DateTimeFormatter.ofPattern("y-M-d")), java.time.LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static int followers(String uid) {
        int n = 0;
        for (Set<String> s : ApiServer.state().follows.values()) if (s.contains(uid)) n++;
        return n;
    }

    private static Map<String, Object> profile(State.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        m.put("nickName", u.nickName);
        m.put("avatarSrc", u.avatarSrc);
        m.put("gender", u.gender);
        m.put("age", age(u.birthday));
        m.put("city", u.city);
        m.put("signature", u.signature);
        m.put("followCount", ApiServer.state().followsOf(u.uid).size());
        m.put("followedCount", followers(u.uid));
        m.put("wealthLevel", String.valueOf(u.wealthLevelInt));
        m.put("portraitBorders", new ArrayList<>());
        VoiceCardEndpoints.Card card = VoiceCardEndpoints.cardOf(u.uid);
        if (card != null) {
            m.put("voiceCardId", card.cardId);
            m.put("voiceCardSrc", card.voiceSrc);
        }
        return m;
    }

    private static Object mySpace(Call c) {
        State.User me = c.me();
        Map<String, Object> m = profile(me);
        m.put("newAvatarSrc", me.avatarSrc);
        m.put("voiceCardCount", VoiceCardEndpoints.cardOf(me.uid) != null ? 1 : 0);
        m.put("momentCount", SquareEndpoints.moments.stream().filter(x -> !x.deleted && x.uid.equals(me.uid)).count());
        m.put("gold", me.gold);
        m.put("myProfit", 0);
        m.put("shareFriendUrl", State.fileUrl("share.html"));
        return m;
    }

    private static Object userSpace(Call c) {
        State.User me = c.me(), u = user(c, "uid");
        Map<String, Object> m = profile(u);
        m.put("isFollowed", ApiServer.state().followsOf(me.uid).contains(u.uid) ? 1 : 0);
        m.put("isBlocked", BLOCKS.computeIfAbsent(me.uid, k -> new HashSet<>()).contains(u.uid) ? 1 : 0);
        m.put("wealthLevelInt", u.wealthLevelInt);
        m.put("isOwner", RoomState.get().owners.contains(u.uid));
        VoiceCardEndpoints.Card card = VoiceCardEndpoints.cardOf(u.uid);
        if (card != null) {
            Map<String, Object> attr = VoiceCardEndpoints.attributes(card);
            for (String k : new String[]{"heartbeatScore", "mainVoiceColor", "voiceCharacter"}) m.put(k, attr.get(k));
        }
        return m;
    }

    /** The open room targetUid is in (on a seat or listening); roomId 0 when none. */
    private static Object roomOf(Call c) {
        c.me();
        String uid = c.param("targetUid");
        for (ChatRoomEndpoints.Room room : ChatRoomEndpoints.ROOMS.values()) {
            if (room.closed || room.seatOf(uid) < 0 && !room.online.contains(uid)) continue;
            Map<String, Object> m = map("roomId", room.roomId);
            m.put("playId", room.playId);
            m.put("isOnMp", room.seatOf(uid) >= 0);
            return m;
        }
        return map("roomId", 0);
    }

    /** type 0 follows, 1 unfollows. */
    private static Object follow(Call c) {
        State.User me = c.me(), u = user(c, "targetUid");
        if (u == me) throw ApiError.param("不能关注自己");
        if (c.param("type").equals("1")) ApiServer.state().followsOf(me.uid).remove(u.uid);
        else ApiServer.state().followsOf(me.uid).add(u.uid);
        return null;
    }

    /** type 0 blocks, 1 unblocks. */
    private static Object block(Call c) {
        State.User me = c.me(), u = user(c, "targetUid");
        Set<String> blocked = BLOCKS.computeIfAbsent(me.uid, k -> new HashSet<>());
        if (c.param("type").equals("1")) blocked.remove(u.uid);
        else blocked.add(u.uid);
        return null;
    }

    /** Owners cannot unregister; otherwise the account and its session are gone. */
    private static Object releaseAccount(Call c) {
        State st = ApiServer.state();
        State.User me = c.me();
        if (RoomState.get().owners.contains(me.uid)) throw new ApiError(1, "房主不能注销账号");
        st.logout(me);
        st.users.remove(me.uid);
        return null;
    }

    private static Object record(List<Map<String, String>> into, Call c, String... fields) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("uid", c.me().uid);
        for (String f : fields) if (c.params.containsKey(f)) m.put(f, c.param(f));
        into.add(m);
        return null;
    }

    /** The senders of a user's charm, highest total first, 20 a page. */
    private static Object charms(Call c) {
        c.me();
        State st = ApiServer.state();
        String uid = c.params.containsKey("uid") ? c.param("uid") : c.me().uid;
        List<Map.Entry<String, Long>> senders = new ArrayList<>(CHARMS.getOrDefault(uid, new HashMap<>()).entrySet());
        senders.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        int page = c.intParam("page", 0), from = page * 20, to = Math.min(senders.size(), from + 20);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = from; i < to; i++) {
            State.User s = st.users.get(senders.get(i).getKey());
            if (s == null) continue;
            Map<String, Object> m = map("uid", s.uid);
            m.put("nickName", s.nickName);
            m.put("avatarSrc", s.avatarSrc);
            m.put("gender", s.gender);
            m.put("totalSentWorth", senders.get(i).getValue());
            list.add(m);
        }
        Map<String, Object> p = map("isLastPage", to >= senders.size());
        p.put("nextPage", String.valueOf(page + 1));
        p.put("list", list);
        Map<String, Object> m = map("charmsPage", p);
        m.put("title", "魅力榜");
        return m;
    }

    /** The caller's wealth level and the table of levels. */
    private static Object wealths(Call c) {
        State.User me = c.me();
        int level = Math.min(me.wealthLevelInt, WEALTH_LEVELS.length - 1);
        int next = Math.min(level + 1, WEALTH_LEVELS.length - 1);
        Map<String, Object> cur = map("uid", me.uid);
        cur.put("currentWealthCount", WEALTH_LEVELS[level]);
        cur.put("currentWealthCountText", "当前财富值 " + WEALTH_LEVELS[level]);
        cur.put("currentWealthLevel", String.valueOf(level));
        cur.put("currentWealthLevelText", "财富等级 Lv." + level);
        cur.put("nextWealthLevel", String.valueOf(next));
        cur.put("nextWealthLevelText", "距离 Lv." + next + " 还需 " + (WEALTH_LEVELS[next] - WEALTH_LEVELS[level]));
        cur.put("progressBar", level == next ? 1.0 : 0.0);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 1; i < WEALTH_LEVELS.length; i++) {
            Map<String, Object> row = map("levelText", "Lv." + i);
            row.put("needWealthText", String.valueOf(WEALTH_LEVELS[i]));
            rows.add(row);
        }
        Map<String, Object> examples = map("listTitle", List.of("等级", "所需财富值"));
        examples.put("listBody", rows);
        Map<String, Object> desc = map("title", "什么是财富等级");
        desc.put("detail", "在房间内送出礼物可以获得财富值，财富值越高等级越高。");
        Map<String, Object> m = map("pageTitle", "财富等级");
        m.put("currentWealth", cur);
        m.put("wealthLevelDescription", desc);
        m.put("exampleList", examples);
        return m;
    }
}

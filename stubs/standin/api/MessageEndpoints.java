// Stands in for the app's API server: the message area of the local stand-in server (IM user cards, the
// private-message gate, match rates, follow lists, recent visitors, likes and interactions received) and
// the IM server side: private messages a user sends are passed on to the other user, follows, visits
// and comments are pushed as IM notices.
package standin.api;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public final class MessageEndpoints {
    private static final int PAGE = 20;
    /** The service accounts: official / customer service, system news, system notices. */
    public static final Map<String, String> SYSTEM_USERS = Map.of("1000", "官方客服", "1001", "系统消息", "1002", "系统通知");
    /** "follower>followee" to when the follow happened. */
    private static final Map<String, Long> FOLLOWED_AT = new HashMap<>();
    /** uid + ":" + list type to when that list was last opened. */
    private static final Map<String, Long> SEEN = new HashMap<>();
    /** Visited uid to its visits, newest first: {visitor uid, time}. */
    public static final Map<String, List<Object[]>> VISITS = new HashMap<>();

    /** "liker>momentId" or "liker>commentId" to when the like was given. */
    private static final Map<String, Long> LIKED_AT = new HashMap<>();
    /** comment/post with its interaction notice. */
    private static Endpoint commentPost;

    private MessageEndpoints() {
    }

    /** u comments as comment/post takes it (momentId, content, toCommentId ...); the author hears of it. */
    public static void comment(State.User u, Map<String, String> p) {
        synchronized (ApiServer.state()) {
            commentPost.handle(new Call("POST", "comment/post", p, null, u));
        }
    }

    static void register(Map<String, Endpoint> r) {
        r.put("im/userInfo", MessageEndpoints::imUserInfo);
        r.put("im/send", MessageEndpoints::imSend);
        r.put("user/matchRate", MessageEndpoints::matchRate);
        r.put("user/checkFollow", MessageEndpoints::checkFollow);
        r.put("user/follow/v2", MessageEndpoints::follows);
        r.put("user/visitedusers", MessageEndpoints::visitors);
        r.put("square/liked", MessageEndpoints::liked);
        r.put("square/interaction", MessageEndpoints::interactions);
        Endpoint follow = r.get("user/follow");
        if (follow != null) r.put("user/follow", c -> {
            boolean was = ApiServer.state().followsOf(c.me().uid).contains(c.param("targetUid"));
            boolean strangers = strangers(c.me().uid, c.param("targetUid"));
            Object result = follow.handle(c);
            if (strangers && !strangers(c.me().uid, c.param("targetUid"))) nonStrangers(c.me().uid, c.param("targetUid"));
            if (!was && !c.param("type").equals("1")) {
                FOLLOWED_AT.put(c.me().uid + ">" + c.param("targetUid"), System.currentTimeMillis());
                push(c.param("targetUid"), c.me().uid, "HH:ExtentionMessage", "{\"type\":2,\"data\":{\"uid\":\"" + c.me().uid + "\"}}");
            }
            return result;
        });
        Endpoint followOwners = r.get("owner/follow");
        if (followOwners != null) r.put("owner/follow", c -> {
            List<String> strangers = new ArrayList<>();
            for (String id : c.param("ownerId").split(",")) if (strangers(c.me().uid, id)) strangers.add(id);
            Object result = followOwners.handle(c);
            for (String id : strangers) if (!strangers(c.me().uid, id)) nonStrangers(c.me().uid, id);
            return result;
        });
        Endpoint space = r.get("user/userSpace");
        if (space != null) r.put("user/userSpace", c -> {
            Object result = space.handle(c);
            State.User me = c.me();
            if (!me.uid.equals(c.param("uid"))) {
                VISITS.computeIfAbsent(c.param("uid"), k -> new ArrayList<>()).add(0, new Object[]{me.uid, System.currentTimeMillis()});
                push(c.param("uid"), "1002", "HH:NewRecentVisitor",
                        "{\"visitorName\":\"" + me.nickName + "\",\"visitorID\":\"" + me.uid + "\"}");
            }
            return result;
        });
        Endpoint comment = r.get("comment/post");
        if (comment != null) r.put("comment/post", commentPost = c -> {
            Object result = comment.handle(c);
            SquareEndpoints.Moment m = SquareEndpoints.moments.stream().filter(x -> x.momentId.equals(c.param("momentId")))
                    .findFirst().orElse(null);
            SquareEndpoints.Comment to = SquareEndpoints.comments.get(c.param("toCommentId"));
            String author = to != null ? to.uid : m == null ? null : m.uid;
            if (author != null && !author.equals(c.me().uid)) {
                push(author, "1002", "HH:ExtentionMessage", "{\"type\":5,\"data\":{\"momentId\":\"" + c.param("momentId")
                        + "\",\"title\":\"互动消息\",\"content\":\"" + c.me().nickName + (to != null ? "回复了你的评论" : "评论了你的动态") + "\"}}");
            }
            return result;
        });
        for (String path : new String[]{"moment/favor/toggle", "comment/like/toggle"}) {
            Endpoint like = r.get(path);
            if (like != null) r.put(path, c -> {
                LIKED_AT.put(c.me().uid + ">" + c.param(path.startsWith("moment") ? "momentId" : "commentId"), System.currentTimeMillis());
                return like.handle(c);
            });
        }
        Consumer<Message> previous = RongIMClient.outbox;
        RongIMClient.outbox = m -> {
            if (previous != null) previous.accept(m);
            forward(m);
        };
    }

    /** A private message the connected user sent reaches the other user (at once, or at their next connect). */
    private static void forward(Message m) {
        if (m.getConversationType() != Conversation.ConversationType.PRIVATE || SYSTEM_USERS.containsKey(m.getTargetId())) return;
        byte[] content = m.getContent().encode();
        if (content == null) return;
        String from = m.getSenderUserId();
        String json = new String(content, StandardCharsets.UTF_8);
        RongIMClient.post(() -> RongIMClient.receive(m.getTargetId(), Conversation.ConversationType.PRIVATE, from, from,
                m.getObjectName(), json));
    }

    private static void push(String to, String from, String objectName, String json) {
        RongIMClient.post(() -> RongIMClient.receive(to, Conversation.ConversationType.PRIVATE, from, from, objectName, json));
    }

    /** Neither follows the other, as nonStrangers counts them. */
    private static boolean strangers(String a, String b) {
        State st = ApiServer.state();
        return !st.followsOf(a).contains(b) && !st.followsOf(b).contains(a);
    }

    /** Two users who have just become non-strangers each hear of the other (type 6), as the IM server tells them. */
    private static void nonStrangers(String a, String b) {
        push(a, b, "HH:ExtentionMessage", "{\"type\":6,\"data\":{\"uid\":\"" + b + "\"}}");
        push(b, a, "HH:ExtentionMessage", "{\"type\":6,\"data\":{\"uid\":\"" + a + "\"}}");
    }

    private static boolean blocks(String uid, String target) {
        Set<String> s = MineEndpoints.BLOCKS.get(uid);
        return s != null && s.contains(target);
    }

    /** ids: comma-separated; an id without an account is a cancelled one. */
    private static Object imUserInfo(Call c) {
        State st = ApiServer.state();
        State.User me = c.me();
        Map<String, Object> users = new LinkedHashMap<>();
        for (String id : c.param("ids").split(",")) {
            if (id.isEmpty()) continue;
            State.User u = st.users.get(id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("uid", id);
            if (u == null) {
                m.put("nickName", SYSTEM_USERS.getOrDefault(id, ""));
                m.put("cancelled", !SYSTEM_USERS.containsKey(id));
            } else {
                m.put("nickName", u.nickName);
                m.put("avatarSrc", u.avatarSrc);
                m.put("blocking", blocks(me.uid, id));
                m.put("blocked", blocks(id, me.uid));
                m.put("following", st.followsOf(me.uid).contains(id));
                VoiceCardEndpoints.Card card = VoiceCardEndpoints.cardOf(id);
                if (card != null) {
                    m.put("voiceCardId", card.cardId);
                    m.put("voiceCardSrc", card.voiceSrc);
                }
            }
            users.put(id, m);
        }
        return Map.of("users", users);
    }

    /**
     * The gate before each private text or voice: status 1 refuses with a toast (the sender blocks the
     * target, or the target is gone); 2 keeps it on the sender's side only
     * (the target blocks the sender); 0 sends.
     */
    private static Object imSend(Call c) {
        State.User me = c.me();
        String to = c.param("toUid");
        Map<String, Object> m = new LinkedHashMap<>();
        int status = 0;
        if (!ApiServer.state().users.containsKey(to)) {
            status = 1;
            m.put("toastTip", "该用户已注销");
        } else if (blocks(me.uid, to)) {
            status = 1;
            m.put("toastTip", "你已拉黑对方");
        } else if (blocks(to, me.uid)) {
            status = 2;
        }
        m.put("status", status);
        return m;
    }

    /** The share of followed users the two have in common, in percent. */
    private static Object matchRate(Call c) {
        State st = ApiServer.state();
        State.User me = c.me(), target = st.users.get(c.param("targetUid"));
        if (target == null) throw new ApiError(1, "用户不存在");
        Set<String> a = st.followsOf(me.uid), b = st.followsOf(target.uid), both = new HashSet<>(a);
        both.retainAll(b);
        int all = a.size() + b.size() - both.size();
        return Map.of("me", matchUser(me), "target", matchUser(target), "rate", all == 0 ? 0 : both.size() * 100 / all);
    }

    private static Map<String, Object> matchUser(State.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        m.put("avatarSrc", u.avatarSrc);
        m.put("gender", u.gender);
        VoiceCardEndpoints.Card card = VoiceCardEndpoints.cardOf(u.uid);
        m.put("mainVoiceColor", card == null ? "" : VoiceCardEndpoints.attributes(card).get("mainVoiceColor"));
        m.put("topic", u.signature);
        m.put("portraitBorders", new ArrayList<>());
        return m;
    }

    /** Type 0: who follows me; 1: mutual; 2: whom I follow. */
    private static List<String> followList(State st, String uid, int type) {
        List<String> fans = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : st.follows.entrySet()) {
            if (e.getValue().contains(uid) && st.users.containsKey(e.getKey())) fans.add(e.getKey());
        }
        List<String> mine = new ArrayList<>();
        for (String id : st.followsOf(uid)) if (st.users.containsKey(id)) mine.add(id);
        if (type == 0) return fans;
        if (type == 2) return mine;
        fans.retainAll(mine);
        return fans;
    }

    /** Whether the follow behind row id of list type is newer than the list's last opening. */
    private static boolean isNew(String me, String id, int type) {
        Long at = FOLLOWED_AT.get(type == 2 ? me + ">" + id : id + ">" + me);
        return at != null && at > SEEN.getOrDefault(me + ":" + type, 0L);
    }

    private static Object checkFollow(Call c) {
        State st = ApiServer.state();
        String me = c.me().uid;
        int[] n = new int[3];
        for (int t = 0; t < 3; t++) for (String id : followList(st, me, t)) if (isNew(me, id, t)) n[t]++;
        return Map.of("followMe", n[0], "followEachOther", n[1], "myFollow", n[2]);
    }

    private static Object follows(Call c) {
        State st = ApiServer.state();
        State.User me = c.me();
        int type = c.intParam("type", 0), page = Math.max(1, c.intParam("page", 1)), gender = c.intParam("gender", 0);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : followList(st, me.uid, type)) {
            State.User u = st.users.get(id);
            if (gender != 0 && u.gender != gender) continue;
            Map<String, Object> m = new LinkedHashMap<>(SquareEndpoints.userMap(u));
            m.put("isNew", isNew(me.uid, id, type));
            m.put("myFollowing", st.followsOf(me.uid).contains(id));
            rows.add(m);
        }
        if (page == 1) SEEN.put(me.uid + ":" + type, System.currentTimeMillis());
        int from = Math.min(rows.size(), (page - 1) * PAGE), to = Math.min(rows.size(), from + PAGE);
        return Map.of("list", rows.subList(from, to), "isLastPage", to >= rows.size());
    }

    /** A page of rows from the offset in cursor; nextPage is the next offset. */
    private static Map<String, Object> page(List<Map<String, Object>> rows, String cursor) {
        int from;
        try {
            from = Math.min(rows.size(), Math.max(0, Integer.parseInt(cursor.trim())));
        } catch (NumberFormatException e) {
            from = 0;
        }
        int to = Math.min(rows.size(), from + PAGE);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", rows.subList(from, to));
        m.put("nextPage", String.valueOf(to));
        m.put("isLastPage", to >= rows.size());
        return m;
    }

    private static Object visitors(Call c) {
        State st = ApiServer.state();
        List<Map<String, Object>> rows = new ArrayList<>();
        Set<String> shown = new HashSet<>();
        for (Object[] v : VISITS.getOrDefault(c.me().uid, new ArrayList<>())) {
            State.User u = st.users.get((String) v[0]);
            if (u == null || !shown.add(u.uid)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("visitedUid", u.uid);
            m.put("nickName", u.nickName);
            m.put("avatarSrc", u.avatarSrc);
            m.put("gender", u.gender);
            m.put("age", RoomEndpoints.age(u.birthday));
            m.put("city", u.city);
            m.put("visitedTime", new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date((Long) v[1])));
            m.put("portraitBorders", new ArrayList<>());
            rows.add(m);
        }
        return page(rows, c.param("page"));
    }

    /** Likes others gave my moments and my comments. */
    private static Object liked(Call c) {
        State st = ApiServer.state();
        State.User me = c.me();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (SquareEndpoints.Moment m : SquareEndpoints.moments) {
            if (!m.uid.equals(me.uid)) continue;
            for (String uid : m.favors) if (!uid.equals(me.uid)) rows.add(like(st, me, uid, m, null));
        }
        for (SquareEndpoints.Comment k : SquareEndpoints.comments.values()) {
            if (!k.uid.equals(me.uid) || k.deleted) continue;
            SquareEndpoints.Moment m = SquareEndpoints.moments.stream().filter(x -> x.momentId.equals(k.momentId)).findFirst().orElse(null);
            for (String uid : k.likes) if (!uid.equals(me.uid) && m != null) rows.add(like(st, me, uid, m, k));
        }
        return Map.of("likedPage", page(rows, c.param("page")));
    }

    private static Map<String, Object> like(State st, State.User me, String uid, SquareEndpoints.Moment m, SquareEndpoints.Comment k) {
        State.User u = st.users.get(uid);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("fromUserInfo", SquareEndpoints.userMap(u));
        r.put("moment", SquareEndpoints.momentMap(me, m));
        if (k != null) r.put("comment", SquareEndpoints.commentMap(me, k));
        r.put("likeType", k == null ? 0 : 1);
        r.put("city", u.city);
        Long at = LIKED_AT.get(uid + ">" + (k == null ? m.momentId : k.commentId));
        long min = at == null ? -1 : (System.currentTimeMillis() - at) / 60_000;
        r.put("humanTime", min < 0 ? "" : min < 1 ? "刚刚" : min < 60 ? min + "分钟前" : min < 1440 ? min / 60 + "小时前" : min / 1440 + "天前");
        return r;
    }

    /** Comments others left on my moments and replies to my comments, newest first. */
    @SuppressWarnings("unchecked")
    private static Object interactions(Call c) {
        State.User me = c.me();
        List<Map<String, Object>> rows = new ArrayList<>();
        List<SquareEndpoints.Comment> all = new ArrayList<>(SquareEndpoints.comments.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            SquareEndpoints.Comment k = all.get(i);
            if (k.deleted || k.uid.equals(me.uid)) continue;
            SquareEndpoints.Moment m = SquareEndpoints.moments.stream().filter(x -> x.momentId.equals(k.momentId)).findFirst().orElse(null);
            SquareEndpoints.Comment to = SquareEndpoints.comments.get(k.toCommentId);
            if (m == null || !(to != null ? to.uid.equals(me.uid) : m.uid.equals(me.uid))) continue;
            Map<String, Object> r = new LinkedHashMap<>(), comment = SquareEndpoints.commentMap(me, k);
            ((Map<String, Object>) comment.get("commentInfo")).put("city", ApiServer.state().users.get(k.uid).city);
            r.put("comment", comment);
            r.put("moment", SquareEndpoints.momentMap(me, m));
            rows.add(r);
        }
        return Map.of("interactionsPage", page(rows, c.param("page")));
    }
}

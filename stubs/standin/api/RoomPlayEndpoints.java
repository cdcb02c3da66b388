// Stands in for the app's API server: what happens on top of a room in the local stand-in server (the gift
// catalogue and its pages per scene, sending gifts for gold, whether a private chat's 千纸鹤 was sent, room emojis,
// PK, the match question game, the angel effect, mask uncovering and its invite, punishment props) and the IM
// notices the service pushes for them.
// Rooms are ChatRoomEndpoints.ROOMS; users and their gold stay in State. Guarded like State.
package standin.api;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class RoomPlayEndpoints {
    /** Gift id to {name, gold, lian 0|1, svga 0|1, description}. */
    public static final Map<String, Object[]> GIFTS = new LinkedHashMap<>();
    /** Gift scene to its categories: {cateId, cateName, comma-separated gift ids}. */
    public static final Map<Integer, String[][]> PAGES = new HashMap<>();
    /** Emoji id to {name, type}; type 1 shows a result picture after the animation. */
    public static final Map<Integer, Object[]> EMOJIS = new LinkedHashMap<>();
    /** Every gift sent: {from, to, giftId, scene, num, relateId}. */
    public static final List<String[]> SENT = Collections.synchronizedList(new ArrayList<>());
    /** The gift a private chat offers to send (gift/hasSent). */
    public static final String CRANE = "12";
    /** Every message the app sent to a chat room, in order: object name and its JSON. */
    public static final List<String[]> ROOM_OUTBOX = Collections.synchronizedList(new ArrayList<>());

    /** One PK of a room: seats 1-3 are the red team (1), 4-6 the blue team (2). */
    public static final class Pk {
        public final String id;
        /** phase 1 running, 2 counting down to willEndAt (seconds); ended once willEndAt has passed. */
        public int phase = 1;
        public long willEndAt, timeStamp = System.currentTimeMillis();
        /** uid to pk score, per team (index 1 red, 2 blue); senders likewise. */
        public final List<Map<String, Long>> scores = List.of(new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>());
        public final List<Map<String, Long>> senders = List.of(new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>());

        Pk(String id) {
            this.id = id;
        }

        public boolean over() {
            return phase == 2 && System.currentTimeMillis() / 1000 >= willEndAt;
        }

        long total(int team) {
            return scores.get(team).values().stream().mapToLong(Long::longValue).sum();
        }
    }

    /** Punishment props: id to name. */
    public static final Map<String, String> PROPS = new LinkedHashMap<>();
    /** Every punishment: {roomId, owner, target, propId}. */
    public static final List<String[]> PUNISHED = Collections.synchronizedList(new ArrayList<>());
    /** roomId to (sender uid + " " + receiver uid) to gold given there, for the angel's top pair. */
    public static final Map<String, Map<String, Long>> PAIRS = new HashMap<>();
    /** roomId to {the newest angel id, the last confirmed one}. */
    public static final Map<String, int[]> ANGELS = new HashMap<>();
    /** roomId to uid to the burst-light score (gold of scene 13 gifts) received there; LIGHT_TARGET lights the heart. */
    public static final Map<String, Map<String, Long>> LIGHT = new HashMap<>();
    static final int LIGHT_TARGET = 100;
    /** uids whose mask is off, per room. */
    public static final Map<String, java.util.Set<String>> UNCOVERED = new HashMap<>();
    /** Mask-off invites: invite id to {roomId, invited uid}. */
    public static final Map<String, String[]> MASK_INVITES = new HashMap<>();
    /** Room invites sent: {roomId, from, to, source}. */
    public static final List<String[]> ENTRANCE_INVITES = Collections.synchronizedList(new ArrayList<>());
    /** The match game's questions: title and the two answers A and B. */
    public static final String[][] QUESTIONS = {{"周末更喜欢？", "宅在家", "出去玩"}, {"更喜欢哪种宠物？", "猫", "狗"},
            {"吃火锅选？", "辣锅", "清汤"}};

    /** A match game between the male seat 1 and the female seat 2; num is the current question (1-based). */
    public static final class Match {
        public final String id;
        public int num = 1, same, asked;
        public boolean over;
        /** uid to the option chosen for the current question. */
        public final Map<String, String> answers = new HashMap<>();

        Match(String id) {
            this.id = id;
        }
    }

    /** roomId to the room's last match game. */
    public static final Map<String, Match> MATCHES = new HashMap<>();
    private static long lastSentAt;
    /** roomId to the room's last PK. */
    public static final Map<String, Pk> PKS = new HashMap<>();
    private static int nextId = 5000;

    static {
        gift("1", "玫瑰", 1, true, false, "送给喜欢的人一朵玫瑰");
        gift("2", "棒棒糖", 10, true, false, "甜甜的心意");
        gift("3", "跑车", 1000, false, true, "全场可见的跑车特效");
        gift("4", "揭面花", 50, false, false, "请麦上嘉宾摘下面具");
        gift("5", "爆灯", 100, false, true, "为嘉宾爆灯");
        gift("6", "猫耳面具", 200, false, true, "给嘉宾戴上猫耳特效");
        gift("7", "兔耳面具", 300, false, true, "给嘉宾戴上兔耳特效");
        gift("8", "小心心", 5, false, false, "配对成功的小心意");
        gift("9", "冰淇淋", 20, false, false, "配对成功的甜蜜");
        gift("10", "钻戒", 520, false, true, "配对成功的承诺");
        gift("11", "城堡", 1314, false, true, "配对成功的城堡");
        gift(CRANE, "千纸鹤", 10, false, false, "私聊时送给TA的一份心意");
        String[][] room = {{"1", "热门", "1,2,3"}, {"7", "揭面", "4"}};
        PAGES.put(7, new String[][]{{"1", "礼物", "1,2,3"}});
        PAGES.put(11, room);
        PAGES.put(12, room);
        PAGES.put(21, room);
        PAGES.put(13, new String[][]{{"13", "爆灯", "5"}});
        PAGES.put(14, new String[][]{{"14", "面具特效", "6,7"}});
        PAGES.put(16, new String[][]{{"16", "互动", "1"}});
        PAGES.put(18, new String[][]{{"18", "配对礼物", "8,9,10,11"}});
        PROPS.put("1", "唱首歌");
        PROPS.put("2", "学猫叫");
        PROPS.put("3", "真心话");
        EMOJIS.put(1, new Object[]{"骰子", 1});
        EMOJIS.put(2, new Object[]{"鼓掌", 0});
        EMOJIS.put(3, new Object[]{"比心", 0});
    }

    private RoomPlayEndpoints() {
    }

    private static void gift(String id, String name, int gold, boolean lian, boolean svga, String description) {
        GIFTS.put(id, new Object[]{name, gold, lian, svga, description});
    }

    private static Map<String, Endpoint> ROUTES;

    static void register(Map<String, Endpoint> r) {
        ROUTES = r;
        r.put("gifts", c -> {
            c.me();
            List<Map<String, Object>> list = new ArrayList<>();
            for (String id : GIFTS.keySet()) list.add(gift(id));
            return Map.of("list", list);
        });
        r.put("gifts/sendList", RoomPlayEndpoints::sendList);
        r.put("gifts/send", RoomPlayEndpoints::send);
        r.put("gift/hasSent", c -> {
            String me = c.me().uid;
            boolean sent = SENT.stream().anyMatch(s -> s[0].equals(me) && s[1].equals(c.param("targetUid")) && s[2].equals(CRANE));
            return Map.of("qianzhihe", sent, "qianzhiheGift", Map.of("id", CRANE, "gold", GIFTS.get(CRANE)[1]));
        });
        r.put("user/myGold", c -> Map.of("gold", c.me().gold));
        r.put("im/emojis", c -> {
            c.me();
            List<Map<String, Object>> list = new ArrayList<>();
            for (int id : EMOJIS.keySet()) list.add(emoji(id));
            return Map.of("emojis", list);
        });
        r.put("im/sendEmoji", c -> {
            c.me();
            if (!EMOJIS.containsKey(c.intParam("emojiId", -1))) throw ApiError.param("表情不存在");
            Map<String, Object> m = emoji(c.intParam("emojiId", -1));
            // type 1 lands on one of six results
            if ((int) EMOJIS.get(c.intParam("emojiId", -1))[1] == 1) {
                m.put("imgSrc", image("emoji_result_" + (State.randomInt(6) + 1) + ".png", 0xFFC107));
            }
            m.put("serverTime", (System.currentTimeMillis() + 999) / 1000);
            return Map.of("emoji", m);
        });
        r.put("room/pk/start", RoomPlayEndpoints::pkStart);
        r.put("room/pk/close", c -> {
            ChatRoomEndpoints.Room room = owned(c);
            Pk pk = PKS.get(room.roomId);
            if (pk == null || pk.over() || !pk.id.equals(c.param("pkId"))) throw new ApiError(1, "当前没有进行中的PK");
            countDown(room, 0);
            return null;
        });
        r.put("room/pk/getResult", c -> {
            c.me();
            Pk pk = PKS.get(ChatRoomEndpoints.room(c).roomId);
            if (pk == null || !pk.id.equals(c.param("pkId"))) throw new ApiError(1, "PK不存在");
            return result(pk);
        });
        r.put("room/match/start", c -> {
            ChatRoomEndpoints.Room room = owned(c);
            if (room.seats.length != 3 || room.seats[1] == null || room.seats[2] == null) throw new ApiError(1, "男女嘉宾都在麦上才能开始");
            Match old = MATCHES.get(room.roomId);
            if (old != null && !old.over) throw new ApiError(1, "游戏进行中");
            Match m = new Match(String.valueOf(nextId++));
            MATCHES.put(room.roomId, m);
            ChatRoomEndpoints.push(room, null, "HH:RoomStartGame", Map.of("matchId", m.id,
                    "startAt", System.currentTimeMillis() / 1000, "sentAt", sentAt()));
            question(room, m);
            return Map.of("matchId", m.id);
        });
        r.put("room/match/reply", c -> {
            State.User me = c.me();
            for (ChatRoomEndpoints.Room room : ChatRoomEndpoints.ROOMS.values()) {
                Match m = MATCHES.get(room.roomId);
                if (m == null || !m.id.equals(c.param("matchId"))) continue;
                int seat = room.seatOf(me.uid);
                if (m.over || seat < 1 || seat > 2) throw new ApiError(1, "不能作答");
                if (!c.param("questionId").equals(m.id + "-" + m.num)) throw new ApiError(1, "题目已过期");
                if (!c.param("option").equals("A") && !c.param("option").equals("B")) throw ApiError.param("选项不存在");
                m.answers.put(me.uid, c.param("option"));
                if (m.answers.containsKey(room.seats[1]) && m.answers.containsKey(room.seats[2])) answered(room, m);
                return null;
            }
            throw new ApiError(1, "游戏不存在");
        });
        r.put("room/match/skip", c -> {
            State.User me = c.me();
            for (ChatRoomEndpoints.Room room : ChatRoomEndpoints.ROOMS.values()) {
                Match m = MATCHES.get(room.roomId);
                if (m == null || !m.id.equals(c.param("matchId"))) continue;
                if (!room.ownerUid.equals(me.uid)) throw new ApiError(1, "没有权限");
                if (m.over || !c.param("questionId").equals(m.id + "-" + m.num)) throw new ApiError(1, "题目已过期");
                next(room, m);
                return null;
            }
            throw new ApiError(1, "游戏不存在");
        });
        r.put("room/punishmentProps", c -> {
            c.me();
            List<Map<String, Object>> list = new ArrayList<>();
            PROPS.forEach((id, name) -> list.add(Map.of("id", id, "name", name, "imgSrc", image("prop_" + id + ".png", 0x9C27B0 + Integer.parseInt(id) * 0x101000))));
            return Map.of("props", list);
        });
        r.put("room/user/punish", c -> {
            ChatRoomEndpoints.Room room = owned(c);
            if (room.seatOf(c.param("targetUid")) <= 0) throw new ApiError(1, "该用户不在麦上");
            if (!PROPS.containsKey(c.param("propId"))) throw ApiError.param("道具不存在");
            PUNISHED.add(new String[]{room.roomId, room.ownerUid, c.param("targetUid"), c.param("propId")});
            ChatRoomEndpoints.push(room, null, "HH:RichText", Map.of("richText", "<p>" + ChatRoomEndpoints.user(c.param("targetUid")).get("nickName")
                    + " 被惩罚：" + PROPS.get(c.param("propId")) + "</p>"));
            return null;
        });
        r.put("room/getAngelTopOne", c -> {
            c.me();
            String[] pair = topPair(ChatRoomEndpoints.room(c).roomId);
            if (pair == null) return Map.of();
            return Map.of("topgroup", Map.of("sender", angelUser(pair[0]), "receiver", angelUser(pair[1])));
        });
        r.put("room/storeAngelTopOne", c -> {
            ChatRoomEndpoints.Room room = owned(c);
            int[] angel = ANGELS.get(room.roomId);
            String[] pair = topPair(room.roomId);
            if (angel == null || angel[0] <= angel[1] || pair == null) throw new ApiError(1, "需要先点亮");
            angel[1] = angel[0];
            State.User from = ApiServer.state().users.get(pair[0]), to = ApiServer.state().users.get(pair[1]);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("senderAvatarSrc", from.avatarSrc);
            m.put("receiverAvatarSrc", to.avatarSrc);
            m.put("senderNickName", from.nickName);
            m.put("receiverNickName", to.nickName);
            m.put("backgroundSvgaSrc", svga("angel.svga"));
            m.put("weight", 10);
            m.put("expire", 10);
            ChatRoomEndpoints.push(room, null, "HH:storeAngelTopOne", m);
            return Map.of("roomAngelId", angel[1]);
        });
        r.put("room/mp/uncover", c -> {
            State.User me = c.me();
            ChatRoomEndpoints.Room room = ChatRoomEndpoints.room(c);
            if (room.seatOf(me.uid) < 0) throw new ApiError(1, "不在麦上");
            uncover(room, me.uid, c.param("isUncover").equals("1"));
            return Map.of("isUncover", c.param("isUncover").equals("1") ? 1 : 0, "maskIds", masks(room));
        });
        r.put("room/uncover/reply", c -> {
            State.User me = c.me();
            String[] inv = MASK_INVITES.remove(c.param("inviteId"));
            if (inv == null || !inv[1].equals(me.uid)) throw new ApiError(1, "邀请已失效");
            if (c.param("reply").equals("1")) uncover(ChatRoomEndpoints.ROOMS.get(inv[0]), me.uid, true);
            return null;
        });
        // in mic mode the invite names no seat: the first free one is taken
        Endpoint mpInvite = r.get("room/mp/invite");
        r.put("room/mp/invite", c -> {
            ChatRoomEndpoints.Room room = ChatRoomEndpoints.room(c);
            if (c.intParam("num", -1) != 0 || room.seats.length != 7) return mpInvite.handle(c);
            owned(c);
            for (int i = 1; i < room.seats.length; i++) {
                if (room.seats[i] == null) return Map.of("inviteId", ChatRoomEndpoints.invite(room, c.param("targetUid"), i));
            }
            throw new ApiError(1, "麦位已满");
        });
        r.put("room/entrance/invite", c -> {
            ChatRoomEndpoints.Room room = ChatRoomEndpoints.room(c);
            State.User me = c.me();
            List<String> targets = new ArrayList<>(List.of(c.param("targetUid").split(",")));
            // the recent tab names no one: the signed-in users outside the room are asked
            if (c.param("targetUid").isEmpty() && c.param("from").equals("1")) {
                for (State.User u : ApiServer.state().tokens.values()) if (!room.online.contains(u.uid) && u != me) targets.add(u.uid);
            }
            for (String uid : targets) {
                if (uid.isEmpty()) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("roomId", room.roomId);
                m.put("playId", room.playId);
                m.put("inviteUid", me.uid);
                m.put("headName", me.nickName);
                m.put("headAvatar", me.avatarSrc);
                m.put("msgExpiredAt", System.currentTimeMillis() / 1000 + 60);
                ENTRANCE_INVITES.add(new String[]{room.roomId, me.uid, uid, c.param("from")});
                String json = new com.google.gson.Gson().toJson(m);
                RongIMClient.post(() -> RongIMClient.receive(uid, Conversation.ConversationType.PRIVATE, "1002", "1002",
                        "HH:EnterRoomInviteNotify", json));
            }
            return null;
        });
        for (String hb : new String[]{"room/hb", "room/multi/hb"}) {
            Endpoint beat = r.get(hb);
            r.put(hb, c -> {
                @SuppressWarnings("unchecked")
                Map<String, Object> bean = (Map<String, Object>) beat.handle(c);
                heartbeat(c, bean);
                return bean;
            });
        }
        Consumer<Message> previous = RongIMClient.outbox;
        RongIMClient.outbox = m -> {
            if (previous != null) previous.accept(m);
            byte[] content = m.getContent().encode();
            if (m.getConversationType() == Conversation.ConversationType.CHATROOM && content != null) {
                ROOM_OUTBOX.add(new String[]{m.getObjectName(), new String(content, StandardCharsets.UTF_8)});
            }
        };
    }

    /** Server time in ms for a match message, later than any before it. */
    private static long sentAt() {
        lastSentAt = Math.max(lastSentAt + 1, System.currentTimeMillis());
        return lastSentAt;
    }

    /** Pushes the match's current question; answers open now and close in 30 s. */
    private static void question(ChatRoomEndpoints.Room room, Match m) {
        String[] q = QUESTIONS[m.num - 1];
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> question = Map.of("questionId", m.id + "-" + m.num, "title", q[0],
                "options", List.of(Map.of("option", "A", "value", q[1]), Map.of("option", "B", "value", q[2])),
                "startAt", now, "endAt", now + 30);
        m.answers.clear();
        ChatRoomEndpoints.push(room, null, "HH:RoomMatchQuestion", Map.of("matchId", m.id, "percent", percent(m),
                "questionCount", QUESTIONS.length, "currentNum", m.num, "question", new com.google.gson.Gson().toJson(question),
                "sentAt", sentAt()));
    }

    private static int percent(Match m) {
        return m.asked == 0 ? 0 : m.same * 100 / m.asked;
    }

    /** Both seats answered: the room sees both answers, then the next question or the end. */
    private static void answered(ChatRoomEndpoints.Room room, Match m) {
        String[] q = QUESTIONS[m.num - 1];
        String left = m.answers.get(room.seats[1]), right = m.answers.get(room.seats[2]);
        boolean same = left.equals(right);
        m.asked++;
        if (same) m.same++;
        List<Map<String, Object>> data = new ArrayList<>();
        for (String[] a : new String[][]{{room.seats[1], left}, {room.seats[2], right}}) {
            data.add(Map.of("option", a[1], "value", a[1].equals("A") ? q[1] : q[2],
                    "avatarSrc", ApiServer.state().users.get(a[0]).avatarSrc));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("matchId", m.id);
        result.put("currentNum", m.num);
        result.put("percent", percent(m));
        result.put("questionCount", QUESTIONS.length);
        result.put("matchResult", same ? 1 : 0);
        result.put("matchSpecialEffect", same ? svga("match_same.svga") : "");
        result.put("matchData", new com.google.gson.Gson().toJson(data));
        result.put("sentAt", sentAt());
        result.put("position", 2);
        ChatRoomEndpoints.push(room, null, "HH:RoomMatchResult", result);
        next(room, m);
    }

    /** The next question, or after the last one the game's result: success when at least half the answers matched. */
    private static void next(ChatRoomEndpoints.Room room, Match m) {
        if (m.num < QUESTIONS.length) {
            m.num++;
            question(room, m);
            return;
        }
        m.over = true;
        boolean success = m.asked > 0 && percent(m) >= 50;
        ChatRoomEndpoints.push(room, null, "HH:RoomGameResult", Map.of("matchId", m.id, "gameResult", success ? 1 : 0,
                "matchID", new com.google.gson.Gson().toJson(List.of(m.id)), "sentAt", sentAt(),
                "matchSpecialEffect", success ? svga("match_success.svga") : "", "position", 0));
    }

    /** user calls path with params as that user's app does; returns the API error code (0 on success). */
    public static int call(State.User user, String path, Map<String, String> params) {
        synchronized (ApiServer.state()) {
            try {
                ROUTES.get(path).handle(new Call("POST", path, new HashMap<>(params), null, user));
                return 0;
            } catch (ApiError e) {
                return e.code;
            }
        }
    }

    /** Adds the PK state, the masks off and the masks worn to a heartbeat reply. */
    @SuppressWarnings("unchecked")
    private static void heartbeat(Call c, Map<String, Object> bean) {
        Map<String, Object> room = (Map<String, Object>) bean.get("room");
        ChatRoomEndpoints.Room r = ChatRoomEndpoints.ROOMS.get(c.param("roomId"));
        for (Map<String, Object> mic : (List<Map<String, Object>>) room.get("microphones")) {
            String uid = r.seats[(int) mic.get("num")];
            if (uid != null) {
                mic.put("isUncover", UNCOVERED.getOrDefault(r.roomId, java.util.Set.of()).contains(uid) ? 1 : 0);
                mic.put("maskId", RoomState.get().currentMask.getOrDefault(uid, 0));
                mic.put("lightScore", LIGHT.getOrDefault(r.roomId, Map.of()).getOrDefault(uid, 0L));
                mic.put("lightTargetScore", LIGHT_TARGET);
            }
        }
        bean.put("maskIds", masks(r));
        Pk pk = PKS.get(r.roomId);
        if (pk != null) {
            Map<String, Object> state = new LinkedHashMap<>();
            state.put("phase", pk.over() ? 0 : pk.phase);
            state.put("PKID", pk.id);
            state.put("willEndAt", pk.willEndAt);
            state.put("result", result(pk));
            room.put("PKState", state);
            room.put("PKTimeStamp", pk.timeStamp);
        }
    }

    /** The masks worn on the seats of room with the mask on. */
    static int[] masks(ChatRoomEndpoints.Room room) {
        List<Integer> list = new ArrayList<>();
        for (String uid : room.seats) {
            int mask = uid == null ? 0 : RoomState.get().currentMask.getOrDefault(uid, 0);
            if (mask != 0 && !UNCOVERED.getOrDefault(room.roomId, java.util.Set.of()).contains(uid)) list.add(mask);
        }
        return list.stream().mapToInt(Integer::intValue).toArray();
    }

    /** uid takes the mask off (or puts it back on); the room is told which masks are worn now. */
    static void uncover(ChatRoomEndpoints.Room room, String uid, boolean off) {
        java.util.Set<String> set = UNCOVERED.computeIfAbsent(room.roomId, k -> new java.util.HashSet<>());
        if (off) set.add(uid); else set.remove(uid);
        List<Integer> masks = new ArrayList<>();
        for (int m : masks(room)) masks.add(m);
        ChatRoomEndpoints.push(room, null, "HH:RoomMaskChanged", Map.of("masks", new com.google.gson.Gson().toJson(masks)));
    }

    /** The sender and receiver who gave the most gold between them in the room, or null. */
    private static String[] topPair(String roomId) {
        return PAIRS.getOrDefault(roomId, Map.of()).entrySet().stream().max(Map.Entry.comparingByValue())
                .map(e -> e.getKey().split(" ")).orElse(null);
    }

    private static Map<String, Object> angelUser(String uid) {
        State.User u = ApiServer.state().users.get(uid);
        return Map.of("uid", uid, "avatarSrc", u.avatarSrc, "nickname", u.nickName, "gold", 0);
    }

    static ChatRoomEndpoints.Room owned(Call c) {
        ChatRoomEndpoints.Room room = ChatRoomEndpoints.room(c);
        if (!room.ownerUid.equals(c.me().uid)) throw new ApiError(1, "没有权限");
        return room;
    }

    /** The owner of a mode 2 room starts a PK between the red seats 1-3 and the blue seats 4-6. */
    private static Object pkStart(Call c) {
        ChatRoomEndpoints.Room room = owned(c);
        if (room.mode != 2) throw new ApiError(1, "当前模式不能PK");
        Pk old = PKS.get(room.roomId);
        if (old != null && !old.over()) throw new ApiError(1, "PK进行中");
        Pk pk = new Pk(String.valueOf(nextId++));
        for (int i = 1; i < room.seats.length; i++) {
            if (room.seats[i] != null) pk.scores.get(i <= 3 ? 1 : 2).put(room.seats[i], 0L);
        }
        PKS.put(room.roomId, pk);
        ChatRoomEndpoints.push(room, null, "HH:PKStart", Map.of("PKID", pk.id, "timeStamp", pk.timeStamp));
        return Map.of("PKID", pk.id, "timeStamp", pk.timeStamp);
    }

    /** The room's PK ends in seconds; the room is told when it will end. */
    public static void countDown(ChatRoomEndpoints.Room room, int seconds) {
        synchronized (ApiServer.state()) {
            Pk pk = PKS.get(room.roomId);
            pk.phase = 2;
            pk.willEndAt = System.currentTimeMillis() / 1000 + seconds;
            pk.timeStamp = System.currentTimeMillis();
            ChatRoomEndpoints.push(room, null, "HH:PKCountDown", Map.of("PKID", pk.id, "timeStamp", pk.timeStamp, "willEndAt", pk.willEndAt));
        }
    }

    private static Map<String, Object> result(Pk pk) {
        List<Map<String, Object>> teams = new ArrayList<>();
        for (int team = 1; team <= 2; team++) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("team", team);
            t.put("teamScore", pk.total(team));
            t.put("users", pkUsers(pk.scores.get(team)));
            t.put("sendUsers", pkUsers(pk.senders.get(team)));
            teams.add(t);
        }
        long red = pk.total(1), blue = pk.total(2);
        return Map.of("winningTeam", red > blue ? 1 : blue > red ? 2 : 0, "teams", teams);
    }

    private static List<Map<String, Object>> pkUsers(Map<String, Long> scores) {
        List<Map<String, Object>> list = new ArrayList<>();
        scores.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).forEach(e -> {
            State.User u = ApiServer.state().users.get(e.getKey());
            list.add(Map.of("uid", e.getKey(), "avatarSrc", u == null ? "" : u.avatarSrc, "pkScore", e.getValue()));
        });
        return list;
    }

    private static Map<String, Object> gift(String id) {
        Object[] g = GIFTS.get(id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("name", g[0]);
        m.put("gold", g[1]);
        m.put("lian", g[2]);
        m.put("imgSrc", image("gift_" + id + ".png", 0xE91E63 + Integer.parseInt(id) * 0x0A0A00));
        m.put("svgSrc", (boolean) g[3] ? svga("gift_" + id + ".svga") : "");
        m.put("weight", (int) g[1] / 10);
        m.put("duration", 3);
        m.put("type", 1);
        m.put("description", g[4]);
        m.put("descriptionUrl", State.fileUrl("gift_help.html"));
        return m;
    }

    private static Map<String, Object> emoji(int id) {
        Object[] e = EMOJIS.get(id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("name", e[0]);
        m.put("type", e[1]);
        m.put("imgSrc", image("emoji_" + id + ".png", 0x03A9F4 + id * 0x100010));
        m.put("svgaSrc", svga("emoji_" + id + ".svga"));
        m.put("weight", 1);
        m.put("expire", 3);
        m.put("resultShowDuration", 2);
        return m;
    }

    private static Object sendList(Call c) {
        c.me();
        String[][] cates = PAGES.get(c.intParam("scene", -1));
        if (cates == null) throw ApiError.param("场景不存在");
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] cate : cates) {
            list.add(Map.of("giftCateId", cate[0], "giftCateName", cate[1], "giftIds", List.of(cate[2].split(","))));
        }
        List<Map<String, Object>> nums = List.of(Map.of("num", 1, "text", "一心一意", "defaultSelected", true),
                Map.of("num", 10, "text", "十全十美", "defaultSelected", false),
                Map.of("num", 99, "text", "长长久久", "defaultSelected", false));
        return Map.of("list", list, "giftSendNumList", nums);
    }

    /** from sends num of giftId to to in room, as gifts/send does; returns the API error code (0 on success). */
    public static int give(State.User from, State.User to, String giftId, int num, ChatRoomEndpoints.Room room) {
        synchronized (ApiServer.state()) {
            try {
                send(new Call("POST", "gifts/send", new HashMap<>(Map.of("targetUid", to.uid, "giftId", giftId,
                        "scene", "21", "num", String.valueOf(num), "relateId", room.roomId)), null, from));
                return 0;
            } catch (ApiError e) {
                return e.code;
            }
        }
    }

    /** Pays gold * num; 10011 when the gold is short. A gift in a room counts as the receiver's charm there. */
    private static Object send(Call c) {
        State.User me = c.me();
        Object[] g = GIFTS.get(c.param("giftId"));
        State.User to = ApiServer.state().users.get(c.param("targetUid"));
        int num = c.intParam("num", 0);
        if (g == null || to == null || num <= 0) throw ApiError.param("参数非法");
        if (to == me) throw new ApiError(1, "不能送给自己");
        long price = (long) (int) g[1] * num;
        if (me.gold < price) throw new ApiError(10011, "火点不足");
        me.gold -= price;
        SENT.add(new String[]{me.uid, to.uid, c.param("giftId"), c.param("scene"), String.valueOf(num), c.param("relateId")});
        MineEndpoints.CHARMS.computeIfAbsent(to.uid, k -> new HashMap<>()).merge(me.uid, price, Long::sum);
        ChatRoomEndpoints.Room room = ChatRoomEndpoints.ROOMS.get(c.param("relateId"));
        if (room != null) {
            room.charm.computeIfAbsent(to.uid, k -> new HashMap<>()).merge(me.uid, price, Long::sum);
            PAIRS.computeIfAbsent(room.roomId, k -> new HashMap<>()).merge(me.uid + " " + to.uid, price, Long::sum);
            if (c.param("scene").equals("13")) LIGHT.computeIfAbsent(room.roomId, k -> new HashMap<>()).merge(to.uid, price, Long::sum);
            if (room.mode == 3) {
                // every gift in an angel room lights a new angel effect the owner may start
                int[] angel = ANGELS.computeIfAbsent(room.roomId, k -> new int[2]);
                angel[0]++;
                ChatRoomEndpoints.push(room, null, "HH:AngelAvailable", Map.of("roomAngelId", angel[0]));
            }
            if (c.param("giftId").equals("4") && room.seatOf(to.uid) >= 0) {
                // the uncover-face gift asks its receiver to take the mask off
                String id = String.valueOf(nextId++);
                MASK_INVITES.put(id, new String[]{room.roomId, to.uid});
                Map<String, Object> inv = new LinkedHashMap<>();
                inv.put("roomId", room.roomId);
                inv.put("fromUid", me.uid);
                inv.put("fromeName", me.nickName);
                inv.put("invitedId", id);
                inv.put("invitedUid", to.uid);
                inv.put("invitedName", to.nickName);
                ChatRoomEndpoints.push(room, to.uid, "HH:RoomMaskOffInvite", inv);
            }
            Pk pk = PKS.get(room.roomId);
            int seat = room.seatOf(to.uid);
            if (pk != null && !pk.over() && seat > 0) {
                int team = seat <= 3 ? 1 : 2;
                pk.scores.get(team).merge(to.uid, price, Long::sum);
                pk.senders.get(team).merge(me.uid, price, Long::sum);
                pk.timeStamp = System.currentTimeMillis();
                ChatRoomEndpoints.push(room, null, "HH:PKStateUpdate", Map.of("PKID", pk.id, "timeStamp", pk.timeStamp,
                        "PKState", new com.google.gson.Gson().toJson(result(pk))));
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("giftId", c.param("giftId"));
        m.put("userGold", me.gold);
        m.put("wealthLevel", me.wealthLevelInt);
        m.put("wealthLevelFrameSrc", "");
        return m;
    }

    /** A stored plain picture's URL. */
    public static String image(String name, int rgb) {
        ApiServer.state().files.computeIfAbsent(name, n -> {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, rgb & 0xFFFFFF);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                javax.imageio.ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
        return State.fileUrl(name);
    }

    /** A stored three-second SVGA animation (1.x form: a zip holding movie.spec) and its URL. */
    static String svga(String name) {
        ApiServer.state().files.computeIfAbsent(name, n -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("movie.spec"));
                zip.write("{\"movie\":{\"viewBox\":{\"width\":300,\"height\":300},\"fps\":20,\"frames\":60},\"images\":{}}"
                        .getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
        return State.fileUrl(name);
    }
}

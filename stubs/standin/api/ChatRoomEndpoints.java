// Stands in for the app's API server: the in-room endpoints of the local stand-in server (seats, applying for one, invites,
// the owner's actions, sending words (refused to a silenced user), online users, charm, leaving) and the IM notices the service pushes when a room changes.
package standin.api;

import com.google.gson.Gson;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ChatRoomEndpoints {
    private static final Gson GSON = new Gson();
    private static int nextId = 1000;

    /** One room; seats 0..2 (or 0..6 in modes 2 and 3), seat 0 is the owner's. */
    public static final class Room {
        public final String roomId, playId, ownerUid;
        public String title;
        public int mode;
        public long modeChangedAt;
        public boolean closed, maleAutoInvite, femaleAutoInvite;
        public final String[] seats, tickets;
        public final int[] seatStatus;
        public final Set<String> online = new LinkedHashSet<>(), silenced = new HashSet<>(), kicked = new HashSet<>();
        /** receiver uid to sender uid to charm score this play. */
        public final Map<String, Map<String, Long>> charm = new HashMap<>();
        /** invite id to {targetUid, num, kind} (kind "mp" seat invite, "mode" exclusive-mode invite). */
        public final Map<String, String[]> invites = new HashMap<>();
        /** uid of each user asking for a seat to the seat asked for, in the order asked. */
        public final Map<String, Integer> applications = new LinkedHashMap<>();
        public final List<Map<String, String>> appraisals = new ArrayList<>();

        Room(String roomId, String playId, String ownerUid, String title, int mode) {
            this.roomId = roomId;
            this.playId = playId;
            this.ownerUid = ownerUid;
            this.title = title;
            this.mode = mode;
            int n = mode == 2 || mode == 3 ? 7 : 3;
            seats = new String[n];
            tickets = new String[n];
            seatStatus = new int[n];
            seats[0] = ownerUid;
            tickets[0] = String.valueOf(nextId++);
        }

        public int seatOf(String uid) {
            for (int i = 0; i < seats.length; i++) if (uid.equals(seats[i])) return i;
            return -1;
        }
    }

    public static final Map<String, Room> ROOMS = new LinkedHashMap<>();

    private ChatRoomEndpoints() {
    }

    static void register(Map<String, Endpoint> r) {
        r.put("room/hb", ChatRoomEndpoints::heartbeat);
        r.put("room/multi/hb", ChatRoomEndpoints::heartbeat);
        r.put("room/quit", ChatRoomEndpoints::quit);
        r.put("room/others", ChatRoomEndpoints::others);
        r.put("room/users", ChatRoomEndpoints::users);
        r.put("room/rule", c -> Map.of("content", "<p>麦上嘉宾由主持人邀请或申请上麦，收到的礼物计入魅力值。</p>"));
        r.put("room/owner", c -> Map.of("owner", ROOMS.values().stream().anyMatch(x -> x.ownerUid.equals(c.param("targetUid")))));
        r.put("room/change", ChatRoomEndpoints::change);
        r.put("room/change/reply", ChatRoomEndpoints::changeReply);
        r.put("room/mp/apply", ChatRoomEndpoints::apply);
        r.put("room/mp/invite", ChatRoomEndpoints::invite);
        r.put("room/mp/invite/reply", ChatRoomEndpoints::inviteReply);
        r.put("room/mp/autoInvite/setting", c -> {
            Room room = owned(c);
            boolean on = c.param("isOn").equals("1") || c.param("isOn").equals("true");
            if (c.intParam("num", 0) == 1) room.maleAutoInvite = on;
            else room.femaleAutoInvite = on;
            return Map.of("on", on);
        });
        r.put("room/mp/off", ChatRoomEndpoints::micOff);
        r.put("room/mp/ban", ChatRoomEndpoints::micBan);
        r.put("room/mp/uncover", c -> {
            owned(c);
            return null;
        });
        r.put("room/user/silence", c -> {
            Room room = owned(c);
            if (c.param("isCancel").equals("1") || c.param("isCancel").equals("true")) room.silenced.remove(c.param("targetUid"));
            else room.silenced.add(c.param("targetUid"));
            return null;
        });
        r.put("room/sendMsg", c -> {
            Room room = room(c);
            if (room.silenced.contains(c.me().uid)) throw new ApiError(1, "你已被主持人禁言");
            return null;
        });
        r.put("room/user/status", c -> Map.of("isSilent", room(c).silenced.contains(c.param("targetUid"))));
        r.put("room/user/kickout", ChatRoomEndpoints::kickout);
        r.put("room/user/out", c -> {
            owned(c);
            return null;
        });
        r.put("room/user/punish", c -> {
            owned(c);
            return null;
        });
        r.put("room/charmScoreRanking", ChatRoomEndpoints::charmRanking);
        r.put("room/totalCharmScore", c -> Map.of("totalCharmScore",
                room(c).charm.getOrDefault(c.param("uid"), Map.of()).values().stream().mapToLong(Long::longValue).sum()));
        r.put("room/appraise", c -> {
            c.me();
            Map<String, String> a = new HashMap<>(c.params);
            room(c).appraisals.add(a);
            return null;
        });
    }

    /** Opens a room for owner, as room/create does. */
    public static Room open(State.User owner, String title, int mode) {
        synchronized (ApiServer.state()) {
            Room room = new Room(String.valueOf(nextId++), String.valueOf(nextId++), owner.uid, title, mode);
            ROOMS.put(room.roomId, room);
            return room;
        }
    }

    public static Room find(String roomId) {
        synchronized (ApiServer.state()) {
            return ROOMS.get(roomId);
        }
    }

    static Room room(Call c) {
        Room room = ROOMS.get(c.param("roomId"));
        if (room == null) throw new ApiError(1, "房间不存在");
        return room;
    }

    private static Room owned(Call c) {
        Room room = room(c);
        if (!room.ownerUid.equals(c.me().uid)) throw new ApiError(1, "没有权限");
        return room;
    }

    /** Pushes an IM message to the chat room (toUid null: every member), as the service does. */
    public static void push(Room room, String toUid, String objectName, Map<String, Object> content) {
        String json = GSON.toJson(content);
        RongIMClient.post(() -> RongIMClient.receive(toUid, Conversation.ConversationType.CHATROOM, room.roomId, "1000", objectName, json));
    }

    static Map<String, Object> user(String uid) {
        State.User u = ApiServer.state().users.get(uid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", uid);
        m.put("nickName", u == null ? "" : u.nickName);
        m.put("avatarSrc", u == null ? "" : u.avatarSrc);
        m.put("gender", u == null ? 0 : u.gender);
        m.put("age", u == null ? 0 : RoomEndpoints.age(u.birthday));
        m.put("city", u == null ? "" : u.city);
        return m;
    }

    /** u is in the room; a newcomer other than the owner is announced to the room (wealth level 3 and up with an effect). */
    public static void enter(Room room, State.User u) {
        synchronized (ApiServer.state()) {
            if (room.online.add(u.uid) && !u.uid.equals(room.ownerUid)) {
                Map<String, Object> enter = new LinkedHashMap<>(user(u.uid));
                enter.put("avatar", u.avatarSrc);
                if (u.wealthLevelInt >= 3) {
                    // wealthy users enter with an effect
                    enter.put("enterEffectSvga", RoomPlayEndpoints.svga("enter_effect.svga"));
                    enter.put("effectContent", u.nickName + " 驾到");
                }
                push(room, null, "HH:ChatRoomEntrance", enter);
            }
        }
    }

    /** u takes seat num (leaving any other seat), and the room is told. */
    public static void seat(Room room, State.User u, int num) {
        synchronized (ApiServer.state()) {
            if (room.seats[num] != null) throw new ApiError(1, "该麦位已有人");
            leaveSeat(room, u.uid);
            room.applications.remove(u.uid);
            room.seats[num] = u.uid;
            room.tickets[num] = String.valueOf(nextId++);
            push(room, null, "HH:UpperMicroNotify", new LinkedHashMap<>(Map.of("microID", num, "playId", room.playId,
                    "userID", u.uid, "nickName", u.nickName, "header", u.avatarSrc)));
        }
    }

    /** Code 2: the room is closed; code 1: the caller was kicked out. */
    private static Object heartbeat(Call c) {
        State.User me = c.me();
        Room room = room(c);
        if (room.closed) throw new ApiError(2, "房间已关闭");
        if (room.kicked.contains(me.uid)) throw new ApiError(1, "你已被请出房间");
        if (c.intParam("heartbeatNum", 1) == 1) enter(room, me);
        State.User owner = ApiServer.state().users.get(room.ownerUid);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("title", room.title);
        r.put("announcement", "");
        r.put("roomId", room.roomId);
        r.put("playId", room.playId);
        r.put("uid", room.ownerUid);
        r.put("mode", room.mode);
        r.put("modeChangedAt", room.modeChangedAt);
        r.put("isMaleAutoInvite", room.maleAutoInvite);
        r.put("isFemaleAutoInvite", room.femaleAutoInvite);
        r.put("privateModePrice", RoomState.get().exclusivePrice);
        List<Map<String, Object>> mics = new ArrayList<>();
        for (int i = 0; i < room.seats.length; i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("num", i);
            m.put("status", room.seatStatus[i]);
            if (room.seats[i] != null) {
                m.put("user", user(room.seats[i]));
                m.put("ticketId", room.tickets[i]);
                m.put("isFollowing", ApiServer.state().followsOf(me.uid).contains(room.seats[i]) ? 1 : 0);
                Map<String, Long> fans = room.charm.getOrDefault(room.seats[i], Map.of());
                long received = fans.values().stream().mapToLong(Long::longValue).sum();
                m.put("charmNum", received);
                // the gold of the gifts received here, as the guest's gold and (in cents, a gold each) the owner's income
                m.put("gold", received);
                m.put("income", received);
                m.put("charmRanking", fans.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue()))
                        .limit(3).map(e -> Map.of("user", user(e.getKey()))).toList());
            }
            mics.add(m);
        }
        r.put("microphones", mics);
        int male = 0, female = 0;
        List<Map<String, Object>> icons = new ArrayList<>();
        for (String uid : room.online) {
            State.User u = ApiServer.state().users.get(uid);
            if (u != null && u.gender == 1) male++;
            else if (u != null && u.gender == 2) female++;
            icons.add(Map.of("avatarSrc", u == null ? "" : u.avatarSrc));
        }
        r.put("onlineCount", room.online.size());
        r.put("onlineMaleCount", male);
        r.put("onlineFemaleCount", female);
        r.put("onlineUserList", icons);
        r.put("applyingMaleCount", room.applications.values().stream().filter(n -> n == 1).count());
        r.put("applyingFemaleCount", room.applications.values().stream().filter(n -> n == 2).count());
        r.put("applyingMpCount", room.applications.size());
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("serverMilliSecond", System.currentTimeMillis());
        bean.put("room", r);
        bean.put("isOwner", owner != null && owner == me);
        bean.put("interval", 5);
        bean.put("curNum", room.seatOf(me.uid));
        bean.put("maskIds", new int[0]);
        return bean;
    }

    /** The owner's quit closes the room; anyone else leaves it and their seat. */
    private static Object quit(Call c) {
        State.User me = c.me();
        Room room = room(c);
        room.online.remove(me.uid);
        room.applications.remove(me.uid);
        if (me.uid.equals(room.ownerUid)) {
            room.closed = true;
        } else {
            leaveSeat(room, me.uid);
        }
        return null;
    }

    private static void leaveSeat(Room room, String uid) {
        int seat = room.seatOf(uid);
        if (seat <= 0) return;
        Map<String, Object> m = new LinkedHashMap<>(Map.of("microID", seat, "playId", room.playId, "userID", uid,
                "ticketId", room.tickets[seat], "nickName", user(uid).get("nickName")));
        room.seats[seat] = null;
        room.tickets[seat] = null;
        room.seatStatus[seat] = 0;
        push(room, null, "HH:DownMicroNotify", m);
    }

    private static Object others(Call c) {
        Room here = ROOMS.get(c.param("roomId"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Room room : ROOMS.values()) {
            if (room == here || room.closed) continue;
            State.User owner = ApiServer.state().users.get(room.ownerUid);
            list.add(Map.of("roomId", Long.parseLong(room.roomId), "AvatarSrc", owner == null ? "" : owner.avatarSrc));
        }
        return Map.of("rooms", list);
    }

    /** Pages of 20 online users; microphone "1" keeps those on a seat, gender 1 or 2 filters. */
    private static Object users(Call c) {
        Room room = room(c);
        int page = Math.max(1, c.intParam("page", 1)), gender = c.intParam("gender", -1);
        List<Map<String, Object>> all = new ArrayList<>();
        for (String uid : room.online) {
            State.User u = ApiServer.state().users.get(uid);
            if (gender > 0 && (u == null || u.gender != gender)) continue;
            if (c.param("microphone").equals("1") && room.seatOf(uid) < 0) continue;
            all.add(user(uid));
        }
        int from = Math.min(all.size(), (page - 1) * 20), to = Math.min(all.size(), page * 20);
        return Map.of("usersPage", Map.of("list", all.subList(from, to), "nextPage", String.valueOf(page + 1),
                "isLastPage", to >= all.size()));
    }

    /** mode 1 with targetUid invites a seated user into exclusive mode; mode 0 closes it. */
    private static Object change(Call c) {
        Room room = owned(c);
        int mode = c.intParam("mode", 0);
        if (mode == 1) {
            String target = c.param("targetUid");
            if (room.seatOf(target) <= 0) throw new ApiError(1, "该用户不在麦上");
            String id = String.valueOf(nextId++);
            room.invites.put(id, new String[]{target, "0", "mode"});
            push(room, target, "HH:ExclusiveModeInviteMsg", Map.of("title", "主持人邀请你进入专属模式", "huodian", RoomState.get().exclusivePrice, "inviteId", id));
        } else {
            switchMode(room, 0);
        }
        return null;
    }

    private static Object changeReply(Call c) {
        State.User me = c.me();
        for (Room room : ROOMS.values()) {
            String[] inv = room.invites.get(c.param("inviteId"));
            if (inv == null) continue;
            if (!inv[0].equals(me.uid)) throw new ApiError(1, "邀请已失效");
            room.invites.remove(c.param("inviteId"));
            if (c.param("reply").equals("1")) switchMode(room, 1);
            return null;
        }
        throw new ApiError(1, "邀请已失效");
    }

    private static void switchMode(Room room, int mode) {
        room.mode = mode;
        room.modeChangedAt = System.currentTimeMillis() / 1000;
        push(room, null, "HH:ModeSwitchMsg", Map.of("mode", mode, "startAt", room.modeChangedAt));
    }

    /** num: the caller asks for that seat (a guest's, not the owner's); the room is told one more asks. */
    private static Object apply(Call c) {
        State.User me = c.me();
        Room room = room(c);
        int num = c.intParam("num", -1);
        if (num <= 0 || num >= room.seats.length) throw ApiError.param("麦位不存在");
        if (room.seatOf(me.uid) >= 0) throw new ApiError(1, "你已在麦上");
        if (room.applications.put(me.uid, num) == null) {
            push(room, null, "HH:MicroApplication", new LinkedHashMap<>(Map.of("applicationCount", 1, "num", num,
                    "roomId", room.roomId, "playId", room.playId, "msgSentAt", System.currentTimeMillis())));
        }
        return Map.of("applyId", String.valueOf(nextId++));
    }

    private static Object invite(Call c) {
        Room room = owned(c);
        return Map.of("inviteId", invite(room, c.param("targetUid"), c.intParam("num", -1)));
    }

    /** The owner of room invites target to seat num; the service tells the invitee by a private message from "1002". */
    public static String invite(Room room, String target, int num) {
        synchronized (ApiServer.state()) {
            if (num <= 0 || num >= room.seats.length) throw ApiError.param("麦位不存在");
            if (!room.online.contains(target)) throw new ApiError(1, "该用户不在房间");
            String id = String.valueOf(nextId++);
            room.invites.put(id, new String[]{target, String.valueOf(num), "mp"});
            State.User owner = ApiServer.state().users.get(room.ownerUid);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("roomId", room.roomId);
            m.put("playId", room.playId);
            m.put("inviteId", id);
            m.put("inviteUid", owner.uid);
            m.put("headName", owner.nickName);
            m.put("headAvatar", owner.avatarSrc);
            m.put("huodian", 0);
            m.put("msgExpiredAt", System.currentTimeMillis() / 1000 + 60);
            m.put("microphones", GSON.toJson(List.of(Map.of("num", num))));
            String json = GSON.toJson(m);
            RongIMClient.post(() -> RongIMClient.receive(target, Conversation.ConversationType.PRIVATE, "1002", "1002",
                    "HH:MicroInviteNotify", json));
            return id;
        }
    }

    /** reply 1 seats the invitee on the invited seat; 2 refuses. */
    private static Object inviteReply(Call c) {
        State.User me = c.me();
        for (Room room : ROOMS.values()) {
            String[] inv = room.invites.get(c.param("inviteId"));
            if (inv == null) continue;
            if (!inv[0].equals(me.uid)) throw new ApiError(1, "邀请已失效");
            room.invites.remove(c.param("inviteId"));
            if (!c.param("reply").equals("1")) return null;
            seat(room, me, Integer.parseInt(inv[1]));
            return null;
        }
        throw new ApiError(1, "邀请已失效");
    }

    private static Object micOff(Call c) {
        Room room = owned(c);
        int seat = room.seatOf(c.param("targetUid"));
        if (seat <= 0 || !c.param("ticketId").equals(room.tickets[seat])) throw new ApiError(1, "该用户不在麦上");
        leaveSeat(room, c.param("targetUid"));
        return null;
    }

    private static Object micBan(Call c) {
        Room room = owned(c);
        int num = c.intParam("num", -1);
        if (num < 0 || num >= room.seats.length) throw ApiError.param("麦位不存在");
        room.seatStatus[num] = c.param("isCancel").equals("1") || c.param("isCancel").equals("true") ? 0 : 1;
        push(room, null, "HH:RoomMicroBan", new LinkedHashMap<>(Map.of("num", num, "isBan", room.seatStatus[num],
                "uid", room.seats[num] == null ? "" : room.seats[num], "ticketId", room.tickets[num] == null ? "" : room.tickets[num])));
        return null;
    }

    private static Object kickout(Call c) {
        kick(owned(c), c.param("targetUid"));
        return null;
    }

    /** The owner of room puts target out of it; the room is told. */
    public static void kick(Room room, String target) {
        synchronized (ApiServer.state()) {
            if (target.equals(room.ownerUid)) throw new ApiError(1, "不能踢出自己");
            leaveSeat(room, target);
            room.online.remove(target);
            room.kicked.add(target);
            push(room, null, "HH:KickOffUser", Map.of("userID", target, "userName", user(target).get("nickName"),
                    "tipsTxt", "你已被主持人请出房间"));
        }
    }

    /** Senders of charm to uid this play, highest first, 20 a page. */
    private static Object charmRanking(Call c) {
        Room room = room(c);
        int page = Math.max(1, c.intParam("page", 1));
        List<Map.Entry<String, Long>> all = new ArrayList<>(room.charm.getOrDefault(c.param("uid"), Map.of()).entrySet());
        all.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * 20; i < Math.min(all.size(), page * 20); i++) {
            list.add(Map.of("user", user(all.get(i).getKey()), "score", all.get(i).getValue()));
        }
        return Map.of("usersPage", Map.of("list", list, "nextPage", String.valueOf(page + 1), "isLastPage", page * 20 >= all.size()));
    }
}

// Stands in for the app's API server: the room hall and room entry endpoints of the local stand-in
// server (team-leader check, room lists and their banner ads, creating a room, masks, the entry check),
// answered from ChatRoomEndpoints.ROOMS (the rooms; its heartbeat answers the join), RoomState and State.
package standin.api;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class RoomEndpoints {
    private static final int PAGE_SIZE = 20;

    private RoomEndpoints() {
    }

    static void register(Map<String, Endpoint> r) {
        r.put("owner/isOwner", RoomEndpoints::isOwner);
        r.put("room/v2", RoomEndpoints::roomList);
        r.put("room/info/v2", RoomEndpoints::roomInfo);
        r.put("imgList", c -> Map.of("list", ads(c.intParam("scene", -1))));
        r.put("room/playing", c -> {
            ChatRoomEndpoints.Room room = playingOf(c.me().uid);
            return Map.of("roomId", room == null ? 0 : Integer.parseInt(room.roomId));
        });
        r.put("room/create", RoomEndpoints::create);
        r.put("room/check", RoomEndpoints::check);
        r.put("room/masks", RoomEndpoints::masks);
        r.put("room/masks/alreadBuy", RoomEndpoints::boughtMasks);
        r.put("room/mp/mask", RoomEndpoints::wearMask);
        r.put("room/masks/buy", RoomEndpoints::buyMask);
    }

    private static RoomState rooms() {
        return RoomState.get();
    }

    private static Object isOwner(Call c) {
        c.me();
        String uid = c.param("targetUid");
        ApiServer.state().files.computeIfAbsent("apply_owner.html", n -> page("成为团长",
                "<p>团长可以创建房间、邀请用户上麦。请联系客服申请成为团长。</p>"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("isOwner", rooms().owners.contains(uid));
        m.put("applyOwnerUrl", State.fileUrl("apply_owner.html"));
        m.put("status", rooms().ownerStatus.getOrDefault(uid, 1));
        return m;
    }

    /** roomType 0: three-seat rooms (modes 0, 1) with the banner row; 1: seven-seat rooms (modes 2, 3). */
    private static Object roomList(Call c) {
        c.me();
        boolean seven = c.intParam("roomType", 0) == 1;
        int start = Math.max(0, c.intParam("page", 0));
        List<ChatRoomEndpoints.Room> open = new ArrayList<>();
        for (ChatRoomEndpoints.Room room : ChatRoomEndpoints.ROOMS.values()) {
            if (!room.closed && (room.mode == 2 || room.mode == 3) == seven) open.add(0, room);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        int end = Math.min(open.size(), start + PAGE_SIZE);
        for (int i = start; i < end; i++) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("type", seven ? 2 : 0);
            item.put("room", roomItem(open.get(i)));
            list.add(item);
        }
        List<Map<String, Object>> hallAds = ads(0);
        if (!seven && start == 0 && !hallAds.isEmpty()) {
            Map<String, Object> ad = new LinkedHashMap<>();
            ad.put("type", 1);
            ad.put("ads", hallAds);
            list.add(Math.min(2, list.size()), ad);
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("list", list);
        page.put("nextPage", String.valueOf(end));
        page.put("isLastPage", end >= open.size());
        return Map.of("itemsPage", page);
    }

    /** The open rooms among roomIds (comma-separated). */
    private static Object roomInfo(Call c) {
        c.me();
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : c.param("roomIds").split(",")) {
            ChatRoomEndpoints.Room room = ChatRoomEndpoints.ROOMS.get(id.trim());
            if (room != null && !room.closed) list.add(roomItem(room));
        }
        return Map.of("rooms", list);
    }

    private static Map<String, Object> roomItem(ChatRoomEndpoints.Room room) {
        State.User owner = ApiServer.state().users.get(room.ownerUid);
        List<Map<String, Object>> onMic = new ArrayList<>();
        for (int i = 1; i < room.seats.length; i++) {
            State.User u = room.seats[i] == null ? null : ApiServer.state().users.get(room.seats[i]);
            if (u == null) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("avatarSrc", u.avatarSrc);
            m.put("age", age(u.birthday));
            m.put("city", u.city);
            m.put("nickname", u.nickName);
            onMic.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("roomId", room.roomId);
        m.put("playId", room.playId);
        m.put("mode", room.mode);
        m.put("onlineCount", room.online.size());
        m.put("avatarSrc", owner == null ? "" : owner.avatarSrc);
        m.put("nickname", owner == null ? "" : owner.nickName);
        m.put("title", room.title);
        m.put("microphoneUsers", onMic);
        return m;
    }

    private static List<Map<String, Object>> ads(int scene) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (RoomState.Ad ad : rooms().ads.getOrDefault(scene, List.of())) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("imgSrc", src(ad.imgSrc, new Color(0xFF8A65)));
            m.put("action", ad.action);
            m.put("actionContent", ad.action == 1 && ad.actionContent.isEmpty() ? SquareEndpoints.hottestTopic() : ad.actionContent);
            list.add(m);
        }
        return list;
    }

    /** A URL as it is; a file name stands for a stored file, made as a plain image when missing. */
    private static String src(String value, Color color) {
        if (value.contains("://")) return value;
        ApiServer.state().files.computeIfAbsent(value, n -> png(color));
        return State.fileUrl(value);
    }

    /** Team leaders only; one open room per leader. */
    private static Object create(Call c) {
        State.User me = c.me();
        String title = c.param("title").trim();
        int mode = c.intParam("mode", -1);
        if (title.isEmpty()) throw ApiError.param("请输入房间名称");
        if (mode < 0 || mode > 3) throw ApiError.param("参数非法");
        if (!rooms().owners.contains(me.uid)) throw new ApiError(1, "成为团长后才能创建房间");
        if (playingOf(me.uid) != null) throw new ApiError(1, "你有正在进行的房间");
        ChatRoomEndpoints.Room room = ChatRoomEndpoints.open(me, title, mode);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("roomId", room.roomId);
        r.put("playId", room.playId);
        r.put("uid", room.ownerUid);
        r.put("title", room.title);
        r.put("mode", room.mode);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("serverMilliSecond", System.currentTimeMillis());
        m.put("room", r);
        m.put("isOwner", true);
        return m;
    }

    /** owner opens a room through room/create, as the app does; returns the new room. */
    public static ChatRoomEndpoints.Room create(State.User owner, String title, int mode) {
        synchronized (ApiServer.state()) {
            rooms().owners.add(owner.uid);
            create(new Call("POST", "room/create", new java.util.HashMap<>(Map.of("title", title, "mode", String.valueOf(mode))),
                    null, owner));
            return playingOf(owner.uid);
        }
    }

    /** The open room uid owns, or null. */
    static ChatRoomEndpoints.Room playingOf(String uid) {
        for (ChatRoomEndpoints.Room room : ChatRoomEndpoints.ROOMS.values()) {
            if (!room.closed && room.ownerUid.equals(uid)) return room;
        }
        return null;
    }

    /** An exclusive room asks others to confirm its price; too little gold asks them to recharge. */
    private static Object check(Call c) {
        State.User me = c.me();
        ChatRoomEndpoints.Room room = ChatRoomEndpoints.ROOMS.get(c.param("roomId"));
        if (room == null || room.closed) throw new ApiError(2, "房间已关闭");
        boolean exclusive = room.mode == 1 && !room.ownerUid.equals(me.uid);
        int price = rooms().exclusivePrice;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("mode", room.mode);
        m.put("price", exclusive ? price : 0);
        m.put("tips", exclusive ? "该房间为专属房间" : "");
        m.put("priceTips", exclusive && price > 0 ? "专属模式收费" + price + "火点" : "");
        m.put("needPopup", exclusive);
        m.put("needCharge", exclusive && me.gold < price);
        return Map.of("roomInfo", m);
    }

    private static Object masks(Call c) {
        c.me();
        List<Map<String, Object>> list = new ArrayList<>();
        for (RoomState.Mask mask : rooms().masks.values()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", mask.id);
            m.put("name", mask.name);
            m.put("gold", mask.gold);
            m.put("imgSrc", src("mask_" + mask.id + ".png", new Color(0x7E57C2 + mask.id * 0x101010)));
            ApiServer.state().files.computeIfAbsent("mask_" + mask.id + ".bundle",
                    n -> ("mask " + mask.id).getBytes(StandardCharsets.UTF_8));
            m.put("fileSrc", State.fileUrl("mask_" + mask.id + ".bundle"));
            list.add(m);
        }
        return Map.of("masks", list);
    }

    private static Object boughtMasks(Call c) {
        State.User me = c.me();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userCurrentMaskId", rooms().currentMask.getOrDefault(me.uid, 0));
        m.put("maskIds", new ArrayList<>(rooms().boughtOf(me.uid)));
        return m;
    }

    /** Wears a free or bought mask; 0 takes it off. */
    private static Object wearMask(Call c) {
        State.User me = c.me();
        int id = c.intParam("maskId", -1);
        RoomState.Mask mask = rooms().masks.get(id);
        if (id != 0 && mask == null) throw ApiError.param("面具不存在");
        if (mask != null && mask.gold > 0 && !rooms().boughtOf(me.uid).contains(id)) throw new ApiError(1, "请先购买面具");
        Integer old = rooms().currentMask.put(me.uid, id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("oldMaskId", old == null ? "0" : String.valueOf(old));
        m.put("maskId", String.valueOf(id));
        return m;
    }

    /** Pays the mask's price in gold; 10011 when the gold is short. */
    private static Object buyMask(Call c) {
        State.User me = c.me();
        int id = c.intParam("maskId", -1);
        RoomState.Mask mask = rooms().masks.get(id);
        if (mask == null) throw ApiError.param("面具不存在");
        if (rooms().boughtOf(me.uid).contains(id)) return null;
        if (me.gold < mask.gold) throw new ApiError(10011, "火点不足");
        me.gold -= mask.gold;
        rooms().boughtOf(me.uid).add(id);
        return null;
    }

    static int age(String birthday) {
        try {
            return java.time.Period.between(java.time.LocalDate.parse(birthday, java.time.format.DateTimeFormatter.ofPattern("y-M-d")), java.time.LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static byte[] png(Color color) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static byte[] page(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }
}

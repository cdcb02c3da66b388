// Stands in for the app's API server: the square of the local stand-in server (moments with images, voice
// and video, comments and replies, favours and likes, follows, topics and their followers, search,
// recommended users, the rank tabs with their pages of users by wealth and charm, and the share records of moments).
package standin.api;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public final class SquareEndpoints {
    private static final Pattern TAG = Pattern.compile("#([^#]+)#");
    private static final int PAGE = 10;

    public static class Moment {
        public final String momentId, uid, content, city;
        public final int momentType;
        public final long at = System.currentTimeMillis();
        /** Image URLs with their sizes as "url?p=WxH"; video and voice fields as posted. */
        public final List<String> images = new ArrayList<>();
        public String videoSrc = "", voiceSrc = "", voicePcmSrc = "", bgVoiceId = "";
        public int videoDuration, videoWidth, videoHeight, voiceDuration, hasBgVoice, shareCount;
        public final Set<String> favors = new HashSet<>();
        public boolean deleted;

        Moment(String momentId, String uid, int momentType, String content, String city) {
            this.momentId = momentId;
            this.uid = uid;
            this.momentType = momentType;
            this.content = content;
            this.city = city;
        }

        List<String> topics() {
            List<String> names = new ArrayList<>();
            Matcher m = TAG.matcher(content);
            while (m.find()) names.add(m.group(1));
            return names;
        }
    }

    public static class Comment {
        public final String commentId, momentId, uid, toCommentId, text, voiceSrc, voicePcmSrc;
        public final int commentType, voiceDuration;
        public final long at = System.currentTimeMillis();
        public final Set<String> likes = new HashSet<>();
        public boolean god, deleted;

        Comment(String commentId, String momentId, String uid, String toCommentId, int commentType, String text,
                String voiceSrc, String voicePcmSrc, int voiceDuration) {
            this.commentId = commentId;
            this.momentId = momentId;
            this.uid = uid;
            this.toCommentId = toCommentId;
            this.commentType = commentType;
            this.text = text;
            this.voiceSrc = voiceSrc;
            this.voicePcmSrc = voicePcmSrc;
            this.voiceDuration = voiceDuration;
        }
    }

    public static class Topic {
        public final String topicId, topicName;
        public final long at = System.currentTimeMillis();
        public final Set<String> followers = new HashSet<>();

        Topic(String topicId, String topicName) {
            this.topicId = topicId;
            this.topicName = topicName;
        }
    }

    /** Newest first. */
    public static final List<Moment> moments = new ArrayList<>();
    public static final Map<String, Comment> comments = new LinkedHashMap<>();
    public static final Map<String, Topic> topics = new LinkedHashMap<>();
    private static int nextId = 1;
    private static Endpoint post;

    private SquareEndpoints() {
    }

    static void register(Map<String, Endpoint> r) {
        r.put("square", c -> Map.of("categories", List.of(category(1, "热门", true), category(-1, "最新", false))));
        r.put("moment", SquareEndpoints::feed);
        // The square owns moment/post: the publish screens' posts are kept here.
        post = c -> Map.of("momentId", add(c.me(), c.params, String.valueOf(nextId++)).momentId);
        r.put("moment/post", post);
        Endpoint musicInfo = r.get("music/info");
        r.put("music/info", musicInfo != null ? musicInfo : c -> {
            c.me();
            Map<String, Object> found = PublishEndpoints.music.stream().filter(t -> t.get("musicId").equals(c.param("musicId")))
                    .findFirst().orElseThrow(() -> new ApiError(1, "音乐不存在"));
            return Map.of("musicInfo", found);
        });
        r.put("moment/detail", SquareEndpoints::detail);
        r.put("moment/favor/toggle", SquareEndpoints::favor);
        r.put("moment/remove", c -> {
            Moment m = moment(c);
            if (!m.uid.equals(c.me().uid)) throw new ApiError(1, "只能删除自己的动态");
            m.deleted = true;
            return null;
        });
        r.put("comment", c -> Map.of("commentsPage", commentsPage(c.me(), moment(c), c.param("orderType"), c.param("page"))));
        r.put("comment/post", SquareEndpoints::postComment);
        r.put("comment/like/toggle", c -> {
            Comment k = comment(c);
            boolean like = k.likes.add(c.me().uid) || !k.likes.remove(c.me().uid);
            return Map.of("like", like, "momentId", k.momentId, "commentId", k.commentId);
        });
        r.put("comment/remove", c -> {
            Comment k = comment(c);
            if (!k.uid.equals(c.me().uid) && !moment(c).uid.equals(c.me().uid)) throw new ApiError(1, "无权删除该评论");
            k.deleted = true;
            return null;
        });
        r.put("comment/god/toggle", c -> {
            Comment k = comment(c);
            if (!moment(c).uid.equals(c.me().uid)) throw new ApiError(1, "只有动态作者可以设置神评");
            k.god = !k.god;
            return null;
        });
        r.put("user/follow", SquareEndpoints::follow);
        r.put("topic", SquareEndpoints::topicPage);
        r.put("topic/following", c -> Map.of("followingTopicsPage",
                page(followedTopics(c.me()), c.param("page"), t -> topicMap(c.me(), t))));
        r.put("topic/following/toggle", c -> {
            Topic t = topics.values().stream().filter(x -> x.topicId.equals(c.param("topicId"))).findFirst()
                    .orElseThrow(() -> new ApiError(1, "话题不存在"));
            boolean following = t.followers.add(c.me().uid) || !t.followers.remove(c.me().uid);
            return Map.of("following", following, "topicId", t.topicId);
        });
        r.put("topic/search", SquareEndpoints::topicSearch);
        r.put("search/moments", c -> Map.of("momentsPages", page(visible(m -> m.content.contains(c.param("keyword"))
                && !c.param("keyword").isEmpty()), c.param("page"), m -> momentMap(c.me(), m))));
        r.put("search/users", SquareEndpoints::searchUsers);
        r.put("user/recommend", SquareEndpoints::recommend);
        r.put("h5/tabs", c -> {
            // wealth: the gold a user gave in gifts; charm: the worth of the gifts a user received
            Map<String, Long> wealth = new HashMap<>(), charm = new HashMap<>();
            MineEndpoints.CHARMS.forEach((to, senders) -> senders.forEach((from, worth) -> {
                wealth.merge(from, worth, Long::sum);
                charm.merge(to, worth, Long::sum);
            }));
            List<Map<String, Object>> tabs = new ArrayList<>();
            String[][] pages = {{"rank_wealth.html", "财富榜"}, {"rank_charm.html", "魅力榜"}};
            List<Map<String, Long>> scores = List.of(wealth, charm);
            for (int i = 0; i < pages.length; i++) {
                ApiServer.state().files.put(pages[i][0], rankPage(pages[i][1], scores.get(i)));
                tabs.add(Map.of("name", pages[i][1], "h5Src", State.fileUrl(pages[i][0])));
            }
            return Map.of("list", tabs);
        });
        r.put("nonStrangers", c -> {
            State st = ApiServer.state();
            Set<String> ids = new HashSet<>(st.followsOf(c.me().uid));
            st.follows.forEach((uid, followed) -> {
                if (followed.contains(c.me().uid)) ids.add(uid);
            });
            return Map.of("userIds", new ArrayList<>(ids));
        });
        Endpoint share = r.get("share");
        r.put("share", c -> {
            if (c.param("scene").equals("4") || c.param("scene").equals("5")) {
                moments.stream().filter(m -> m.momentId.equals(c.param("targetId"))).forEach(m -> m.shareCount++);
            }
            if (share != null) return share.handle(c);
            c.me();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("shareId", String.valueOf(nextId++));
            m.put("type", 0);
            m.put("title", "快来听听我的声音");
            m.put("subTitle", "");
            m.put("imgSrc", "");
            m.put("link", ApiServer.baseUrl() + "/share/" + c.param("scene") + "/" + c.param("targetId"));
            return m;
        });
        Endpoint ads = r.get("imgList");
        r.put("imgList", c -> {
            if (!c.param("scene").equals("4")) return ads != null ? ads.handle(c) : Map.of("list", List.of());
            // The square's banner shows the topics with the most followers; a tap opens the topic.
            List<Map<String, Object>> list = new ArrayList<>();
            topics.values().stream().filter(t -> !t.followers.isEmpty())
                    .sorted(Comparator.comparingInt((Topic t) -> t.followers.size()).reversed()).limit(3)
                    .forEach(t -> list.add(Map.of("imgSrc", topicImage(t), "action", 1, "actionContent", t.topicName)));
            return Map.of("list", list);
        });
    }

    /** A rank page: the users with a profile, highest score first, each row opening the user's space through the app's bridge. */
    private static byte[] rankPage(String title, Map<String, Long> score) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1><ol>");
        ApiServer.state().users.values().stream().filter(u -> u.status == 0)
                .sorted(Comparator.comparingLong((State.User u) -> score.getOrDefault(u.uid, 0L)).reversed())
                .forEach(u -> b.append("<li><a onclick=\"Android.userSpace('").append(u.uid).append("')\">").append(u.nickName)
                        .append("</a> ").append(score.getOrDefault(u.uid, 0L)).append("</li>"));
        return b.append("</ol></body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Posts a moment by u with moment/post's fields, as the app does; its #tags# become topics. */
    public static Moment addMoment(State.User u, Map<String, String> p) {
        synchronized (ApiServer.state()) {
            post.handle(new Call("POST", "moment/post", p, null, u));
            return moments.get(0);
        }
    }

    /** Posts a comment by u with comment/post's fields, as the app does. */
    public static Comment addComment(State.User u, Map<String, String> p) {
        synchronized (ApiServer.state()) {
            postComment(new Call("POST", "comment/post", p, null, u));
            return comments.values().stream().reduce((a, b) -> b).orElseThrow();
        }
    }

    private static Moment add(State.User u, Map<String, String> p, String momentId) {
        State st = ApiServer.state();
        Call c = new Call("POST", "moment/post", p, null, u);
        int type = c.intParam("momentType", 0);
        if (type == 0 && c.param("content").trim().isEmpty()) throw ApiError.param("请输入内容");
        Moment m = new Moment(momentId, u.uid, type, c.param("content"), c.param("city"));
        for (String img : c.param("imgSrc").split(",")) {
            if (img.isEmpty()) continue;
            int q = img.indexOf("?p=");
            m.images.add(st.resolveSrc(q < 0 ? img : img.substring(0, q)) + (q < 0 ? "" : img.substring(q)));
        }
        m.videoSrc = st.resolveSrc(c.param("videoSrc"));
        m.videoDuration = c.intParam("videoDuration", 0);
        m.videoWidth = c.intParam("videoWidth", 0);
        m.videoHeight = c.intParam("videoHeight", 0);
        m.voiceSrc = st.resolveSrc(c.param("voiceSrc"));
        m.voicePcmSrc = st.resolveSrc(c.param("voicePcmSrc"));
        m.voiceDuration = c.intParam("voiceDuration", 0);
        m.hasBgVoice = c.intParam("hasBgVoice", 0);
        m.bgVoiceId = c.param("bgVoiceId");
        for (String name : m.topics()) topics.computeIfAbsent(name, n -> new Topic(String.valueOf(nextId++), n));
        moments.add(0, m);
        return m;
    }

    private static Map<String, Object> category(int id, String name, boolean isDefault) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("categoryId", id);
        m.put("categoryName", name);
        m.put("isDefault", isDefault);
        m.put("hideBanner", false);
        return m;
    }

    /** Category -1 is the newest moments with the caller's followed topics; 1 is the hottest; uid: one user's. */
    private static Object feed(Call c) {
        State.User me = c.me();
        List<Moment> list = visible(m -> c.param("uid").isEmpty() || m.uid.equals(c.param("uid")));
        Map<String, Object> r = new LinkedHashMap<>();
        if (c.param("uid").isEmpty() && c.intParam("categoryId", 0) == -1) {
            r.put("followingTopicsPage", page(followedTopics(me), "", t -> topicMap(me, t)));
        } else if (c.param("uid").isEmpty()) {
            list.sort(Comparator.comparingLong((Moment m) -> m.favors.size() + commentsOf(m).size()).reversed());
        }
        r.put("momentsPage", page(list, c.param("page"), m -> momentMap(me, m)));
        return r;
    }

    private static Object detail(Call c) {
        State.User me = c.me();
        Moment m = moment(c);
        if (m.deleted) throw new ApiError(1, "该动态已被删除");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("moment", momentMap(me, m));
        r.put("godComments", commentsOf(m).stream().filter(k -> k.god).map(k -> commentMap(me, k)).collect(Collectors.toList()));
        return r;
    }

    private static Object favor(Call c) {
        Moment m = moment(c);
        String uid = c.me().uid;
        boolean favor = m.favors.add(uid) || !m.favors.remove(uid);
        return Map.of("favor", favor, "momentId", m.momentId);
    }

    /** commentType 0 text (content), 2 voice (voiceSrc, voicePcmSrc, voiceDuration); toCommentId answers a comment. */
    private static Object postComment(Call c) {
        State.User me = c.me();
        State st = ApiServer.state();
        Moment m = moment(c);
        if (m.deleted) throw new ApiError(1, "该动态已被删除");
        int type = c.intParam("commentType", 0);
        if (type == 2 ? c.param("voiceSrc").isEmpty() : c.param("content").trim().isEmpty()) throw ApiError.param("评论内容不能为空");
        String to = comments.containsKey(c.param("toCommentId")) ? c.param("toCommentId") : "";
        Comment k = new Comment(String.valueOf(nextId++), m.momentId, me.uid, to, type, c.param("content"),
                st.resolveSrc(c.param("voiceSrc")), st.resolveSrc(c.param("voicePcmSrc")), c.intParam("voiceDuration", 0));
        comments.put(k.commentId, k);
        return Map.of("comment", commentMap(me, k));
    }

    /** type 0 follows targetUid, 1 unfollows. */
    private static Object follow(Call c) {
        State st = ApiServer.state();
        State.User me = c.me();
        String target = c.param("targetUid");
        if (!st.users.containsKey(target) || target.equals(me.uid)) throw new ApiError(1, "用户不存在");
        if (c.param("type").equals("1")) st.followsOf(me.uid).remove(target);
        else st.followsOf(me.uid).add(target);
        return null;
    }

    private static Object topicPage(Call c) {
        State.User me = c.me();
        Topic t = topics.get(bare(c.param("topicName")));
        if (t == null) throw new ApiError(1, "话题不存在");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("isFollowing", t.followers.contains(me.uid));
        r.put("topicInfo", topicMap(me, t));
        r.put("momentsPage", page(visible(m -> m.topics().contains(t.topicName)), c.param("page"), m -> momentMap(me, m)));
        return r;
    }

    /** With a keyword: the topics whose names hold it; without: the hottest, and the newest beside them. */
    private static Object topicSearch(Call c) {
        State.User me = c.me();
        String keyword = bare(c.param("keyword"));
        List<Topic> hot = new ArrayList<>(topics.values());
        hot.sort(Comparator.comparingLong((Topic t) -> t.followers.size() + momentCount(t)).reversed());
        List<Topic> newest = new ArrayList<>(topics.values());
        newest.sort(Comparator.comparingLong((Topic t) -> t.at).reversed());
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("topSearch", hot.isEmpty() ? "" : hot.get(0).topicName);
        r.put("topicsPage", page(hot.stream().filter(t -> t.topicName.contains(keyword)).collect(Collectors.toList()),
                c.param("page"), t -> topicMap(me, t)));
        r.put("newTopicsPage", page(newest, "", t -> topicMap(me, t)));
        return r;
    }

    /** The topic with the most followers and moments, or "" when there is none. */
    static String hottestTopic() {
        return topics.values().stream().max(Comparator.comparingLong((Topic t) -> t.followers.size() + momentCount(t)))
                .map(t -> t.topicName).orElse("");
    }

    /** A topic's name without its marks: the app asks with #name# or name. */
    private static String bare(String name) {
        return name.replaceAll("^#|#$", "");
    }

    private static Object searchUsers(Call c) {
        State.User me = c.me();
        String keyword = c.param("keyword").trim();
        List<State.User> found = ApiServer.state().users.values().stream().filter(u -> u.status == 0 && !keyword.isEmpty()
                && (u.nickName.contains(keyword) || u.uid.equals(keyword))).collect(Collectors.toList());
        return Map.of("usersPages", page(found, c.param("page"), SquareEndpoints::userMap));
    }

    /** Users with a complete profile other than the caller, the newest first; follow tells whether the caller follows them. */
    private static Object recommend(Call c) {
        State st = ApiServer.state();
        State.User me = c.me();
        List<State.User> users = st.users.values().stream().filter(u -> u != me && u.status == 0).collect(Collectors.toList());
        java.util.Collections.reverse(users);
        return Map.of("userRecommend", page(users, c.param("page"), u -> {
            Map<String, Object> m = userMap(u);
            m.put("follow", st.followsOf(me.uid).contains(u.uid));
            return m;
        }));
    }

    private static <T> Map<String, Object> page(List<T> all, String cursor, Function<T, Object> map) {
        int from;
        try {
            from = Math.max(0, Integer.parseInt(cursor));
        } catch (NumberFormatException e) {
            from = 0;
        }
        int to = Math.min(all.size(), from + PAGE);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("list", from >= to ? List.of() : all.subList(from, to).stream().map(map).collect(Collectors.toList()));
        r.put("nextPage", String.valueOf(to));
        r.put("isLastPage", to >= all.size());
        return r;
    }

    private static List<Moment> visible(java.util.function.Predicate<Moment> p) {
        return moments.stream().filter(m -> !m.deleted && p.test(m)).collect(Collectors.toList());
    }

    private static List<Comment> commentsOf(Moment m) {
        return comments.values().stream().filter(k -> !k.deleted && k.momentId.equals(m.momentId)).collect(Collectors.toList());
    }

    private static List<Topic> followedTopics(State.User me) {
        return topics.values().stream().filter(t -> t.followers.contains(me.uid)).collect(Collectors.toList());
    }

    private static long momentCount(Topic t) {
        return visible(m -> m.topics().contains(t.topicName)).size();
    }

    private static Moment moment(Call c) {
        return moments.stream().filter(m -> m.momentId.equals(c.param("momentId"))).findFirst()
                .orElseThrow(() -> new ApiError(1, "动态不存在"));
    }

    private static Comment comment(Call c) {
        Comment k = comments.get(c.param("commentId"));
        if (k == null || k.deleted || !k.momentId.equals(c.param("momentId"))) throw new ApiError(1, "评论不存在");
        return k;
    }

    /** orderType 0: newest first; 1: the most liked first. */
    private static Map<String, Object> commentsPage(State.User me, Moment m, String orderType, String cursor) {
        List<Comment> list = commentsOf(m);
        list.sort(orderType.equals("1") ? Comparator.comparingInt((Comment k) -> k.likes.size()).reversed()
                : Comparator.comparingInt((Comment k) -> Integer.parseInt(k.commentId)).reversed());
        Map<String, Object> r = page(list, cursor, k -> commentMap(me, k));
        r.put("momentId", m.momentId);
        return r;
    }

    static Map<String, Object> momentMap(State.User me, Moment m) {
        State st = ApiServer.state();
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("content", m.content);
        List<Map<String, Object>> imgs = new ArrayList<>();
        for (String img : m.images) {
            int q = img.indexOf("?p=");
            String[] wh = q < 0 ? new String[]{"0", "0"} : img.substring(q + 3).split("x");
            String src = q < 0 ? img : img.substring(0, q);
            imgs.add(Map.of("src", src, "tinySrc", src, "width", toInt(wh[0]), "height", toInt(wh.length > 1 ? wh[1] : "0")));
        }
        info.put("imgInfoList", imgs);
        if (m.momentType == 3) {
            info.put("videoInfo", Map.of("src", m.videoSrc, "coverSrc", "", "duration", m.videoDuration,
                    "width", m.videoWidth, "height", m.videoHeight));
        }
        if (m.momentType == 2) {
            info.put("voiceInfo", Map.of("src", m.voiceSrc, "pcmSrc", m.voicePcmSrc, "duration", m.voiceDuration,
                    "hasBgVoice", m.hasBgVoice, "bgVoiceId", m.bgVoiceId));
        }
        List<Comment> all = commentsOf(m);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("momentId", m.momentId);
        r.put("fromUserInfo", userMap(st.users.get(m.uid)));
        r.put("momentInfo", info);
        r.put("humanTime", humanTime(m.at));
        r.put("tagType", m.topics().isEmpty() ? 0 : 1);
        r.put("tagName", "");
        r.put("momentType", m.momentType);
        r.put("favorCount", m.favors.size());
        r.put("likeCount", m.favors.size());
        r.put("shareCount", m.shareCount);
        r.put("commentCount", all.size());
        r.put("commentsPage", commentsPage(me, m, "0", ""));
        r.put("isFavor", m.favors.contains(me.uid));
        r.put("isLike", m.favors.contains(me.uid));
        r.put("isFollowing", st.followsOf(me.uid).contains(m.uid));
        r.put("isShowFollow", !m.uid.equals(me.uid));
        r.put("city", m.city);
        return r;
    }

    static Map<String, Object> commentMap(State.User me, Comment k) {
        State st = ApiServer.state();
        Comment to = comments.get(k.toCommentId);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("voiceSrc", k.voiceSrc);
        info.put("voicePcmSrc", k.voicePcmSrc);
        info.put("voiceText", k.text);
        info.put("voiceDuration", k.voiceDuration);
        info.put("isToComment", to != null);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("commentId", k.commentId);
        r.put("momentId", k.momentId);
        r.put("commentType", k.commentType);
        r.put("fromUserInfo", userMap(st.users.get(k.uid)));
        r.put("commentInfo", info);
        r.put("humanTime", humanTime(k.at));
        r.put("likeCount", k.likes.size());
        r.put("isLike", k.likes.contains(me.uid));
        r.put("isGod", k.god);
        if (to != null) {
            r.put("toUserInfo", userMap(st.users.get(to.uid)));
            Map<String, Object> toMap = commentMap(me, new Comment(to.commentId, to.momentId, to.uid, "", to.commentType,
                    to.text, to.voiceSrc, to.voicePcmSrc, to.voiceDuration));
            toMap.put("isDeleted", to.deleted);
            if (to.deleted) toMap.put("deletedTips", "该评论已删除");
            r.put("toComment", toMap);
        }
        return r;
    }

    static Map<String, Object> userMap(State.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        m.put("nickName", u.nickName);
        m.put("avatarSrc", u.avatarSrc);
        m.put("gender", u.gender);
        m.put("age", RoomEndpoints.age(u.birthday));
        m.put("city", u.city);
        m.put("signature", u.signature);
        ChatRoomEndpoints.Room room = RoomEndpoints.playingOf(u.uid);
        if (room != null) {
            m.put("roomId", room.roomId);
            m.put("playId", room.playId);
            m.put("roomMode", room.mode);
        }
        return m;
    }

    private static Map<String, Object> topicMap(State.User me, Topic t) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("topicId", t.topicId);
        // the app reads a topic's name hash-tagged, as moments write it
        m.put("topicName", "#" + t.topicName + "#");
        m.put("topicAvatarSrc", topicImage(t));
        m.put("momentCount", momentCount(t));
        m.put("followCount", t.followers.size());
        m.put("isFollowing", t.followers.contains(me.uid));
        m.put("isNew", System.currentTimeMillis() - t.at < 86_400_000L);
        return m;
    }

    /** A plain square in a colour of its own for each topic. */
    private static String topicImage(Topic t) {
        String name = "topic_" + t.topicId + ".png";
        ApiServer.state().files.computeIfAbsent(name, n -> {
            BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.getHSBColor((t.topicName.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
            g.fillRect(0, 0, 96, 96);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
        return State.fileUrl(name);
    }

    private static String humanTime(long at) {
        long min = (System.currentTimeMillis() - at) / 60_000;
        return min < 1 ? "刚刚" : min < 60 ? min + "分钟前" : min < 1440 ? min / 60 + "小时前" : min / 1440 + "天前";
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

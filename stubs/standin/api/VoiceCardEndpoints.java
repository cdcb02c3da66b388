// Stands in for the app's API server: voice cards. Reading sentences, recorded samples, cards made from an
// uploaded voice (analysed from the uploaded file: a silent, noisy or missing recording fails with code 2), the
// recommended cards of other users, who picked whom, play counts and the hide flag.
package standin.api;

import de.sciss.jump3r.mp3.MP3Data;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class VoiceCardEndpoints {
    public static final class Card {
        public final String cardId, uid, voiceSrc;
        public final int duration;
        /** Whether the uploaded voice could be analysed. */
        public final boolean analysed;
        public int playCount;

        Card(String cardId, String uid, String voiceSrc, int duration, boolean analysed) {
            this.cardId = cardId;
            this.uid = uid;
            this.voiceSrc = voiceSrc;
            this.duration = duration;
            this.analysed = analysed;
        }
    }

    private static final String[][] SENTENCES = {
            {"晚安", "今天的月亮很圆，愿你做个好梦。"},
            {"早安", "新的一天开始了，记得好好吃早饭。"},
            {"想念", "走过很多路，还是想回到有你的地方。"},
            {"勇气", "别怕，慢慢来，一切都会好起来的。"},
            {"旅行", "下一站去看海吧，带上你喜欢的歌。"},
            {"心愿", "希望每一个认真生活的人，都被温柔以待。"}};
    private static final String[] COLORS = {"温暖", "清澈", "低沉", "甜美", "磁性", "少年"};
    private static final String[] STYLES = {"民谣", "流行", "爵士", "古风"};
    private static final String[] SIMILAR = {"邻家少年", "知性姐姐", "温柔学长", "元气少女", "电台主播"};
    /** Cards by id, in the order made. */
    public static final Map<String, Card> cards = new LinkedHashMap<>();
    /** uid to the id of the user's current card. */
    public static final Map<String, String> myCard = new HashMap<>();
    /** uids whose card is hidden from others. */
    public static final Set<String> hidden = new HashSet<>();
    /** uid to the uids of the cards the user picked. */
    public static final Map<String, Set<String>> picks = new HashMap<>();
    /** sampleId to the uid that recorded it. */
    public static final Map<String, String> samples = new HashMap<>();
    private static int nextId = 1;
    /** How many cards a user without a card of his own may hear before he is asked to record one. */
    public static int maxPlayCount = 5;

    private VoiceCardEndpoints() {
    }

    static void register(Map<String, Endpoint> r) {
        r.put("voiceCard/sentences", VoiceCardEndpoints::sentences);
        r.put("voiceCard/sample", VoiceCardEndpoints::sample);
        r.put("voiceCard/add", VoiceCardEndpoints::add);
        r.put("voiceCard/get", VoiceCardEndpoints::get);
        r.put("voiceCard/status", VoiceCardEndpoints::status);
        r.put("voiceCard/hide/toggle", VoiceCardEndpoints::hideToggle);
        r.put("voiceCard/recommend", VoiceCardEndpoints::recommend);
        r.put("voiceCard/pick", VoiceCardEndpoints::pick);
        r.put("voiceCard/play", VoiceCardEndpoints::play);
    }

    /** offset: three sentences from there, round the list. */
    private static Object sentences(Call c) {
        c.me();
        int offset = Math.max(0, c.intParam("offset", 0)) % SENTENCES.length;
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            String[] s = SENTENCES[(offset + i) % SENTENCES.length];
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", s[0]);
            m.put("content", s[1]);
            list.add(m);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("sentences", list);
        out.put("nextOffset", (offset + 3) % SENTENCES.length);
        return out;
    }

    private static Object sample(Call c) {
        State.User me = c.me();
        String id = String.valueOf(nextId++);
        samples.put(id, me.uid);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("sampleId", id);
        return out;
    }

    /** voiceSrc (uploaded file), duration, sampleId: a new card replacing the user's previous one. */
    private static Object add(Call c) {
        State.User me = c.me();
        State st = ApiServer.state();
        String src = st.resolveSrc(c.param("voiceSrc"));
        if (src.isEmpty()) throw ApiError.param("参数非法");
        byte[] data = st.files.get(src.substring(src.lastIndexOf('/') + 1));
        Card card = new Card(String.valueOf(nextId++), me.uid, src, c.intParam("duration", 0), voiced(data));
        cards.put(card.cardId, card);
        myCard.put(me.uid, card.cardId);
        return cardJson(card, st.users.get(me.uid));
    }

    /** Makes u's card from a recording, as the app's upload and voiceCard/add do. */
    public static Card addCard(State.User u, byte[] wav, int duration) {
        State st = ApiServer.state();
        synchronized (st) {
            String name = State.randomHex(16) + ".wav";
            st.files.put(name, wav);
            Map<String, String> p = new HashMap<>();
            p.put("voiceSrc", State.fileUrl(name));
            p.put("duration", String.valueOf(duration));
            add(new Call("POST", "voiceCard/add", p, null, u));
            return cards.get(myCard.get(u.uid));
        }
    }

    /**
     * Whether a recording holds a voice: louder than near silence, and not noise (noise crosses zero on about
     * every other sample, a voice far less often).
     */
    private static boolean voiced(byte[] data) {
        short[] pcm = samples(data);
        double sum = 0;
        int crossings = 0;
        short last = 0;
        for (short s : pcm) {
            sum += (double) s * s;
            if ((s < 0) != (last < 0)) crossings++;
            last = s;
        }
        return pcm.length > 0 && Math.sqrt(sum / pcm.length) > 100 && crossings < pcm.length / 4;
    }

    /**
     * The 16-bit samples of a WAV file (after its 44-byte header), or of an MP3 as the app's recorder makes it,
     * decoded with the served LAME port (jump3r); none for a missing file.
     */
    private static short[] samples(byte[] data) {
        if (data == null) return new short[0];
        ShortBuffer out = ShortBuffer.allocate(Math.max(data.length, 1));
        // an MP3 starts with a frame's sync bits (11 set bits)
        if (data.length < 2 || (data[0] & 0xff) != 0xff || (data[1] & 0xe0) != 0xe0) {
            for (int i = 44; i + 1 < data.length; i += 2) out.put((short) ((data[i] & 0xff) | (data[i + 1] << 8)));
        } else {
            MPGLib mpg = new MPGLib();
            Interface intf = new Interface();
            Common common = new Common();
            intf.setModules(new VBRTag(), common);
            mpg.setModules(intf, common);
            MPGLib.mpstr_tag hip = mpg.hip_decode_init();
            short[] left = new short[1152], right = new short[1152];
            MP3Data info = new MP3Data();
            // the first call takes the whole file and reads its first header; each empty call then gives a frame
            int got = mpg.hip_decode1_headers(hip, data, data.length, left, right, info);
            do {
                if (out.remaining() < got) out = ShortBuffer.allocate(out.capacity() * 2).put(out.flip());
                if (got > 0) out.put(left, 0, got);
                got = mpg.hip_decode1_headers(hip, new byte[0], 0, left, right, info);
            } while (got > 0);
            mpg.hip_decode_exit(hip);
        }
        return Arrays.copyOf(out.array(), out.position());
    }

    /** cardId: the analysis report; code 2 when the voice could not be analysed. */
    private static Object get(Call c) {
        c.me();
        Card card = cards.get(c.param("cardId"));
        if (card == null) throw new ApiError(1, "声卡不存在");
        if (!card.analysed) throw new ApiError(2, "声音分析失败，请重新录制");
        State.User u = ApiServer.state().users.get(card.uid);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("uid", u.uid);
        user.put("nickName", u.nickName);
        user.put("avatarSrc", u.avatarSrc);
        user.put("gender", u.gender);
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("voiceCardId", card.cardId);
        report.put("isHide", hidden.contains(card.uid) ? 1 : 0);
        report.put("userInfo", user);
        report.put("voiceAttr", attributes(card));
        report.put("voiceAttrVersion", 1);
        report.put("playCount", card.playCount);
        report.put("voiceSrc", card.voiceSrc);
        report.put("voiceDuration", card.duration);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("voiceCard", report);
        return out;
    }

    /** The user's current card when its voice could be analysed, else null. */
    public static Card cardOf(String uid) {
        Card card = cards.get(myCard.get(uid));
        return card != null && card.analysed ? card : null;
    }

    /** The analysis of a card's voice, the same each time it is asked for. */
    static Map<String, Object> attributes(Card card) {
        int h = Math.abs((card.cardId + card.uid).hashCode());
        Map<String, Object> attr = new LinkedHashMap<>();
        attr.put("mainVoiceColor", COLORS[h % COLORS.length]);
        attr.put("extraVoiceColor1", COLORS[(h / 7 + 1) % COLORS.length]);
        attr.put("extraVoiceColor2", COLORS[(h / 49 + 2) % COLORS.length]);
        attr.put("similarVoice1", SIMILAR[h % SIMILAR.length]);
        attr.put("similarVoice2", SIMILAR[(h / 5 + 1) % SIMILAR.length]);
        attr.put("musicStyle", STYLES[h % STYLES.length]);
        attr.put("voiceCharacter", "温柔");
        attr.put("voiceComment", "你的声音让人安心");
        attr.put("heartbeatScore", 60 + h % 40);
        attr.put("heartbeatMatch", COLORS[(h / 3) % COLORS.length] + "音");
        return attr;
    }

    private static Object status(Call c) {
        State.User me = c.me();
        Card card = cards.get(myCard.get(me.uid));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("isHide", hidden.contains(me.uid));
        out.put("myCardId", card != null && card.analysed ? card.cardId : "");
        out.put("popupOpenTips", "隐身后，你的声卡不会再推荐给别人");
        out.put("reviewingCardId", "");
        out.put("maxPlayCount", String.valueOf(maxPlayCount));
        return out;
    }

    /** isHide "1"/"0" sets the flag; without it the flag flips. */
    private static Object hideToggle(Call c) {
        State.User me = c.me();
        boolean hide = c.param("isHide").isEmpty() ? !hidden.contains(me.uid) : !c.param("isHide").equals("0");
        if (hide) hidden.add(me.uid);
        else hidden.remove(me.uid);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("isHide", hide);
        return out;
    }

    /** gender (1/2, else any), page (offset): other users' analysed, shown, not yet picked cards, 10 a page. */
    private static Object recommend(Call c) {
        State.User me = c.me();
        State st = ApiServer.state();
        int gender = c.intParam("gender", 0), from = Math.max(0, c.intParam("page", 0));
        Set<String> picked = picks.getOrDefault(me.uid, new HashSet<>());
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map.Entry<String, String> e : myCard.entrySet()) {
            Card card = cards.get(e.getValue());
            State.User u = st.users.get(e.getKey());
            if (u == null || u == me || !card.analysed || hidden.contains(u.uid) || picked.contains(u.uid)) continue;
            if ((gender == 1 || gender == 2) && u.gender != gender) continue;
            all.add(cardJson(card, u));
        }
        int to = Math.min(all.size(), from + 10);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("list", from < to ? all.subList(from, to) : new ArrayList<>());
        page.put("nextPage", String.valueOf(to));
        page.put("isLastPage", to >= all.size());
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("voiceCardsPage", page);
        return out;
    }

    /** id (cardId): the user picks that card's owner and is given the greetings to send. */
    private static Object pick(Call c) {
        State.User me = c.me();
        Card card = cards.get(c.param("id"));
        if (card == null || hidden.contains(card.uid)) throw new ApiError(2, "该声卡已不可用");
        if (card.uid.equals(me.uid)) throw new ApiError(2, "不能pick自己哦");
        picks.computeIfAbsent(me.uid, k -> new HashSet<>()).add(card.uid);
        State.User target = ApiServer.state().users.get(card.uid);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("localGreet", "你pick了" + target.nickName + "的声音，打个招呼吧");
        out.put("targetGreet", me.nickName + "pick了你的声音");
        out.put("pushContent", me.nickName + "pick了你");
        return out;
    }

    /** scene, cardId, isAuto: counts one play. */
    private static Object play(Call c) {
        c.me();
        Card card = cards.get(c.param("cardId"));
        if (card == null) throw new ApiError(1, "声卡不存在");
        card.playCount++;
        return null;
    }

    private static Map<String, Object> cardJson(Card card, State.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cardId", card.cardId);
        m.put("uid", u.uid);
        m.put("avatarSrc", u.avatarSrc);
        m.put("nickName", u.nickName);
        m.put("gender", u.gender);
        m.put("age", RoomEndpoints.age(u.birthday));
        m.put("isActive", 1);
        m.put("voiceSrc", card.voiceSrc);
        return m;
    }
}

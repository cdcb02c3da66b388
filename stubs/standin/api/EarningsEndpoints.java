// Stands in for the app's API server: earnings and the owner (team leader) programme of the local stand-in
// server: gold and money records, profits, withdrawal accounts and withdrawals, exchange to gold, income
// analysis, hosting details, reward tasks, violations, the owner college, applying to be an owner with the
// real-name and face steps, masters and the owners they look after. Money is in cents. What the service
// logs from flows outside these screens (settled income, hosting sessions, tasks, violations, masters and
// approvals by the operators) comes in through the public hooks below. Guarded like State.
package standin.api;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class EarningsEndpoints {
    /** Least money (cents) that may be exchanged to gold, and withdrawn. */
    static final int EXCHANGE_LIMIT = 1000, WITHDRAW_LIMIT = 10000;
    private static final int PAGE = 20, PROBATION_DAYS = 30;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** unit 0 = gold, 1 = money (cents); num is signed. */
    record Rec(int unit, long num, String remark, LocalDateTime at) {
    }

    record Session(LocalDateTime at, int minutes, long income, int positive, int neutral, int negative) {
    }

    /** The owner application of one user, step by step. */
    static final class Application {
        String fullName, cardNumber, mobileNumber, wechat = "", faceSrc, refereeId, masterId;
        boolean perfected, confirmed;
        LocalDateTime appliedAt;
        LocalDate approvedOn;
    }

    static final class Account {
        long profit, unsettled;
        String idCard, realName, alipayAccount;
        final List<Rec> records = new ArrayList<>();
        final List<Session> sessions = new ArrayList<>();
        final List<String[]> punishments = new ArrayList<>();
        /** Per task: date, content, time, finished ("1"/"0"). */
        final List<String[]> missions = new ArrayList<>();
    }

    private static final Map<String, Account> ACCOUNTS = new HashMap<>();
    private static final Map<String, Application> APPLICATIONS = new HashMap<>();
    /** Master uid to the WeChat id owners contact them by. */
    private static final Map<String, String> MASTERS = new LinkedHashMap<>();

    private EarningsEndpoints() {
    }

    static Account account(String uid) {
        return ACCOUNTS.computeIfAbsent(uid, k -> new Account());
    }

    /** A gold or money movement for the user's records. */
    static void record(String uid, int unit, long num, String remark) {
        account(uid).records.add(0, new Rec(unit, num, remark, LocalDateTime.now()));
    }

    /** Hook: income settled to the user (e.g. gifts received). */
    public static void earn(String uid, long cents, String remark) {
        synchronized (ApiServer.state()) {
            account(uid).profit += cents;
            record(uid, 1, cents, remark);
        }
    }

    /** Hook: the user hosted a room today; its income is settled the next day. */
    public static void hosted(String uid, int minutes, long cents, int positive, int neutral, int negative) {
        synchronized (ApiServer.state()) {
            account(uid).unsettled += cents;
            account(uid).sessions.add(0, new Session(LocalDateTime.now(), minutes, cents, positive, neutral, negative));
        }
    }

    /** Hook: a room rule broken and what was done about it. */
    public static void punish(String uid, String content, String result) {
        synchronized (ApiServer.state()) {
            account(uid).punishments.add(0, new String[]{content, LocalDateTime.now().format(TIME), result});
        }
    }

    /** Hook: a daily hosting task for today. */
    public static void mission(String uid, String content, String time, boolean finished) {
        synchronized (ApiServer.state()) {
            account(uid).missions.add(new String[]{LocalDate.now().toString(), content, time, finished ? "1" : "0"});
        }
    }

    /** Hook: the operators make an owner a master, whom new owners contact by this WeChat id. */
    public static void makeMaster(String uid, String wechat) {
        synchronized (ApiServer.state()) {
            RoomState.get().owners.add(uid);
            MASTERS.put(uid, wechat);
        }
    }

    /** Hook: what the app's application steps (real name, face, master, confirm) leave for uid under master. */
    public static void applied(String uid, String master, String wechat) {
        synchronized (ApiServer.state()) {
            Application a = APPLICATIONS.computeIfAbsent(uid, k -> new Application());
            a.fullName = user(uid).nickName;
            a.wechat = wechat;
            a.faceSrc = "face";
            a.masterId = master;
            a.perfected = a.confirmed = true;
            a.appliedAt = LocalDateTime.now();
            RoomState.get().ownerStatus.put(uid, 2);
        }
    }

    /** Hook: the operators approve a confirmed application, daysAgo days back. */
    public static void approveOwner(String uid, int daysAgo) {
        synchronized (ApiServer.state()) {
            Application a = APPLICATIONS.get(uid);
            if (a == null || !a.confirmed) throw new IllegalStateException("no confirmed application");
            a.approvedOn = LocalDate.now().minusDays(daysAgo);
            RoomState.get().owners.add(uid);
            RoomState.get().ownerStatus.remove(uid);
        }
    }

    static void register(Map<String, Endpoint> r) {
        r.put("user/incomes", EarningsEndpoints::incomes);
        r.put("user/myProfits", EarningsEndpoints::profits);
        r.put("user/withdrawals", EarningsEndpoints::withdraw);
        r.put("user/withdrawals/info", c -> {
            Account a = account(c.me().uid);
            return map("mobile", c.me().mobileNumber, "idCard", a.idCard, "realName", a.realName, "alipayAccount", a.alipayAccount);
        });
        r.put("user/withdrawals/bind", EarningsEndpoints::bind);
        r.put("user/exchangeGold", EarningsEndpoints::exchange);
        r.put("analyse/incomeAnalyse", EarningsEndpoints::analyse);
        r.put("room/play/detail", EarningsEndpoints::playDetail);
        r.put("live/mission/detailv2", EarningsEndpoints::missions);
        r.put("user/punishments", c -> map("punishmentRuleUrl", page("rules.html", "违规处罚规则",
                        "<p>辱骂、涉黄、刷屏等行为将被警告、禁言或封禁。</p>"),
                "punishmentsPage", page(account(c.me().uid).punishments, c.param("page"),
                        p -> map("content", p[0], "createdAt", p[1], "result", p[2]))));
        r.put("owner/ownerCollegeList", c -> {
            c.me();
            List<Object> types = new ArrayList<>();
            for (int t = 1; t <= COLLEGE.length; t++) {
                types.add(map("type", t, "typeName", COLLEGE[t - 1][0], "lists", articles(t).stream().limit(3).collect(Collectors.toList())));
            }
            return map("list", types);
        });
        r.put("owner/getMoreCollegeArticle", c -> {
            c.me();
            return map("ownersPage", page(articles(c.intParam("type", 0)), c.param("page"), Function.identity()));
        });
        r.put("master/income", c -> {
            String month = month(c.param("date"));
            return map("date", month, "moneyStr", yuan(masterIncome(c.me().uid, month, null)) + "元",
                    "status", month.compareTo(LocalDate.now().toString().substring(0, 7)) < 0 ? 1 : 0);
        });
        r.put("master/income/details", c -> {
            String me = c.me().uid, month = month(c.param("date"));
            return map("detailsPage", page(ownersOf(me, a -> a.approvedOn != null), c.param("page"),
                    uid -> map("name", user(uid).nickName, "moneyStr", yuan(masterIncome(me, month, uid)) + "元")));
        });
        r.put("master/mission", EarningsEndpoints::masterMissions);
        r.put("ownerTypeCount", c -> {
            String me = c.me().uid;
            return map("applyNum", ownersOf(me, EarningsEndpoints::applying).size(),
                    "probationNum", ownersOf(me, EarningsEndpoints::onProbation).size(),
                    "formalNum", ownersOf(me, a -> a.approvedOn != null && !onProbation(a)).size());
        });
        r.put("applyOwner", c -> map("ownersPage", page(ownersOf(c.me().uid, EarningsEndpoints::applying), c.param("page"), uid -> {
            Application a = APPLICATIONS.get(uid);
            State.User referee = a.refereeId == null ? null : ApiServer.state().users.get(a.refereeId);
            return map("uid", uid, "avatarSrc", user(uid).avatarSrc, "applyNickName", user(uid).nickName, "wechat", a.wechat,
                    "refereeNickName", referee == null ? "" : referee.nickName, "applyTime", a.appliedAt.format(TIME), "status", 3);
        })));
        r.put("probationOwner", c -> ownerPage(c, true));
        r.put("formalOwner", c -> ownerPage(c, false));
        r.put("owner/masterInfo", c -> master(c.me().uid));
        r.put("owner/myMaster", c -> master(c.me().uid));
        r.put("owner/sureApply", c -> {
            Application a = APPLICATIONS.get(c.me().uid);
            if (a == null || a.faceSrc == null) throw new ApiError(1, "请先完成实名认证");
            if (a.confirmed) throw new ApiError(1, "你的申请正在审核中，请耐心等待");
            a.confirmed = true;
            if (a.appliedAt == null) a.appliedAt = LocalDateTime.now();
            RoomState.get().ownerStatus.put(c.me().uid, 2);
            return map("tips", "申请已提交，请等待审核");
        });
        r.put("owner/ownerApply", EarningsEndpoints::ownerApply);
        r.put("owner/perfectOwner", EarningsEndpoints::perfectOwner);
        r.put("owner/userMobile", c -> map("mobileNumber", c.me().mobileNumber));
        r.put("owner/perfectInfo", c -> {
            if (c.param("fullName").isEmpty() || c.param("cardNumber").length() != 18 || c.param("mobileNumber").isEmpty()) {
                throw ApiError.param("身份信息不完整");
            }
            Application a = APPLICATIONS.computeIfAbsent(c.me().uid, k -> new Application());
            a.fullName = c.param("fullName");
            a.cardNumber = c.param("cardNumber");
            a.mobileNumber = c.param("mobileNumber");
            a.wechat = c.param("wechat");
            return null;
        });
        r.put("owner/faceVerify", c -> {
            Application a = APPLICATIONS.get(c.me().uid);
            if (a == null || a.fullName == null) throw new ApiError(1, "请先填写实名信息");
            if (!ApiServer.state().files.containsKey(c.param("faceSrc"))) throw new ApiError(1, "人脸照片无效，请重新认证");
            a.faceSrc = c.param("faceSrc");
            return null;
        });
        r.put("settledInfo", c -> {
            if (c.param("wechat").trim().isEmpty()) throw ApiError.param("请填写微信号");
            APPLICATIONS.computeIfAbsent(c.me().uid, k -> new Application()).wechat = c.param("wechat").trim();
            return null;
        });
        // the owner page owner/isOwner points to, with the buttons that call the app's bridge
        page("apply_owner.html", "成为团长", "<p>团长可以创建房间、邀请用户上麦，并获得直播收益。</p>"
                + "<button onclick=\"Android.applyOwner()\">申请成为团长</button>"
                + "<button onclick=\"Android.recruitOwner()\">招募团长</button>"
                + "<button onclick=\"Android.goback()\">返回</button>");
        // the owner college's banner row
        RoomState.get().ads.putIfAbsent(20, new ArrayList<>(List.of(new RoomState.Ad("ad_college.png", 1,
                page("college_banner.html", "团长学院", "<p>新团长必读：从开播到带团的每一步。</p>")))));
    }

    private static State.User user(String uid) {
        return ApiServer.state().users.get(uid);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String yuan(long cents) {
        return String.format("%.2f", cents / 100.0);
    }

    /** A page of the stand-in's own HTML under /files/; returns its URL. */
    private static String page(String name, String title, String body) {
        ApiServer.state().files.computeIfAbsent(name, n -> ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
        return State.fileUrl(name);
    }

    /** list, nextPage and isLastPage of the rows from the cursor on. */
    private static <T> Map<String, Object> page(List<T> all, String cursor, Function<T, Object> row) {
        int from;
        try {
            from = Math.max(0, Integer.parseInt(cursor.trim()));
        } catch (NumberFormatException e) {
            from = 0;
        }
        int to = Math.min(all.size(), from + PAGE);
        return map("list", from >= to ? List.of() : all.subList(from, to).stream().map(row).collect(Collectors.toList()),
                "nextPage", String.valueOf(to), "isLastPage", to >= all.size());
    }

    /** type 0 all, 1 expenses, 2 income; a month at a time, newest first, then the next older month with records. */
    private static Object incomes(Call c) {
        int unit = c.intParam("unit", 0), type = c.intParam("type", 0), pageNo = Math.max(1, c.intParam("page", 1));
        String month = c.param("yearMonth");
        List<Rec> rows = account(c.me().uid).records.stream().filter(x -> x.unit == unit
                && (type == 0 || (type == 1) == (x.num < 0))).collect(Collectors.toList());
        List<Rec> inMonth = rows.stream().filter(x -> x.at.toString().startsWith(month)).collect(Collectors.toList());
        int from = Math.min(inMonth.size(), (pageNo - 1) * PAGE), to = Math.min(inMonth.size(), from + PAGE);
        String next = to < inMonth.size() ? month : rows.stream().map(x -> x.at.toString().substring(0, 7))
                .filter(m -> m.compareTo(month) < 0).findFirst().orElse("");
        List<Object> list = new ArrayList<>();
        for (Rec x : inMonth.subList(from, to)) {
            String amount = unit == 0 ? Math.abs(x.num) + "火点" : yuan(Math.abs(x.num)) + "元";
            list.add(map("remark", x.remark, "createdAt", x.at.format(TIME), "num", x.num, "numDesc", (x.num < 0 ? "-" : "+") + amount));
        }
        return map("list", list, "nextPage", next.equals(month) ? pageNo + 1 : 1, "nextYearMonth", next);
    }

    private static Object profits(Call c) {
        String me = c.me().uid;
        Account a = account(me);
        boolean unfinished = a.missions.stream().anyMatch(m -> m[0].equals(LocalDate.now().toString()) && m[3].equals("0"));
        return map("myProfit", a.profit, "unsettleMoney", a.unsettled, "liveRewardRedPoint", unfinished ? 1 : 0,
                "taskCenterRedPoint", 0, "myOwnerRedPoint", ownersOf(me, EarningsEndpoints::applying).isEmpty() ? 0 : 1,
                "isMaster", MASTERS.containsKey(me), "isOwner", RoomState.get().owners.contains(me),
                "taskCenterUrl", page("task_center.html", "任务中心", "<p>每日开播、邀请好友上麦即可领取奖励。</p>"),
                "applyMasterUrl", page("apply_master.html", "申请成为师傅", "<p>带团满三个月且无违规的团长可申请成为师傅，请联系官方客服。</p>"),
                "exchangeGoldLimit", EXCHANGE_LIMIT, "withdrawalMoneyLimit", WITHDRAW_LIMIT,
                "unsettleMoneyText", "直播收入将在次日结算到可提现余额");
    }

    /** 10007: only owners withdraw; 10008: no withdrawal account yet. isConfirm 1 asks for the confirm dialog's
     *  figures (the earnings screen sends it before the dialog), 0 withdraws all. */
    private static Object withdraw(Call c) {
        String me = c.me().uid;
        Account a = account(me);
        if (!RoomState.get().owners.contains(me)) throw new ApiError(10007, "成为团长后才能提现");
        if (a.alipayAccount == null) throw new ApiError(10008, "请先绑定提现账户");
        if (a.profit < WITHDRAW_LIMIT) throw new ApiError(1, "可提现金额满" + WITHDRAW_LIMIT / 100 + "元才能提现");
        Map<String, Object> m = map("expectMoney", yuan(a.profit), "serviceCharge", "0.00");
        if (c.param("isConfirm").equals("0")) {
            record(me, 1, -a.profit, "提现到支付宝 " + a.alipayAccount);
            a.profit = 0;
        }
        return m;
    }

    private static Object bind(Call c) {
        State.User me = c.me();
        if (!ApiServer.state().takeCode(me.mobileNumber, "2", c.param("code").trim())) throw new ApiError(1, "验证码错误");
        if (c.param("idCard").length() != 18) throw ApiError.param("身份证号码格式错误");
        Account a = account(me.uid);
        a.idCard = c.param("idCard");
        a.realName = c.param("realName");
        a.alipayAccount = c.param("alipayAccount");
        return map("expectMoney", "", "serviceCharge", "");
    }

    /** money in cents becomes as much gold. */
    private static Object exchange(Call c) {
        State.User me = c.me();
        Account a = account(me.uid);
        long money = c.intParam("money", 0);
        if (money < EXCHANGE_LIMIT) throw new ApiError(1, "兑换金额不能低于" + EXCHANGE_LIMIT / 100 + "元");
        if (money > a.profit) throw new ApiError(1, "可兑换金额不足");
        a.profit -= money;
        me.gold += money;
        record(me.uid, 1, -money, "兑换火点");
        record(me.uid, 0, money, "收益兑换");
        return null;
    }

    /** dateType 0: date is yyyy-MM; 1: yyyy. The period's income grouped by what it came from. */
    private static Object analyse(Call c) {
        String period = c.param("date");
        Map<String, long[]> by = new LinkedHashMap<>();
        long total = 0;
        for (Rec x : account(c.me().uid).records) {
            if (x.unit != 1 || x.num <= 0 || !x.at.toString().startsWith(period)) continue;
            long[] v = by.computeIfAbsent(x.remark, k -> new long[2]);
            v[0] += x.num;
            v[1]++;
            total += x.num;
        }
        List<Object> list = new ArrayList<>();
        by.forEach((name, v) -> list.add(map("name", name, "icon", "", "income", v[0], "num", v[1])));
        return map("totalIncome", total, "list", list);
    }

    /** option 0: a row per day hosted; option 1: the sessions of date. */
    private static Object playDetail(Call c) {
        List<Session> sessions = account(c.me().uid).sessions;
        List<List<Session>> rows = new ArrayList<>();
        if (c.param("option").equals("1")) {
            sessions.stream().filter(s -> s.at.toLocalDate().toString().equals(c.param("date"))).forEach(s -> rows.add(List.of(s)));
        } else {
            sessions.stream().collect(Collectors.groupingBy(s -> s.at.toLocalDate(), LinkedHashMap::new, Collectors.toList()))
                    .values().forEach(rows::add);
        }
        return map("refreshTips", "数据每小时更新一次", "detailsPage", page(rows, c.param("page"), day -> {
            int pos = day.stream().mapToInt(Session::positive).sum(), neu = day.stream().mapToInt(Session::neutral).sum(),
                    neg = day.stream().mapToInt(Session::negative).sum(), all = pos + neu + neg;
            Session first = day.get(0);
            return map("date", c.param("option").equals("1") ? first.at.format(TIME) : first.at.toLocalDate().toString(),
                    "totalPlayMinutes", day.stream().mapToInt(Session::minutes).sum(),
                    "totalIncome", day.stream().mapToLong(Session::income).sum() / 100.0,
                    "totalCommentCount", all, "positiveCommentCount", pos, "neutralCommentCount", neu, "negativeCommentCount", neg,
                    "positiveCommentPercent", all == 0 ? 0 : Math.round(pos * 1000.0 / all) / 10.0);
        }));
    }

    /** The reward tasks by day, newest day first. */
    private static Object missions(Call c) {
        Map<String, List<Object>> byDay = new LinkedHashMap<>();
        List<String[]> all = new ArrayList<>(account(c.me().uid).missions);
        java.util.Collections.reverse(all);
        for (String[] m : all) {
            boolean done = m[3].equals("1");
            byDay.computeIfAbsent(m[0], k -> new ArrayList<>()).add(map("missionContent", m[1], "time", m[2],
                    "missionId", m[0] + ":" + m[1], "isFinished", done, "statusShow", done ? "已完成" : "未完成",
                    "done", new String[]{"未完成"}));
        }
        List<Object> days = new ArrayList<>();
        byDay.forEach((day, list) -> days.add(map("date", day, "missions", list)));
        return map("missionsPage", page(days, c.param("page"), Function.identity()));
    }

    private static final String[][] COLLEGE = {
            {"新手入门", "如何开好第一场直播", "开播前的准备与开场技巧", "房间设置全攻略", "标题、封面与公告的写法"},
            {"运营技巧", "提升房间人气的五个方法", "邀请上麦与互动玩法", "如何留住新用户", "粉丝群的日常维护"},
            {"规则说明", "团长考核规则", "收益结算与提现说明", "违规处罚规则", "师傅与团长的关系"}};

    private static List<Object> articles(int type) {
        if (type < 1 || type > COLLEGE.length) return List.of();
        List<Object> list = new ArrayList<>();
        String[] t = COLLEGE[type - 1];
        for (int i = 1; i + 1 < t.length; i += 2) {
            list.add(map("title", t[i], "desc", t[i + 1], "imgSrc", "",
                    "jumpLink", page("college_" + type + "_" + i + ".html", t[i], "<p>" + t[i + 1] + "</p>")));
        }
        return list;
    }

    private static String month(String date) {
        return date.length() >= 7 ? date.substring(0, 7) : LocalDate.now().toString().substring(0, 7);
    }

    private static boolean applying(Application a) {
        return a.confirmed && a.approvedOn == null;
    }

    private static boolean onProbation(Application a) {
        return a.approvedOn != null && a.approvedOn.plusDays(PROBATION_DAYS).isAfter(LocalDate.now());
    }

    /** The uids whose master is master and whose application passes the test, in application order. */
    private static List<String> ownersOf(String master, Predicate<Application> test) {
        return APPLICATIONS.entrySet().stream().filter(e -> master.equals(e.getValue().masterId) && test.test(e.getValue()))
                .map(Map.Entry::getKey).collect(Collectors.toList());
    }

    /** A tenth of the month's income of the master's owners (of one owner when only is set). */
    private static long masterIncome(String master, String month, String only) {
        long sum = 0;
        for (String uid : ownersOf(master, a -> a.approvedOn != null)) {
            if (only != null && !only.equals(uid)) continue;
            sum += account(uid).records.stream().filter(x -> x.unit == 1 && x.num > 0 && x.at.toString().startsWith(month))
                    .mapToLong(Rec::num).sum();
        }
        return sum / 10;
    }

    private static Object masterMissions(Call c) {
        String me = c.me().uid, month = LocalDate.now().toString().substring(0, 7);
        long newOwners = ownersOf(me, a -> a.approvedOn != null && a.approvedOn.toString().startsWith(month)).size();
        return map("missions", List.of(
                map("title", "本月新增团长", "doneValue", newOwners, "targetValue", 3, "descriptions", new String[]{"每月带出3名新团长"}),
                map("title", "团长本月收益", "doneValue", masterIncome(me, month, null) * 10 / 100.0, "targetValue", 1000,
                        "descriptions", new String[]{"名下团长本月收益合计达到1000元"})));
    }

    private static Object ownerPage(Call c, boolean probation) {
        String me = c.me().uid;
        List<String> uids = ownersOf(me, a -> a.approvedOn != null && onProbation(a) == probation);
        Map<String, Object> page = page(uids, c.param("page"), uid -> {
            Application a = APPLICATIONS.get(uid);
            Account acc = account(uid);
            int praise = acc.sessions.stream().mapToInt(Session::positive).sum(), minutes = acc.sessions.stream().mapToInt(Session::minutes).sum();
            double income = acc.records.stream().filter(x -> x.unit == 1 && x.num > 0).mapToLong(Rec::num).sum() / 100.0;
            Map<String, Object> m = map("uid", uid, "avatarSrc", user(uid).avatarSrc, "nickName", user(uid).nickName, "wechat", a.wechat,
                    "praiseNum", praise, "income", income, "playSecond", minutes / 60 + "小时" + minutes % 60 + "分钟",
                    "isMaster", MASTERS.containsKey(uid), "isPraise", praise >= 10, "isIncome", income >= 100, "isDifferent", false);
            if (probation) m.put("taskTime", a.approvedOn + " ~ " + a.approvedOn.plusDays(PROBATION_DAYS));
            return m;
        });
        page.put("task", map("title", probation ? "考核期任务" : "本月任务", "order", List.of("好评数≥10", "收益≥100元", "直播时长≥20小时"),
                "taskTime", LocalDate.now().withDayOfMonth(1) + " ~ " + LocalDate.now().withDayOfMonth(LocalDate.now().lengthOfMonth())));
        return map("ownersPage", page);
    }

    /** The master of the user's application; one is allocated when the user named none. */
    private static Object master(String uid) {
        Application a = APPLICATIONS.get(uid);
        if (a == null || a.faceSrc == null) throw new ApiError(1, "请先申请成为团长");
        if (a.masterId == null) {
            a.masterId = MASTERS.keySet().stream().filter(m -> !m.equals(uid)).findFirst().orElse(null);
            if (a.masterId == null) throw new ApiError(1, "暂无可分配的师傅，请联系客服");
        }
        State.User m = user(a.masterId);
        return map("masterId", m.uid, "masterType", 1, "avatarSrc", m.avatarSrc, "nickName", m.nickName,
                "contactWechat", MASTERS.getOrDefault(m.uid, ""), "gender", m.gender);
    }

    /** type 1: already an owner; 4: being checked; 2: real-name first (status 0) or name a referrer and master (1); 3: see the master. */
    private static Object ownerApply(Call c) {
        String me = c.me().uid;
        Application a = APPLICATIONS.get(me);
        if (RoomState.get().owners.contains(me)) return map("type", 1, "status", 0, "tips", "你已经是团长了");
        if (a == null || a.faceSrc == null) return map("type", 2, "status", 0, "tips", "请先完成实名认证");
        if (a.confirmed) return map("type", 4, "status", 0, "tips", "你的申请正在审核中，请耐心等待");
        if (!a.perfected) return map("type", 2, "status", 1, "tips", "");
        return map("type", 3, "status", 1, "tips", "");
    }

    private static Object perfectOwner(Call c) {
        String me = c.me().uid, referee = c.param("refereeId").trim(), master = c.param("masterId").trim();
        Application a = APPLICATIONS.get(me);
        if (a == null || a.faceSrc == null) throw new ApiError(1, "请先完成实名认证");
        if (!referee.isEmpty() && !ApiServer.state().users.containsKey(referee)) throw new ApiError(1, "推荐人ID不存在");
        if (!master.isEmpty() && !MASTERS.containsKey(master)) throw new ApiError(1, "师傅ID不存在");
        a.refereeId = referee.isEmpty() ? null : referee;
        a.masterId = master.isEmpty() ? null : master;
        a.perfected = true;
        a.appliedAt = LocalDateTime.now();
        return null;
    }
}

// Stands in for the app's API server: the gold shop and its orders (appGoods, orders, orders/status).
// Billing stays in force: every order stays unpaid; only a test's own call to markPaid marks one paid.
package standin.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PayEndpoints {
    /** goodsId to {gold, price in yuan}. */
    private static final Map<String, double[]> GOODS = new LinkedHashMap<>();
    /** orderId to its order. */
    static final Map<String, Order> ORDERS = new LinkedHashMap<>();

    static {
        GOODS.put("1", new double[]{60, 6});
        GOODS.put("2", new double[]{300, 30});
        GOODS.put("3", new double[]{980, 98});
        GOODS.put("4", new double[]{1980, 198});
        GOODS.put("5", new double[]{5180, 518});
        GOODS.put("6", new double[]{9980, 998});
    }

    static final class Order {
        final String uid, goodsId, payWayId;
        int payStatus;

        Order(String uid, String goodsId, String payWayId) {
            this.uid = uid;
            this.goodsId = goodsId;
            this.payWayId = payWayId;
        }
    }

    private PayEndpoints() {
    }

    static void register(Map<String, Endpoint> r) {
        r.put("appGoods", PayEndpoints::goods);
        r.put("orders", PayEndpoints::order);
        r.put("orders/status", c -> {
            Order o = ORDERS.get(c.param("orderId"));
            if (o == null || !o.uid.equals(c.me().uid)) throw new ApiError(1, "订单不存在");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("payStatus", o.payStatus);
            m.put("sentSatus", o.payStatus);
            return m;
        });
    }

    /** Test hook only: the payment of orderId arrived; the buyer gets the gold. No app code or endpoint calls this. */
    public static void markPaid(String orderId) {
        synchronized (ApiServer.state()) {
            Order o = ORDERS.get(orderId);
            if (o == null || o.payStatus == 1) return;
            o.payStatus = 1;
            ApiServer.state().users.get(o.uid).gold += (long) GOODS.get(o.goodsId)[0];
            EarningsEndpoints.record(o.uid, 0, (long) GOODS.get(o.goodsId)[0], "充值");
        }
    }

    private static Object goods(Call c) {
        State.User me = c.me();
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Map.Entry<String, double[]> e : GOODS.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("goodsId", e.getKey());
            m.put("gold", (long) e.getValue()[0]);
            m.put("money", e.getValue()[1]);
            goods.add(m);
        }
        List<Map<String, Object>> ways = new ArrayList<>();
        String[][] names = {{"1", "微信支付"}, {"2", "支付宝"}};
        for (String[] w : names) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("payWayId", w[0]);
            m.put("name", w[1]);
            m.put("defaultSelect", w[0].equals("1") ? 1 : 0);
            ways.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("appGoods", goods);
        m.put("appPayWays", ways);
        m.put("gold", me.gold);
        return m;
    }

    /** payWayId 1 = WeChat (prepay fields for the SDK), 2 = Alipay as a web pay page (payInfo) that takes no payment. */
    private static Object order(Call c) {
        State.User me = c.me();
        String goodsId = c.param("goodsId"), way = c.param("payWayId");
        if (!GOODS.containsKey(goodsId)) throw ApiError.param("商品不存在");
        if (!way.equals("1") && !way.equals("2")) throw ApiError.param("支付方式不存在");
        String orderId = State.randomHex(8);
        ORDERS.put(orderId, new Order(me.uid, goodsId, way));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderId", orderId);
        if (way.equals("1")) {
            m.put("payInfo", "");
            m.put("partnerId", "standin");
            m.put("prepayId", "prepay-" + orderId);
            m.put("nonceStr", State.randomHex(8));
            m.put("packageValue", "Sign=WXPay");
            m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign is random hex and partnerId a fixed word, whereas a real WeChat Pay app
            // prepay reply carries the merchant's id and a signature computed over these fields,
            // so no genuine WeChat payment can follow from this order.
            m.put("sign", State.randomHex(16));
        } else {
            String page = "pay_" + orderId + ".html";
            ApiServer.state().files.put(page, ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付宝</title></head>"
                    + "<body><p>订单 " + orderId + "：¥" + GOODS.get(goodsId)[1] + "</p><p>请在支付宝中完成支付</p></body></html>")
                    .getBytes(java.nio.charset.StandardCharsets.UTF_8));
            m.put("payInfo", State.fileUrl(page));
        }
        return m;
    }
}

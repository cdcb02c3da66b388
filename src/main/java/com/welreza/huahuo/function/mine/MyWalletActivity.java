/*
 * Shows the account's gold balance and a three-column grid of goods to buy, and starts payment for
 * a tapped item. refreshGold displays the balance from AccountManager, empties the goods list and
 * reloads it. The request's result refills the same list the adapter was given and stores the pay
 * ways. A tapped item launches PayActivity with request code 1000. A RESULT_OK return for that
 * code runs refreshGold again, so the balance and goods are reloaded.
 */
package com.welreza.huahuo.function.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.mine.adapter.GoodsChargeAdapter;
import com.welreza.huahuo.function.mine.widget.SpacingItemDecoration;
import com.welreza.huahuo.function.pay.PayActivity;
import com.welreza.huahuo.function.pay.bean.GoodsBean;
import com.welreza.huahuo.function.pay.bean.GoodsPageBean;
import com.welreza.huahuo.function.pay.bean.PayWayBean;
import com.welreza.huahuo.function.pay.request.GoodsPageRequest;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的钱包
 */
public class MyWalletActivity extends SystemBarTintActivity {
    private TextView goldText;
    private RecyclerView goodsList;
    private GoodsChargeAdapter goodsAdapter;

    private List<GoodsBean> goods = new ArrayList<>();
    /**
     * Pay ways from the latest goods response. They stay null until a response arrives, and are
     * passed unchanged to PayActivity.
     */
    private ArrayList<PayWayBean> payWays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        initViews();
        refreshGold();

    }

    private void initViews() {
        goldText = findViewById(R.id.tvFireDot);
        goodsList = findViewById(R.id.rvChargeFireDot);
        goodsAdapter = new GoodsChargeAdapter(this, goods);
        goodsAdapter.setListener((goodsBeanPosition, goodsBean) -> {
            onGoodsClick(goodsBeanPosition, goodsBean);

        });
        goodsList.setAdapter(goodsAdapter);

        // Three columns; the spacing decoration is given 3 as well, to match.
        GridLayoutManager manager = new GridLayoutManager(this, 3);

        goodsList.setLayoutManager(manager);
        goodsList.addItemDecoration(new SpacingItemDecoration(0, 3));
    }

    /**
     * Looks up the item by adapter position in goods, the same list the grid displays.
     */
    private void onGoodsClick(int goodsBeanPosition, View goodsBean) {
        GoodsBean goodsBean1 = goods.get(goodsBeanPosition);
        // 1000 is the request code that onActivityResult checks before refreshing the balance.
        PayActivity.start(this, 1000, 9, goodsBean1.getGold()
                , goodsBean1.getMoney(), goodsBean1.getGoodsId(), payWays);
    }

    private void refreshGold() {
        goldText.setText(AccountManager.getInstance().getAccountInfo().getGold() + "");
        // Emptying and notifying before the reload clears the grid, so the new goods are not
        // appended after the old ones.
        goods.clear();
        goodsAdapter.notifyDataSetChanged();
        loadGoods();
    }

    private void loadGoods() {
        Task.create(this)
                .after(new GoodsPageRequest(new ResultListener<GoodsPageBean>() {
                    @Override
                    public void result(GoodsPageBean goodsPageBean) {

                        handleGoodsPage(goodsPageBean);

                    }

                    private void handleGoodsPage(GoodsPageBean goodsPageBean) {
                        // A null goods list leaves the grid empty, but the pay ways are still
                        // stored. A failed request changes nothing, so the grid stays empty.
                        if (goodsPageBean.getAppGoods() != null) {
                            goods.addAll(goodsPageBean.getAppGoods());
                            goodsAdapter.notifyDataSetChanged();
                        }
                        payWays = goodsPageBean.getAppPayWays();
                    }

                    @Override
                    public void fail(ResultCode rc) {

                    }
                }, 0)).execute();


    }

    /**
     * 收支明细
     */
    public void toIncomeExpensesDetailActivity(View view) {
        // Its public method taking a View has the form Android requires for an onClick handler
        // named in a layout.
        Intent intent = new Intent(this, IncomeExpensesDetailActivity.class);
        intent.putExtra("INTENT_UNIT", 0);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //支付成功刷新余额
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            refreshGold();
        }
    }
}

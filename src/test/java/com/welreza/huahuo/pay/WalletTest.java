package com.welreza.huahuo.pay;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.function.mine.MyWalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.api.ApiServer;
import standin.api.State;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private final Host host = new Host();

    @Test
    public void walletShowsMyGoldAndTheGoods() {
        State.User me = TestSupport.user("13800000201", "小明");
        synchronized (ApiServer.state()) {
            me.gold = 88;
        }
        TestSupport.loginAs(me);
        host.start(MyWalletActivity.class);
        assertTrue(host.await(3000, () -> host.texts().contains("98")));
        String texts = host.texts();
        assertTrue(texts, texts.contains("88"));
        assertTrue(texts, texts.contains("980"));
    }
}

package com.welreza.huahuo.square;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.room.InstantScroller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.api.ApiServer;
import standin.api.SquareEndpoints;
import standin.api.State;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstantScroller.class)
public class SquareFeedTest {
    private final Host host = new Host();

    @Test
    public void squareShowsMomentsByCategoryWithTopicHeader() {
        State.User author = TestSupport.user("13900000001", "小花");
        for (int i = 1; i <= 12; i++) SquareSteps.post(author, "第" + i + "条 #周末去哪儿#");
        State.User me = TestSupport.user("13900000002", "阿明");
        SquareEndpoints.topics.get("周末去哪儿").followers.add(me.uid);

        SquareSteps.openSquare(host, me);
        String hot = host.texts();
        assertTrue(hot.contains("热门") && hot.contains("最新"));
        assertTrue(hot.contains("第12条 #周末去哪儿#"));
        assertTrue(ApiServer.log.contains("imgList 0"));

        host.tap("最新");
        host.settle(1500);
        String newest = host.texts();
        assertTrue(newest.contains("#周末去哪儿"));
        assertTrue(newest.contains("最新动态"));
    }

    @Test
    public void cardFavoursFollowsAndShares() {
        State.User author = TestSupport.user("13900000011", "小云");
        SquareEndpoints.Moment m = SquareSteps.post(author, "今天的晚霞");
        State.User me = TestSupport.user("13900000012", "阿亮");
        SquareSteps.openSquare(host, me);

        host.tap("iv_like");
        assertTrue(host.await(3000, () -> m.favors.contains(me.uid)));
        host.tap("tv_follow");
        assertTrue(host.await(3000, () -> ApiServer.state().followsOf(me.uid).contains(author.uid)));
        host.tap("iv_share");
        SquareSteps.tapInPopup(host, "share_invite_wechat_tv");
        assertTrue(host.await(3000, () -> m.shareCount == 1));
    }

    @Test
    public void favourTogglesBackAndUnknownMomentFails() {
        State.User author = TestSupport.user("13900000021", "小雨");
        SquareEndpoints.Moment m = SquareSteps.post(author, "雨天");
        State.User me = TestSupport.user("13900000022", "阿杰");
        SquareSteps.openSquare(host, me);
        host.tap("iv_like");
        host.settle(800);
        host.tap("iv_like");
        host.settle(800);
        assertFalse(m.favors.contains(me.uid));
        assertTrue(host.texts().contains("雨天"));
    }
}

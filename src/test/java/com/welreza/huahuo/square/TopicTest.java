/*
 * Robolectric test of following topics. A followed topic opened from the newest list is unfollowed
 * and followed again on its page, then unfollowed from the topic management list. Follows are
 * seeded straight into the SquareEndpoints topic followers and checked there after each tap.
 */
package com.welreza.huahuo.square;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.function.square.TopManageActivity;
import com.welreza.huahuo.function.square.TopicActivity;
import com.welreza.huahuo.room.InstantScroller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.api.SquareEndpoints;
import standin.api.State;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstantScroller.class)
public class TopicTest {
    private final Host host = new Host();

    @Test
    public void topicPageFollowsAndUnfollowsAndManageListUnfollows() {
        State.User author = TestSupport.user("13900000201", "小书");
        // One post carries five topics written back to back, and the user follows all five.
        SquareSteps.post(author, "#读书会##诗##画##歌##舞# 今晚读诗");
        State.User me = TestSupport.user("13900000202", "阿文");
        SquareEndpoints.Topic topic = SquareEndpoints.topics.get("读书会");
        for (String t : new String[]{"读书会", "诗", "画", "歌", "舞"}) SquareEndpoints.topics.get(t).followers.add(me.uid);

        SquareSteps.openSquare(host, me);
        host.tap("最新");
        host.settle(1000);
        // the followed topics' row shows the name as the server marks it, once
        host.tap("#读书会#");
        assertTrue(host.await(3000, () -> host.top() instanceof TopicActivity));
        host.settle(1000);
        assertTrue(host.texts().contains("今晚读诗"));
        assertTrue(host.texts().contains("已关注话题"));
        // tv_follow flips the follow state on each tap: the first tap unfollows and the second
        // follows again.
        host.tap("tv_follow");
        assertTrue(host.await(3000, () -> !topic.followers.contains(me.uid)));
        assertTrue(host.texts().contains("关注话题"));
        host.tap("tv_follow");
        assertTrue(host.await(3000, () -> topic.followers.contains(me.uid)));

        host.back();
        host.tap("更多话题");
        assertTrue(host.await(3000, () -> host.top() instanceof TopManageActivity));
        host.settle(1000);
        assertTrue(host.texts().contains("读书会"));
        // Unfollowing in the management list must also remove the topic's row.
        host.tap("取消关注");
        assertTrue(host.await(3000, () -> !topic.followers.contains(me.uid)));
        assertFalse(host.texts().contains("读书会"));
    }
}

/*
 * Robolectric tests for the moment detail screen: posting and deleting a comment, marking a good
 * comment, deleting the moment, and opening a moment that was deleted in the meantime. Moments are
 * seeded with SquareSteps.post, and openDetail reaches the screen from the square's newest list.
 * Results are read back from the SquareEndpoints moment and comment objects that the app's
 * requests change.
 */
package com.welreza.huahuo.square;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.function.square.MomentDetailActivity;
import com.welreza.huahuo.room.InstantScroller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import org.robolectric.shadows.ShadowToast;

import standin.api.SquareEndpoints;
import standin.api.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstantScroller.class)
public class MomentDetailTest {
    private final Host host = new Host();

    /**
     * Climbs from the content text to its ll_moment card, because the card takes the click. A
     * content missing from the list gives a null view and a NullPointerException.
     */
    private void openDetail(State.User me, String content) {
        SquareSteps.openSquare(host, me);
        host.tap("最新");
        host.settle(1000);
        android.view.View text = host.view(content);
        while (text.getId() != com.welreza.huahuo.R.id.ll_moment) text = (android.view.View) text.getParent();
        text.performClick();
        assertTrue(host.await(3000, () -> host.top() instanceof MomentDetailActivity));
        // Lets the detail screen load its comments before the caller acts.
        host.settle(1500);
    }

    @Test
    public void commentsLoadAndATextCommentIsPosted() {
        State.User author = TestSupport.user("13900000101", "小北");
        State.User me = TestSupport.user("13900000102", "阿南");
        SquareEndpoints.Moment m = SquareSteps.post(author, "周末一起爬山吗");
        openDetail(me, "周末一起爬山吗");

        host.tap("ivInputText");
        host.type("etText", "算我一个");
        host.tap("tv_send");
        // The comment is matched on moment, text and author uid, so a comment by someone else
        // would not count.
        assertTrue(host.await(3000, () -> SquareEndpoints.comments.values().stream()
                .anyMatch(k -> k.momentId.equals(m.momentId) && k.text.equals("算我一个") && k.uid.equals(me.uid))));
        assertTrue(host.texts().contains("算我一个"));
    }

    @Test
    public void ownerMarksAGoodCommentAndDeletesTheMomentAfterConfirming() {
        State.User me = TestSupport.user("13900000111", "小东");
        State.User other = TestSupport.user("13900000112", "阿西");
        SquareEndpoints.Moment m = SquareSteps.post(me, "我的新歌");
        openDetail(other, "我的新歌");
        host.tap("ivInputText");
        host.type("etText", "好听");
        host.tap("tv_send");
        // Backs out twice before the owner opens the same moment.
        host.back();
        host.back();
        // Takes the comment just posted on this moment; orElseThrow fails the test if none was
        // stored.
        SquareEndpoints.Comment k = SquareEndpoints.comments.values().stream().filter(c -> c.momentId.equals(m.momentId))
                .findFirst().orElseThrow();

        openDetail(me, "我的新歌");
        host.tap("iv_more");
        SquareSteps.tapInPopup(host, "ll_set_good");
        // The good mark shows up as the comment's god field.
        assertTrue(host.await(3000, () -> k.god));

        host.tap("更多");
        SquareSteps.tapInPopup(host, "ll_delete");
        SquareSteps.tapInDialog(host, "tv_confirm");
        assertTrue(host.await(3000, () -> m.deleted));
        // Deleting the moment must also close the detail screen.
        assertTrue(host.await(3000, () -> !(host.top() instanceof MomentDetailActivity)));
    }

    @Test
    public void ownCommentIsDeletedAfterConfirming() {
        State.User author = TestSupport.user("13900000121", "小中");
        State.User me = TestSupport.user("13900000122", "阿华");
        SquareEndpoints.Moment m = SquareSteps.post(author, "今晚看球");
        openDetail(me, "今晚看球");
        host.tap("ivInputText");
        host.type("etText", "我也看");
        host.tap("tv_send");
        // Waits for the new comment row so its iv_more exists to tap.
        host.settle(800);
        host.tap("iv_more");
        SquareSteps.tapInPopup(host, "ll_delete");
        SquareSteps.tapInDialog(host, "tv_confirm");
        assertTrue(host.await(3000, () -> SquareEndpoints.comments.values().stream()
                .anyMatch(k -> k.momentId.equals(m.momentId) && k.deleted)));
        // The user's own comment was the only one on this moment, so none may remain undeleted.
        assertEquals(0, SquareEndpoints.comments.values().stream().filter(k -> k.momentId.equals(m.momentId) && !k.deleted).count());
    }

    @Test
    public void aMomentDeletedMeanwhileTellsSoOnItsDetail() {
        State.User author = TestSupport.user("13900000131", "小删");
        SquareEndpoints.Moment m = SquareSteps.post(author, "马上就删");
        State.User me = TestSupport.user("13900000132", "阿迟");
        SquareSteps.openSquare(host, me);
        host.tap("最新");
        host.settle(1000);
        // The flag is set after the list has loaded the moment but before its card is tapped, so
        // only the detail request sees it deleted.
        m.deleted = true;
        android.view.View text = host.view("马上就删");
        while (text.getId() != com.welreza.huahuo.R.id.ll_moment) text = (android.view.View) text.getParent();
        text.performClick();
        assertTrue(host.await(3000, () -> host.top() instanceof MomentDetailActivity));
        // String.valueOf turns a missing toast into "null", so contains does not throw while
        // polling.
        assertTrue(host.await(3000, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("该动态已被删除")));
    }
}

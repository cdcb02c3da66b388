/*
 * Robolectric tests of search opened from the square: keyword hits across users, topics and
 * moments, the full topic list, the empty state, and the hot topic used as the hint. open reaches
 * SearchActivity from the square tab. search then types a keyword and fires the search editor
 * action on et_search, and each test reads the rendered text through host.texts.
 */
package com.welreza.huahuo.square;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.function.search.SearchActivity;
import com.welreza.huahuo.function.square.TopManageActivity;
import com.welreza.huahuo.function.square.TopicActivity;
import com.welreza.huahuo.room.InstantScroller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.api.SquareEndpoints;
import standin.api.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstantScroller.class)
public class SearchTest {
    private final Host host = new Host();

    /**
     * Fails if SearchActivity is not on top within 3000 ms; the settle lets the screen load before
     * typing.
     */
    private void open(State.User me) {
        SquareSteps.openSquare(host, me);
        host.tap("ll_search");
        assertTrue(host.await(3000, () -> host.top() instanceof SearchActivity));
        host.settle(800);
    }

    private void search(State.User me, String keyword) {
        open(me);
        host.type("et_search", keyword);
        ((EditText) host.view("et_search")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.settle(1500);
    }

    @Test
    public void searchFindsUsersTopicsAndMoments() {
        State.User author = TestSupport.user("13900000501", "山里人");
        SquareSteps.post(author, "#爬山# 周日去香山");
        SquareSteps.post(author, "今天吃面");
        State.User me = TestSupport.user("13900000502", "阿找");
        search(me, "山");
        String shown = host.texts();
        assertTrue(shown.contains("山里人"));
        // A topic hit renders as its marked name, then its moment count on the next line; one post
        // uses the topic, so the count is 1.
        assertTrue(shown.contains("#爬山#\n1条动态"));
        assertTrue(shown.contains("周日去香山"));
        // The post without the keyword must not be listed.
        assertFalse(shown.contains("今天吃面"));
    }

    @Test
    public void moreTopicsListsEveryMatchAndOpensTheChosenTopic() {
        State.User author = TestSupport.user("13900000531", "小河");
        SquareSteps.post(author, "#河边# #河流# #河谷# #河口# 四条河");
        State.User me = TestSupport.user("13900000532", "阿渡");
        search(me, "河");
        // Four topics match, and #河口# is not among those first shown, so the more link is needed
        // to reach it.
        assertFalse(host.texts().contains("#河口#\n"));
        View more = host.view("查看更多话题");
        while (!more.hasOnClickListeners()) more = (View) more.getParent();
        more.performClick();
        assertTrue(host.await(3000, () -> host.top() instanceof TopManageActivity));
        host.settle(1000);
        assertTrue(host.texts().contains("#河口#"));
        View name = host.view("#河口#");
        while (!(name.getParent() instanceof RecyclerView)) name = (View) name.getParent();
        name.performClick();
        assertTrue(host.await(3000, () -> host.top() instanceof TopicActivity));
        host.settle(1000);
        assertTrue(host.texts().contains("四条河"));
    }

    @Test
    public void aSearchWithoutHitsShowsTheEmptyState() {
        State.User author = TestSupport.user("13900000511", "小海");
        SquareSteps.post(author, "#看海# 去海边");
        State.User me = TestSupport.user("13900000512", "阿空");
        search(me, "沙漠");
        String shown = host.texts();
        assertTrue(shown.contains("没有找到相关动态"));
        assertFalse(shown.contains("去海边"));
        assertFalse(shown.contains("小海"));
        host.tap("iv_delete");
        // Checked without waiting, so the delete icon must leave search at once.
        assertFalse(host.top() instanceof SearchActivity);
    }

    @Test
    public void hotTopicsShowFirstAndAnEmptyInputSearchesTheHintedTerm() {
        State.User author = TestSupport.user("13900000521", "小营");
        SquareSteps.post(author, "#露营# 周末带帐篷");
        SquareSteps.post(author, "今天下雨");
        // The topic gets a follower before search opens; the test then expects it in the list
        // shown on open and as the hint.
        SquareEndpoints.topics.get("露营").followers.add(author.uid);
        State.User me = TestSupport.user("13900000522", "阿搜");
        open(me);
        assertTrue(host.texts().contains("露营"));
        EditText input = (EditText) host.view("et_search");
        assertEquals("露营", input.getHint().toString());

        // Searching with empty input must put the hint into the field and show its hits.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.settle(1500);
        assertEquals("露营", input.getText().toString());
        assertTrue(host.texts().contains("周末带帐篷"));
        assertFalse(host.texts().contains("今天下雨"));
    }
}

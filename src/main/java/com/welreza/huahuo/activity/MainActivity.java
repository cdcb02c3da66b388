/*
 * Hosts five tab fragments in one container and switches them with hide/show transactions. Each
 * fragment is created the first time its tab is picked. The starting tab comes from the stored
 * DEFAULT_TAB preference. An unread badge is kept current from the IM library's count plus the
 * follow and interaction counts, and is refreshed whenever an UnreadMessageCountEvent arrives.
 * Pending jumps from JumpManager are run once at creation and again on every new intent. The mine
 * tab at index 4 is reloaded on resume and when shown again, and receives the activity's own
 * results.
 */
package com.welreza.huahuo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.position.IntPair;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.application.RongCallbackHolder;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.function.chatroom.message.MessageBadgeStore;
import com.welreza.huahuo.function.message.ConversationListFragment;
import com.welreza.huahuo.function.message.ImConversationListFragment;
import com.welreza.huahuo.function.message.MomentInterActionActivity;
import com.welreza.huahuo.function.message.RongMessageHelper;
import com.welreza.huahuo.function.message.event.UnreadMessageCountEvent;
import com.welreza.huahuo.function.mine.MineFragment;
import com.welreza.huahuo.function.room.MakingFriendsFragment;
import com.welreza.huahuo.function.square.MomentDetailActivity;
import com.welreza.huahuo.function.square.SquareFragment;
import com.welreza.huahuo.function.square.TopicActivity;
import com.welreza.huahuo.function.webview.WebviewActivity;
import com.welreza.huahuo.manager.AppUpdateManager;
import com.welreza.huahuo.manager.JumpManager;
import com.welreza.huahuo.manager.PreferenceHelper;
import com.welreza.huahuo.recommand.RecommendFragment;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * ClassName:MainActivity
 * Function: 主界面，底部五个标签：0 推荐、1 交友（房间）、2 广场、3 消息、4 我的；
 * 启动时选中 DEFAULT_TAB，并处理 JumpManager 中待执行的跳转
 */
public class MainActivity extends SystemBarTintActivity {
    /**
     * The order defines the tab indices used throughout; index 4 must stay the MineFragment,
     * because onResume and selectTab cast to it.
     */
    private static final int[] TAB_IDS = {R.id.tab_recommend, R.id.tab_room, R.id.tab_square, R.id.tab_message, R.id.tab_mine};
    private final TextView[] tabViews = new TextView[TAB_IDS.length];
    /**
     * Entries stay null until their tab is first selected.
     */
    private final BaseFragment[] fragments = new BaseFragment[TAB_IDS.length];
    private TextView unreadCountView;
    /**
     * -1 means nothing is selected yet, so the first selectTab has nothing to hide.
     */
    private int currentTab = -1;

    public static void start(Context context) {
        // 登录或启动页之后打开主界面：其下的页面（登录、完善资料）都关闭，返回键退出应用
        ActivityStack.getInstance().finishAllActivities();
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        unreadCountView = (TextView) findViewById(R.id.tv_unread_count);
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int index = i;
            tabViews[i] = (TextView) findViewById(TAB_IDS[i]);
            // Each lambda captures its own final copy of the index, not the loop variable.
            tabViews[i].setOnClickListener(v -> selectTab(index));
        }
        // Must come after the tab views are found, since selectTab styles them.
        selectTab(defaultTab());
        // Count changes from the IM library are posted through MyApplication.postEvent as an
        // UnreadMessageCountEvent, which the handler below turns into a badge refresh.
        RongCallbackHolder.setUserUnreadListener(count -> MyApplication.postEvent(new UnreadMessageCountEvent()));
        // Only private and system conversations are watched by this listener.
        RongIM.setOnReceiveUnreadCountChangedListener(RongCallbackHolder.getUnreadListenerProxy(),
                Conversation.ConversationType.PRIVATE, Conversation.ConversationType.SYSTEM);
        refreshUnreadCount();
        // Runs after the first tab is set, so a jump of type 3 switches away from it.
        handleJump();
        new AppUpdateManager(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The mine tab's data is reloaded every time the activity resumes while that tab is
        // showing.
        if (currentTab == 4) ((MineFragment) fragments[4]).loadData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent itself is not read; any pending jump comes from JumpManager.
        handleJump();
    }

    /** Results of screens the mine tab opened through this activity (signature editor, 107) go on to it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The support library puts a fragment's request index in the upper 16 bits. Example: 107
        // >> 16 = 0, so a request started by this activity is passed to the mine tab; codes tagged
        // for a fragment are left to the library's own routing.
        if ((requestCode >> 16) == 0 && fragments[4] != null) fragments[4].onActivityResult(requestCode, resultCode, data);
    }

    private int defaultTab() {
        try {
            // The tab is stored as a string, and a non-number falls back to 0. An out-of-range
            // number makes selectTab do nothing, which leaves no tab shown.
            return Integer.parseInt(PreferenceHelper.getInstance(this).getString("DEFAULT_TAB", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 切换底部标签；越界的序号不做处理
     */
    public void selectTab(int index) {
        // Picking the current tab again is a no-op, so its fragment is not reloaded.
        if (index < 0 || index >= fragments.length || index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            // The media of the tab being left is paused before that tab is hidden.
            fragments[currentTab].pauseMedia();
            transaction.hide(fragments[currentTab]);
            setTabSelected(currentTab, false);
        }
        if (fragments[index] == null) {
            fragments[index] = createTab(index);
            // The first visit adds the fragment; later visits only show it, so it keeps its views
            // and state.
            transaction.add(R.id.fl_main_container, fragments[index]);
        } else {
            transaction.show(fragments[index]);
            // 我的 shows again: it reloads what may have changed meanwhile
            if (index == 4) ((MineFragment) fragments[index]).loadData();
        }
        // commitAllowingStateLoss lets a switch requested after the state was saved, for example
        // from a jump or an event, go through instead of throwing.
        transaction.commitAllowingStateLoss();
        currentTab = index;
        setTabSelected(index, true);
    }

    private BaseFragment createTab(int index) {
        switch (index) {
            case 0:
                return new RecommendFragment();
            case 1:
                return new MakingFriendsFragment();
            case 2:
                return new SquareFragment();
            case 3:
                return ImConversationListFragment.newInstance(false);
            default:
                // Any index outside 0 to 3 yields MineFragment; selectTab only passes 4 here.
                return new MineFragment();
        }
    }

    private void setTabSelected(int index, boolean selected) {
        tabViews[index].setSelected(selected);
        tabViews[index].setTextColor(getResources().getColor(selected ? R.color.tab_selected : R.color.tab_unselected));
    }

    /**
     * 执行 JumpManager 中待处理的跳转（推送、通知点击），执行后清除
     */
    private void handleJump() {
        Bundle bundle = JumpManager.getBundle();
        if (bundle == null) {
            return;
        }
        // Cleared before acting, so the same jump does not run again on a later onNewIntent.
        JumpManager.clearBundle();
        // A missing JUMP_TYPE reads as 0 and matches no case, as does any other unlisted type, so
        // nothing happens.
        switch (bundle.getInt("JUMP_TYPE")) {
            case 1:
                ChatRoomManager.getInstance().enterRoom(this, bundle.getLong("ROOM_ID"), 0L);
                break;
            case 2:
            case 7:
                RongMessageHelper.openConversation(this, Conversation.ConversationType.PRIVATE,
                        bundle.getString("TARGET_ID"), bundle.getString("TARGET_NAME"));
                break;
            case 3:
                // selectTab ignores an out-of-range MAIN_INDEX.
                selectTab(bundle.getInt("MAIN_INDEX"));
                break;
            case 4:
                MomentDetailActivity.start(this, bundle.getString("MOMENT_ID"), null);
                break;
            case 5:
                WebviewActivity.launch(this, bundle.getString("URL"));
                break;
            case 6:
                TopicActivity.start(this, bundle.getString("TOPIC_NAME"));
                break;
            case 79:
                // likes and comments (message type 5), as their notification opens
                startActivity(new Intent(this, MomentInterActionActivity.class));
                break;
        }
    }

    // 首页推荐的入口发出 IntPair(主标签, 交友页内标签)，这里切换主标签，交友页自己切换内标签
    public void onEventMainThread(IntPair pair) {
        selectTab(pair.getFirst());
    }

    public void onEventMainThread(UnreadMessageCountEvent event) {
        refreshUnreadCount();
    }

    private void refreshUnreadCount() {
        ConversationListFragment.getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                // 与会话页角标一致：融云未读数 + 关注、互动未读数
                count += MessageBadgeStore.getInstance().getFollowUnread() + MessageBadgeStore.getInstance().getInteractUnread();
                unreadCountView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                // Example: 97 unread chats plus 5 follow and interaction items gives 102, shown as
                // "99+"; a total of 0 hides the badge.
                unreadCountView.setText(count > 99 ? "99+" : String.valueOf(count));
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }
}

/*
 * Shows a paged list of moment interactions for the type passed in the arguments, filling a
 * HuaHuoRecyclerView from InterActionMomentsRequest. A refresh always asks for page "0". A
 * load-more sends the nextPage token saved from the latest response. Reply taps from the provider
 * toggle a reply flag on the tapped item's comment. They also show or hide the inputs of the
 * hosting MomentInterActionActivity and swap the tapped reply icon. currentBean and replyImage
 * hold the item and the icon that are in reply mode. The host must be a MomentInterActionActivity,
 * because every reply path casts getActivity() to it.
 */
package com.welreza.huahuo.function.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.BaseFragment;
import com.welreza.huahuo.function.message.bean.InterActionMomentsPageBean;
import com.welreza.huahuo.function.message.bean.MomentInterActionBean;
import com.welreza.huahuo.function.message.holder.MomentInterActionHolder;
import com.welreza.huahuo.function.message.provider.MomentInteractionProvider;
import com.welreza.huahuo.function.message.request.InterActionMomentsRequest;
import com.welreza.huahuo.function.square.bean.Comment;
import com.welreza.huahuo.function.square.bean.Moment;
import com.welreza.huahuo.utils.ImageDisplayUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.recyclerview.OnLoadMoreStatus;
import com.renrerel.devkit.recyclerview.OnRefreshStatus;
import com.renrerel.devkit.schedule.Task;

import java.util.List;

/**
 * 消息-动态 评论/赞，回复同一个fragment
 */
public class MomentInterActionFragment extends BaseFragment {

    /**
     * Filled through the bound provider: the refresh and load-more callbacks hand it lists of
     * MomentInterActionBean.
     */
    private HuaHuoRecyclerView<Moment> recyclerView;
    private TextView noDataView;
    private int type;

    /**
     * Paging token overwritten by every response with a page; only loadMoreData sends it.
     */
    private String nextPage="";

    //记录点击评论时，上一个的实例
    private MomentInterActionBean currentBean;

    //监听input状态,更改显示为edit状态
    private ImageView replyImage;


    /**
     * The fragment must be built here, since onViewCreated reads "type" back from these arguments.
     */
    public static MomentInterActionFragment newInstance(int type) {

        Bundle args = new Bundle();
        args.putInt("type", type);
        MomentInterActionFragment fragment = new MomentInterActionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_moment_interaction, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read before the provider and both requests are created, because all of them take the
        // type.
        type = getArguments().getInt("type");

        recyclerView = (HuaHuoRecyclerView) view.findViewById(R.id.recycleView);

        noDataView=(TextView)view.findViewById(R.id.no_data);

        MomentInteractionProvider mProvider = new MomentInteractionProvider(getContext(), type);

        // Reply taps on an item come back with that item's bean and the tapped view.
        mProvider.setReplyListener(((bean, view1) -> onReplyClick(bean, view1)));

        // No empty view is set on the list; the refresh callback toggles noDataView instead.
        recyclerView.setEmpty(null);
        recyclerView.bindProvider(mProvider);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setCreator((view1) -> createViewHolder(view1));
        // Runs last because it posts the first refresh, which needs the provider, layout manager
        // and creator in place.
        setupRefresh();

    }


    private void onReplyClick(MomentInterActionBean bean, View view) {
        showReply(bean, view);
    }

    /**
     * 创建holder
     */
    private static DevViewHolder createViewHolder(View view) {
        // Item views whose root id is ll_moment_interaction get the interaction holder; any other
        // view falls back to HuaHuoHolder.
        if (view.getId() == R.id.ll_moment_interaction) {
            return new MomentInterActionHolder(view);
        }
        return new HuaHuoHolder(view);
    }

    /**
     * Toggles reply mode. For example, if item A is replying and B is tapped, A's flag is cleared
     * and B turns on with the voice reply view shown. Tapping B again turns it off and hides all
     * inputs.
     */
    private void showReply(MomentInterActionBean bean, View view) {

        //如果正在回复，此时点击其它回复按钮，重置状态
        if (currentBean!=null&&currentBean.getComment().getCommentId()!=bean.getComment().getCommentId()){
            currentBean.getComment().setToReply(false);
        }

        currentBean=bean;


        Comment comment = bean.getComment();

        // Rebound on every tap so that icon changes follow the view tapped last.
        comment.setReplyListener((toReply) -> setReplyIcon(view, toReply));

        comment.setToReply(comment.isToReply());

        if (!comment.isToReply()) {
            comment.setToReply(true);
            ((MomentInterActionActivity)getActivity()).getVoiceReplyView().setVisibility(View.VISIBLE);
        } else {
            comment.setToReply(false);
            ((MomentInterActionActivity)getActivity()).hideAllInputs();

        }

        // The avatar in the voice reply view shows the comment's sender (getFromUserInfo), i.e.
        // the user being answered.
        ImageView userAvatar = (ImageView) (((MomentInterActionActivity)getActivity())).getVoiceReplyView().findViewById(R.id.user_avatar);

        ImageDisplayUtils.display(bean.getComment().getFromUserInfo().getAvatarSrc(),userAvatar);
    }

    /**
     * set reply icon
     */
    private void setReplyIcon(View view, Boolean toReply) {
        // The icon is kept while in reply mode so that resetReplyIcon can restore it later.
        if (toReply) {
            replyImage =(ImageView)view;
            replyImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_moment_replay_im_cancel));
        } else {
            //重置就置空
            replyImage=null;
            ((ImageView)view).setImageDrawable(context.getResources().getDrawable(R.drawable.icon_moment_replay_im));
        }
    }

    /**
     * Does nothing when no icon is held; otherwise restores the normal icon and hides the host's
     * inputs, leaving replyImage and the comment's flag as they are.
     */
    public void resetReplyIcon(){
        if (replyImage!=null) {
            replyImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_moment_replay_im));
            (((MomentInterActionActivity)getActivity())).hideAllInputs();
        }
    }

    private void setupRefresh() {
        recyclerView.setOnRefresh(status -> refreshData(status));
        recyclerView.setRequestMore(status -> loadMoreData(status));
        // Posted so that the first refresh runs after the list is attached and laid out.
        recyclerView.post(() -> refreshList());
    }


    private void refreshData(OnRefreshStatus refreshStatus) {


        // The task is bound to this fragment; the request carries the type and the fixed
        // first-page token "0".
        Task.create(this).after(new InterActionMomentsRequest(new ResultListener() {
            @Override
            public void result(Object o) {
                handleResult((InterActionMomentsPageBean) o);
            }

            @Override
            public void fail(ResultCode code) {
                ToastUtils.show(code.toString());
                refreshStatus.onComplete();
            }

            public void handleResult(InterActionMomentsPageBean response) {
                InterActionMomentsPageBean data = response;

                // A response without a page is treated like an empty list: refresh finishes and
                // noDataView is shown.
                if (data.getInteractionsPage() != null) {

                    nextPage = data.getInteractionsPage().getNextPage();

                    List<MomentInterActionBean> list = data.getInteractionsPage().getList();
                    if (list != null && list.size() > 0) {
                        refreshStatus.onComplete(list);
                        noDataView.setVisibility(View.GONE);
                    } else {
                        refreshStatus.onComplete();
                        noDataView.setVisibility(View.VISIBLE);
                    }

                    //如果是lastPage,设置状态
                    if (data.getInteractionsPage().isLastPage()) {
                        recyclerView.onEnd();
                    }
                } else {
                    refreshStatus.onComplete();
                    noDataView.setVisibility(View.VISIBLE);

                }
            }
        }, type, "0")).execute();

    }


    private void loadMoreData(OnLoadMoreStatus loadMoreStatus) {

        // Sends the token saved by the previous response; if that response had no page, the old
        // token is reused.
        Task.create(this).after(new InterActionMomentsRequest(new ResultListener() {
            @Override
            public void result(Object o) {
                handleResult((InterActionMomentsPageBean) o);
            }

            @Override
            public void fail(ResultCode code) {
                ToastUtils.show(code.toString());
                loadMoreStatus.onFail();
            }

            public void handleResult(InterActionMomentsPageBean response) {
                InterActionMomentsPageBean data = response;

                if (data.getInteractionsPage() != null) {

                    nextPage = data.getInteractionsPage().getNextPage();

                    List<MomentInterActionBean> list = data.getInteractionsPage().getList();
                    if (list != null && list.size() > 0) {
                        loadMoreStatus.onLoadMoreComplete(list);
                    } else {
                        // An empty page ends loading even when the server does not flag it as the
                        // last page.
                        loadMoreStatus.onEnd();
                    }

                    //如果是lastPage,设置状态
                    if (data.getInteractionsPage().isLastPage()) {
                        recyclerView.onEnd();
                    }
                } else {
                    // A missing page is reported as a failed load, not as the end.
                    loadMoreStatus.onFail();
                }
            }
        }, type, nextPage)).execute();

    }

    private void refreshList() {
        recyclerView.callRefresh();
    }


    @Override
    public void onPause() {
        super.onPause();
        // recyclerView is set only in onViewCreated, so the check covers lifecycle calls without a
        // created view.
        if (recyclerView != null) {
            recyclerView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recyclerView != null) {
            recyclerView.onResume();
        }
    }

    /**
     * Lets the host read the item currently in reply mode; null until the first reply tap.
     */
    public MomentInterActionBean getCurrentBean() {
        return currentBean;
    }
}

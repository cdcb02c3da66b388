/*
 * A FrameLayout that wraps a vertical RecyclerView of Moment items. The constructor builds one
 * MomentProvider, which serves as the adapter's item provider, as all three dependencies of every
 * MomentHolder, and as the source of the hashtag regex and colour. For each moment, the inner
 * adapter binds the author, the content with clickable hashtag spans, the upload progress and a
 * media block chosen by type. Moments are added and removed one at a time, and onDestroy detaches
 * the adapter before clearing its data.
 */
package com.welreza.huahuo.function.square.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.FrameLayout;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.square.adapter.MomentProvider;
import com.welreza.huahuo.function.square.bean.ImageInfo;
import com.welreza.huahuo.function.square.bean.Moment;
import com.welreza.huahuo.function.square.bean.MomentInfo;
import com.welreza.huahuo.function.square.hashtag.TopicSpan;
import com.welreza.huahuo.function.square.holder.MomentHolder;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.welreza.huahuo.view.pictureview.ImagePagerActivity;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrerel.devkit.recyclerview.DevkitRecyclerView;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.ViewHolderCreator;
import com.renrerel.devkit.recyclerview.adapter.MultipleItemAdapter;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MomentListView extends FrameLayout implements DevkitRecyclerView.OnViewDispose {

    private HuaHuoRecyclerView hostList;
    private String sendingText;
    private RecyclerView recyclerView;
    private MomentAdapter adapter;
    /**
     * The same instance is shared by the adapter and by every holder that createHolder builds, so
     * per-list settings live in one place.
     */
    private MomentProvider config;

    public MomentListView(Context context, HuaHuoRecyclerView parentList) {
        super(context);
        hostList = parentList;
        sendingText = context.getResources().getString(R.string.str_sending_progress);
        recyclerView = new RecyclerView(context);
        addView(recyclerView);
        config = new MomentProvider(getContext(), 1);
        adapter = new MomentAdapter(this::createHolder, config);
        recyclerView.setAdapter(adapter);
        // Gives every item 10dp above it and on both sides but nothing below, so the gap between
        // two rows comes only from the lower row's top offset.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DensityUtils.dp2px(10.0F);
                outRect.left = DensityUtils.dp2px(10.0F);
                outRect.right = DensityUtils.dp2px(10.0F);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Passed to the adapter as its ViewHolderCreator, so every row's holder receives the same
     * config in all three provider slots.
     */
    private MomentHolder createHolder(View view) {
        return new MomentHolder(view, config, config, config);
    }

    public void addMoment(Moment moment) {
        adapter.addData(moment);
    }

    /**
     * Membership goes through List.contains and therefore Moment.equals, whereas removeMoment
     * matches only the very same instance.
     */
    public boolean containsMoment(Moment moment) {
        return adapter.getData().contains(moment);
    }

    /**
     * Scans by position and removes the first item that is the same object (==); if no item
     * matches, the list is left unchanged.
     */
    public void removeMoment(Moment moment) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            final Moment item = (Moment) adapter.getItem(i);
            if (item == moment) {
                adapter.remove(i);
                break;
            }
        }
    }

    /**
     * The adapter is detached first, so the RecyclerView no longer observes it while its data is
     * cleared.
     */
    @Override
    public void onDestroy() {
        recyclerView.setAdapter(null);
        adapter.removeAll();
    }

    /**
     * Both convert overloads cast the holder to MomentHolder and the item to Moment, then hand off
     * to bindMoment, so every item must be a Moment.
     */
    private class MomentAdapter extends MultipleItemAdapter {

        public MomentAdapter(ViewHolderCreator<MomentHolder> creator, ItemProvider... providers) {
            super(creator, providers);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindMoment((MomentHolder) helper, (Moment) item);
        }

        @Override
        protected void convert(DevViewHolder helper, ItemBean item) {
            bindMoment((MomentHolder) helper, (Moment) item);
        }

        /**
         * Any exception during binding is caught and printed, for example a null MomentInfo or
         * null content reaching Pattern.matcher. In that case the row stays partly bound rather
         * than breaking the list.
         */
        protected void bindMoment(MomentHolder holder, Moment moment) {
            try {
                final UserInfo fromUserInfo = moment.getFromUserInfo();
                MomentInfo momentInfo = moment.getMomentInfo();
                String originStr = momentInfo.getContent();
                // 头像/用户名
                if (fromUserInfo != null) {
                    holder.setImageUrl(R.id.iv_author, fromUserInfo.getAvatarSrc());
                    holder.setText(R.id.tv_name, fromUserInfo.getNickName());
                } else {
                    holder.setText(R.id.tv_name, "");
                }
                // 关注按钮
                holder.setGone(R.id.tv_follow, false);
                // 内容
                Pattern pattern = Pattern.compile(config.hashTagRegex);
                // The regex is compiled from config on every bind. Group 1 of each match becomes
                // the topic name given to TopicSpan, and the span covers the whole matched range,
                // not just group 1.
                Matcher matcher = pattern.matcher(originStr);
                SpannableStringBuilder spannableString = new SpannableStringBuilder(originStr);

                // matches() only succeeds when the entire content is one hashtag, in which case
                // that whole text gets a span. The find() loop below spans the hashtags it
                // locates.
                if (matcher.matches()) {
                    String hashTag = matcher.group(1);
                    TopicSpan clickableSpan = new TopicSpan(config.hashTagColor, hashTag);
                    spannableString.setSpan(clickableSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                while (matcher.find()) {
                    String hashTag = matcher.group(1);
                    TopicSpan clickableSpan = new TopicSpan(config.hashTagColor, hashTag);
                    spannableString.setSpan(clickableSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.setTextOrHide(R.id.tv_content, spannableString);
                // 上传进度
                moment.setProgressObserverListener(integer -> bindProgress(holder, integer));

                // Type 1 binds the images, and tapping one calls openImagePreview with its index.
                // Type 2 binds a voice player that needs the author's avatar and clears the
                // container when there is no author. Type 3 binds a video. Any other type clears
                // fl_container so that a reused row keeps no stale media.
                switch (moment.getMomentType()) {
                    case 1:
                        holder.bindImages(R.id.fl_container, momentInfo.getImgInfoList(), (index, imgInfoList) -> openImagePreview(index, imgInfoList));
                        break;
                    case 2:
                        if (fromUserInfo != null) {
                            holder.bindVoice(R.id.fl_container, fromUserInfo.getAvatarSrc(), moment.getMomentId(), momentInfo.getVoiceInfo());
                        } else {
                            holder.clearContainer(R.id.fl_container);
                        }
                        break;
                    case 3:
                        holder.bindVideo(R.id.fl_container, momentInfo.getVideoInfo());
                        break;
                    default:
                        holder.clearContainer(R.id.fl_container);
                        break;
                }
            } catch (Exception er) {
                er.printStackTrace();
            }
        }

        /**
         * Runs each time the moment's progress observer reports a value. It replaces the area/time
         * text with the uploading label, shows progress_bar and sets its value. It writes into the
         * holder captured when the listener was registered.
         */
        private void bindProgress(MomentHolder holder, Integer integer) {
            holder.setTextOrHide(R.id.tv_area_time, (CharSequence) holder.getContext().getString(R.string.str_uploading));
            holder.setGone(R.id.progress_bar, true);
            holder.setProgress(R.id.progress_bar, integer);
        }

        /**
         * Copies each image's src in list order so that index still points at the tapped image.
         * The pager starts only when the adapter context is an Activity; otherwise the tap does
         * nothing.
         */
        private void openImagePreview(int index, List<ImageInfo> images) {
            ArrayList<String> imgUrls = new ArrayList<>();
            for (int i = 0; i < images.size(); i++) {
                imgUrls.add(images.get(i).getSrc());
            }
            if (mContext instanceof Activity) {
                ImagePagerActivity.start((Activity) mContext, index, imgUrls);
            }
        }
    }
}

/*
 * Full-screen dialog that shows a PK outcome and cannot be cancelled with back or outside touches.
 * It has a title image chosen by the result code and four horizontal lists: a top and a bottom row
 * of main entries, plus a top and a bottom row of sender entries. create builds the dialog and
 * then calls showResult, which fills the adapters and calls show(). Each row uses a
 * PkResultAdapter. Its bindItem picks backgrounds, score colours, an honour badge and a top margin
 * from the item flags and from the result code stored by setResultType.
 */
package com.welreza.huahuo.function.chatroom.pk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welreza.huahuo.R;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * PK 结果展示页
 */

public class PkResultDialog extends Dialog {

    /**
     * Indexed directly by the result code: 0 selects ic_pk_even, 1 ic_pk_result_red, 2
     * ic_pk_result_blue. The array length also bounds which result codes showResult accepts.
     */
    private final static int[] teamIcons = new int[]{
            R.drawable.ic_pk_even
            , R.drawable.ic_pk_result_red
            , R.drawable.ic_pk_result_blue
    };

    /**
     * The two main-row adapters use the large layout with a score background, and the two sender
     * adapters use the small layout.
     */
    private PkResultAdapter topAdapter;
    private PkResultAdapter topSenderAdapter;
    private PkResultAdapter bottomAdapter;
    private PkResultAdapter bottomSenderAdapter;
    private RecyclerView topRecycler;
    private RecyclerView bottomRecycler;
    private RecyclerView bottomSenderRecycler;
    private RecyclerView topSenderRecycler;

    private ImageView titleImage;
    private ImageView closeImage;
    private ImageView pkIconImage;

    /**
     * Shows the dialog as a side effect, unless result is outside 0..2, in which case the returned
     * dialog is never shown.
     */
    public static PkResultDialog create(Context context, int result, List<PkResultItem> bottom
            , List<PkResultItem> top, List<PkResultItem> bottomUser
            , List<PkResultItem> topUser) {
        PkResultDialog resultDialog = new PkResultDialog(context);
        resultDialog.showResult(bottom, top, bottomUser, topUser, result);
        return resultDialog;
    }


    /**
     * Uses a private constructor so callers go through create, which always pairs construction
     * with showResult.
     */
    private PkResultDialog(Context context) {
        super(context, R.style.DialogFullScreen);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pk_result, null);
        setContentView(view);
        topRecycler = view.findViewById(R.id.recycler_top);
        bottomRecycler = view.findViewById(R.id.recycler_bottom);
        bottomSenderRecycler = view.findViewById(R.id.recycler_bottom_sender);
        topSenderRecycler = view.findViewById(R.id.recycler_top_sender);
        titleImage = view.findViewById(R.id.iv_title);
        closeImage = view.findViewById(R.id.iv_close);
        pkIconImage = view.findViewById(R.id.iv_pk_icon);
        // Back presses and outside touches are ignored, so the close image is the only way to
        // dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // One stateless decoration instance is shared by all four lists and adds 12dp on each side
        // of every item.
        RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = DensityUtils.dp2px(12f);
                outRect.right = DensityUtils.dp2px(12f);
            }
        };
        // Adapters start with no data and are filled later by showResult through addData.
        topAdapter = new PkResultAdapter(null, true);
        bottomAdapter = new PkResultAdapter(null, true);
        topSenderAdapter = new PkResultAdapter(null, false);
        bottomSenderAdapter = new PkResultAdapter(null, false);

        topRecycler.addItemDecoration(decoration);
        new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        topRecycler
                .setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL
                        , false));
        topRecycler.setAdapter(topAdapter);

        bottomRecycler.addItemDecoration(decoration);
        bottomRecycler
                .setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL
                        , false));
        bottomRecycler.setAdapter(bottomAdapter);

        topSenderRecycler.addItemDecoration(decoration);
        topSenderRecycler
                .setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL
                        , false));
        topSenderRecycler.setAdapter(topSenderAdapter);

        bottomSenderRecycler.addItemDecoration(decoration);
        bottomSenderRecycler
                .setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL
                        , false));
        bottomSenderRecycler.setAdapter(bottomSenderAdapter);
    }

    /**
     * Precondition: top and bottom must be non-null, because their size is read unconditionally.
     * topSender and bottomSender are read only when the matching main list is non-empty. Data is
     * appended, so calling this twice on one dialog duplicates entries.
     */
    public void showResult(List<PkResultItem> bottom, List<PkResultItem> top
            , List<PkResultItem> bottomSender, List<PkResultItem> topSender, int result) {
        if (result < 0 || result >= teamIcons.length) {
            return;
        }
        titleImage.setImageResource(teamIcons[result]);
        // The result type is pushed to the adapters before addData so the first binding already
        // sees it.
        if (top.size() > 0) {
            topAdapter.setResultType(result);
            topSenderAdapter.setResultType(result);
            topAdapter.addData(top);
            topSenderRecycler.setVisibility(View.VISIBLE);
            topSenderAdapter.addData(topSender);
        } else {
            // With result 0, an empty side still shows one placeholder item. With result 1 or 2,
            // the whole side and the PK icon are hidden instead.
            if (result == 0) {
                topAdapter.addData(new PkResultItem(true, false, false));
            } else {
                topRecycler.setVisibility(View.GONE);
                // The PK icon is hidden if either side is empty with a non-zero result, so both
                // sides must have entries for it to stay visible.
                pkIconImage.setVisibility(View.GONE);
            }
            topSenderRecycler.setVisibility(View.GONE);
        }
        if (bottom.size() > 0) {
            bottomAdapter.setResultType(result);
            bottomSenderAdapter.setResultType(result);
            bottomAdapter.addData(bottom);
            bottomSenderRecycler.setVisibility(View.VISIBLE);
            bottomSenderAdapter.addData(bottomSender);
        } else {
            if (result == 0) {
                // Same rule as the top side, but the placeholder is built with a different second
                // constructor flag.
                bottomAdapter.addData(new PkResultItem(true, true, false));
            } else {
                bottomRecycler.setVisibility(View.GONE);
                pkIconImage.setVisibility(View.GONE);
            }
            bottomSenderRecycler.setVisibility(View.GONE);
        }
        // Shown last, so all visibility and data changes are in place before the dialog appears.
        show();
    }

    /**
     * Inner class, so it can reach the dialog's Context for colour resources.
     */
    private class PkResultAdapter extends BaseQuickAdapter<PkResultItem, HuaHuoHolder> {
        private int resultType;
        /**
         * Adapter-wide flag. Only the first non-empty item bound while resultType is non-zero gets
         * the badge, and the flag is never set back to true.
         */
        private boolean honorPending = true;
        private boolean showBackground;

        /**
         * showBackground chooses the layout and controls whether ll_score is coloured and whether
         * the margin is reset for result 0.
         */
        public PkResultAdapter(List<PkResultItem> data, boolean showBackground) {
            super(showBackground ? R.layout.item_empty_pk_user : R.layout.item_empty_pk_user_small
                    , data);
            this.showBackground = showBackground;
        }

        public void setResultType(int resultType) {
            this.resultType = resultType;
        }

        /**
         * Edits root_info's existing RelativeLayout params in place on every path, then reapplies
         * them at the end.
         */
        protected void bindItem(HuaHuoHolder holder, PkResultItem item) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) holder.getView(R.id.root_info).getLayoutParams();
            // Placeholder items show the empty frame, hide the info frame and badge, take the team
            // background from isBlue, and sit with no top margin.
            if (item.isEmpty()) {
                holder.setGone(R.id.fl_empty, true);
                holder.setGone(R.id.fl_info, false);
                holder.setVisible(R.id.iv_honor, false);
                if (item.isBlue()) {
                    holder.setBackgroundRes(R.id.view_bg, R.drawable.bg_team_bottom);
                } else {
                    holder.setBackgroundRes(R.id.view_bg, R.drawable.bg_team_top);
                }
                layoutParams.topMargin = DensityUtils.dp2px(0f);
            } else {
                holder.setGone(R.id.fl_empty, false);
                holder.setGone(R.id.fl_info, true);
                holder.setImageUrl(R.id.iv_avatar, item.getAvatar());
                holder.setText(R.id.tv_score, item.getScore() + "");
                if (item.isBlue()) {
                    // Only the large-layout adapters colour the score strip. Sender rows keep the
                    // layout's own background.
                    if (showBackground) {
                        holder.setBackgroundColor(R.id.ll_score, PkResultDialog.this.getContext().getResources()
                                .getColor(R.color.pk_team_bottom));
                    }
                    holder.setBackgroundRes(R.id.view_bg, R.drawable.bg_team_bottom);
                } else {
                    if (showBackground) {
                        holder.setBackgroundColor(R.id.ll_score, PkResultDialog.this.getContext().getResources()
                                .getColor(R.color.pk_team_top));
                    }
                    holder.setBackgroundRes(R.id.view_bg, R.drawable.bg_team_top);
                }
                // Example: with result 2 and three non-empty items, the first bound item shows
                // icon_pk_mvp if it is a sender, else icon_pk_leader. The other two, and any later
                // rebinding of the first, are hidden.
                if (honorPending && resultType != 0) {
                    honorPending = false;
                    holder.getView(R.id.iv_honor).setVisibility(View.VISIBLE);
                    if (item.isSender()) {
                        ((ImageView) holder.getView(R.id.iv_honor)).setImageResource(R.drawable
                                .icon_pk_mvp);
                    } else {
                        ((ImageView) holder.getView(R.id.iv_honor)).setImageResource(R.drawable
                                .icon_pk_leader);
                    }
                } else {
                    holder.getView(R.id.iv_honor).setVisibility(View.GONE);
                }
                // With a non-zero result, sender items sit 18dp down and other items 29dp, leaving
                // room for the badge. With result 0, only large-layout items are reset to 0dp, and
                // small ones keep whatever margin they already have.
                if (resultType != 0) {
                    if (item.isSender()) {
                        layoutParams.topMargin = DensityUtils.dp2px(18f);
                    } else {
                        layoutParams.topMargin = DensityUtils.dp2px(29f);
                    }
                } else {
                    if (showBackground) {
                        layoutParams.topMargin = DensityUtils.dp2px(0f);
                    }
                }
            }
            // Reassigning the mutated params makes the view request a new layout pass with the new
            // margin.
            holder.getView(R.id.root_info).setLayoutParams(layoutParams);
        }

        @Override
        protected void convert(HuaHuoHolder helper, PkResultItem item) {
            // BaseQuickAdapter calls convert for each bound position, and all logic lives in
            // bindItem.
            bindItem(helper, item);
        }
    }
}

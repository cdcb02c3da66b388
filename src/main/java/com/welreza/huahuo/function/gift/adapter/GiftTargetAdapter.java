/*
 * Shows the users a gift can be sent to as avatars, optionally with a mark naming their seat,
 * which is read from ChatRoomManager. One target is selected at a time. A tap calls
 * OnTargetClickListener with the position, stores it and rebinds every row. The selected row is
 * scaled to 1.2x, and its mark and avatar background take the selected state.
 */
package com.welreza.huahuo.function.gift.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.welreza.huahuo.view.RoundedImageView;

import java.util.List;

public class GiftTargetAdapter extends RecyclerView.Adapter<GiftTargetAdapter.TargetViewHolder> {
    private Context context;
    private List<UserInfo> users;
    private OnTargetClickListener clickListener;
    private boolean showMarks;
    /**
     * Starts at 0, so the first user appears selected before any tap.
     */
    private int selectedPosition;

    public GiftTargetAdapter(Context context, List<UserInfo> users, boolean showMarks) {
        this.context = context;
        this.users = users;
        this.showMarks = showMarks;
    }

    @Override
    public TargetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.recyclerview_item_give_gift_target, parent, false);
        return new TargetViewHolder(root);
    }

    @Override
    public void onBindViewHolder(TargetViewHolder holder, final int position) {
        UserInfo userInfo = users.get(position);
        AsyncImageLoader.getInstance().displayImageWithOptionsFirst(holder.avatar, userInfo.getAvatarSrc());

        // The mic position picks the mark text: 0 is the owner, and outside mic mode 1 and 2 are
        // the male and female seats.
        int micPosition = ChatRoomManager.getInstance().getMicPosition(userInfo.getUid());
        if (showMarks) {
            holder.mark.setVisibility(View.VISIBLE);

            // In mic mode the mark shows the user's number. Outside mic mode, a position other
            // than 0, 1 or 2 sets no text, so the view keeps whatever text it already had from the
            // layout or an earlier bind.
            if (!ChatRoomManager.getInstance().isMicMode()) {
                if (micPosition == 1) {             // 男麦
                    holder.mark.setText(R.string.male);
                } else if (micPosition == 2) {      // 女麦
                    holder.mark.setText(R.string.female);
                }
            } else {
                holder.mark.setText("" + userInfo.getNum());
            }

            // 这三个if不可颠倒顺序
            if (micPosition == 0) { // 群主
                holder.mark.setText(R.string.owner);
            }
        } else {
            holder.mark.setVisibility(View.GONE);
        }

        if (clickListener != null) {
            holder.itemView.setOnClickListener(v -> handleItemClick(position, v));
        }

        holder.mark.setSelected(selectedPosition == position);
        holder.avatarBg.setSelected(selectedPosition == position);
        // Scale is also reset for unselected rows because holders are recycled and would otherwise
        // keep the 1.2x scale.
        if (selectedPosition == position) {
            holder.itemView.setScaleX(1.2f);
            holder.itemView.setScaleY(1.2f);
        } else {
            holder.itemView.setScaleX(1.0f);
            holder.itemView.setScaleY(1.0f);
        }
    }

    private void handleItemClick(int position, View v) {
        clickListener.onItemClick(v, position);
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public void setClickListener(OnTargetClickListener clickListener) {
        this.clickListener = clickListener;
    }

    static class TargetViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView avatar;
        private View avatarBg;
        private TextView mark;

        public TargetViewHolder(View itemView) {
            super(itemView);

            avatar = (RoundedImageView) itemView.findViewById(R.id.rivAvatar);
            avatarBg = itemView.findViewById(R.id.vAvatarBg);
            mark = (TextView) itemView.findViewById(R.id.tvMark);
        }
    }

    public interface OnTargetClickListener {
        void onItemClick(View view, int position);
    }
}

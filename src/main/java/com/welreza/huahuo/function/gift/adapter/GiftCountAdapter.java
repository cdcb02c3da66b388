/*
 * Lists gift quantity options, each showing a number and a label, with separate backgrounds for
 * the first, middle and last rows. Selection is a single index per adapter. A tap reports the
 * position to the OnItemClickListener2, stores it and rebinds every row so only that row is
 * selected. setSelectedPosition changes the index without notifying, so the caller must trigger a
 * rebind to see the change.
 */
package com.welreza.huahuo.function.gift.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.gift.bean.GiftCountItem;

import java.util.List;

public class GiftCountAdapter extends RecyclerView.Adapter<GiftCountAdapter.GiftCountViewHolder> {
    private Context context;
    private List<GiftCountItem> items;
    private OnItemClickListener2 clickListener;
    /**
     * Defaults to 0, so the first row starts selected unless setSelectedPosition is called.
     */
    private int selectedPosition;

    public GiftCountAdapter(Context context, List<GiftCountItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public GiftCountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.recyclerview_item_gift_count, parent, false);
        return new GiftCountViewHolder(root);
    }

    @Override
    public void onBindViewHolder(GiftCountViewHolder holder, final int position) {
        GiftCountItem item = items.get(position);
        holder.countView.setText("" + item.getNum());
        holder.textView.setText("" + item.getText());

        // With a single item, position 0 is both first and last; the first-item background wins
        // because it is checked first.
        if (position == 0)
            holder.itemView.setBackgroundResource(R.drawable.selector_gift_menu_first_item);
        else if (position == getItemCount() - 1)
            holder.itemView.setBackgroundResource(R.drawable.selector_gift_menu_last_item);
        else
            holder.itemView.setBackgroundResource(R.drawable.selector_gift_menu_item);

        if (clickListener != null) {
            // The listener must be set before rows are bound; a row bound before that gets no
            // click handler until it is bound again.
            holder.itemView.setOnClickListener(v -> handleItemClick(position, v));
        }

        holder.itemView.setSelected(selectedPosition == position);
    }

    private void handleItemClick(int position, View v) {
        // The listener is called before selectedPosition changes, so during the callback the
        // previous selection is still stored.
        clickListener.onItemClick(v, position);
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setClickListener(OnItemClickListener2 clickListener) {
        this.clickListener = clickListener;
    }

    static class GiftCountViewHolder extends RecyclerView.ViewHolder {
        private TextView countView;
        private TextView textView;

        public GiftCountViewHolder(View itemView) {
            super(itemView);
            countView = (TextView) itemView.findViewById(R.id.tvCount);
            textView = (TextView) itemView.findViewById(R.id.tvText);
        }
    }

    public interface OnItemClickListener2 {
        void onItemClick(View view, int position);
    }
}

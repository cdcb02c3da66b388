/*
 * Binds special gifts into grid cells with an image, a name and a gold cost. Unlike GiftAdapter it
 * has no help icon and it selects a gift by default. Construction makes the first gift the
 * selection, kept in a static field shared by every SpecialGiftAdapter. The first bind with a
 * listener reports the bound gift to that listener once. Taps update the shared selection, notify
 * the listener and rebind this adapter.
 */
package com.welreza.huahuo.function.gift.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.gift.GiftItemListener;
import com.welreza.huahuo.function.gift.GiftManager;
import com.welreza.huahuo.function.gift.bean.Gift;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SpecialGiftAdapter extends RecyclerView.Adapter<SpecialGiftAdapter.SpecialGiftViewHolder> {
    private Context context;
    private List<Gift> gifts = new ArrayList<>();
    private GiftItemListener clickListener;
    private Set<View> views = new HashSet<>();

    /**
     * Static, so constructing another adapter with a non-empty list replaces a selection made in
     * any other instance.
     */
    private static Gift selectedGift;
    /**
     * Kept per instance, so each adapter reports its initial selection only once.
     */
    private boolean initialSelectionDone;

    public SpecialGiftAdapter(Context context, List<String> giftIds, GiftItemListener clickerListener) {
        this.context = context;
        this.clickListener = clickerListener;
        gifts.addAll(GiftManager.getInstance().findGifts(giftIds));

        // An empty list leaves the previous shared selection as it was.
        if (!gifts.isEmpty())
            selectedGift = gifts.get(0);
    }

    @Override
    public SpecialGiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.recyclerview_item_special_gifts, parent, false);
        views.add(root);
        return new SpecialGiftViewHolder(root);
    }

    @Override
    public void onBindViewHolder(SpecialGiftViewHolder holder, int position) {
        final Gift gift = gifts.get(position);

        if (clickListener != null) {
            holder.itemRoot.setOnClickListener(v -> onGiftClicked(gift, holder, v));

            // Reports the gift in the first bind call; this is not the constructor's default if
            // another position happens to be bound first.
            if (!initialSelectionDone) {
                clickListener.onGiftSelected(holder.itemRoot, gift);
                initialSelectionDone = true;
            }
        }

        holder.itemRoot.setSelected(selectedGift != null && gift.getId().equals(selectedGift.getId()));

        AsyncImageLoader.getInstance().displayImageWithOptionsFirst(holder.imageView, gift.getImgSrc());
        holder.nameView.setText("" + gift.getName());

        holder.fireDotView.setText(context.getString(R.string.firedot_placeholder, String.valueOf(gift.getGold())));
    }

    private void onGiftClicked(Gift gift, SpecialGiftViewHolder holder, View v) {
        selectedGift = gift;
        clickListener.onGiftSelected(holder.itemRoot, gift);
        // A full rebind moves the highlight to the tapped cell.
        notifyDataSetChanged();
    }

    /**
     * Clears the shared selection; the next adapter constructed with gifts sets it again.
     */
    public static void clearSelectedGift() {
        selectedGift = null;
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    static class SpecialGiftViewHolder extends RecyclerView.ViewHolder {
        private View itemRoot;
        private ImageView imageView;
        private TextView nameView;
        private TextView fireDotView;

        public SpecialGiftViewHolder(View itemView) {
            super(itemView);

            this.itemRoot = itemView;
            imageView = (ImageView) itemView.findViewById(R.id.ivImage);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            fireDotView = (TextView) itemView.findViewById(R.id.tvFireDot);
        }
    }
}

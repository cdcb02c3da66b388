/*
 * Binds gifts, looked up by id through GiftManager, into grid cells showing an image, a name, a
 * gold cost and an optional help icon, and passes taps to a GiftItemListener. The current
 * selection is kept in a static field, so every GiftAdapter instance (for example one per tab
 * page) shares the same selected gift. A tap rebinds only the adapter it happened in to move the
 * highlight. clearSelectedGift resets the shared selection.
 */
package com.welreza.huahuo.function.gift.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftViewHolder> {
    private Context context;
    private List<Gift> gifts = new ArrayList<>();
    private GiftItemListener clickListener;
    private Set<View> views = new HashSet<>();

    /**
     * Static, so all GiftAdapter instances share it; cells compare by id rather than by reference,
     * so a Gift with the same id from another lookup still shows as selected.
     */
    private static Gift selectedGift;

    public GiftAdapter(Context context, List<String> giftIds, GiftItemListener clickerListener) {
        this.context = context;
        this.clickListener = clickerListener;
        // Gifts are copied into this adapter's own list once, in the order findGifts returns them,
        // so later changes to the giftIds list are not reflected.
        gifts.addAll(GiftManager.getInstance().findGifts(giftIds));
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.recyclerview_item_gifts, parent, false);
        views.add(root);
        return new GiftViewHolder(root);
    }

    @Override
    public void onBindViewHolder(GiftViewHolder holder, int position) {
        final Gift gift = gifts.get(position);

        // With a null listener, cells get no click handler on the item or on the help icon.
        if (clickListener != null) {
            holder.itemRoot.setOnClickListener(v -> onGiftClicked(gift, holder, v));
        }

        // Selection is recomputed on every bind, so a recycled holder does not keep an earlier
        // highlight.
        holder.itemRoot.setSelected(selectedGift != null && gift.getId().equals(selectedGift.getId()));

        AsyncImageLoader.getInstance().displayImageWithOptionsFirst(holder.imageView, gift.getImgSrc());
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // throwing.
        holder.nameView.setText("" + gift.getName());

        holder.fireDotView.setText(context.getString(R.string.firedot_placeholder, String.valueOf(gift.getGold())));

        // The help icon is shown only when both the description and the URL are non-empty; if
        // either is null or empty it is hidden.
        if (TextUtils.isEmpty(gift.getDescription()) || TextUtils.isEmpty(gift.getDescriptionUrl())) {
            holder.helpView.setVisibility(View.GONE);
        } else {
            holder.helpView.setVisibility(View.VISIBLE);
            if (clickListener != null) {
                holder.helpView.setOnClickListener(v -> onHelpClicked(holder, gift, v));
            }
        }
    }

    private void onGiftClicked(Gift gift, GiftViewHolder holder, View v) {
        selectedGift = gift;
        clickListener.onGiftSelected(holder.itemRoot, gift);
        // A full rebind of this adapter moves the highlight. Other adapters sharing selectedGift
        // change only when they are rebound, as GiftsTabAdapter.onPageSelected does.
        notifyDataSetChanged();
    }

    private void onHelpClicked(GiftViewHolder holder, Gift gift, View v) {
        clickListener.onGiftPreview(holder.helpView, gift);
    }

    /**
     * Clears the selection for every GiftAdapter; cells already on screen keep their highlight
     * until they are next bound.
     */
    public static void clearSelectedGift() {
        selectedGift = null;
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    static class GiftViewHolder extends RecyclerView.ViewHolder {
        private View itemRoot;
        private ImageView imageView;
        private TextView nameView;
        private TextView fireDotView;
        private ImageView helpView;

        public GiftViewHolder(View itemView) {
            super(itemView);

            this.itemRoot = itemView;
            imageView = (ImageView) itemView.findViewById(R.id.ivImage);
            helpView = (ImageView) itemView.findViewById(R.id.ivHelp);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            fireDotView = (TextView) itemView.findViewById(R.id.tvFireDot);
        }
    }
}

/*
 * Lists face masks in a RecyclerView and turns a tap into an attempt to buy or wear one. Binding
 * shows each mask's icon, its name, and either its gold price or a can-wear label. It highlights
 * the row at selectedPosition, or a row flagged as default-selected. A tap goes to promptPurchase,
 * which may first show a confirm dialog controlled by a stored per-user flag. purchaseMask then
 * asks MaskManager for the effect, and onEffectChosen checks the account's gold before moving
 * selectedPosition and notifying the MaskEffectListener. selectedPosition is the state shared by
 * binding, selection and getSelectedMask.
 */
package com.welreza.huahuo.function.chatroom.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.chatroom.MaskManager;
import com.welreza.huahuo.function.chatroom.bean.Masks;
import com.welreza.huahuo.function.chatroom.listener.MaskEffectListener;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.welreza.huahuo.view.CommonDialog;

import java.util.List;

public class MaskAdapter extends RecyclerView.Adapter<MaskAdapter.MaskViewHolder> {

    /**
     * Must be set through setMasks before the RecyclerView asks for items, because getItemCount
     * and binding read it without a null check.
     */
    private List<Masks.Mask> masks;
    private MaskEffectListener listener;
    /**
     * -1 means no mask is selected. It is public and is also set by setSelectedPosition, so
     * callers can change it without a redraw.
     */
    public int selectedPosition = -1;
    /**
     * The effect most recently reported to the listener as a successful selection.
     */
    private com.faceunity.entity.a_2 selectedEffect;
    /**
     * Both dialog views are replaced each time the confirm dialog is built. confirmPurchase reads
     * the selected state of showView, so it uses the latest dialog.
     */
    private TextView hintContentView;
    private TextView showView;
    private Activity activity;

    public MaskAdapter(Activity activity, MaskEffectListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Replaces the list reference and redraws every row. selectedPosition is kept, so it then
     * indexes into the new list.
     */
    public void setMasks(List<Masks.Mask> masks) {
        this.masks = masks;
        notifyDataSetChanged();
    }

    @Override
    public MaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MaskViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_effect_recycler, parent, false));
    }

    @Override
    public void onBindViewHolder(MaskViewHolder holder, final int position) {
        AsyncImageLoader.getInstance().displayImage(masks.get(position).getImgSrc(), holder.icon);
        // The lambda captures the position at bind time, and a later rebind installs a fresh
        // listener.
        holder.icon.setOnClickListener(v -> onItemClick(position, v));
        holder.nameView.setText(masks.get(position).getName());
        // Wearable masks show the fixed label. Other masks show their gold cost through the
        // placeholder string.
        if (!masks.get(position).isCanWear()) {
            holder.priceView.setText(activity.getString(R.string.firedot_placeholder, String.valueOf(masks.get(position).getGold())));
        } else {
            holder.priceView.setText(R.string.title_can_wear);
        }

        // The default-selected flag works only once: it is cleared on the first bind. Example:
        // mask 2 is flagged and selectedPosition is -1, so it is highlighted at first, but after
        // the next notifyDataSetChanged it stays highlighted only if selectedPosition becomes 2.
        if (selectedPosition == position || masks.get(position).isDefaultSelected()) {
            holder.container.setSelected(true);
            if (masks.get(position).isDefaultSelected()) {
                masks.get(position).setDefaultSelected(false);
            }
        } else {
            holder.container.setSelected(false);
        }
    }

    private void onItemClick(int position, View v) {
        promptPurchase(position);
    }

    /**
     * The preference key includes the account uid, so each user has their own opt-out. It defaults
     * to true, so the dialog appears until the user opts out. Wearable masks always skip the
     * dialog.
     */
    private void promptPurchase(final int position) {
        /**
         * 购买遮罩
         */
        String showDialogKey = "SHOW_BUY_MASK_HINT_DIALOG" + AccountManager.getInstance().getAccountInfo().getUid();
        boolean showBuyMaskHintDialog = MyApplication.getInstance().getAppManager().getBoolean(showDialogKey, true);

        boolean canWearTemp = masks.get(position).isCanWear();
        if (!showBuyMaskHintDialog || canWearTemp) {
            purchaseMask(position);
            return;
        }

        // The view is inflated without a parent because the dialog hosts it.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_content_give_hint, null);
        hintContentView = contentView.findViewById(R.id.tvHintContent);
        showView = contentView.findViewById(R.id.tvShow);
        // showView works as a toggle, and its selected state means the user wants to stop seeing
        // this dialog.
        showView.setOnClickListener(v -> toggleHintSelected(v));
        final CommonDialog buyMaskDialog = new CommonDialog.CommonDialogBuilder(activity)
                .setContentView(contentView)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.title_buy, v -> confirmPurchase(showDialogKey, position, v))
                .build();
        // The dialog text is formatted with the mask's gold price.
        hintContentView.setText(activity.getString(R.string.tips_buy_mask, masks.get(position).getGold()));
        buyMaskDialog.show();

    }

    private void toggleHintSelected(View v) {
        showView.setSelected(!showView.isSelected());
    }

    /**
     * When the toggle is selected, false is stored under the user's key and applied, so later taps
     * skip the dialog. The purchase then proceeds whether or not the toggle was set.
     */
    private void confirmPurchase(String key, int position, View v) {
        if (showView.isSelected()) {
            MyApplication.getInstance().getAppManager().putBoolean(key, !showView.isSelected());
            MyApplication.getInstance().getAppManager().apply();
        }
        purchaseMask(position);
    }

    /**
     * The mask id is sent to MaskManager, and the loaded effect comes back through the callback to
     * onEffectChosen.
     */
    private void purchaseMask(final int position) {
        MaskManager.getInstance().loadMask(masks.get(position).getId(), (MaskManager.MaskEntityListener) effect -> onEffectChosen(position, effect));
    }

    private void onEffectChosen(int position, com.faceunity.entity.a_2 effect) {
        // A null effect ends the flow without changing the selection or calling the listener.
        if (effect == null) {
            return;
        }

        // Tags the effect with the mask id as text before it is handed to the listener.
        effect.a(String.valueOf(masks.get(position).getId()));
        // The check fails only when the balance is strictly below the price and the mask is not
        // wearable. Example: balance 50 and price 100 reports (effect, false, false) and leaves
        // the selection alone. A balance of 100 goes on to select.
        if (AccountManager.getInstance().getAccountInfo().getGold() < masks.get(position).getGold() && !masks.get(position).isCanWear()) {
            listener.onEffectSelected(effect, false, false);
        } else {
            // Tapping the row that is already selected does nothing, so the listener is not told
            // twice.
            if (selectedPosition == position) {
                return;
            }

            // The position is stored first so that the redraw at the end moves the highlight to
            // this row.
            selectedPosition = position;
            listener.onEffectSelected(effect, true, masks.get(position).isCanWear());
            selectedEffect = effect;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return masks.size();
    }

    /**
     * 设置遮罩列表选中
     *
     * @param position
     */
    public void setSelectedPosition(int position) {
        // No redraw happens here, so the highlight changes only when rows are next bound.
        selectedPosition = position;
    }

    /**
     * Caches the icon, price, name and container views of one row, looked up once per inflated
     * view.
     */
    class MaskViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView priceView;
        TextView nameView;
        FrameLayout container;

        public MaskViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.image);
            priceView = itemView.findViewById(R.id.huodian);
            nameView = itemView.findViewById(R.id.name);
            container = itemView.findViewById(R.id.fl_effect);
        }
    }

    /**
     * Returns null when nothing is selected. Otherwise it expects selectedPosition to be within
     * the current list.
     */
    public Masks.Mask getSelectedMask() {
        if (selectedPosition != -1) {
            return masks.get(selectedPosition);
        }

        return null;
    }
}

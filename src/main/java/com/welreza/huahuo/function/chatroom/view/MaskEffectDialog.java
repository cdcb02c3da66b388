/*
 * A dialog that shows the gifts from the first list of gift page 14 in a row. The user moves
 * through them with arrow buttons instead of scrolling. The constructor requests the page;
 * onGiftsLoaded turns the gift ids into gifts, fills the adapter (which selects index 0) and only
 * then wires the arrows. show(listener) attaches the send handler, which passes the selected index
 * and gift to the listener and closes the dialog.
 */
package com.welreza.huahuo.function.chatroom.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.base.BaseDialog;
import com.welreza.huahuo.function.gift.GiftManager;
import com.welreza.huahuo.function.gift.bean.Gift;
import com.welreza.huahuo.function.gift.bean.GiftList;
import com.welreza.huahuo.function.gift.bean.GiftListPage;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class MaskEffectDialog extends BaseDialog {

    private final String TAG = "MaskEffectDialog";

    /**
     * The order matters to updateSelection: entries 0 and 1 are the left arrow when it can and
     * cannot move, and entries 2 and 3 are the same for the right arrow.
     */
    private int[] resIds = new int[]{
            R.drawable.ic_slide_left,
            R.drawable.ic_unslide_left,
            R.drawable.ic_slide_right,
            R.drawable.ic_unslide_right,
    };

    private ImageView leftArrow, rightArrow;
    private RecyclerView recycler;
    private Button sendButton;
    private GiftAdapter adapter;

    private int selectedIndex;
    private Gift selectedGift;

    public MaskEffectDialog(Context context) {
        super(context);
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_mask_effect, null);
        setCancelable(true);
        setContentView(v);

        recycler = findViewById(R.id.recycler);
        sendButton = findViewById(R.id.btn_send);
        leftArrow = findViewById(R.id.iv_left);
        rightArrow = findViewById(R.id.iv_right);

        // Both scroll directions are blocked, so the row moves only through scrollToPosition in
        // the arrow handlers.
        recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        adapter = new GiftAdapter();
        recycler.setAdapter(adapter);
        GiftManager.getInstance().getGiftPage(14, page -> {
            MaskEffectDialog.this.onGiftsLoaded(page);
        });
    }

    private void onGiftsLoaded(GiftListPage giftListPage) {
        if (giftListPage != null
                && giftListPage.getList() != null && giftListPage.getList().size() > 0) {
            GiftList list = giftListPage.getList().get(0);
            if (list.getGiftIds() != null && list.getGiftIds().size() > 0) {
                List<Gift> gifts = GiftManager.getInstance().findGifts(list.getGiftIds());
                // The arrows are wired only when at least one gift was found. Until then taps do
                // nothing, so the handlers never index an empty adapter.
                if(gifts != null && gifts.size() > 0) {
                    adapter.setGifts(gifts);
                    leftArrow.setOnClickListener(view -> {
                        MaskEffectDialog.this.onLeftClick(view);
                    });
                    rightArrow.setOnClickListener(view -> {
                        MaskEffectDialog.this.onRightClick(view);
                    });
                }
            }
        }
    }

    private void onLeftClick(View view) {
        // The index is clamped at the first item: a tap at index 0 stays at 0 and selects the same
        // gift again.
        int index = selectedIndex - 1 >= 0 ? selectedIndex - 1 : selectedIndex;
        recycler.scrollToPosition(index);
        updateSelection(index, adapter.getItem(index), adapter.getData().size() - 1);
    }

    private void onRightClick(View view) {
        // The index is clamped at the last item: with 5 gifts, a tap at index 4 stays at 4.
        int index = selectedIndex + 1 < adapter.getData().size() ? selectedIndex + 1 : selectedIndex;
        recycler.scrollToPosition(index);
        updateSelection(index, adapter.getItem(index), adapter.getData().size() - 1);
    }

    /**
     * The send handler is attached here, so calling show() with no argument leaves the send button
     * without a handler.
     */
    public void show(GiftClickListener clickListener) {
        sendButton.setOnClickListener(view -> {
            MaskEffectDialog.this.onSendClick(clickListener, view);
        });
        show();
    }

    /**
     * The listener is called only when a gift is selected, but the dialog closes either way.
     */
    private void onSendClick(GiftClickListener clickListener, View view) {
        if (clickListener != null) {
            if (selectedGift != null) {
                clickListener.click(view, selectedIndex, selectedGift);
            }
        }
        dismiss();
    }

    /**
     * count is the last valid index. With 5 gifts, count is 4: position 0 shows the inactive left
     * icon, position 4 shows the inactive right icon, and a single gift shows both inactive.
     */
    private void updateSelection(int position, Gift gift, int count) {
        selectedGift = gift;
        selectedIndex = position;
        if (position == 0) {
            leftArrow.setImageDrawable(getContext().getResources().getDrawable(resIds[1]));
        } else {
            leftArrow.setImageDrawable(getContext().getResources().getDrawable(resIds[0]));
        }
        if (position == count) {
            rightArrow.setImageDrawable(getContext().getResources().getDrawable(resIds[3]));
        } else {
            rightArrow.setImageDrawable(getContext().getResources().getDrawable(resIds[2]));
        }

    }

    public interface GiftClickListener {
        void click(View view, int position, Gift gift);
    }

    private class GiftAdapter extends BaseQuickAdapter<Gift, HuaHuoHolder> {

        public GiftAdapter() {
            super(R.layout.item_mask_efftect);
        }

        @Override
        protected void convert(HuaHuoHolder holder, Gift sticker) {
            holder.setImageUrl(R.id.iv_gift, sticker.getImgSrc());
            holder.setText(R.id.tv_gift, sticker.getName());
            holder.setText(R.id.tv_coin, sticker.getGold() +"");
        }

        public void setGifts(List<Gift> gifts) {
            // The first gift is selected before the data is added. addData appends, so each call
            // adds to any gifts already shown.
            updateSelection(0, gifts.get(0), gifts.size() - 1);
            addData(gifts);
        }

        @Override
        public Gift getItem(int position) {
            // This reads the backing list directly, so position must be within 0 to size − 1.
            return mData.get(position);
        }

    }

}

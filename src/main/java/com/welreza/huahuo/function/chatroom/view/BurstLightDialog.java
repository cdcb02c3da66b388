/*
 * Shows a horizontal list of gifts in a dialog, lets the user highlight one, and reports it
 * through a BurstClickListener when send is pressed. The constructor posts loadGifts so the list's
 * width is known; the gifts of the first group on gift page 13 then fill the adapter, which
 * preselects the last gift. The selection lives in the dialog's selectedGift and selectedIndex
 * fields, written by the adapter and read by onSendClicked. The send button only gets a handler
 * when show(listener) is used.
 */
package com.welreza.huahuo.function.chatroom.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.base.BaseDialog;
import com.welreza.huahuo.function.gift.GiftManager;
import com.welreza.huahuo.function.gift.bean.Gift;
import com.welreza.huahuo.function.gift.bean.GiftList;
import com.welreza.huahuo.function.gift.bean.GiftListPage;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class BurstLightDialog extends BaseDialog {

    private RecyclerView recyclerView;

    private Button sendButton;

    private GiftAdapter adapter;

    private int itemWidth;

    private Gift selectedGift;

    private int selectedIndex;

    public BurstLightDialog(Context context) {
        super(context);
        View view = getLayoutInflater().inflate(R.layout.dialog_burst_light,null);
        setCancelable(true);
        setContentView(view);
        recyclerView = findViewById(R.id.recycler);
        sendButton = findViewById(R.id.btn_send);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        adapter = new GiftAdapter();
        recyclerView.setAdapter(adapter);
        // Posting runs loadGifts after the list has been laid out; read earlier, getWidth would be
        // 0 and every item would get zero width.
        recyclerView.post(()-> loadGifts());
    }

    private void loadGifts(){
        itemWidth = recyclerView.getWidth();
        GiftManager.getInstance().getGiftPage(13,page->onGiftPageLoaded(page));
    }

    /**
     * Any null or empty step leaves the list empty and selectedGift null, so send then only
     * dismisses.
     */
    private void onGiftPageLoaded(GiftListPage pageGifts){
        if(pageGifts!=null){
            List<GiftList> list = pageGifts.getList();
            if(list!=null&&list.size()>0){
                List<String> ids = list.get(0).getGiftIds();
                if(ids!=null&&ids.size()>0){
                    List<Gift> gifts = GiftManager.getInstance().findGifts(ids);
                    if(gifts!=null&&gifts.size()>0){
                        adapter.setGifts(gifts);
                    }
                }
            }
        }
    }

    public void show(BurstClickListener listener){
        sendButton.setOnClickListener(v->onSendClicked(listener,v));
        show();
    }

    /**
     * The dialog closes on every tap, whether or not a gift is selected or a listener was given.
     */
    private void onSendClicked(BurstClickListener listener,View view){
        if(listener!=null){
            if(selectedGift!=null){
                listener.click(view,selectedIndex,selectedGift);
            }
        }
        dismiss();
    }

    private class GiftAdapter extends BaseQuickAdapter<Gift,HuaHuoHolder>{

        public GiftAdapter() {
            super(R.layout.item_burst_light);
        }

        // The last gift is selected by default.
        public void setGifts(List<Gift> gifts){
            int size = gifts.size();
            // onGiftPageLoaded passes only non-empty lists, so size-1 is a valid index.
            selectedGift = gifts.get(size-1);
            selectedIndex = size -1 ;
            addData(gifts);
        }

        // Each item takes half of the list's width.
        @Override
        protected View getItemView(int layoutResId, ViewGroup parent) {
            if(layoutResId==R.layout.item_burst_light){
                LinearLayout views = (LinearLayout) mLayoutInflater.inflate(layoutResId, parent, false);
                ViewGroup.LayoutParams params = views.getLayoutParams();
                // For example, a 720-pixel list gives 360-pixel items, so two gifts fit on screen.
                params.width=itemWidth/2;
                return views;
            }
            return super.getItemView(layoutResId, parent);
        }

        @Override
        protected void convert(HuaHuoHolder holder, Gift gift) {
            holder.setImageUrl(R.id.iv_gift,gift.getImgSrc());
            holder.setText(R.id.tv_gift,gift.getName());
            holder.setText(R.id.tv_coin,""+gift.getGold());
            // Compared by reference, so the highlight follows the exact object chosen in
            // selectGift or setGifts.
            if(gift==selectedGift){
                holder.itemView.setBackgroundResource(R.drawable.bg_burst_rect);
            }else{
                holder.itemView.setBackground(null);
            }
            holder.itemView.setOnClickListener(v->selectGift(gift,v));
        }

        private void selectGift(Gift gift,View view){
            selectedGift = gift;
            selectedIndex = indexOf(gift);
            // Rebinds every row so the old highlight is cleared and the new one drawn.
            notifyDataSetChanged();
        }

        /**
         * Searches by reference and falls back to 0 when the gift is not in the data.
         */
        private int indexOf(Gift gift){
            for(int i= 0;i<mData.size();i++){
                Gift g = mData.get(i);
                if(g==gift){
                    return i;
                }
            }
            return 0;
        }

    }

    public interface BurstClickListener{

        public void click(View view,int position,Gift gift);
    }


}

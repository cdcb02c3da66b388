/*
 * Cancelable dialog that loads punishment props from the server and lets the user step through
 * them one at a time with left and right arrows, then confirm. The RecyclerView refuses user
 * scrolling, so the arrow handlers are the only way to move. Each handler clamps the index,
 * scrolls to it and calls updateSelection, which records the selected prop and index and switches
 * each arrow between its enabled and disabled icon. The arrows get listeners only after a
 * non-empty list arrives. The positive button passes the current index and prop to the registered
 * listener before dismissing.
 */
package com.welreza.huahuo.function.chatroom.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.base.BaseDialog;
import com.welreza.huahuo.function.chatroom.bean.PunishmentProp;
import com.welreza.huahuo.function.chatroom.bean.PunishmentPropWrapper;
import com.welreza.huahuo.function.chatroom.request.PunishmentPropsRequest;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import java.util.List;

public class PunishmentPropDialog extends BaseDialog implements View.OnClickListener {
    private RecyclerView recyclerView;
    private Button negativeButton, positiveButton; //取消，确定
    private ImageView leftArrow, rightArrow; //左右箭头
    /**
     * Null until a non-empty list arrives; confirming before then passes null with index 0.
     */
    private PunishmentProp selectedProp; //当前选中的道具
    private int selectedIndex;
    private PunishmentPropSelectListener listener;
    private PunishmentPropAdapter adapter;
    private Context context;

    /**
     * 进入轮播效果的箭头
     */
    private int[] slideIcons = {
            R.drawable.ic_slide_left, R.drawable.ic_unslide_left,//左方向，可以滑，不可以滑
            R.drawable.ic_slide_right, R.drawable.ic_unslide_right};//右方向,可以滑,不可以滑

    public PunishmentPropDialog(Context context) {
        super(context);
        this.context = context;
        View contentView = getLayoutInflater().inflate(R.layout.dialog_punishment_props, null);
        setCancelable(true);
        setContentView(contentView);

        recyclerView = findViewById(R.id.recycler);
        negativeButton = findViewById(R.id.btnNegative);
        positiveButton = findViewById(R.id.btnPositive);
        leftArrow = findViewById(R.id.iv_left);
        rightArrow = findViewById(R.id.iv_right);
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        // Both scroll checks return false, so the list cannot be dragged and only scrollToPosition
        // moves it.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        adapter = new PunishmentPropAdapter();
        recyclerView.setAdapter(adapter);

        // The request is sent from the constructor, and a failure is ignored, leaving an empty
        // list and arrows without listeners.
        Task.create(context).with(new PunishmentPropsRequest(new ResultListener<PunishmentPropWrapper>() {

            private void onNextClick(View v) {
                int index;
                // The index is clamped at the last item; with 3 props and selectedIndex 2, it
                // stays 2 and only the icons are refreshed.
                if (selectedIndex + 1 < adapter.getData().size()) {
                    index = selectedIndex + 1;
                } else {
                    index = selectedIndex;
                }
                recyclerView.scrollToPosition(index);
                updateSelection(index, adapter.getPropAt(index), adapter.getData().size() - 1);
            }

            private void onPrevClick(View v) {
                int index;
                // The index is clamped at 0 in the same way that onNextClick clamps at the end.
                if (selectedIndex - 1 >= 0) {
                    index = selectedIndex - 1;
                } else {
                    index = selectedIndex;
                }
                recyclerView.scrollToPosition(index);
                updateSelection(index, adapter.getPropAt(index), adapter.getData().size() - 1);
            }

            @Override
            public void result(PunishmentPropWrapper data) {
                handleProps(data);
            }

            public void handleProps(PunishmentPropWrapper data) {
                List<PunishmentProp> props = data.getProps();
                // A null or empty list leaves the adapter empty and the arrows unbound, so no
                // selection is ever made.
                if (props != null && props.size() > 0) {
                    adapter.setProps(props);
                    leftArrow.setOnClickListener(this::onPrevClick);
                    rightArrow.setOnClickListener(this::onNextClick);
                }
            }

            @Override
            public void fail(ResultCode resultCode) {

            }
        })).execute();


    }

    public void setSelectListener(PunishmentPropSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnNegative:
                dismiss();
                break;

            case R.id.btnPositive:
                // The listener is optional; the dialog dismisses either way.
                if (listener != null) {
                    listener.onPropSelected(view, selectedIndex, selectedProp);
                }
                dismiss();
                break;
        }
    }

    /**
     * size is the last valid index, not the count. With 3 props, size is 2, so position 0 disables
     * the left arrow and position 2 disables the right. With a single prop, both arrows show as
     * disabled.
     */
    private void updateSelection(int position, PunishmentProp prop, int size) {
        selectedProp = prop;
        selectedIndex = position;
        if (position == 0) {
            leftArrow.setImageDrawable(getContext().getResources().getDrawable(slideIcons[1]));
        } else {
            leftArrow.setImageDrawable(getContext().getResources().getDrawable(slideIcons[0]));
        }
        if (position == size) {
            rightArrow.setImageDrawable(getContext().getResources().getDrawable(slideIcons[3]));
        } else {
            rightArrow.setImageDrawable(getContext().getResources().getDrawable(slideIcons[2]));
        }
    }

    private class PunishmentPropAdapter extends BaseQuickAdapter<PunishmentProp, HuaHuoHolder> {

        @Override
        protected void convert(HuaHuoHolder helper, PunishmentProp item) {
            bindProp(helper, item);
        }

        /**
         * Item lookup goes through getPropAt, which reads the adapter's data list directly.
         */
        @Override
        public PunishmentProp getItem(int i) {
            return getPropAt(i);
        }

        public PunishmentPropAdapter() {
            super(R.layout.item_punishmentprop);
        }


        /**
         * The first prop is selected before the data is added, so props must not be empty or
         * get(0) throws; handleProps checks this. addData appends, so a second call would add the
         * new props after the existing items.
         */
        public void setProps(List<PunishmentProp> props) {
            PunishmentPropDialog.this.updateSelection(0, props.get(0), props.size() - 1);
            addData(props);
        }

        protected void bindProp(HuaHuoHolder holder, PunishmentProp prop) {
            holder.setImageUrl(R.id.ivPunishmentProp, prop.getImgSrc());
            holder.setText(R.id.tvPunishmentProp, prop.getName());
        }

        public PunishmentProp getPropAt(int position) {
            return getData().get(position);
        }
    }

    public interface PunishmentPropSelectListener {
        void onPropSelected(View clicked, int position, PunishmentProp selectedPunishmentProp);
    }

}

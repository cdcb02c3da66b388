/*
 * Bottom popup that lists string-resource options in a RecyclerView above a cancel button.
 * setItems() turns resource ids into strings inside the list the adapter was built on. show()
 * places the popup at the bottom center and dims the activity to 0.4 alpha, and dismiss() sets the
 * alpha back to 1. Item taps report their position and cancel reports onCancel to the one listener
 * set through setListener. A tap above the pop_layout area closes the popup without any callback.
 */
package com.welreza.huahuo.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MorePopupWindow2 extends PopupWindow {

    private Activity activity;
    private View contentView;
    private RecyclerView recyclerView;
    /**
     * The adapter holds this same list instance, so setItems() has to change it in place;
     * assigning a new list would leave the adapter showing the old rows.
     */
    private List<String> items = new ArrayList<>();

    public TextView cancelView;

    private MorePopupAdapter adapter;

    private OnItemSelectListener listener;

    public MorePopupWindow2(Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = mInflater.inflate(R.layout.layout_more_popupwindow, null);
        cancelView = contentView.findViewById(R.id.tv_cancel);
        recyclerView = contentView.findViewById(R.id.rc);
        cancelView.setOnClickListener(v -> onCancelClick(v));
        this.setContentView(contentView);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setWidth(WindowManager.LayoutParams.FILL_PARENT);

        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        this.setFocusable(true);


        this.setAnimationStyle(R.style.PopupAnimation);

        ColorDrawable dw = new ColorDrawable(activity.getResources().getColor(R.color.transparent_no_color));

        this.setBackgroundDrawable(dw);
        contentView.setOnTouchListener((v, event) -> onTouch(v, event));

        adapter = new MorePopupAdapter(items);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The position is the adapter index, in the same order as the ids given to setItems(). The
        // popup is not closed here, so the listener must call dismiss itself if it wants the popup
        // to close.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });

    }

    private void onCancelClick(View v) {
        // The listener is optional; cancel closes the popup either way.
        if (listener != null) {
            listener.onCancel();
        }
        dismiss();
    }

    private boolean onTouch(View v, MotionEvent event) {
        // The touch listener sits on contentView, so the event y and the top of pop_layout use the
        // same coordinates. A release above that top landed in the transparent area over the
        // sheet. Returning true consumes every touch on contentView.
        int height = contentView.findViewById(R.id.pop_layout).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                dismiss();
            }
        }
        return true;
    }


    public void setItems(int[] resId) {
        // Clearing first makes each call replace the rows; for example, passing two ids always
        // leaves exactly two rows.
        items.clear();
        for (int i = 0; i < resId.length; i++) {
            items.add(activity.getString(resId[i]));
        }
        adapter.notifyDataSetChanged();
    }


    public void show(View parent) {
        this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        setBackgroundAlpha(0.4f);

    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Only the window alpha is changed; no dim flag is added here.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        setBackgroundAlpha(1f);
        super.dismiss();
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }
    public interface OnItemSelectListener {
        void onItemSelected(int position);

        void onCancel();
    }

}

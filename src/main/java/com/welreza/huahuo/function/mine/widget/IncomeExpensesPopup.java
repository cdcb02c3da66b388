/*
 * A full-width popup with three filter rows, all, income and expenses, mapped to filter types 0, 1
 * and 2. A click on a row hides every arrow and shows that row's arrow. It then records the type,
 * reports the row view and type to the listener if one is set, and dismisses the popup. selectTab
 * reaches the same path by calling performClick on a row. The constructor calls selectTab(0) so
 * the all row starts marked; no listener exists yet at that point, so nothing is reported.
 */
package com.welreza.huahuo.function.mine.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.welreza.huahuo.R;

/**
 * 收支明细
 */
public class IncomeExpensesPopup extends PopupWindow implements View.OnClickListener {

    private Activity activity;
    private RelativeLayout allLayout;
    private RelativeLayout incomeLayout;
    private RelativeLayout expensesLayout;
    private ImageView allArrow;
    private ImageView incomeArrow;
    private ImageView expensesArrow;
    private int filterType;
    private View contentView;

    public IncomeExpensesPopup(Activity activity) {
        this.activity = activity;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setFocusable(true);
        // A background drawable is set so that, together with setOutsideTouchable, touches outside
        // the popup dismiss it. Older PopupWindow versions ignore outside touches when there is no
        // background.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        // Inflated with a null parent, so the XML root's layout params are not applied. Size comes
        // from the width and height set above.
        contentView = LayoutInflater.from(activity).inflate(R.layout.popupwindow_income_expenses, null, false);
        setContentView(contentView);
        // Must run before selectTab(0). Otherwise the row fields are still null, selectTab finds
        // no view, and no row is marked.
        initViews();
        selectTab(0);
    }

    private void initViews() {
        allLayout = contentView.findViewById(R.id.rlAll);
        allLayout.setOnClickListener(this);
        incomeLayout = contentView.findViewById(R.id.rlIncome);
        incomeLayout.setOnClickListener(this);
        expensesLayout = contentView.findViewById(R.id.rlExpenses);
        expensesLayout.setOnClickListener(this);
        allArrow = contentView.findViewById(R.id.ivArrow1);
        incomeArrow = contentView.findViewById(R.id.ivArrow2);
        expensesArrow = contentView.findViewById(R.id.ivArrow3);
    }

    @Override
    public void onClick(View v) {
        // All arrows are cleared first so that exactly one is visible after a row click.
        hideArrows();
        View selectedView = null;
        switch (v.getId()) {
            case R.id.rlAll:
                selectedView = allLayout;
                filterType = 0;
                allArrow.setVisibility(View.VISIBLE);
                break;
            case R.id.rlIncome:
                selectedView = incomeLayout;
                filterType = 1;
                incomeArrow.setVisibility(View.VISIBLE);
                break;
            case R.id.rlExpenses:
                selectedView = expensesLayout;
                filterType = 2;
                expensesArrow.setVisibility(View.VISIBLE);
                break;
        }
        // For a view id outside the three cases, selectedView stays null and filterType keeps its
        // previous value. The listener is still called and the popup still dismissed.
        if (listener != null) {
            listener.onItemClick(selectedView, filterType);
        }
        // Also runs during the constructor's selectTab(0). Dismissing a popup that is not showing
        // has no effect.
        dismiss();
    }

    private void hideArrows() {
        allArrow.setVisibility(View.GONE);
        incomeArrow.setVisibility(View.GONE);
        expensesArrow.setVisibility(View.GONE);
    }

    // 选中对应的筛选项
    public void selectTab(int position) {
        View selectedView = null;
        // Positions outside 0 to 2 leave selectedView null, so no arrow changes and no listener
        // call follows.
        switch (position) {
            case 0: {
                selectedView = allLayout;
                break;
            }
            case 1: {
                selectedView = incomeLayout;
                break;
            }
            case 2: {
                selectedView = expensesLayout;
                break;
            }
        }
        if (selectedView != null) {
            // performClick runs onClick. Selecting a tab from code therefore also notifies the
            // listener and dismisses the popup.
            selectedView.performClick();
        }
    }

    public interface OnItemClickListener2 {
        void onItemClick(View view, int position);
    }

    /**
     * Set only after construction, so the selection made in the constructor is never reported.
     */
    private OnItemClickListener2 listener;

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }
}

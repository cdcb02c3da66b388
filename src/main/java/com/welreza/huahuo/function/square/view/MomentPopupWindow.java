/*
 * A full-screen action sheet for a moment or a comment, offering set-good, delete, report and
 * cancel. showMenu chooses which rows are visible from the type, rebinds the three action rows to
 * the given listener, and shows the window at the bottom of the anchor's root view. Delete goes
 * through a DeleteMomentDialog, and the listener hears onDelete only after the user confirms. Each
 * completed action dismisses the popup.
 */
package com.welreza.huahuo.function.square.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welreza.huahuo.R;

public class MomentPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private LinearLayout goodLayout;
    private LinearLayout deleteLayout;
    private LinearLayout reportLayout;
    private TextView cancelView;

    public MomentPopupWindow(Context context) {
        super(context);
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.popup_moment_select, null);
        // Because width and height are both MATCH_PARENT, this tinted background covers the whole
        // screen behind the menu rows.
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.bg_hint_window)));

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        goodLayout = (LinearLayout) view.findViewById(R.id.ll_set_good);
        deleteLayout = (LinearLayout) view.findViewById(R.id.ll_delete);
        reportLayout = (LinearLayout) view.findViewById(R.id.ll_report);
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);

        // These route to onClick, which acts only on cancel. showMenu later replaces the listeners
        // of the good, delete and report rows.
        goodLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    public void showMenu(View view, final int type, final MomentActionListener listener) {
        showMenu(view, type, false, listener);
    }

    /**
     * Type 1 shows only set-good, 2 only delete, 3 both, and any other value neither; the report
     * row's visibility is never changed here. isComment only swaps the delete dialog's tip text.
     */
    public void showMenu(View view, final int type, boolean isComment, final MomentActionListener listener) {
        switch (type) {
            case 1:
                goodLayout.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.GONE);
                break;
            case 2:
                goodLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                goodLayout.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.VISIBLE);
                break;
            default:
                goodLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.GONE);
                break;
        }

        goodLayout.setOnClickListener(v -> onSetGoodClicked(listener, v));
        deleteLayout.setOnClickListener(view1 -> onDeleteClicked(isComment, listener, view1));
        reportLayout.setOnClickListener(view12 -> onReportClicked(listener, view12));

        showAtLocation(view.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    private void onSetGoodClicked(MomentActionListener listener, View v) {
        listener.onSetGood();
        dismiss();
    }

    /**
     * Each delete tap creates a new dialog, and setConfirmListener shows it. The popup stays open
     * behind the dialog until the user confirms.
     */
    private void onDeleteClicked(boolean isComment, MomentActionListener listener, View v) {
        final DeleteMomentDialog deleteMomentDialog = new DeleteMomentDialog(context);
        if (isComment) {
            deleteMomentDialog.setTips(context.getResources().getString(R.string.str_delete_comment));
        }
        deleteMomentDialog.setConfirmListener(view1 -> onConfirmDelete(listener, deleteMomentDialog, view1));
    }

    /**
     * The listener is notified before both windows are dismissed; cancelling the dialog instead
     * leaves the popup open and the listener silent.
     */
    private void onConfirmDelete(MomentActionListener listener, DeleteMomentDialog deleteMomentDialog, View v) {
        listener.onDelete();
        dismiss();
        deleteMomentDialog.dismiss();
    }

    private void onReportClicked(MomentActionListener listener, View v) {
        listener.onReport();
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            dismiss();
        }
    }

    public interface MomentActionListener {
        void onSetGood();

        void onDelete();

        void onReport();
    }
}

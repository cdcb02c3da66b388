/*
 * Shows a progress dialog built from the dialog_fragment_loading layout, optionally prefilled with
 * a title and message from its arguments. onCreateDialog inflates the view and keeps the progress
 * TextView, which setProgress later overwrites with a percentage. show and onDismiss maintain a
 * showing flag that callers read through isShowing to decide whether to display it again.
 */
package com.welreza.huahuo.function.publish;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.welreza.huahuo.R;

public class LoadingDialogFragment extends DialogFragment {
    private int progress;
    private TextView progressText;
    private boolean cancelable = true;
    /**
     * True from show until onDismiss; pausing the host does not clear it, only dismissal does.
     */
    private boolean showing;

    /**
     * Callers should use the static factories below; the no-arg constructor is kept public so the
     * framework can recreate the fragment.
     */
    @SuppressLint("ValidFragment")
    public LoadingDialogFragment() {

    }


    public static LoadingDialogFragment newInstance() {
        LoadingDialogFragment fragment = new LoadingDialogFragment();
        return fragment;
    }

    /**
     * The progress text is stored under "title" and shown in the same TextView that setProgress
     * writes to, so the first percentage update replaces it.
     */
    public static LoadingDialogFragment newInstanceWithMessage(String progress, String msg) {
        LoadingDialogFragment fragment = new LoadingDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", progress);
        bundle.putString("msg", msg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_fragment_loading, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setView(view);
        //属性设置
        Bundle arguments = getArguments();
        progressText = (TextView) view.findViewById(R.id.tv_progress);
        TextView msg = (TextView) view.findViewById(R.id.tv_msg);
        // Without arguments, as from newInstance, both text views keep the layout's own text.
        if (arguments != null) {
            String title = arguments.getString("title");
            String msgText = arguments.getString("msg");
            progressText.setText(title);
            msg.setText(msgText);
        }

        AlertDialog alertDialog = dialog.create();
        // Outside touches and the back key are both disabled on the dialog itself, so it closes
        // only through dismiss.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);

        return alertDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested before the view is returned so the title feature is set before the window gets
        // content; the transparent background and centring leave only the layout's drawing
        // visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setGravity(Gravity.CENTER);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Set before delegating, so isShowing is already true right after show returns.
        showing = true;
        return super.show(transaction, tag);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The flag is cleared only after the superclass has finished its own dismissal handling.
        super.onDismiss(dialog);
        showing = false;
    }
    /**
     * Before onCreateDialog runs, progressText is null, so only the field changes and the value is
     * never shown later; once the view exists, 42 is shown as "42%".
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (progressText != null) {
            progressText.setText(progress + "%");
        }
    }

    public boolean isShowing() {
        return showing;
    }
}

/*
 * Full-screen popup for choosing to start or close a PK. Its title text follows the start flag,
 * and a first-use indicator is shown only once per install through a stored preference. create
 * shows the popup, wires the start button to the caller's listener, then sets the title. Tapping
 * anywhere outside the bottom bar dismisses the popup, and dismiss also removes the start button's
 * listener.
 */
package com.welreza.huahuo.function.chatroom.pk;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.manager.PreferenceHelper;
import com.welreza.huahuo.utils.ResourceUtils;

public class PkSelectionPopup extends PopupWindow {

    private FrameLayout startButton;
    private View indicatorView;
    private TextView titleText;
    private LinearLayout bottomLayout;

    /**
     * showAt runs before updateTitle, so the title is set while the popup is already visible.
     */
    public static PkSelectionPopup create(Context context, View parent, boolean start
            , PkSelectionListener startListener) {
        PkSelectionPopup selectionPopup = new PkSelectionPopup(context);
        selectionPopup.showAt(parent, Gravity.BOTTOM, 0, 0, startListener);
        selectionPopup.updateTitle(start);
        return selectionPopup;
    }

    private PkSelectionPopup(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        // A non-null background lets PopupWindow react to outside touches when outside-touchable
        // is set.
        setBackgroundDrawable(new BitmapDrawable());
        View view = View.inflate(context, R.layout.pop_pk_selection, null);
        setContentView(view);
        // The content fills the screen, so a tap on any area without its own click handler
        // dismisses the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bottomLayout = view.findViewById(R.id.ll_bottom);
        titleText = view.findViewById(R.id.tv_pk_title);
        indicatorView = view.findViewById(R.id.view_indicator);
        PreferenceHelper personalData = PreferenceHelper.getInstance(context);
        // The flag is written the first time it is read as false. Only that first popup shows the
        // indicator, and every later one hides it.
        if (!personalData.getBoolean("pk_indicator", false)) {
            personalData.getEditor().putBoolean("pk_indicator", true).commit();
            indicatorView.setVisibility(View.VISIBLE);
        } else {
            indicatorView.setVisibility(View.GONE);
        }
        // Clicks on the bottom bar are consumed so they do not dismiss the popup
        bottomLayout.setOnClickListener(PkSelectionPopup::onBottomClick);
        startButton = view.findViewById(R.id.fl_start_pk);
    }

    /**
     * false shows the selection title, and true shows the close title.
     */
    public void updateTitle(boolean start) {
        if (!start) {
            titleText.setText(ResourceUtils.getString(R.string.str_pk_selection));
        } else {
            titleText.setText(ResourceUtils.getString(R.string.str_pk_close));
        }
    }

    /**
     * Intentionally empty: it exists only so the bottom bar consumes its clicks.
     */
    private static void onBottomClick(View view) {
    }

    public void showAt(View parent, int gravity, int x, int y,
                       PkSelectionListener listener) {
        showAtLocation(parent, gravity, x, y);
        // The listener is reattached on each showAt because dismiss clears it. A popup reshown
        // without showAt would have an inert start button.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelected(v, PkSelectionPopup.this);
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        startButton.setOnClickListener(null);
    }

    public interface PkSelectionListener {
        void onSelected(View view, PopupWindow popup);
    }
}

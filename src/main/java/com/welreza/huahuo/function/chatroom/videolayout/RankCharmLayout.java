/*
 * Shows up to three charm-ranking avatars for a room and reports taps on the whole panel.
 * initViews inflates the layout into this view and keys the three avatar views by rank index 0 to
 * 2. setRanking walks the ranking list in that order. onClick forwards taps to a listener that
 * setLayoutClickListener stores as a weak reference.
 */
package com.welreza.huahuo.function.chatroom.videolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.room.bean.CharmRanking;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房间魅力榜控件
 */
public class RankCharmLayout extends RelativeLayout implements View.OnClickListener {


    private ViewGroup container;

    private CircleImageView firstAvatar;
    private CircleImageView secondAvatar;
    private CircleImageView thirdAvatar;

    /**
     * Maps rank index to avatar view: 0 is first place, 1 second and 2 third. setRanking relies on
     * these keys and on the map holding exactly three entries.
     */
    private Map<Integer, CircleImageView> avatarViews = new HashMap<>();
    public WeakReference<RankCharmClickListener> clickListener;

    public RankCharmLayout(Context context) {
        this(context, null);
    }

    public RankCharmLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // With attachToRoot true, inflate returns the root, so container is this view itself and
        // the click listener below covers the whole panel.
        container = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.layout_rank_meili_custom, this, true);
        firstAvatar = (CircleImageView) container.findViewById(R.id.rank1);
        avatarViews.put(0, firstAvatar);
        secondAvatar = (CircleImageView) container.findViewById(R.id.rank2);
        avatarViews.put(1, secondAvatar);
        thirdAvatar = (CircleImageView) container.findViewById(R.id.rank3);
        avatarViews.put(2, thirdAvatar);
        container.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        RankCharmClickListener listener = null;
        if (clickListener != null)
            listener = clickListener.get();
        if (listener != null) {
            clickListener.get().onRankClick();
        }
    }

    public void setRanking(List<CharmRanking> rankings) {
        if (rankings != null && !rankings.isEmpty()){
            container.setVisibility(VISIBLE);
            // The second and third slots are hidden first so a shorter list leaves them blank. The
            // first slot is always filled because the list is non-empty here.
            avatarViews.get(1).setVisibility(INVISIBLE);
            avatarViews.get(2).setVisibility(INVISIBLE);
            // The loop is bounded by both sizes: two rankings show slots 0 and 1 and leave slot 2
            // invisible, while five rankings fill only the three slots.
            for (int i=0;i< rankings.size() && i < avatarViews.size();i++){
                avatarViews.get(i).setVisibility(VISIBLE);
                AsyncImageLoader.getInstance().displayImage(rankings.get(i).getUser().getAvatarSrc(), avatarViews.get(i));
            }
        }else
            container.setVisibility(GONE);
    }


    public void setLayoutClickListener(RankCharmClickListener listener) {
        if (listener == null) {
            clickListener = null;
        } else {
            clickListener = new WeakReference<>(listener);
        }
    }


    public interface RankCharmClickListener {
        void onRankClick();
    }
}

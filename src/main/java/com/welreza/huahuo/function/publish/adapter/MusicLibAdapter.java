/*
 * Binds Music items into rows that show the title, the formatted duration and a play or pause
 * icon. convert casts each holder and item and hands them to bindMusicItem. The selected position
 * is set from outside through setSelectedPosition and decides which single row shows the pause
 * icon. Taps on the icon frame and the second button are registered as child clicks, so the
 * library's child-click listener handles them, not this adapter.
 */
package com.welreza.huahuo.function.publish.adapter;

import android.text.TextUtils;
import android.view.View;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.publish.entity.Music;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.view.picklayout.CircleProgressView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrerel.devkit.media.jzvd.JZUtils;

import java.util.List;

public class MusicLibAdapter extends BaseQuickAdapter {

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindMusicItem((MusicViewHolder) holder, (Music) item);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new MusicViewHolder(view);
    }

    /**
     * Adapter position of the selected row; -1 matches no row, so every row shows the play icon.
     */
    private int selectedPosition = -1;

    public MusicLibAdapter(List data) {
        super(R.layout.item_music_lib, data);
    }

    protected void bindMusicItem(MusicViewHolder holder, Music music) {
        ((CircleProgressView) holder.getView(R.id.cpv))
                .setStrokeWidth(DensityUtils.dp2px(2.0F));

        // A null or empty title is written as an empty string, so a recycled row never keeps the
        // previous title.
        if (TextUtils.isEmpty(music.getTitle())) {
            holder.setText(R.id.tv_music_name, "");
        } else {
            holder.setText(R.id.tv_music_name, music.getTitle());
        }
        holder.setText(R.id.tv_timer, JZUtils.stringForTime(music.getDuration()));
        holder.addOnClickListener(R.id.fl_icon, R.id.iv_k_music);

        // Compared against getAdapterPosition, which counts header rows, so callers must pass an
        // adapter position and not a data index.
        if (holder.getAdapterPosition() == selectedPosition) {
            holder.setImageResource(R.id.iv_play, R.drawable.ic_lib_pause);
        } else {
            holder.setImageResource(R.id.iv_play, R.drawable.ic_lib_play);
        }
    }

    /**
     * Only stores the value; the icons change only after the affected rows are bound again.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    class MusicViewHolder extends BaseViewHolder {
        public MusicViewHolder(View view) {
            super(view);
        }
    }

}

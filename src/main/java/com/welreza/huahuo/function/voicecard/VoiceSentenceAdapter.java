/*
 * Binds Sentence items to rows of the item_voice_sentence layout through BaseQuickAdapter, putting
 * each sentence's title and content into two text views.
 */
package com.welreza.huahuo.function.voicecard;

import android.view.View;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.voicecard.entity.Sentence;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class VoiceSentenceAdapter extends BaseQuickAdapter<Sentence, VoiceSentenceAdapter.SentenceHolder> {

    public VoiceSentenceAdapter(List<Sentence> data) {
        super(R.layout.item_voice_sentence, data);
    }

    protected void bindSentence(SentenceHolder holder, Sentence sentence) {
        holder.setText(R.id.tv_head, sentence.getTitle());
        holder.setText(R.id.tv_content, sentence.getContent());
    }

    /**
     * BaseQuickAdapter calls convert when a row is bound; the work lives in bindSentence.
     */
    @Override
    protected void convert(SentenceHolder holder, Sentence item) {
        bindSentence(holder, item);
    }

    class SentenceHolder extends BaseViewHolder {
        public SentenceHolder(View view) {
            super(view);
        }
    }

}

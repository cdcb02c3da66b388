/*
 * A dialog that shows the play rules. In mic mode it requests the rule content for the room in the
 * current heartbeat and shows it as HTML. Otherwise it shows a fixed rule string. The go button
 * only closes the dialog.
 */
package com.welreza.huahuo.function.chatroom.view;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.base.BaseDialog;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.function.chatroom.bean.RoomRuleBean;
import com.welreza.huahuo.function.chatroom.request.RoomRuleRequest;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

public class PlayRuleDialog extends BaseDialog  {

    private Button goButton;
    private TextView tipsText, rulesText;

    public PlayRuleDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_game_rule);
        tipsText = findViewById(R.id.tv_tips);
        rulesText = findViewById(R.id.tv_tips2);
        if (ChatRoomManager.getInstance().isMicMode()) {
            loadRules();
        } else {
            rulesText.setText(context.getString(R.string.str_game_rule));
        }
        
        goButton = findViewById(R.id.btn_go);
        goButton.setOnClickListener(view -> {
            PlayRuleDialog.this.onGoClicked(view);
        });
    }

    private void onGoClicked(View view) {
        dismiss();
    }

    public void loadRules() {
        // With no heartbeat data there is no room id, so no request is made and the rules text
        // keeps its layout default.
        if(ChatRoomManager.getInstance().getHeartBean() == null) return;
        Task.create(this).after(new RoomRuleRequest(new ResultListener() {
            @Override
            public void result(Object result) {
                handleRules((RoomRuleBean) result);
            }

            public void handleRules(RoomRuleBean bean) {
                // The content is rendered as HTML, so its tags format the rules text.
                rulesText.setText(Html.fromHtml(bean.getContent()));
            }

            @Override
            public void fail(ResultCode code) {

            }
        }, ChatRoomManager.getInstance().getHeartBean().getRoom().getRoomId())).execute();
    }

}

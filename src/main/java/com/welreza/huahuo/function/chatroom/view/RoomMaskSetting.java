/*
 * Dialog fragment for picking a face mask in a chat room. Once the view exists, it requests the
 * ids of masks the user has bought and, after that succeeds, the mask catalog. bindMasks then
 * marks each mask's default selection and wearability and hands the masks to a MaskAdapter. Effect
 * changes from the adapter go to the MaskEffectListener, while the OK button reports the chosen
 * mask and every dismiss reports closing to the MaskSettingListener. The showing flag, set in show
 * and cleared in dismiss, keeps the dialog from being added twice.
 */
package com.welreza.huahuo.function.chatroom.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.function.chatroom.adapter.MaskAdapter;
import com.welreza.huahuo.function.chatroom.bean.MaskIdsBean;
import com.welreza.huahuo.function.chatroom.bean.Masks;
import com.welreza.huahuo.function.chatroom.listener.MaskEffectListener;
import com.welreza.huahuo.function.chatroom.request.AlreadyBoughtMasksRequest;
import com.welreza.huahuo.function.chatroom.request.MasksRequest;
import com.welreza.huahuo.utils.ToastUtils;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import java.util.List;

public class RoomMaskSetting extends DialogFragment implements View.OnClickListener {

    private View rootLayout;

    private TextView changeTab;

    private TextView removeTab;

    private View maskLayout;

    private RecyclerView masksList;

    private ImageView closeButton;

    private TextView okButton;

    public static RoomMaskSetting newInstance() {
        return new RoomMaskSetting();
    }

    private boolean editable;

    private MaskEffectListener maskListener;

    private MaskSettingListener maskSettingListener;

    /**
     * True from the moment show adds the fragment until dismiss; guards against a second show
     * before the first transaction has committed.
     */
    private boolean showing;

    private MaskAdapter maskAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogRoomMaskSetting);
        // Not cancelable, so back presses and outside touches do not close it. Closing goes
        // through the close button, the root view's click, or OK when a setting listener is set.
        setCancelable(false);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params declared on the layout's root are not
        // applied.
        return inflater.inflate(R.layout.dialog_mask_setting, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        changeTab = view.findViewById(R.id.mask_change);
        removeTab = view.findViewById(R.id.mask_remove);
        maskLayout = view.findViewById(R.id.mask_layout);
        // The change tab starts selected to match the mask list being visible.
        changeTab.setSelected(true);
        masksList = view.findViewById(R.id.masks_list);
        closeButton = view.findViewById(R.id.btn_close);
        okButton = view.findViewById(R.id.btn_ok);
        rootLayout = view.findViewById(R.id.layout_root);
        closeButton.setOnClickListener(this);
        changeTab.setOnClickListener(this);
        removeTab.setOnClickListener(this);
        okButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        masksList.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        masksList.setHasFixedSize(true);
        loadMasks();

    }


    // Loads the ids of the masks the user owns first, then the full mask list.
    private void loadMasks(){
        Task.create(getContext())
                .after(new AlreadyBoughtMasksRequest(new ResultListener(){
                    @Override
                    public void result(Object obj) {
                        // The catalog is requested only after the owned ids arrive, because
                        // bindMasks needs both.
                        onMaskIds((MaskIdsBean) obj);
                    }

                    public void onMaskIds(MaskIdsBean maskIdsBean){
                        Task.create(MyApplication.getAppContext())
                                .after(new MasksRequest(new ResultListener(){
                                    @Override
                                    public void result(Object obj) {
                                        onMasks((Masks) obj);
                                    }

                                    public void onMasks(Masks masks){
                                        bindMasks(masks.getMasks(),maskIdsBean);
                                    }

                                    @Override
                                    public void fail(ResultCode resultCode) {
                                        ToastUtils.showToast(resultCode.getMsg());
                                    }
                                },1)).execute();
                    }

                    // If the owned ids fail, nothing is loaded and no message is shown; the list
                    // stays empty.
                    @Override
                    public void fail(ResultCode resultCode) {

                    }
                })).execute();
    }

    /**
     * A mask is default-selected when its id equals the current mask id. It is wearable when its
     * id is among the bought ids or its gold is 0. For example, with bought ids 3 and 5, current
     * id 5, and masks 3, 5 and 8 where 8 costs 0 gold, all three become wearable and only 5 is
     * preselected.
     */
    private void bindMasks(List<Masks.Mask> masks,MaskIdsBean maskIdsBean){
        maskAdapter = new MaskAdapter(getActivity(),(effectItem,checked,operate)->{
            onMaskEffect(effectItem,checked,operate);
        });
        for(Masks.Mask mask:masks){
            if(mask.getId()==maskIdsBean.getUserCurrentMaskId()){
                mask.setDefaultSelected(true);
            }
            for(Integer integer: maskIdsBean.getMaskIds()){
                if(integer==mask.getId()){
                    mask.setCanWear(true);
                }
            }
            if(mask.getGold()==0){
                mask.setCanWear(true);
            }
        }
        masksList.setAdapter(maskAdapter);
        maskAdapter.setMasks(masks);
    }

    private void onMaskEffect(com.faceunity.entity.a_2 effectItem, boolean checked, boolean operate) {
        if(maskListener!=null){
            maskListener.onEffectSelected(effectItem,checked,operate);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_ok:
                if(maskSettingListener!=null){
                    // Reports the selection (null while the masks have not loaded) and closes only
                    // when a setting listener is registered.
                    maskSettingListener.onMaskSelected(maskAdapter!=null ? maskAdapter.getSelectedMask() : null);
                    dismiss();
                }
                break;
            case R.id.mask_change:
                changeTab.setSelected(true);
                removeTab.setSelected(false);
                maskLayout.setVisibility(View.VISIBLE);
                break;
            // Removing hides the list and clears the adapter selection with -1, but only when an
            // effect listener is set and the masks have loaded.
            case R.id.mask_remove:
                changeTab.setSelected(false);
                removeTab.setSelected(true);
                maskLayout.setVisibility(View.GONE);
                if(maskListener!=null){
                    if(maskAdapter!=null){
                        maskAdapter.setSelectedPosition(-1);
                    }
                }
                break;
            case R.id.layout_root:
                dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        showing = false;
        if(maskSettingListener!=null){
            maskSettingListener.onDismiss();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Shows only when the fragment is not visible, no fragment holds the tag and no earlier
        // show is pending; otherwise the call is ignored.
        if(!isVisible()){
            if(manager.findFragmentByTag(tag)==null){
                if(!showing){
                    showing = true;
                    super.show(manager, tag);
                }
            }
        }
    }

    /**
     * Receives every effect change from the adapter; it also enables the remove tab's clearing of
     * the selection.
     */
    public void setMaskEffectListener(MaskEffectListener listener){
        this.maskListener =  listener;
    }

    public void setMaskSettingListener(MaskSettingListener maskSettingListener){
        this.maskSettingListener = maskSettingListener;
    }

    public void setEditable(boolean editable){
        this.editable = editable;
    }

    /**
     * Callbacks for the dialog's result: onMaskSelected from OK, and onDismiss on every dismiss.
     */
    public interface MaskSettingListener{

        public void onDismiss();

        public void onMaskSelected(Masks.Mask mask);

    }


}

/*
 * Shows a full-screen dialog listing the folders of the hosting VideoSelectActivity. onAttach
 * copies the folder list and album title from the activity before onCreateView builds the list, so
 * both are available when the views are bound. Tapping a row passes its position back to the
 * activity's onFolderSelected and then dismisses. The cancel button only dismisses.
 */
package com.welreza.huahuo.utils.videoSelect;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 选择相册的DialogFragment
 */
public class SelectVideoFolderDialogFragment extends DialogFragment {
    private RecyclerView recyclerView;
    private TextView titleView;
    /**
     * Held weakly so the dialog does not keep the activity alive.
     */
    private WeakReference<VideoSelectActivity> activityRef;

    private List<VideoSelectActivity.VideoFolder> videoFolders;
    private String albumTitle;

    public SelectVideoFolderDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_fragment_select_folder, container, false);
        initViews(dialogView);
        return dialogView;
    }

    private void initViews(View itemView) {
        recyclerView = itemView.findViewById(R.id.rc);
        titleView = itemView.findViewById(R.id.tv_album_title);
        titleView.setText(albumTitle);
        // The adapter starts thumbnail loading in its constructor, bound to this fragment.
        recyclerView.setAdapter(new VideoFolderAdapter(this, getActivity().getContentResolver(), videoFolders));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        //设置recyclerView点击事件
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                //列表回调
                activityRef.get().onFolderSelected(position);
                //返回列表
                dismiss();
            }
        });

        //取消
        itemView.findViewById(R.id.iv_cancel).setOnClickListener(view -> onCancelClicked(view));
    }

    private void onCancelClicked(View v) {
        dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be VideoSelectActivity; any other activity throws here.
        activityRef = new WeakReference<>((VideoSelectActivity) getActivity());
        if (activityRef.get() != null) {
            videoFolders = activityRef.get().getFolders();
            albumTitle = activityRef.get().getAlbumName();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // requestFeature must run before the dialog's content is set, which DialogFragment does
        // inside super.onActivityCreated, so this call comes first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        // A transparent background, MATCH_PARENT size and zero dim make the dialog fill the screen
        // without darkening what is behind it.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setDimAmount(0);
    }

}

/*
 * Full-screen, borderless dialog that lists the picture folders of the hosting
 * SelectPictureActivity and reports the chosen one back. onAttach reads the folder list and
 * current title from the activity before onCreateView builds the list from them, so the dialog
 * must be hosted by that activity. Tapping a row sets the activity's title to that folder's name,
 * selects the folder by position and dismisses the dialog.
 */
package com.welreza.huahuo.function.publish;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.publish.adapter.PictureFolderAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SelectFolderDialogFragment extends DialogFragment {
    private RecyclerView folderList;
    private ArrayList<SelectPictureActivity.ImageFolder> folders;
    private String albumTitle;
    private WeakReference<SelectPictureActivity> activityRef;
    private TextView albumTitleView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_select_folder, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View root) {
        folderList = root.findViewById(R.id.rc);
        albumTitleView = root.findViewById(R.id.tv_album_title);
        albumTitleView.setText(albumTitle);
        folderList.setAdapter(new PictureFolderAdapter(getActivity(), folders));
        folderList.setLayoutManager(new LinearLayoutManager(getActivity()));
        folderList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the same list given to the adapter, so the folder name and
                // the selected index refer to the same entry.
                SelectPictureActivity.ImageFolder folder = folders.get(position);
                activityRef.get().setFolderTitle(folder.getName());
                activityRef.get().selectFolder(position);
                dismiss();
            }
        });
        root.findViewById(R.id.iv_cancel).setOnClickListener(this::onCancelClick);
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast makes any other host activity throw ClassCastException here.
        activityRef = new WeakReference<>((SelectPictureActivity)getActivity());
        if (activityRef.get() != null) {
            folders = activityRef.get().getFolders();
            albumTitle = activityRef.get().getFolderTitle();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // requestFeature must run before super.onActivityCreated, which sets the dialog's content
        // view; after that point the call throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        // The transparent background, full-screen size and zero dim leave the layout to supply the
        // dialog's whole appearance over the activity.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setDimAmount(0);
    }
}

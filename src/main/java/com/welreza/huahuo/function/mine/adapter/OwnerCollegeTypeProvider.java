/*
 * Binds one college category row: the category name, a "more" button, and up to three fixed book
 * slots filled from the first three entries of the category's list. Slots with no book are made
 * invisible rather than gone, and visibility is set on every binding because rows are reused. A
 * tap on a book opens its jump link in WebviewActivity. The more button starts
 * OwnerCollegeBooksActivity with the category's name and type. Both go through the context stored
 * at construction.
 */
package com.welreza.huahuo.function.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.mine.OwnerCollegeBooksActivity;
import com.welreza.huahuo.function.mine.bean.OwnerCollege;
import com.welreza.huahuo.function.mine.bean.OwnerCollegeType;
import com.welreza.huahuo.function.webview.WebviewActivity;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;

import java.util.List;

public class OwnerCollegeTypeProvider extends ItemProvider {
    private Context context;

    public OwnerCollegeTypeProvider(Context context) {
        this.context = context;
    }

    @Override
    public int viewType() {
        return layout();
    }

    @Override
    public int layout() {
        return R.layout.recyclerview_item_owner_college_type;
    }

    /**
     * Claims every item, so a bean other than OwnerCollegeType fails at the cast in convert.
     */
    @Override
    public boolean isInstance(Object item, int position) {
        return true;
    }

    @Override
    public void convert(Context context, DevViewHolder holder, ItemBean item, int position) throws Exception {
        bindCollegeType(context, (HuaHuoHolder) holder, (OwnerCollegeType) item, position);
    }

    public void bindCollegeType(Context context, HuaHuoHolder holder, OwnerCollegeType item, int position) throws Exception {
        // set type name
        holder.setText(R.id.tv_tag_name, item.getTypeName());

        // set more book button
        holder.setOnClick(R.id.btn_more, v -> onMoreClick((OwnerCollegeType) item, v));

        // getLists is used without a null check, so a category must carry a list, though it may be
        // empty. Books after the third are not shown here. For example, a list of 2 shows slots
        // one and two and hides slot three.
        List<OwnerCollege> lists = item.getLists();
        int size = lists.size();
        // set first book
        setBookVisible(holder, R.id.tv_title1, R.id.iv_book1, size > 0);
        if (size > 0) {
            OwnerCollege college = lists.get(0);
            holder.setText(R.id.tv_title1, college.getTitle());
            holder.setImageUrl(R.id.iv_book1, college.getImgSrc());
            holder.setOnClick(R.id.iv_book1, v -> onBook1Click(college, v));
        }

        // set second book
        setBookVisible(holder, R.id.tv_title2, R.id.iv_book2, size > 1);
        if (size > 1) {
            OwnerCollege college = lists.get(1);
            holder.setText(R.id.tv_title2, college.getTitle());
            holder.setImageUrl(R.id.iv_book2, college.getImgSrc());
            holder.setOnClick(R.id.iv_book2, v -> onBook2Click(college, v));
        }

        // set third book
        setBookVisible(holder, R.id.tv_title3, R.id.iv_book3, size > 2);
        if (size > 2) {
            OwnerCollege college = lists.get(2);
            holder.setText(R.id.tv_title3, college.getTitle());
            holder.setImageUrl(R.id.iv_book3, college.getImgSrc());
            holder.setOnClick(R.id.iv_book3, v -> onBook3Click(college, v));
        }
    }

    /**
     * Title and cover of one slot always share the same visibility. INVISIBLE keeps the slot's
     * space in the layout, unlike GONE.
     */
    private void setBookVisible(HuaHuoHolder holder, int titleId, int imageId, boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        holder.itemView.findViewById(titleId).setVisibility(visibility);
        holder.itemView.findViewById(imageId).setVisibility(visibility);
    }

    private void onMoreClick(OwnerCollegeType collegeType, View view) {
        openCollegeBooks(collegeType.getTypeName(), collegeType.getType());
    }

    private void onBook1Click(OwnerCollege college, View view) {
        openWebPage(college.getJumpLink());
    }

    private void onBook2Click(OwnerCollege college, View view) {
        openWebPage(college.getJumpLink());
    }

    private void onBook3Click(OwnerCollege college, View view) {
        openWebPage(college.getJumpLink());
    }

    private void openWebPage(String url) {
        WebviewActivity.launchWithoutFlags(this.context, url, false);
    }

    /**
     * The type is sent as a String extra, so 7 becomes "7", and the name goes under "title". The
     * receiving activity must read "type" as a string, not an int.
     */
    private void openCollegeBooks(String title, int type) {
        Intent intent = new Intent(this.context, OwnerCollegeBooksActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", "" + type);
        this.context.startActivity(intent);
    }
}

/*
 * Loads the wealth-level page once in onCreate and fills a header view that sits above a list of
 * example items. The header shows the level icon, level text, progress and level texts, the
 * description, and two list titles. List items go to the recycler view, which draws them through
 * TreasureGradeProvider; an empty list shows the no-data view. Pull-to-refresh is off, so the data
 * is not reloaded while the screen stays open.
 */
package com.welreza.huahuo.function.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.function.mine.adapter.TreasureGradeProvider;
import com.welreza.huahuo.function.mine.bean.CurrentTreasure;
import com.welreza.huahuo.function.mine.bean.TreasureExampleList;
import com.welreza.huahuo.function.mine.bean.TreasureExampleListItem;
import com.welreza.huahuo.function.mine.bean.TreasureGradeDesc;
import com.welreza.huahuo.function.mine.bean.TreasureGradePage;
import com.welreza.huahuo.function.mine.request.TreasureGradeRequest;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import java.util.List;

/**
 * @Describe: 财富宝典界面
 */

public class TreasureGradeActivity extends SystemBarTintActivity {
    private TextView emptyView;
    private HuaHuoRecyclerView<TreasureExampleListItem> recyclerView;
    private ImageView gradeIcon;
    private ProgressBar gradeProgress;
    private TextView gradeText,treasureValueText,currentGradeText,nextGradeText,gradeDescNameText,
        gradeDescText,itemTitle1,itemTitle2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treasure_grade);
        initViews();

        loadTreasureGrade();
    }

    private void initViews(){
        recyclerView = (HuaHuoRecyclerView<TreasureExampleListItem>) findViewById(R.id.recyclerView);
        emptyView = (TextView)findViewById(R.id.tvNoData);
        // Inflated with no parent, so addHeader attaches it to the list and it scrolls with the
        // items.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_treasure_grade, null);
        gradeIcon = (ImageView)headerView.findViewById(R.id.ivGradeIcon);
        gradeProgress = (ProgressBar)headerView.findViewById(R.id.pbTreasureGrade);
        gradeText = (TextView) headerView.findViewById(R.id.tvGrade);
        treasureValueText = (TextView) headerView.findViewById(R.id.tvTreasureValue);
        currentGradeText = (TextView) headerView.findViewById(R.id.tvCurrentGrade);
        nextGradeText = (TextView) headerView.findViewById(R.id.tvNextGrade);
        gradeDescNameText = (TextView) headerView.findViewById(R.id.tvTreasureGradeDescName);
        gradeDescText = (TextView) headerView.findViewById(R.id.tvTreasureGradeDesc);
        itemTitle1 = (TextView)headerView.findViewById(R.id.tvItemTitle1);
        itemTitle2 = (TextView)headerView.findViewById(R.id.tvItemTitle2);

        TreasureGradeProvider dataProvider = new TreasureGradeProvider(this);
        recyclerView.bindProvider(dataProvider);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Pull-down refresh is turned off because loadTreasureGrade runs only once, from onCreate.
        recyclerView.enablePullDownReFresh(false);
        recyclerView.addHeader(headerView);
    }

    private void loadTreasureGrade() {
        Task.create(this).with(new TreasureGradeRequest(new ResultListener<TreasureGradePage>() {
            @Override public void result(TreasureGradePage treasureGradePage) {
                handleResult(treasureGradePage);
            }

            private void handleResult(TreasureGradePage treasureGradePage) {
                // A null page leaves the whole screen untouched. A null example list still fills
                // the header but skips both the titles and the empty view.
                if(treasureGradePage != null) {
                    bindHeader(treasureGradePage);

                    TreasureExampleList treasureExampleList = treasureGradePage.getExampleList();
                    if(treasureExampleList != null) {
                        List<TreasureExampleListItem> itemList = treasureExampleList.getListBody();
                        if(itemList == null || itemList.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.addData(treasureExampleList.getListBody());
                            // The whole list comes in one response, so the list is ended right
                            // after the items are added.
                            recyclerView.onEnd();
                        }
                    }
                }
            }

            @Override public void fail(ResultCode resultCode) {
                // Only the server's message is shown; header and list stay empty.
                ToastUtils.showToast(resultCode.getMsg());
            }
        })).execute();
    }

    /**
     * Expects current wealth and level description to be non-null, and the list titles of a
     * non-null example list to hold at least two entries.
     */
    private void bindHeader(TreasureGradePage treasureGradePage) {
        CurrentTreasure currentTreasure = treasureGradePage.getCurrentWealth();
        TreasureGradeDesc treasureGradeDesc = treasureGradePage.getWealthLevelDescription();
        TreasureExampleList treasureExampleList = treasureGradePage.getExampleList();

        AsyncImageLoader.getInstance().displayImageWithOptionsFirst(gradeIcon, currentTreasure.getWealthLevelIconSrc());
        // A count above 0 picks the highlighted background; 0 or less picks the "no" variant.
        if(currentTreasure.getCurrentWealthCount() > 0) {
            gradeText.setBackgroundResource(R.drawable.bg_treasure_grade_text);
        } else {
            gradeText.setBackgroundResource(R.drawable.bg_treasure_grade_text_no);
        }
        gradeText.setText(currentTreasure.getCurrentWealthLevel());
        treasureValueText.setText(currentTreasure.getCurrentWealthCountText());
        // The cast truncates, e.g. a progress value of 42.9 shows as 42.
        gradeProgress.setProgress((int)currentTreasure.getProgressBar());
        currentGradeText.setText(currentTreasure.getCurrentWealthLevelText());
        nextGradeText.setText(currentTreasure.getNextWealthLevelText());
        gradeDescNameText.setText(treasureGradeDesc.getTitle());
        gradeDescText.setText(treasureGradeDesc.getDetail());
        if(treasureExampleList != null) {
            // Titles at index 0 and 1 label the header's two columns; any further titles are
            // ignored.
            itemTitle1.setText(treasureExampleList.getListTitle().get(0));
            itemTitle2.setText(treasureExampleList.getListTitle().get(1));
        }
    }
}

/*
 * Binds one day of live reward tasks: the date, plus one inflated row per task added to a
 * container inside the list item. Each task row shows time and content. A finished task shows its
 * status text in the done color; an unfinished one shows its done steps, one per line, in the
 * not-done color. The last row of a day hides its divider.
 */
package com.welreza.huahuo.function.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.mine.bean.LiveRewardDayTask;
import com.welreza.huahuo.function.mine.bean.LiveRewardTask;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;

import java.util.List;

public class LiveRewardProvider extends ItemProvider {

    private Context context;
    /**
     * Both colors are read once in the constructor, so building many task rows does not look them
     * up again.
     */
    private int doneColor;
    private int notDoneColor;

    public LiveRewardProvider(Context context) {
        this.context = context;
        this.doneColor = context.getResources().getColor(R.color.task_done);
        this.notDoneColor = context.getResources().getColor(R.color.task_not_done);
    }

    @Override
    public int viewType() {
        return R.layout.recyclerview_item_live_reward;
    }

    @Override
    public int layout() {
        return R.layout.recyclerview_item_live_reward;
    }

    @Override
    public boolean isInstance(Object o, int position) {
        return true;
    }

    @Override
    public void convert(Context context, DevViewHolder h, ItemBean item, int postion) throws Exception {
        bindDayTask(context, (HuaHuoHolder) h, (LiveRewardDayTask) item, postion);
    }

    public void bindDayTask(Context context, HuaHuoHolder h, LiveRewardDayTask item, int position) {
        h.setText(R.id.tvDate, item.getDate());
        LinearLayout llTaskContentContainer = h.getView(R.id.llTaskContentContainer);
        List<LiveRewardTask> tasks = item.getMissions();
        // Rows are rebuilt on every bind, and clearing first stops a recycled item from keeping
        // the task rows of the day it showed before. An empty mission list leaves the container
        // empty.
        llTaskContentContainer.removeAllViews();
        for (int i = 0; i < tasks.size(); i++) {
            LiveRewardTask task = tasks.get(i);
            // isLast is true only for the final index, for example index 2 of 3 tasks.
            View v = buildTaskRow(task, i == (tasks.size() - 1));
            llTaskContentContainer.addView(v);
        }
    }

    private View buildTaskRow(LiveRewardTask task, boolean isLast) {
        // A fresh row is inflated with the provider's context for each task on every bind.
        LinearLayout llTaskContentItem = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.layout_live_reward_task_content_item, null);
        TextView tvTaskTime = (TextView) llTaskContentItem.findViewById(R.id.tvTaskTime);
        TextView tvTaskContent = (TextView) llTaskContentItem.findViewById(R.id.tvTaskContent);
        TextView tvTaskStatus = (TextView) llTaskContentItem.findViewById(R.id.tvTaskStatus);
        View divider = llTaskContentItem.findViewById(R.id.divider);
        tvTaskTime.setText("" + task.getTime());
        tvTaskContent.setText("" + task.getMissionContent());
        if (task.isFinished()) {
            tvTaskStatus.setText("" + task.getStatusShow());
            tvTaskStatus.setTextColor(doneColor);
        } else {
            StringBuilder doneStatus = new StringBuilder();
            // Joins the done strings with line breaks and adds none after the last, so "a", "b"
            // and "c" appear on three lines. An empty array gives an empty status.
            for (int i = 0; i < task.getDone().length; i++) {
                String s = task.getDone()[i];
                if (i != task.getDone().length - 1) {
                    doneStatus.append(s)
                            .append("\n");
                } else {
                    doneStatus.append(s);
                }
            }
            tvTaskStatus.setText(doneStatus.toString());
            tvTaskStatus.setTextColor(this.notDoneColor);
        }
        divider.setVisibility(isLast ? View.GONE : View.VISIBLE);
        return llTaskContentItem;
    }

}

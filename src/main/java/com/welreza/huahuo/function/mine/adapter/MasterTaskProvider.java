/*
 * Binds one master task per list row: its title, a progress bar filled from the done value against
 * the target value, and one inflated text line per requirement description. For each row the list
 * framework calls convert, which casts to the project's holder and bean types and passes the row
 * to bindMasterTask. The requirement lines are inflated with the context stored at construction,
 * not with the context passed to convert.
 */
package com.welreza.huahuo.function.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.mine.bean.MasterTask;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;

public class MasterTaskProvider extends ItemProvider {
    private Context context;

    public MasterTaskProvider(Context context) {
        this.context = context;
    }

    @Override
    public int viewType() {
        return layout();
    }

    @Override
    public int layout() {
        return R.layout.recyclerview_item_master_task;
    }

    /**
     * Claims every item, so any bean other than a MasterTask that reaches this provider fails at
     * the cast in convert.
     */
    @Override
    public boolean isInstance(Object item, int position) {
        return true;
    }

    @Override
    public void convert(Context context, DevViewHolder holder, ItemBean item, int position) throws Exception {
        bindMasterTask(context, (HuaHuoHolder) holder, (MasterTask) item, position);
    }

    public void bindMasterTask(Context context, HuaHuoHolder holder, MasterTask item, int position) {
        holder.setText(R.id.tvTaskName, item.getTitle());

        ProgressBar pbTask = holder.getView(R.id.pbTask);
        double doneValue = item.getDoneValue();
        double targetValue = item.getTargetValue();
        // The ratio is scaled to a whole percentage and truncated: done 3 of target 4 gives 75,
        // and 2 of 3 gives 66. A zero target gives Infinity, which the int cast turns into
        // Integer.MAX_VALUE, or gives NaN when done is also zero, which becomes 0.
        int progress = (int)(100 * (doneValue / targetValue));
        pbTask.setProgress(progress);

        LinearLayout llTaskRequirement = holder.getView(R.id.llTaskRequirement);
        // Rows are reused across bindings, so old requirement lines are cleared before the new
        // ones are added, also for a task without any.
        llTaskRequirement.removeAllViews();
        if (item.getDescriptions() != null) {
            String[] descriptions = item.getDescriptions();
            for (String description : descriptions) {
                // Passing the container as parent with attachToRoot false gives the line the
                // container's layout params, and addView then attaches it.
                TextView tv = (TextView)LayoutInflater.from(this.context).inflate(R.layout.task_requirement_item, llTaskRequirement, false);
                tv.setText(description);

                llTaskRequirement.addView(tv);
            }
        }
    }
}

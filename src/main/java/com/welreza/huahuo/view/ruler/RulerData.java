/*
 * Holds the model behind RulerView: the tick count, the text labels for the major ticks, the
 * highlighted label and the scroll step. setRange fills the labels and the count, and
 * computeScrollDelta tracks the selected index.
 */
package com.welreza.huahuo.view.ruler;

import java.util.ArrayList;
import java.util.List;

public class RulerData {
    /**
     * Used when setRange is given a zero interval; the last nonzero interval persists across
     * calls.
     */
    private int interval = 500;

    private List<String> labels = new ArrayList<>();

    private int tickCount;

    private String currentLabel;

    private int scrollOffset;

    private int step;

    private int currentIndex = -1;

    public int getTickCount() {
        return tickCount;
    }

    public String getCurrentLabel() {
        return currentLabel;
    }

    public void updateLabel(String label) {
        setCurrentLabel(label);
    }

    public void setCurrentLabel(String currentLabel) {
        this.currentLabel = currentLabel;
    }

    /**
     * Every third tick is major and carries a label, leaving two minor ticks between labels.
     */
    public boolean isMajorTick(int index) {
        return index % 3 == 0;
    }

    /**
     * set ruler range
     *
     * @param begin: start value
     * @param end:   end value
     */
    public void setRange(int begin, int end, int _interval) {
        clearLabels();
        if (_interval != 0) {
            interval = _interval;
        }
        // Gives two minor ticks per interval plus one tick per label. For example, 100 to 1000 by
        // 100 gives 900/100*2 + 1000/100 = 18 + 10 = 28 ticks, whose majors 0, 3, ..., 27 match
        // the 10 labels.
        tickCount = (end - begin) / interval * 2 + (end - begin + interval) / interval;
        int i = begin;
        while (i <= end) {
            // Labels show each value divided by 100, so 100..1000 gives "1".."10".
            labels.add(String.valueOf(i / 100));
            i += interval;

        }
    }

    private void clearLabels() {
        labels.clear();
    }

    public String getLabel(int index) {
        if (index >= 0 && index < labels.size()) {
            return labels.get(index);
        }
        return "";
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    public int computeScrollDelta(int selectedPosition) {
        // Returns one step whatever the distance: positive when moving to an equal or lower index,
        // negative when moving higher. It also records the new index.
        int step = currentIndex >= selectedPosition ? this.step : -this.step;
        currentIndex = selectedPosition;
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setTickCount(int tickCount) {
        this.tickCount = tickCount;
    }
}

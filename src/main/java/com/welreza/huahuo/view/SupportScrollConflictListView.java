/*
 * ListView that measures its height against a very large AT_MOST limit, so it takes the combined
 * height of its rows up to that limit.
 */
package com.welreza.huahuo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 解决ScrollView嵌套Listview控件高度无法正常显示问题的控件
 */
public class SupportScrollConflictListView extends ListView {
  public SupportScrollConflictListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public SupportScrollConflictListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SupportScrollConflictListView(Context context) {
    super(context);
  }

  /**
   * 重写该方法，达到使ListView适应ScrollView的效果
   */
  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Shifting MAX_VALUE right by 2 keeps the size within the 30 bits a MeasureSpec holds for it,
    // leaving the top two bits for the mode. Under AT_MOST, ListView sums its children's heights.
    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
        MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, expandSpec);
  }
}

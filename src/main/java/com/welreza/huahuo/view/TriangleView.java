/*
 * Draws one filled triangle in a fixed-size view. The constructor reads color, width, height,
 * direction and shape from the TriangleView styleable, and onMeasure uses the width and height
 * regardless of the parent's specs. onDraw builds the path for the chosen shape and direction,
 * draws it, then resets it, so each frame starts from an empty path.
 */
package com.welreza.huahuo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.welreza.huahuo.R;

/**
 * 三角形
 */
public class TriangleView extends View {

  /**
   * These values are compared against the integers read from attribute indexes 1 (direction) and 2
   * (shape).
   */
  private final int DIRECTION_UP = 0; // 向上的等腰三角形
  private final int DIRECTION_DOWN = 1; // 向下的等腰三角形
  private final int DIRECTION_RIGHT = 2;
  private final int DIRECTION_LEFT = 3;

  private final int SHAPE_ISOSCELES = 0; // 等腰三角形
  private final int SHAPE_RIGHT_ANGLE = 1; // 直角三角形

  private Paint fillPaint = new Paint();
  private Path trianglePath = new Path();
  private int fillColor = 0xFF000000;
  /**
   * The defaults are raw pixels, used when an attribute is absent. Attribute dimensions are
   * truncated to int.
   */
  private int triangleWidth = 50; // 默认等腰三角形长50
  private int triangleHeight = 50; // 默认等腰三角形高50
  private int direction = DIRECTION_UP; // 默认向上的三角形
  private int shape = SHAPE_ISOSCELES; // 默认为等腰三角形

  public TriangleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Indexes as read here: 0 color, 1 direction, 2 shape, 3 height, 4 width.
    TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
        R.styleable.TriangleView, 0, 0);
    fillColor = a.getColor(0, fillColor);
    triangleWidth = (int) a.getDimension(4, triangleWidth);
    triangleHeight = (int) a.getDimension(3, triangleHeight);
    direction = a.getInt(1, direction);
    shape = a.getInt(2, shape);
    a.recycle();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Replaces whatever super resolved, so the measured size is always the triangle size.
    setMeasuredDimension(triangleWidth, triangleHeight);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // set the paint color using the triangle color specified
    fillPaint.setColor(fillColor);
    fillPaint.setAntiAlias(true);
    fillPaint.setStyle(Paint.Style.FILL);

    switch (shape) {
      case SHAPE_ISOSCELES:
        switch (direction) {
          case DIRECTION_UP:
            // For a 50x50 upward triangle the points are (0,50), (25,0), (50,50). Left and right
            // place the apex at half height, 50>>1 = 25.
            trianglePath.moveTo(0, triangleHeight);
            trianglePath.lineTo(triangleWidth / 2, 0);
            trianglePath.lineTo(triangleWidth, triangleHeight);
            break;
          case DIRECTION_DOWN:
            trianglePath.moveTo(0, 0);
            trianglePath.lineTo(triangleWidth / 2, triangleHeight);
            trianglePath.lineTo(triangleWidth, 0);
            break;
          case DIRECTION_LEFT:
            trianglePath.moveTo(triangleWidth, triangleHeight);
            trianglePath.lineTo(0, triangleHeight >> 1);
            trianglePath.lineTo(triangleWidth, 0);
            break;
          case DIRECTION_RIGHT:
            trianglePath.moveTo(0, triangleHeight);
            trianglePath.lineTo(triangleWidth, triangleHeight >> 1);
            trianglePath.lineTo(0, 0);
            break;
          default:
            break;
        }
        break;
      case SHAPE_RIGHT_ANGLE:
        // draw right angle triangle
        switch (direction) {
          // Both listed cases use the corners (w,0), (w,h) and (0,0): the upper-right half of the
          // view, with the right angle at the top right. Other directions add no points, so
          // nothing is drawn.
          case DIRECTION_DOWN:
            trianglePath.moveTo(triangleWidth, 0);
            trianglePath.lineTo(triangleWidth, triangleHeight);
            trianglePath.lineTo(0, 0);
            break;
          case DIRECTION_UP:
            trianglePath.moveTo(triangleWidth, triangleHeight);
            trianglePath.lineTo(triangleWidth, 0);
            trianglePath.lineTo(0, 0);
            break;
          default:
            break;
        }
        break;
      default:
        break;
    }
    // close joins the last point back to the first. The reset after drawing is needed because
    // moveTo and lineTo append, so otherwise each frame would add another triangle to the path.
    trianglePath.close();
    canvas.drawPath(trianglePath, fillPaint);
    trianglePath.reset();
  }

  public void setTriangleColor(int color) {
    // Takes a color resource id, not a color value, unlike the constructor's attribute, which is
    // already a resolved color.
    fillColor = getContext().getResources().getColor(color);
    invalidate();
  }

}

/*
 * Shows a post's images inside a container supplied by the caller. One image gets a standalone
 * ImageView sized from its reported dimensions, and any other count, including zero, goes into a
 * grid of up to three rows of three. bind() reuses the container's first child when its id matches
 * the shape needed; otherwise it clears the container and adds a view owned by this object. Every
 * ImageView this object inflates is kept in imageViews so recycle() can clear it, and each click
 * reports its index and the whole list to the listener stored by the latest bind().
 */
package com.welreza.huahuo.function.square.imagegrid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welreza.huahuo.R;
import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.function.square.bean.ImageInfo;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageGridLayout {


    /**
     * These limits are pixel values converted from dp once per instance. createImageParams
     * compares the image's raw width and height against them.
     */
    private int maxWidth = DensityUtils.dp2px(200f);
    private int maxHeight = DensityUtils.dp2px(300f);
    private int minWidth = DensityUtils.dp2px(100f);
    private int minHeight = DensityUtils.dp2px(100f);


    private ViewGroup container;
    private Context context;
    private LinearLayout gridLayout;
    private ImageView singleImageView;
    private OnItemClickListener2 listener;
    /**
     * This holds the single view plus the three cells of each row this instance inflates, and it
     * is the only set of views recycle() reaches.
     */
    private List<ImageView> imageViews;

    public ImageGridLayout(Context context) {
        this.context = context;
        this.imageViews = new ArrayList<>();

        // The grid is inflated with no parent, so it stays detached until bind adds it to a
        // container.
        gridLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_square_image_grid, null);
        singleImageView = createSingleImageView();
    }


    public void bind(ViewGroup container, List<ImageInfo> list, OnItemClickListener2 listener) {

        this.container = container;
        this.listener = listener;

        //判断是否需要重新创建

        View property = container.getChildAt(0);

        // The id of child 0 shows whether an earlier bind already left the right kind of view
        // here, so it can be updated in place instead of being removed and re-added.
        if (list.size() == 1) {
            if (property != null && (property.getId() == R.id.iv_square_image)) {
                ImageInfo info = list.get(0);
                ImageView imageView = (ImageView) property;
                // Size and scale type are recomputed because the reused view may have shown an
                // image with different dimensions.
                property.setLayoutParams(createImageParams(imageView, info));
                property.setOnClickListener((v) -> {
                    onExistingImageClick(list, v);
                });
                AsyncImageLoader.getInstance().displayImageWithDefaults(info.getTinySrc(), imageView);
            } else {
                ImageInfo info = list.get(0);
                container.removeAllViews();
                // removeAllViews drops whatever was there before, such as a grid, and then the
                // instance's own single view is added with freshly computed params.
                container.addView(singleImageView, createImageParams(singleImageView, info));
                singleImageView.setOnClickListener((v) -> {
                    onAddedImageClick(list, v);
                });
                AsyncImageLoader.getInstance().displayImageWithDefaults(info.getTinySrc(), singleImageView);
            }
        } else {
            // An empty list also takes this path, and fillGrid then hides all three rows.
            if (property != null && property.getId() == R.id.ll_image_grid) {
                this.fillGrid((LinearLayout) property, list);
            } else {
                container.removeAllViews();
                container.addView(gridLayout);
                this.fillGrid(gridLayout, list);
            }
        }
    }

    /**
     * Both single-image paths report index 0 and read the listener field at click time, so they
     * use the listener from the most recent bind.
     */
    private void onExistingImageClick(List list, View view) {
        if (listener != null) {
            listener.onItemClick(0, list);
        }
    }

    private void onAddedImageClick(List list, View view) {
        if (listener != null) {
            listener.onItemClick(0, list);
        }
    }

    //回收利用, 回收视图中所有的  imageview
    // 将 ImageView 的 bitmap 置空， 将 ImageView 的 onclick 置空
    public void recycle() {
        // A grid or image picked up from the container in bind is cleared only if this same
        // instance inflated it.
        for (int i = 0; i < imageViews.size(); i++) {
            ImageView imageView = imageViews.get(i);
            imageView.setImageBitmap(null);
            imageView.setOnClickListener(null);
        }
    }



    private void fillGrid(LinearLayout girdLayout, List<ImageInfo> list) {

        if (girdLayout == null) {
            return;
        }

        //list 必须大于1张

        //检查 内部行 是否够

        for (int row = 0; row < 3; row++) {

            LinearLayout linearLayout;

            //检验行号
            if (girdLayout.getChildCount() < row + 1) {
                // Rows are created only when the grid has fewer than row + 1 children, so a reused
                // grid keeps its existing rows and just rebinds them.
                linearLayout = createRowLayout();
                girdLayout.addView(linearLayout, createRowParams());
            } else {
                linearLayout = (LinearLayout) girdLayout.getChildAt(row);
            }


            // row (0 1 2) -> 0, (0 1 2)
            // row (3 4 5) -> 3, (3 4 5)
            // row (6 7 8) -> 6, (6, 7 , 8)
            // 所以 该行起始索引是  3 * row
            int index = row * 3;


            //该行起始索引超出图片数量时隐藏该行

            if (index >= list.size()) {
                // For 4 images, row 0 (index 0) and row 1 (index 3) stay visible and row 2 (index
                // 6) is gone; with more than nine images, only the first nine ever show.
                linearLayout.setVisibility(View.GONE);
            } else {
                linearLayout.setVisibility(View.VISIBLE);

                //遍历该行

                for (int col = 0; col < 3; col++) {

                    // This is the position in the whole list, e.g. row 1, col 2 gives 5. It is
                    // final so the click lambda can capture it.
                    final int reallyIndex = index + col;

                    //先校验该行内一列一列的情况

                    ImageView imageView = (ImageView) linearLayout.getChildAt(col);

                    // Unused cells in a visible row are blanked but not made GONE, so they keep
                    // their place. With 4 images, cells 4 and 5 in row 1 are cleared, which also
                    // removes any image or listener left from an earlier bind.
                    if (reallyIndex >= list.size()) {
                        imageView.setImageDrawable(null);
                        imageView.setOnClickListener(null);
                        continue;
                    }

                    imageView.setOnClickListener((v) -> {
                        onGridImageClick(reallyIndex, list, v);
                    });

                    if (reallyIndex < list.size()) {
                        // Grid cells load the tiny source, the same as the single-image path.
                        AsyncImageLoader.getInstance().displayImageWithDefaults(list.get(reallyIndex).getTinySrc(), imageView);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    private void onGridImageClick(int position, List list, View view) {
        if (listener != null) {
            listener.onItemClick(position, list);
        }
    }

    private LinearLayout.LayoutParams createRowParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The same dimen is used as the top margin of the single image, so rows and the lone image
        // are spaced alike.
        params.topMargin = (int) context.getResources().getDimension(R.dimen.square_grid_margin);

        return params;
    }

    private ImageView createSingleImageView() {
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.layout_square_image, null);
        // Registering the single view lets recycle() clear it along with the grid cells.
        imageViews.add(imageView);

        return imageView;
    }

    private LinearLayout createRowLayout() {

        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_line_square_image, null);

        //imageview 布局文件中已经创建好， 这里需要把它们取出来缓存起来
        for (int column = 0; column < linearLayout.getChildCount(); column++) {
            // Every child of the row layout is cast to ImageView, and fillGrid reads children 0 to
            // 2, so the layout needs at least three ImageView children.
            ImageView imageView = (ImageView) linearLayout.getChildAt(column);
            imageViews.add(imageView);
        }

        return linearLayout;
    }


    /**
     * The size is clamped in order: width cap, then height cap, then the minimum check. An image
     * larger than both limits ends at exactly maxWidth x maxHeight with CENTER_CROP.
     */
    private FrameLayout.LayoutParams createImageParams(ImageView imageView, ImageInfo info) {



        int width, height;
        ImageView.ScaleType scaleType;

        if (info.getWidth() <= 0 || info.getHeight() <= 0) {
            // A missing size becomes 1x1, which the minimum check below then turns into minWidth x
            // minHeight whenever the minimum is above one pixel.
            width = 1;
            height = 1;
            //尺寸未知时使用初始尺寸
        } else {
            width = info.getWidth();
            height = info.getHeight();
        }

        // An image that stays within all limits is drawn unscaled-to-fill with FIT_START.
        scaleType = ImageView.ScaleType.FIT_START;


        // 超过最大宽高时裁剪
        if (width > maxWidth)  {
            scaleType = ImageView.ScaleType.CENTER_CROP;
            width = maxWidth;
        }

        if (height > maxHeight) {
            scaleType = ImageView.ScaleType.CENTER_CROP;
            height = maxHeight;
        }

        // 过小直接拉到， 直接 crop
        if (height < minHeight || width < minWidth) {
            //重置为默认值
            width = minWidth;
            // Both sides are reset, not only the short one. An image narrower than minWidth but
            // close to maxHeight tall still ends as a minWidth x minHeight square.
            height = minHeight;
            scaleType = ImageView.ScaleType.CENTER_CROP;
            // The source URL of each image forced to the minimum size is logged under the
            // ImageController tag.
            Logger.log("ImageController", "url = " + info.getSrc());
        }


        imageView.setScaleType(scaleType);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.topMargin = (int) context.getResources().getDimension(R.dimen.square_grid_margin);

        return params;
    }


    /**
     * position is the index into list: always 0 for a single image, and row * 3 + col for a grid
     * cell.
     */
    public interface OnItemClickListener2 {
        void onItemClick(int position, List<ImageInfo> list);
    }
}

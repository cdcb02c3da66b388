/*
 * Runs the screen for writing an image post: a text field with a live character counter, a
 * three-column grid of picked images with an add tile, drag reordering and delete, and a topic
 * picker that inserts highlighted topic text. Picked image paths arrive in onActivityResult, are
 * appended to imagePaths, and decodeImageSizes caches their pixel sizes in imageSizes. When
 * publishing, publishMoment reads imagePaths and imageSizes together to build one ImageInfo per
 * path. The post goes to the shared MomentPublisher and the screen closes. initViews must run
 * before any handler, because it creates the list, the map and the decode options they use.
 */
package com.welreza.huahuo.function.publish;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.function.publish.adapter.ImageGridAdapter;
import com.welreza.huahuo.function.publish.upload.MomentPublisher;
import com.welreza.huahuo.function.square.bean.ImageInfo;
import com.welreza.huahuo.function.square.bean.Moment;
import com.welreza.huahuo.function.square.bean.MomentInfo;
import com.welreza.huahuo.function.square.hashtag.TopicSpan;
import com.welreza.huahuo.function.topic.TopicSelectPopup;
import com.welreza.huahuo.utils.StringUtils;
import com.welreza.huahuo.utils.ResourceUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.view.CustomDialogFragment;
import com.welreza.huahuo.view.DialogActionListener;
import com.welreza.huahuo.view.pictureview.ImagePagerActivity;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.renrerel.devkit.media.core.MediaController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发朋友圈-图片
 */
public class PublishImageActivity extends SystemBarTintActivity {

    private RecyclerView imageRecyclerView;
    private ImageGridAdapter imageAdapter;
    /**
     * Backing list of the grid adapter; holds only picked file paths, because the add tile is a
     * footer view outside this list.
     */
    private List<String> imagePaths;

    private ItemTouchHelper itemTouchHelper;
    private ItemDragAndSwipeCallback dragCallback;

    private TextView counterView;
    private EditText contentEdit;

    private String counterFormat;

    private String topicPattern;
    private int topicColor;
    /**
     * Filled only by the request-105 result; nothing in this class reads it.
     */
    private List<String> topicNames = new ArrayList<>();

    private CustomDialogFragment cancelDialog;

    /**
     * Width and height per image path, filled by decodeImageSizes; a path missing here is
     * published without a size.
     */
    private Map<String, Point> imageSizes;
    /**
     * Reused for every decode and set to bounds-only, so decodeFile reads just the image header.
     */
    private BitmapFactory.Options decodeOptions;

    private LinearLayout topicLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_image);
        initViews();
    }

    private void initViews() {

        MediaController.RESET_CURRENT();

        topicPattern = getResources().getString(R.string.hash_tag_match);
        topicColor = getResources().getColor(R.color.square_hash_tag);
        counterFormat = getResources().getString(R.string.viewpager_indicator);

        counterView = (TextView) findViewById(R.id.tv_counter);
        topicLayout = (LinearLayout) findViewById(R.id.ll_add_topic);
        imageRecyclerView = (RecyclerView) findViewById(R.id.rc_images);

        contentEdit = (EditText) findViewById(R.id.edt_content);

        // Set by start() already wrapped through str_topic_wrapper; placing the cursor after it
        // lets the user keep typing behind the topic.
        String topicName = getIntent().getStringExtra("topicName");
        if (!TextUtils.isEmpty(topicName)) {
            contentEdit.setText(topicName);
            contentEdit.setSelection(topicName.length());
        }

        findViewById(R.id.btn_save).setOnClickListener(v -> openPictureSelector(v));

        // click action
        topicLayout.setOnClickListener(v -> showTopicPicker(v));
        findViewById(R.id.iv_back).setOnClickListener(v -> showCancelDialog(v));

        // show the image select-grid
        imagePaths = new ArrayList<>();
        // The adapter and this activity share the same imagePaths instance, so every later add or
        // remove here must be followed by a notify call on the adapter.
        imageAdapter = new ImageGridAdapter(imagePaths, (v, item, position) -> onImageChildClick(v, item, position));

        // The add tile reuses the grid item layout with a different icon so it lines up with the
        // image cells.
        View footerView = LayoutInflater.from(this).inflate(R.layout.item_image_grid, null);
        ((ImageView) footerView.findViewById(R.id.iv)).setImageResource(R.drawable.addid_btn_selector);
        footerView.setOnClickListener(v -> onAddImageClick(v));
        imageAdapter.addFooterView(footerView);
        imageRecyclerView.setAdapter(imageAdapter);
        imageRecyclerView.setNestedScrollingEnabled(false);
        imageRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        dragCallback = new ItemDragAndSwipeCallback(imageAdapter);
        OnItemDragListener listener = new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                Log.d("PublishImageActivity", "drag start");
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
                Log.d("PublishImageActivity", "move from: " + source.getAdapterPosition() + " to: " + target.getAdapterPosition());
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                Log.d("PublishImageActivity", "drag end");
            }
        };
        // All four directions are allowed because items in a three-column grid move sideways as
        // well as up and down.
        dragCallback.setDragMoveFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(imageRecyclerView);
        imageAdapter.enableDragItem(itemTouchHelper);
        // The listener only logs; reordering itself is done by the adapter through dragCallback.
        imageAdapter.setOnItemDragListener(listener);


        findViewById(R.id.btn_save).setOnClickListener(v -> publishMoment(v));

        // update the counter text when changing the input count
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against a fixed 120, for example 35 typed characters
                // fill the format with 35 and 120; the limit is only shown here, not enforced.
                counterView.setText(String.format(counterFormat, contentEdit.getText().toString().length(), 120));
            }
        });

        decodeOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
        // outHeight.
        decodeOptions.inJustDecodeBounds = true;
        imageSizes = new HashMap<>();
    }

    private void openPictureSelector(View v) {
        startActivity(new Intent(this, SelectPictureActivity.class));
    }

    /**
     * show the popup for topic selection
     */
    private void showTopicPicker(View view) {
        // The shared check counts '#' characters in the current text and refuses once there are
        // ten or more.
        if(PublishVideoActivity.isTopicCountValid(PublishImageActivity.this,contentEdit.getText().toString())) {
            new TopicSelectPopup(this).show(getWindow().getDecorView().findViewById(android.R.id.content), clickedTopic -> this.insertTopic(clickedTopic));
        }else
            ToastUtils.showToast(R.string.topic_count_limit);
    }

    /**
     * insert the topic to the content
     */
    private void insertTopic(String topicName) {
        // The whole text is rebuilt and re-highlighted, so spans set earlier are recreated from
        // the pattern rather than kept.
        contentEdit.setText(highlightTopics(contentEdit.getText().toString() + " " + topicName));
        contentEdit.setSelection(contentEdit.length());
    }

    private void showCancelDialog(View v) {
        // The dialog is built once and reused on later back presses; only the confirm action
        // closes the screen.
        if (cancelDialog == null) {
            cancelDialog = CustomDialogFragment.newInstance(R.drawable.tc_cancel, getString(R.string.cancel_publish),
                    getString(R.string.cancel_publish_hint), getString(R.string.cancel_painfully), getString(R.string.hand_slipped));
            cancelDialog.setActionListener(new DialogActionListener() {
                @Override
                public void onConfirm() {
                    PublishImageActivity.this.finish();
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onDismiss() {
                }
            });
        }
        cancelDialog.show(getSupportFragmentManager(), "cancel_publish");
    }

    private void onImageChildClick(View view, String item, int position) {
        switch (view.getId()) {
            case R.id.iv_delete:
                // Removing the path from both the list and the size cache keeps the two in step,
                // so a path picked again later is decoded afresh.
                String path = imagePaths.remove(position);
                imageSizes.remove(path);

                imageAdapter.notifyDataSetChanged();
                break;
            case R.id.rl_image_root:
                // An empty item opens the picker with the current count, so it can cap how many
                // more images may be chosen.
                if (TextUtils.isEmpty(item)) {
                    SelectPictureActivity.startWithMaxNum(this, imagePaths.size());

                } else {
                    // The tapped position is handed to the pager together with the file URIs, so
                    // it opens on that image.
                    ImagePagerActivity.start(this, position, getImageUris());
                }
        }
    }

    /**
     * click on the adding image button
     */
    private void onAddImageClick(View v) {
        SelectPictureActivity.startWithMaxNum(this, imagePaths.size());
    }

    /**
     * click the publish button to upload the content
     */
    private void publishMoment(View view) {
        String content = contentEdit.getText().toString();
        Moment moment = new Moment();

        MomentInfo info = new MomentInfo();
        // A post needs at least one image or some text; with neither, the user gets a hint and
        // nothing is sent.
        if (imagePaths.size() == 0 && TextUtils.isEmpty(content)) {
            ToastUtils.showToast(R.string.publish_text_hint);
            return;
        }
        if (imagePaths.size() == 0) {
            // Type 0 marks a text-only moment and type 1 one with images; the video screen uses 3.
            moment.setMomentType(0);
        } else {
            imagePaths.size();
            moment.setMomentType(1);
        }
        if (!TextUtils.isEmpty(content)) {
            info.setContent(content);
        } else {
            info.setContent("");
        }

        // image information
        List<ImageInfo> infoList = new ArrayList<>();
        for (int i = 0; i < imagePaths.size(); ++i) {
            String path = imagePaths.get(i);
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            // Size comes from the decode cache; with a cached 1080 by 720 entry the info gets
            // those values, otherwise only the path is set.
            Point p = imageSizes.get(path);
            if (p != null) {
                infoList.add(new ImageInfo(path, path, p.x, p.y));
            } else {
                infoList.add(new ImageInfo(path));
            }
        }
        // An empty list is left unset rather than stored, so a text-only moment carries no image
        // list.
        if (infoList.size() > 0) {
            info.setImgInfoList(infoList);
        }
        moment.setMomentInfo(info);

        MomentPublisher.getInstance().publish(moment);
        finish();
    }

    private ArrayList<String> getImageUris() {
        ArrayList<String> imageUris = new ArrayList<>();
        for (int i = 0; i < imagePaths.size(); ++i) {
            String path = imagePaths.get(i);
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            String uri = "file://" + path;
            imageUris.add(uri);
        }
        return imageUris;
    }

    /**
     * get the result from the activity
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 103: // picked images
                if (data != null) {
                    String pathStr = data.getStringExtra("path");
                    // The result carries all picked paths in one comma-separated string; each is
                    // appended after the images already in the grid.
                    List<String> pathList = StringUtils.split(pathStr, ",");
                    for (int i = 0; i < pathList.size(); ++i) {
                        imagePaths.add(imagePaths.size(), pathList.get(i));
                    }
                    imageAdapter.notifyDataSetChanged();
                    // Runs after the list grows so that sizes for the new paths are cached before
                    // publishing.
                    decodeImageSizes();
                }
                break;
            case 105:
                if (resultCode == RESULT_OK) {
                    String contentText = contentEdit.getText().toString();
                    // The topic is appended directly, without the space that insertTopic adds.
                    String topic = data.getStringExtra("result");
                    topicNames.add(topic);
                    contentEdit.setText(highlightTopics(contentText + topic));
                    contentEdit.setSelection(contentEdit.length());
                }
                break;
            default:
                break;
        }
    }

    /**
     * get detail information of the selected images
     */
    private void decodeImageSizes() {
        for (int i = 0; i < imagePaths.size(); ++i) {
            String path = imagePaths.get(i);
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            Point p = imageSizes.get(path);
            // Already-cached paths are skipped, so repeated picks decode only new files; if a
            // decode fails, the platform sets the bounds to -1 and that pair is cached.
            if (p == null) {
                p = new Point();
                BitmapFactory.decodeFile(path, decodeOptions);
                p.x = decodeOptions.outWidth;
                p.y = decodeOptions.outHeight;
                imageSizes.put(path, p);
            }
        }
    }

    /**
     * Builds styled text in which each stretch of content that matches the hash_tag_match pattern
     * carries a TopicSpan in the topic color, holding the text of the pattern's first group.
     */
    private SpannableStringBuilder highlightTopics(String content) {
        Matcher matcher = Pattern.compile(topicPattern).matcher(content);
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        // This branch covers text that matches the pattern as a whole.
        if (matcher.matches()) {
            String spanText = matcher.group(1);
            ssb.setSpan(new TopicSpan(topicColor, spanText), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Each further occurrence found in the text gets its own span; with no match the plain
        // text is returned unstyled.
        while (matcher.find()) {
            String spanText = matcher.group(1);
            ssb.setSpan(new TopicSpan(topicColor, spanText), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    public static void start(Context context, String topicName) {
        Intent intent = new Intent(context, PublishImageActivity.class);
        if (!TextUtils.isEmpty(topicName)) {
            // The topic name is wrapped by a string resource before it is passed, so initViews can
            // put it straight into the text field.
            topicName = ResourceUtils.getString(R.string.str_topic_wrapper, topicName);
            intent.putExtra("topicName", topicName);
        }
        context.startActivity(intent);
    }
}

/*
 * Lets the user pick photos from the device's media store, either one image returned at once or
 * several up to a limit, with a camera cell leading the multi-select grid. On creation it reads
 * the limit and mode from the intent, seeds an all-photos folder and sets up the grid. It then
 * starts a background task that reads image paths newest first and sorts them into the all-photos
 * folder and one folder per directory. The adapter always shows currentFolder, which selectFolder
 * swaps, and every selection toggle goes through selectedPaths, which the save button and result
 * intents read. Results come back as a comma-joined path list, a path array, a single image_path,
 * or the camera screen's own result.
 */
package com.welreza.huahuo.function.publish;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.utils.ImageUtils;
import com.welreza.huahuo.utils.StringUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.renrerel.devkit.camera.PhotoTakeActivity;
import com.renrerel.devkit.schedule.ScheduleRunnable;
import com.renrerel.devkit.schedule.Task;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectPictureActivity extends SystemBarTintActivity {
    /**
     * Count of pictures the caller already holds; initData subtracts it from 9 to get how many
     * more may be picked.
     */
    public final static String INTENT_MAX_NUM = "intent_max_num";
    public final static String SINGLE_PICTURE = "single_picture";

    /**
     * 3 * 1024 * 1024 = 3145728 bytes; toggleSelect refuses any item whose file size is larger,
     * whatever its type.
     */
    public static long maxGifSize = 3 * 1024 * 1024;

    private GridView gridView;
    private PictureAdapter adapter;
    /**
     * Every holder the adapter creates is kept here so recycleImages can clear all thumbnails on
     * destroy.
     */
    private List<ViewHolder> holders = new ArrayList<>();
    private Context context;
    private int maxNum;
    private boolean singlePicture;

    private ImageFolder allFolder;

    private String folderTitle;
    private SelectFolderDialogFragment folderDialog;
    private TextView titleView;

    private ArrayList<String> selectedPaths = new ArrayList<>();

    private Button saveButton;

    private ContentResolver contentResolver;

    /**
     * Maps a directory's absolute path to its folder's index in folders while images load; set to
     * null once loading ends.
     */
    private HashMap<String, Integer> folderIndexMap = new HashMap<>();
    /**
     * Index 0 is always allFolder, added in initData before any directory folder.
     */
    private ArrayList<ImageFolder> folders = new ArrayList<>();
    private ImageFolder currentFolder;

    public String getFolderTitle() {
        return folderTitle;
    }

    public void setFolderTitle(String folderTitle) {
        this.folderTitle = folderTitle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_picture);
        initData();
        initViews();
    }

    private void initData() {
        // For example an extra of 4 leaves maxNum = 5; with no extra the limit is 9.
        maxNum = 9 - getIntent().getIntExtra(INTENT_MAX_NUM, 0);
        singlePicture = getIntent().getBooleanExtra(SINGLE_PICTURE, false);
        context = this;
        contentResolver = getContentResolver();
        allFolder = new ImageFolder();
        folderTitle = getString(R.string.str_all_photo);
        // The title has no slash, so setPath makes the whole string the folder name.
        allFolder.setPath(folderTitle);
        currentFolder = allFolder;
        folders.add(allFolder);
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        saveButton = (Button) findViewById(R.id.btn_save);
        if (singlePicture) {
            saveButton.setVisibility(View.GONE);
        } else {
            saveButton.setVisibility(View.VISIBLE);
            // Shows the selected count over the limit, starting at 0, and is refreshed by
            // toggleSelect.
            saveButton.setText(String.format("完成0/%d", maxNum));
            saveButton.setOnClickListener(this::onSaveClick);
        }
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("全部照片");
        gridView = (GridView) findViewById(R.id.gridview);
        adapter = new PictureAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this::onItemClick);

        loadImages();

        titleView.setOnClickListener(this::showFolderDialog);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onSaveClick(View view) {
        if (selectedPaths.isEmpty()) {
            ToastUtils.show("请拍照或者选择图片");
        } else {
            Intent intent = new Intent();
            // Returns the selected paths as one comma-separated string under path, so two picks a
            // and b give a,b.
            intent.putExtra("path", StringUtils.join(selectedPaths, ","));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Only position 0 ever reaches takePhoto: image cells set their own click listener, which
     * takes the tap before the grid's item click.
     */
    private void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        //大于0的必定是选图的
        if (i == 0) {
            takePhoto();
        }
    }

    private void showFolderDialog(View view) {
        folderDialog = new SelectFolderDialogFragment();
        folderDialog.show(getFragmentManager(), "select_folder");
    }

    /**
     * index is a position in folders; redrawing the adapter is enough because getCount and getView
     * read currentFolder each time.
     */
    public void selectFolder(int index) {
        currentFolder = folders.get(index);
        adapter.notifyDataSetChanged();
        titleView.setText(currentFolder.getName());
    }

    /**
     * Does nothing until at least one picture is selected; unlike onSaveClick it returns the list
     * itself under paths.
     */
    public void ok(View view) {
        if (selectedPaths.size() > 0) {
            Intent result = new Intent();
            result.putExtra("paths", selectedPaths);
            setResult(Activity.RESULT_OK, result);
            finish();
        }
    }

    protected void takePhoto() {
        // Counts the photo to be taken against the limit, so with maxNum 5 and 5 already selected
        // the camera is refused.
        if (selectedPaths.size() + 1 > maxNum) {
            Toast.makeText(context, "最多只能选择" + maxNum + "张照片", Toast.LENGTH_SHORT).show();
            return;
        }

        // The camera screen's result comes back under request code 103 and is handed on unchanged
        // in onActivityResult.
        PhotoTakeActivity.startForResult(this, 103);
    }

    private File photoFile;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps photoFile's path across recreation so onActivityResult can still build its Uri and
        // path after a restore.
        if (photoFile == null) return;
        outState.putString("path", photoFile.getAbsolutePath());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String file = savedInstanceState.getString("path");
        if (file != null) {
            photoFile = new File(file);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 3 is the crop result started by cropPhoto, and code 520 starts the crop; both read
        // photoFile.
        if (requestCode == 3) {
            selectedPaths.add(photoFile.getAbsolutePath());
            Intent intent = new Intent();
            intent.putExtra("paths", selectedPaths);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (requestCode == 520) {
            cropPhoto(Uri.fromFile(photoFile));
        } else if (requestCode == 103) {
            // A camera screen that returns no data leaves this screen open; otherwise its intent
            // becomes this activity's result.
            if (data == null) return;
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * Requests a 1:1 crop scaled to 120 by 120 pixels with the data returned in the result; the
     * reply arrives as request code 3.
     */
    private void cropPhoto(Uri imgUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imgUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 120);
        intent.putExtra("outputY", 120);
        intent.putExtra("return-data", true);

        startActivityForResult(intent, 3);
    }

    class PictureAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Multi-select adds one leading camera cell, so 10 images give 11 cells; single mode
            // shows images only.
            return singlePicture ? currentFolder.images.size() : currentFolder.images.size() + 1;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final ViewHolder holder;

            // A null view means a fresh cell; otherwise the holder stored in its tag is reused and
            // every field below is reset, since it may carry a previous position's state.
            if (view == null) {
                view = View.inflate(context, R.layout.grid_item_picture, null);

                holder = new ViewHolder();
                holders.add(holder);
                holder.thumbnail = (ImageView) view.findViewById(R.id.iv);
                holder.checkBox = (Button) view.findViewById(R.id.check);
                holder.gifTag = (TextView) view.findViewById(R.id.tv_gif);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            if (i == 0 && !singlePicture) {
                holder.thumbnail.setImageDrawable(null);
                holder.thumbnail.setBackgroundColor(getResources().getColor(R.color.video_take_bg));
                holder.thumbnail.setImageResource(R.drawable.ic_add_video);
                holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER);
                holder.checkBox.setVisibility(View.GONE);
                holder.gifTag.setVisibility(View.GONE);
                // A recycled image cell may still hold a click listener that would swallow the tap
                // meant for the grid's item click; setOnClickListener makes the view clickable, so
                // setClickable(false) must come after it.
                view.setOnClickListener(null);
                view.setClickable(false);
            } else {
                // Clearing the old image first keeps a recycled cell from showing another picture
                // until the loader fills it.
                holder.thumbnail.setImageDrawable(null);
                // Multi-select shifts by one for the camera cell: grid position 3 shows image 2.
                final ImageItem imageItem = currentFolder.images.get(singlePicture ? i : i - 1);
                AsyncImageLoader.getInstance().displayImageWithOptions("file://" + imageItem.path, holder.thumbnail, null);
                holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (imageItem.isGif) {
                    holder.gifTag.setVisibility(View.VISIBLE);
                } else {
                    holder.gifTag.setVisibility(View.GONE);
                }
                if (singlePicture) {
                    view.setOnClickListener((v) -> onSingleClick(holder, imageItem, v));
                    holder.checkBox.setVisibility(View.GONE);
                } else {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    // Every cell gets an enabled checkbox and click listeners bound here, so a
                    // selected cell can be toggled off.
                    boolean selected = selectedPaths.contains(imageItem.path);
                    if (selected) {
                        holder.checkBox.setSelected(true);
                        holder.checkBox.setEnabled(true);
                        view.setOnClickListener((v) -> onPhotoClick(holder, imageItem, v));
                        holder.checkBox.setOnClickListener((v) -> onCheckClick(holder, imageItem, v));
                    } else {
                        holder.checkBox.setSelected(false);
                        holder.checkBox.setEnabled(true);
                        view.setOnClickListener((v) -> onPhotoClick(holder, imageItem, v));
                        holder.checkBox.setOnClickListener((v) -> onCheckClick(holder, imageItem, v));
                    }
                    // Checkbox state always mirrors selectedPaths, so a cell reused for a picked
                    // image shows as checked.
                    holder.checkBox.setSelected(selected);
                }
            }

            return view;
        }

        private void onPhotoClick(ViewHolder holder, ImageItem item, View view) {
            toggleSelect(holder, item);
        }

        private void onCheckClick(ViewHolder holder, ImageItem item, View view) {
            toggleSelect(holder, item);
        }

        private void onSingleClick(ViewHolder holder, ImageItem item, View view) {
            toggleSelect(holder, item);
        }

        /**
         * Clears thumbnails of every holder created, including those whose views are no longer on
         * screen.
         */
        public void recycleImages() {
            for (int i = 0; i < holders.size(); i++) {
                holders.get(i).thumbnail.setImageBitmap(null);
            }
        }

        private void toggleSelect(ViewHolder holder, ImageItem item) {
            // Single mode ends the screen at once with the tapped path under image_path.
            if (singlePicture) {
                Intent data = new Intent();
                data.putExtra("image_path", item.path);
                setResult(RESULT_OK, data);
                finish();
            } else {
                // The limit applies only when adding: with maxNum 3 and 3 selected, an unchecked
                // item is refused but a checked one can still be removed.
                if (!holder.checkBox.isSelected() && selectedPaths.size() + 1 > maxNum) {
                    Toast.makeText(context, "最多选择" + maxNum + "张", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (item.size > maxGifSize) {
                    Toast.makeText(context, getString(R.string.str_gif_limit), Toast.LENGTH_SHORT).show();
                    return;
                }

                //toggle selection
                if (selectedPaths.contains(item.path)) {
                    selectedPaths.remove(item.path);
                } else selectedPaths.add(item.path);

                // Enabled only while something is selected; after two picks with maxNum 5 the text
                // becomes 完成2/5.
                saveButton.setEnabled(selectedPaths.size() > 0);
                saveButton.setText(String.format("完成%d/%d", selectedPaths.size(), maxNum));

                holder.checkBox.setSelected(selectedPaths.contains(item.path));
            }
        }
    }

    class ViewHolder {
        ImageView thumbnail;
        Button checkBox;
        TextView gifTag;
    }

    private void loadImages() {
        // Hands LoadImagesTask to the Task scheduler; the grid shows only allFolder's empty list
        // until the task posts onLoadFinished.
        Task.create(this).with(new LoadImagesTask()).execute();
    }

    public ArrayList<ImageFolder> getFolders() {
        return folders;
    }

    public class ImageFolder {
        private String path;
        private String name;
        private String cover;
        public List<ImageItem> images = new ArrayList<>();

        public void setPath(String path) {
            this.path = path;
            // The name is the text after the last slash, so /a/b/Camera gives Camera, and a path
            // with no slash is kept whole because lastIndexOf returns -1.
            int cut = path.lastIndexOf("/") + 1;
            this.name = path.substring(cut);
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getName() {
            return name;
        }
    }

    class ImageItem {
        String path;
        boolean isGif;
        long size;

        public ImageItem(String path, boolean isGif, long size) {
            this.path = path;
            this.isGif = isGif;
            this.size = size;
        }
    }

    private class LoadImagesTask extends ScheduleRunnable {
        private boolean cancelled;

        @Override
        protected void scheduleRun() throws Exception {
            // Reads only the file path column, newest first by DATE_ADDED, so each folder's first
            // image is its newest.
            Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, "", null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                do {
                    //过滤掉没有parentFile的
                    String path = cursor.getString(index);
                    File parent = new File(path).getParentFile();
                    // Rows whose path has no parent directory, or whose file no longer exists, are
                    // skipped and added to no folder.
                    if (parent == null) continue;

                    File file = new File(path);
                    String ext = path.substring(path.lastIndexOf("."));
                    if (!file.exists()) continue;
                    //检测是否为gif
                    boolean isGif = false;
                    // Only files ending in .gif are opened and checked; an IOException leaves
                    // isGif false and the stream is still closed.
                    if (ext.equals(".gif")) {
                        FileInputStream input = null;
                        try {
                            input = new FileInputStream(file);
                            isGif = ImageUtils.isGif(input);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            com.nostra13.universalimageloader.utils.IoUtils.closeSilently(input);
                        }
                    }

                    // The same image is added twice, once to allFolder and once to its directory's
                    // folder, each as its own ImageItem.
                    allFolder.images.add(new ImageItem(path, isGif, file.length()));

                    String directoryPath = parent.getAbsolutePath();
                    ImageFolder imageFolder;
                    if (!folderIndexMap.containsKey(directoryPath)) {
                        imageFolder = new ImageFolder();
                        imageFolder.setPath(directoryPath);
                        // The first image seen in a directory becomes its cover, which is its
                        // newest given the sort order.
                        imageFolder.setCover(path);
                        folders.add(imageFolder);
                        // indexOf finds the folder just appended, so the stored index equals
                        // folders.size() - 1.
                        folderIndexMap.put(directoryPath, folders.indexOf(imageFolder));
                    } else {
                        imageFolder = folders.get(folderIndexMap.get(directoryPath));
                    }

                    imageFolder.images.add(new ImageItem(path, isGif, file.length()));

                    // Cancellation is checked after the current row is stored, so at most one more
                    // image is added before stopping.
                    if (cancelled) break;
                } while (cursor.moveToNext());
            }
            cursor.close();
            folderIndexMap = null;
            if (cancelled) return;
            // gridView.post runs onLoadFinished on the UI thread, where the adapter may be
            // refreshed.
            gridView.post(LoadImagesTask.this::onLoadFinished);
        }

        private void onLoadFinished() {
            // An empty media store or a cancelled task leaves the grid as it is.
            if (allFolder.images.isEmpty() || cancelled) return;
            currentFolder.setCover(allFolder.images.get(0).path);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before initViews created the adapter.
        if (adapter != null) adapter.recycleImages();
    }

    /**
     * maxNum here is the number of pictures the caller already has, not the limit, so passing 2
     * lets the user pick up to 7.
     */
    public static void startWithMaxNum(Activity activity, int maxNum) {
        Intent intent = new Intent(activity, SelectPictureActivity.class);
        intent.putExtra(SelectPictureActivity.INTENT_MAX_NUM, maxNum);
        activity.startActivityForResult(intent, 103);
    }

    /**
     * Single mode returns one path under image_path; both starters use request code 103.
     */
    public static void startSingle(Activity activity) {
        Intent intent = new Intent(activity, SelectPictureActivity.class);
        intent.putExtra(SelectPictureActivity.SINGLE_PICTURE, true);
        activity.startActivityForResult(intent, 103);
    }
}

/*
 * Shows one full-screen image, loaded asynchronously from the URL passed in its arguments, with
 * pinch-zoom support. The URL goes into the arguments in newInstance and is read back in onCreate.
 * onCreateView builds the views and the zoom attacher, and onActivityCreated then starts the load.
 * The loader's listener switches between the spinner, the image and a placeholder. A tap on or
 * beside the photo closes the host activity.
 */
package com.welreza.huahuo.view.pictureview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.BaseFragment;
import com.welreza.huahuo.utils.MiscUtils;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.rong.photoview.PhotoViewAttacher;

/**
 * Fragment that shows a single image inside the image pager.
 */
public class ImageDetailFragment extends BaseFragment {
    private String imageUrl;
    private ImageView imageView;
    private ImageView defaultImageView;
    private ProgressBar progressBar;
    private PhotoViewAttacher photoViewAttacher;
    /**
     * The URL is stored under the "url" argument key, which onCreate reads back, so it also
     * survives the framework recreating the fragment.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was created without arguments; the null is then handed to the
        // loader unchanged.
        imageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        imageView = (ImageView) v.findViewById(R.id.image);
        defaultImageView = (ImageView) v.findViewById(R.id.img_default);
        // Must be created after imageView is found, because it takes over the view's zoom and pan;
        // onLoadingComplete later calls update() on this same instance.
        photoViewAttacher=new PhotoViewAttacher(imageView);
        // Click on photo
        photoViewAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View arg0, float arg1, float arg2) {
                // The activity may already be detached or finishing, for example after a second
                // quick tap, so finish is only called once while it is live.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
            }

            @Override
            public void onOutsidePhotoTap() {
                // A tap outside the drawn photo also closes the viewer, with the same guard.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
            }

        });
        progressBar = (ProgressBar) v.findViewById(R.id.loading);

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imageView != null) {
            // Clears both drawables so the views stop holding the loaded bitmaps after the
            // fragment is destroyed.
            imageView.setImageDrawable(null);
        }
        if (defaultImageView != null) {
            defaultImageView.setImageDrawable(null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so imageView, defaultImageView, progressBar and
        // photoViewAttacher are all set before any listener callback can use them.
        AsyncImageLoader.getInstance().displayImageWithListener(imageUrl, imageView,new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // While loading, only the spinner is visible.
                progressBar.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                defaultImageView.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if(!isAdded()){
                    //如果已经移除或isDetached,不要再更新UI
                    return;
                }
                // Starts as the unknown-error text, and the switch narrows it; for example,
                // DECODING_ERROR selects str_pic_not_see. Any type not listed keeps the default.
                String message = getString(R.string.str_unknown_error);
                switch (failReason.getType()) {
                    case IO_ERROR:
                        message = getString(R.string.str_download_error);
                        break;
                    case DECODING_ERROR:
                        message = getString(R.string.str_pic_not_see);
                        break;
                    case NETWORK_DENIED:
                        message = getString(R.string.str_download_fail_network_fail);
                        break;
                    case OUT_OF_MEMORY:
                        message = getString(R.string.str_pic_big_no_see);
                        break;
                    case UNKNOWN:
                        message = getString(R.string.str_unknown_error);
                        break;
                }
                MiscUtils.showToast(message);

                // On failure, the placeholder replaces the image and the spinner is hidden.
                imageView.setVisibility(View.GONE);
                defaultImageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                imageView.setVisibility(View.VISIBLE);
                defaultImageView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                // Makes the attacher refit its zoom matrix to the size of the newly set bitmap.
                photoViewAttacher.update();
            }
        });
    }
}

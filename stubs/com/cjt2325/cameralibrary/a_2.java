// Stand-in for the app's fork of CJT2325 CameraView (com.cjt2325.cameralibrary), under the names the app
// calls: CameraInterface, the one owner of the android.hardware.Camera (open, preview, switch, picture,
// recording with MediaRecorder, focus, zoom). A camera that cannot be opened leaves every call a no-op.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;

public class a_2 {
    private static a_2 instance;
    private Camera camera;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean isPreviewing;
    private String saveVideoPath;
    private MediaRecorder recorder;
    private String videoFileName;

    /** CameraOpenOverCallback. */
    public interface a_3 {
        void cameraHasOpened();
    }

    public interface FocusCallback {
        void focusSuccess();
    }

    public interface TakePictureCallback {
        void captureResult(Bitmap bitmap, boolean isVertical);
    }

    public interface StopRecordCallback {
        void recordResult(String url, Bitmap firstFrame, String name);
    }

    /** getInstance. */
    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /** setSaveVideoPath. */
    public void a(String saveVideoPath) {
        this.saveVideoPath = saveVideoPath;
        new File(saveVideoPath).mkdirs();
    }

    /** doOpenCamera. */
    public synchronized void a(a_3 callback) {
        if (camera == null) {
            try {
                camera = Camera.open(cameraId);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return;
            }
        }
        if (camera != null && callback != null) {
            callback.cameraHasOpened();
        }
    }

    /** doStartPreview. */
    public synchronized void b(SurfaceHolder holder, float screenProp) {
        if (isPreviewing || camera == null || holder == null) {
            return;
        }
        // screenProp is ignored and no camera parameters are set here; CameraView's doStartPreview
        // picks preview and picture sizes matching that ratio and sets the focus mode before
        // starting the preview.
        try {
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(90);
            camera.startPreview();
            isPreviewing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** doDestroyCamera. */
    public synchronized void c() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        isPreviewing = false;
    }

    /** registerSensorManager: device rotation is not tracked here; pictures are turned to portrait. */
    public void a(Context context) {
    }

    /** unregisterSensorManager. */
    public void b(Context context) {
    }

    /** isPreview. */
    public void a(boolean isPreviewing) {
        this.isPreviewing = isPreviewing;
    }

    public synchronized void switchCamera(SurfaceHolder holder, float screenProp) {
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        c();
        a((a_3) null);
        b(holder, screenProp);
    }

    public void takePicture(TakePictureCallback callback) {
        if (camera == null) {
            return;
        }
        camera.takePicture(null, null, (data, cam) -> {
            isPreviewing = false;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                // a camera that hands back no JPEG data (an emulator's, Robolectric's): a blank frame of its picture size
                Camera.Size size = cam.getParameters().getPictureSize();
                bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
            }
            Matrix matrix = new Matrix();
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                matrix.setRotate(90);
            } else {
                matrix.setRotate(270);
                matrix.postScale(-1, 1);
            }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // isVertical is always true in this stub; CameraView derives it, and the rotation,
            // from the device angle its sensor listener tracks.
            callback.captureResult(bitmap, true);
        });
    }

    public void startRecord(Surface surface, float screenProp) {
        if (camera == null || recorder != null) {
            return;
        }
        videoFileName = "video_" + System.currentTimeMillis() + ".mp4";
        try {
            camera.unlock();
            // screenProp is not used and no video size is set here; CameraView chooses the
            // recording size from that ratio.
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOrientationHint(cameraId == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270);
            recorder.setOutputFile(new File(saveVideoPath, videoFileName).getPath());
            recorder.setPreviewDisplay(surface);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
        }
    }

    /** A short recording is deleted and reported as null. */
    public void stopRecord(boolean isShort, StopRecordCallback callback) {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        releaseRecorder();
        String path = new File(saveVideoPath, videoFileName).getPath();
        if (isShort) {
            new File(path).delete();
            callback.recordResult(null, null, null);
            return;
        }
        Bitmap firstFrame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            firstFrame = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        callback.recordResult(path, firstFrame, videoFileName);
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            try {
                camera.reconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void handleFocus(FocusCallback callback) {
        if (camera == null) {
            return;
        }
        try {
            // Focus is requested over the camera's default area; CameraView's handleFocus takes
            // the touch coordinates and focuses on that point.
            camera.autoFocus((success, cam) -> callback.focusSuccess());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** One zoom step per 50 px of finger spread. */
    public void setZoom(float zoom) {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        if (!params.isZoomSupported()) {
            return;
        }
        int value = Math.max(0, Math.min(params.getMaxZoom(), params.getZoom() + (int) (zoom / 50)));
        params.setZoom(value);
        camera.setParameters(params);
    }
}

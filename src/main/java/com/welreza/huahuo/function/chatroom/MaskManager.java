/*
 * Keeps one shared, lazily fetched list of masks and turns a mask id into an entity backed by a
 * file in the sample cache directory. fetchMasks runs a MasksRequest as a Task and stores the
 * returned list in masks. loadMask and getMasksByIds read that list, and they fetch with type 0
 * when it is still null or, for loadMask, when the file is absent. A mask's local file is the
 * cache directory plus the last path segment of its source, and downloadMask fills that path
 * through FileDownloader.
 */
package com.welreza.huahuo.function.chatroom;

import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.component.FileDownloader;
import com.welreza.huahuo.function.chatroom.bean.Masks;
import com.welreza.huahuo.function.chatroom.request.MasksRequest;
import com.welreza.huahuo.function.voicecard.VoiceFileUtils;
import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.utils.ToastUtils;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MaskManager {

    public static final String TAG = "com.welreza.huahuo.function.chatroom.d";
    /**
     * Last list returned by a successful fetch; null until then, and replaced by every later
     * successful fetch.
     */
    private List<Masks.Mask> masks;

    private static class InstanceHolder {
        /**
         * Created when the holder class is first loaded, which the first getInstance call
         * triggers.
         */
        private static MaskManager INSTANCE = new MaskManager();
    }

    public static MaskManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * type is passed straight into MasksRequest. masks is assigned before the listener runs, so
     * the listener can already read the stored list. A failed request only shows a toast and never
     * reaches the listener.
     */
    public void fetchMasks(int type, MaskListListener listener) {
        Task.create(MyApplication.getAppContext())
                .after(new MasksRequest(new ResultListener<Masks>() {
                    @Override
                    public void result(Masks result) {
                        masks = result.getMasks();
                        if (listener != null)
                            listener.onSuccess(masks);
                        else {
                            // no listener: just prefetch every mask file into the cache
                            for (Masks.Mask mask : result.getMasks()) {
                                downloadMask(mask, null);
                            }
                        }
                    }

                    @Override
                    public void fail(ResultCode error) {
                        ToastUtils.show(error.getMsg());
                    }
                }, type)).execute();

    }

    private void downloadMask(Masks.Mask mask, MaskEntityListener listener) {
        String cacheDir = VoiceFileUtils.getSampleDir(MyApplication.getAppContext());
        String src = mask.getFileSrc();
        // The local name is the text after the last slash, so a source ending in dir/m1.pack maps
        // to m1.pack; the path is plain concatenation, so cacheDir must end with a separator.
        String fileName = src.substring(src.lastIndexOf("/") + 1);
        File f = new File(cacheDir + fileName);
        // When the file is already cached nothing is downloaded or reported, so the listener hears
        // back only after a fresh download.
        if (f.exists()) return;
        FileDownloader.getInstance().download(src, cacheDir, (progress, total) -> onDownloadProgress(progress, total), new ResultListener<String>() {
            @Override
            public void result(String result) {
                if (listener != null)
                    listener.onSuccess(buildEntity(mask, result));
            }

            @Override
            public void fail(ResultCode error) {
                ToastUtils.show(error.getMsg());
            }
        });
    }

    private com.faceunity.entity.a_2 buildEntity(Masks.Mask mask, String result) {
        com.faceunity.entity.a_2 entity = new com.faceunity.entity.a_2(result, 1, String.valueOf(mask.getId()));
        return entity;
    }

    private static void onDownloadProgress(long progress, long total) {
    }

    /**
     * Returns the cache file for the last mask in the list with this id, or null if none matches;
     * masks must be non-null, which loadMask checks before calling.
     */
    private File getMaskFile(int maskId) {
        String cacheDir = VoiceFileUtils.getSampleDir(MyApplication.getAppContext());
        File f = null;
        for (Masks.Mask mask : masks) {
            if (mask.getId() == maskId) {
                String src = mask.getFileSrc();
                String fileName = src.substring(src.lastIndexOf("/") + 1);
                File file = new File(cacheDir + fileName);
                f = file;
            }
        }
        return f;
    }

    /**
     * listener is called directly here and in onMasksFetched, so it must be non-null.
     */
    public void loadMask(int maskId, MaskEntityListener listener) {
        if (masks == null) {
            fetchThenLoad(maskId, listener);
        } else {
            File file = getMaskFile(maskId);
            if (file == null || !file.exists()) {
                fetchThenLoad(maskId, listener);
            } else {
                // Only a file for which com.faceunity.a_2.a returns true is handed over, built
                // from its name and absolute path with the id as a string; when the delete below
                // succeeds, onMasksFetched finds no file and downloads it.
                if (com.faceunity.a_2.a(MyApplication.getAppContext(), file.getAbsolutePath())) {
                    com.faceunity.entity.a_2 entity = new com.faceunity.entity.a_2(file.getName(), file.getAbsolutePath(),
                            6, 1, 0,
                            String.valueOf(maskId));
                    listener.onSuccess(entity);
                } else {
                    // the cached file is unusable: drop it and fetch again
                    boolean deleted = file.delete();
                    Logger.warn(TAG, "err file delete " + deleted);
                    fetchThenLoad(maskId, listener);
                }
            }
        }
    }

    private void fetchThenLoad(int maskId, MaskEntityListener listener) {
        fetchMasks(0, list -> onMasksFetched(maskId, listener, list));
    }

    /**
     * Runs after a fresh fetch: an id with a cached file gets an entity built from its path at
     * once, an id without one is downloaded and reported by downloadMask, and an id missing from
     * the list gets null.
     */
    private void onMasksFetched(int maskId, MaskEntityListener listener, List<Masks.Mask> list) {
        String cacheDir = VoiceFileUtils.getSampleDir(MyApplication.getAppContext());
        for (Masks.Mask mask : list) {
            if (mask.getId() == maskId) {
                String src = mask.getFileSrc();
                String fileName = src.substring(src.lastIndexOf("/") + 1);
                File f = new File(cacheDir + fileName);
                if (f.exists()) {
                    com.faceunity.entity.a_2 entity =
                            new com.faceunity.entity.a_2(f.getAbsolutePath(), 1, String.valueOf(maskId));
                    listener.onSuccess(entity);
                } else {
                    downloadMask(mask, listener);
                }
                return;
            }
        }
        listener.onSuccess(null);
        Logger.warn("find no file");
    }

    /**
     * Results follow the order of maskIds: ids not in the list are skipped and a repeated id
     * repeats its mask. Because fetchMasks stores the list before calling back, the retry after a
     * fetch takes the stored branch; if the fetched list is null, that null is passed on.
     */
    public void getMasksByIds(int[] maskIds, MaskListListener listener) {
        List<Masks.Mask> list = new ArrayList<>();
        if (masks != null) {
            for (int maskId : maskIds) {
                for (Masks.Mask mask : masks) {
                    if (maskId == mask.getId()) {
                        list.add(mask);
                    }
                }
            }
            listener.onSuccess(list);
        }else{
            fetchMasks(0, fetched -> {
                if (masks != null) getMasksByIds(maskIds, listener);
                else listener.onSuccess(fetched);
            });
        }
    }

    public interface MaskListListener {
        void onSuccess(List<Masks.Mask> masks);

    }

    public interface MaskEntityListener {
        void onSuccess(com.faceunity.entity.a_2 maskEntity);
    }
}

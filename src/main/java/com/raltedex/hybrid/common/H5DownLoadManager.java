/*
 * Downloads media into the app's "video" cache directory with xUtils, and tracks each running
 * request together with its model. A caller passes a VideoDownLoadModel to startDownload, which
 * works out the target file. If that file already exists, startDownload marks the item finished;
 * it refuses duplicate URLs and more than three concurrent tasks. Otherwise downLoading starts the
 * request and records it in mListModel. The request callbacks move the model through its status
 * codes. statusDownloading also writes the model as JSON to SharedPreferences under its video id,
 * and passes the list of active tasks to every registered observer. The active list, the observers
 * and the cache directory all live in one shared instance.
 */
package com.raltedex.hybrid.common;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.raltedex.hybrid.app.App;
import com.raltedex.hybrid.model.down.VideoDownLoadCallbackModel;
import com.raltedex.hybrid.model.down.VideoDownLoadModel;
import com.raltedex.hybrid.utils.SharedPreferencesUtils;
import com.raltedex.library.utils.SDToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.FileUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class H5DownLoadManager {

    private static H5DownLoadManager sInstance;

    /**
     * The null check outside the lock skips synchronization once the instance exists. The check
     * inside stops a second thread that waited on the lock from creating another instance.
     */
    public static H5DownLoadManager getInstance() {
        if (null == sInstance) {
            synchronized (H5DownLoadManager.class) {
                if (null == sInstance) {
                    sInstance = new H5DownLoadManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Maximum number of entries allowed in mListModel at once; startDownload refuses new work when
     * the count reaches it.
     */
    private int DownLoadMaxNum = 3;

    private File cacheVideoDir;

    /**
     * 观察者集合
     */
    private List<VideoDownLoadInterface> mListObserver = new ArrayList<VideoDownLoadInterface>();

    /**
     * 正在下载的所有对象
     */
    private ArrayList<VideoDownLoadCallbackModel> mListModel = new ArrayList<VideoDownLoadCallbackModel>();

    private H5DownLoadManager() {
        initCacheDir();
    }

    /***
     * 初始化cache目录
     */
    public void initCacheDir() {
        cacheVideoDir = FileUtil.getCacheDir("video");
    }

    /**
     * 获取缓存路径
     *
     * @return
     */
    public File getCacheDir() {
        if (cacheVideoDir == null) {
            initCacheDir();
        }
        return cacheVideoDir;
    }

    /**
     * 根据Model取对应视频的存储路径
     *
     * @param model
     * @return
     */
    public String getVideoFilePath(VideoDownLoadModel model) {
        // Builds cacheDir/<video_id><ext>, where ext is everything from the last "." of the URL's
        // file name.
        // For example, id "42" with ".../clip.mp4" gives ".../video/42.mp4". Returns null for a
        // null model, an empty URL, or a path that resolves outside the cache directory.
        String path = null;
        if (model != null) {
            String video_url = model.getVideo_cache_url();
            if (!TextUtils.isEmpty(video_url)) {
                String ext = "";
                String name = Uri.parse(video_url).getLastPathSegment();
                if (name != null && name.contains(".")) {
                    ext = name
                            .substring(name.lastIndexOf("."));
                }
                String candidate = cacheVideoDir.getAbsolutePath() + File.separator + model.getVideo_id() + ext;
                if (isInsideDir(cacheVideoDir, new File(candidate))) {
                    path = candidate;
                }
            }
        }
        return path;
    }

    /**
     * Both paths are made canonical, so ".." segments and links are resolved before they are
     * compared. The base gets a trailing separator so that "/cache/video2/a" does not count as
     * inside "/cache/video". If making a path canonical throws, the file is treated as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 开始下载
     *
     * @param item
     */
    public void startDownload(final VideoDownLoadModel item) {
        String path = getVideoFilePath(item);
        if (path == null) {
            return;
        }
        try {
            File file = new File(path);
            // 文件存在不允许重新下载
            if (file.exists()) {
                // An existing file counts as finished: the item is marked complete, saved and
                // reported to observers without any network request.
                downloadVideoOK(item);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String downloadUrl = item.getVideo_cache_url();

        // 判断队列中是否有正在下载的视频
        // Duplicates are detected by cache URL, not by video_id.
        if (isExistDownTask(downloadUrl)) {
            SDToast.showToast("已经在缓存队列");
            return;
        }

        //限制同时下载的视频数量
        if (mListModel.size() >= DownLoadMaxNum) {
            SDToast.showToast("超过下载限制");
            return;
        }

        //设置下载路径和是否断点续传
        RequestParams params = new RequestParams(downloadUrl);
        params.setSaveFilePath(path);
        params.setAutoRename(false);
        params.setAutoResume(true);
        downLoading(item, params);
    }

    /**
     * 下载
     *
     * @param item
     * @param params
     */
    public void downLoading(final VideoDownLoadModel item, RequestParams params) {
        // The model is created before the request so that the callbacks can remove this exact
        // entry. It is filled in and added to the active list only after get returns the
        // Cancelable.
        final VideoDownLoadCallbackModel model = new VideoDownLoadCallbackModel();
        Callback.Cancelable callback = x.http().get(params,
              new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                statusDownloading(item, 0);
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // The multiplication is done in long before the division; for example, 500 of a
                // total of 2000 gives 100*500/2000 = 25.
                int progress = (int) (100 * current / total);
                item.setFile_total_size(total);
                item.setFile_size(current);
                statusDownloading(item, progress);
            }

            @Override
            public void onSuccess(File file) {
                // Each terminal callback removes the entry, and onFinished removes it again;
                // ArrayList.remove of an absent element just returns false.
                mListModel.remove(model);
                if (file != null) {
                    downloadVideoOK(item);
                } else {
                    statusDownloadErr(item);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                mListModel.remove(model);
                statusDownloadErr(item);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                mListModel.remove(model);
                // Cancellation, as triggered by stopTask, sets status 3, so CachingVideoAdapter
                // shows the continue icon when it next binds the item.
                statusDownloadPause(item);
            }

            @Override
            public void onFinished() {
                mListModel.remove(model);
            }

        });
        model.setModel(item);
        model.setCancelable(callback);
        mListModel.add(model);
    }

    /**
     * Status change
     */
    private void downloadVideoOK(VideoDownLoadModel item) {
        if (item != null) {
            // Status 2 is set first, so that it is persisted with progress 100.
            statusDownloadSuc(item);
            statusDownloading(item, 100);
        }
    }

    //下载中
    private void statusDownloading(VideoDownLoadModel model, int progress) {
        // 0为未下载 1为下载中 2为下载完成 3为暂停 -1为下载错误
        if (model.getStatus() == 0 && progress < 100) {
            SDToast.showToast("正在缓存");
            // The first progress report moves status 0 to 1 and shows a toast. Later reports leave
            // the status as it is, and progress 100 shows the completion toast instead.
            model.setStatus(1);
        } else if (progress == 100) {
            SDToast.showToast("缓存完成");
        }
        model.setProgress(progress);
        // 创建缓存对象,保存在本地
        if (!TextUtils.isEmpty(model.getVideo_id())) {
            // The refresh flag is set before saving, so both the stored JSON and the in-memory
            // model have it set to true. A model with the flag set is bound by CachingVideoAdapter
            // through its progress-only branch.
            model.setVideo_local_url(model.getVideoPath());
            model.setRefreshProgress(true);
            // 本地的json
            SharedPreferencesUtils.setParam(App.getApplication(), model.getVideo_id(), JSON.toJSONString(model));
        }
        // Observers receive the live mListModel list itself, not a copy.
        notifyAllObserver();
    }

    //下载暂停
    private void statusDownloadPause(VideoDownLoadModel model) {
        model.setStatus(3);
    }

    //下载错误
    private void statusDownloadErr(VideoDownLoadModel model) {
        model.setStatus(-1);
        model.setProgress(0);
    }

    //下载成功
    private void statusDownloadSuc(VideoDownLoadModel model) {
        model.setStatus(2);
        model.setProgress(100);
    }

    public interface VideoDownLoadInterface {
        void videoDownLoad(ArrayList<VideoDownLoadCallbackModel> listModel);
    }

    /**
     * 注册观察者
     */
    public void registerObserver(VideoDownLoadInterface videoDownLoad) {
        // Registering the same observer twice has no effect; whether two observers are the same
        // follows the observer's equals.
        if (!mListObserver.contains(videoDownLoad)) {
            mListObserver.add(videoDownLoad);
        }
    }

    /**
     * 反注册观察者
     */
    public void unregisterObserver(VideoDownLoadInterface videoDownLoad) {
        if (mListObserver.contains(videoDownLoad)) {
            mListObserver.remove(videoDownLoad);
        }
    }

    /**
     * 通知所有观察者更新
     */
    public void notifyAllObserver() {
        for (VideoDownLoadInterface videoDownLoadInterface : mListObserver) {
            videoDownLoadInterface.videoDownLoad(mListModel);
        }
    }

    /**
     * 判断当前队列中是否存在下载任务
     * @param video_url
     */
    private boolean isExistDownTask(String video_url) {
        for (VideoDownLoadCallbackModel model : mListModel) {
            if (model.getModel().getVideo_cache_url().equals(video_url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 停止下载
     */
    public void stopTask(VideoDownLoadModel video){
        for (VideoDownLoadCallbackModel videoDownLoadCallbackModel : mListModel) {
            VideoDownLoadModel model = videoDownLoadCallbackModel.getModel();
            // Every active task with the same video_id is cancelled, each with its own toast. The
            // task is removed from the list in the callbacks, not here.
            if (model.getVideo_id().equals(video.getVideo_id())) {
                videoDownLoadCallbackModel.getCancelable().cancel();
                SDToast.showToast("停止下载");
            }
        }
    }
}

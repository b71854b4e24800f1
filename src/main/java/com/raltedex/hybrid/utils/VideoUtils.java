package com.raltedex.hybrid.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.raltedex.hybrid.app.App;
import com.raltedex.hybrid.model.down.VideoDownLoadModel;

import org.xutils.common.util.IOUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The cached videos on disk: each is the file <video_id><ext> in the cache dir, with the model
 * that the download manager saved as JSON under its video_id. xUtils writes a download to
 * <path>.tmp until it is complete.
 */
public class VideoUtils {

    private static final String TMP_SUFFIX = ".tmp";

    /**
     * 已缓存的视频
     */
    public static void getVideoFile(List<VideoDownLoadModel> list, File cacheDir) {
        addVideoFiles(list, cacheDir, false);
    }

    /**
     * 正在缓存的视频
     */
    public static void getCachingVideoFile(List<VideoDownLoadModel> list, File cacheDir) {
        addVideoFiles(list, cacheDir, true);
    }

    private static void addVideoFiles(List<VideoDownLoadModel> list, File cacheDir, boolean unfinished) {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        for (File file : files) {
            String name = file.getName();
            if (name.endsWith(TMP_SUFFIX) != unfinished) {
                continue;
            }
            int dot = name.indexOf('.');
            String json = SharedPreferencesUtils.getParam(App.getApplication(), dot < 0 ? name : name.substring(0, dot));
            if (TextUtils.isEmpty(json)) {
                continue;
            }
            VideoDownLoadModel model = JSON.parseObject(json, VideoDownLoadModel.class);
            model.setFile_size(file.length());
            model.setLast_modified_date(format.format(new Date(file.lastModified())));
            // The saved JSON has the flag on, with which the caching list would bind only the progress.
            model.setRefreshProgress(false);
            list.add(model);
        }
    }

    /**
     * 播放本地视频
     */
    public static void launchPlayIntent(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
        activity.startActivity(intent);
    }

    /**
     * 删除视频文件(或文件夹)及其未下载完的部分
     */
    public static void deleteVideoCacheDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        IOUtil.deleteFileOrDir(new File(path));
        IOUtil.deleteFileOrDir(new File(path + TMP_SUFFIX));
    }
}

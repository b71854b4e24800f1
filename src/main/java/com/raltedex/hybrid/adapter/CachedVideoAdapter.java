/*
 * Fills each item_cache_video row from a VideoDownLoadModel with the title, a size text, the
 * last-modified date, a type label and the cover image loaded through Universal Image Loader. The
 * adapter keeps no state of its own: the list and the activity go to SDSimpleAdapter. The
 * overridden getLayoutId and bindData supply the row layout and its contents.
 */
package com.raltedex.hybrid.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raltedex.yi.R;

import com.raltedex.hybrid.model.down.VideoDownLoadModel;
import com.raltedex.hybrid.utils.FileSizeUtil;
import com.raltedex.library.adapter.SDSimpleAdapter;
import com.raltedex.library.utils.SDViewBinder;
import com.raltedex.library.utils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 已缓存视频 adapter
 */
public class CachedVideoAdapter extends SDSimpleAdapter<VideoDownLoadModel> {

    public CachedVideoAdapter(List<VideoDownLoadModel> listModel, Activity activity) {
        super(listModel, activity);
    }

    @Override
    public int getLayoutId(int position, View convertView, ViewGroup parent) {
        return R.layout.item_cache_video;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void bindData(int position, View convertView, ViewGroup parent, VideoDownLoadModel model) {
        ImageView iv_video_image = ViewHolder.get(R.id.iv_video_image, convertView);
        TextView tv_video_name = ViewHolder.get(R.id.tv_video_name, convertView);
        TextView tv_video_size = ViewHolder.get(R.id.tv_video_size, convertView);
        TextView tv_video_date = ViewHolder.get(R.id.tv_video_date, convertView);

        TextView tv_video_type = ViewHolder.get(R.id.tv_video_type, convertView);

        SDViewBinder.setTextView(tv_video_name, model.getVideo_title());

        // The raw byte count from getFile_size is formatted by FileSizeUtil and given the prefix
        // "容量:".
        SDViewBinder.setTextView(tv_video_size, "容量:" + FileSizeUtil.formatFileSize(model.getFile_size()));

        SDViewBinder.setTextView(tv_video_date, model.getLast_modified_date());

        // Type 1 is labelled as audio ("音频"), and every other value, including 0, is labelled as
        // video ("视频").
        if (model.getType() == 1) {
            SDViewBinder.setTextView(tv_video_type, "音频");

        } else {
            SDViewBinder.setTextView(tv_video_type, "视频");

        }

        ImageLoader.getInstance().displayImage(model.getVideo_image(), iv_video_image);

    }

}

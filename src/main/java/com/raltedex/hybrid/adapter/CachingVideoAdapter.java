/*
 * Binds downloads that are still in progress to item_caching_video rows, each with a progress bar
 * and a status icon. Download updates arrive through updateCachingItem, which copies fresh values
 * onto the matching list entry, and removeCachedItem drops entries by video id. The model's
 * refresh flag chooses between the two modes of bindData: a light pass for progress changes and a
 * full bind for everything else.
 */
package com.raltedex.hybrid.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.raltedex.yi.R;

import com.raltedex.hybrid.model.down.VideoDownLoadModel;
import com.raltedex.library.adapter.SDSimpleAdapter;
import com.raltedex.library.utils.SDViewBinder;
import com.raltedex.library.utils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存中视频adapter
 */
public class CachingVideoAdapter extends SDSimpleAdapter<VideoDownLoadModel>{

    public CachingVideoAdapter(List<VideoDownLoadModel> listModel, Activity activity) {
        super(listModel, activity);
    }

    @Override
    public int getLayoutId(int position, View convertView, ViewGroup parent) {
        return R.layout.item_caching_video;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void bindData(int position, View convertView, ViewGroup parent, VideoDownLoadModel model) {
        ImageView iv_video_image=ViewHolder.get(R.id.iv_video_image,convertView);
        TextView tv_video_name=ViewHolder.get(R.id.tv_video_name,convertView);
        TextView tv_video_size=ViewHolder.get(R.id.tv_video_size,convertView);
        TextView tv_video_total_size=ViewHolder.get(R.id.tv_video_total_size,convertView);
        TextView tv_video_date=ViewHolder.get(R.id.tv_video_date,convertView);
        ProgressBar pb_caching_video=ViewHolder.get(R.id.pb_caching_video,convertView);
        ImageView iv_load_status=ViewHolder.get(R.id.iv_load_status,convertView);

        TextView tv_video_type=ViewHolder.get(R.id.tv_video_type,convertView);

        // When the refresh flag is set, only the progress bar, the size text and the status icon
        // are rewritten. The name, date, type and cover are left as the row already shows them, so
        // the image is not loaded again on each progress update.
        if(model.isRefreshProgress()){
            pb_caching_video.setProgress(model.getProgress());
            SDViewBinder.setTextView(tv_video_size,model.getFile_size_dec());
            // Status 3 shows the continue icon and status 1 shows the stop icon. Any other status
            // leaves whatever icon the row already had.
            if (model.getStatus() == 3) {
                iv_load_status.setImageResource(R.drawable.ic_load_continue);
            } else if (model.getStatus() == 1) {
                iv_load_status.setImageResource(R.drawable.ic_load_stop);
            }
        }else{
            SDViewBinder.setTextView(tv_video_name, model.getVideo_title());

            SDViewBinder.setTextView(tv_video_size, model.getFile_size_dec());

            SDViewBinder.setTextView(tv_video_date, model.getLast_modified_date());

            SDViewBinder.setTextView(tv_video_total_size, model.getFile_total_size_dec());

            if (model.getType() == 1) {
                SDViewBinder.setTextView(tv_video_type, "音频");

            } else {
                SDViewBinder.setTextView(tv_video_type, "视频");

            }

            pb_caching_video.setProgress(model.getProgress());
                if (model.getStatus() == 3) {
                    iv_load_status.setImageResource(R.drawable.ic_load_continue);
                } else if (model.getStatus() == 1) {
                    iv_load_status.setImageResource(R.drawable.ic_load_stop);
                }
            ImageLoader.getInstance().displayImage(model.getVideo_image(), iv_video_image);
        }
    }

    /**
     * 更新缓存列表中视频
     */
    public void updateCachingItem(VideoDownLoadModel newItem){
        List<VideoDownLoadModel> list=getData();
        // A null or empty list means there is nothing to update, and newItem is then ignored.
        if(list!=null&&list.size()>0){
            for(VideoDownLoadModel video:list){
                // Entries are matched by video_id, and every match in the list is updated. Only
                // the progress, refresh flag, file size and status are copied, so the other fields
                // of the existing entry keep their values.
                if(video.getVideo_id().equals(newItem.getVideo_id())){
                    video.setProgress(newItem.getProgress());
                    video.setRefreshProgress(newItem.isRefreshProgress());
                    video.setFile_size(newItem.getFile_size());
                    video.setStatus(newItem.getStatus());
                    updateItem(video);
                }
            }
        }
    }

    /**
     * 从缓存列表中删除
     */
    public void removeCachedItem(VideoDownLoadModel model){
        List<VideoDownLoadModel> list=getData();
        if(list!=null&&list.size()>0){
            // The loop walks a copy because removeItem changes the adapter's list; every entry
            // whose video_id matches is removed.
            for(VideoDownLoadModel video:new ArrayList<VideoDownLoadModel>(list)){
                if(video.getVideo_id().equals(model.getVideo_id())){
                    removeItem(video);
                }
            }
        }
    }

}

/*
 * Holds one cached video's identity, location, size and download state, and is the model that the
 * download fragments list, play, pause and delete. Its size setters also rebuild the matching
 * display text. Its path is resolved through the H5DownLoadManager singleton from this model
 * rather than read from a field, so getVideoPath and isVideoExist depend on that manager. The
 * other fields are plain values that callers set and read.
 */
package com.raltedex.hybrid.model.down;

import android.text.TextUtils;

import com.raltedex.hybrid.common.H5DownLoadManager;
import com.raltedex.hybrid.utils.FileSizeUtil;

import java.io.File;

/**
 * 缓存视频属性
 * 
 */
public class VideoDownLoadModel
{
	/** 视频标题 */
	private String video_title;
	/** 下载进度 */
	private int progress;
	/** 视频来源类型 */
	private int type;
	/** 下载状态 */
	private int status;
	/** 是否已缓存 */
	private boolean isCached;
	/** 是否刷新进度 */
	private boolean isRefreshProgress;
	/** 缓存后本地地址 */
	private String video_local_url;
	/** 已下载大小 */
	private long file_size;
	/** 已下载大小描述 */
	private String file_size_dec;
	/** 下载总大小 */
	private long file_total_size;
	/** 下载总大小描述 */
	private String file_total_size_dec;
	/** 视频最后修改时间 */
	private String last_modified_date;
	/** 视频标示id */
	private String video_id;
	/** 视频封面 */
	private String video_image;
	/** 视频地址 */
	private String video_cache_url;

	/**
	 * The download manager computes the path from this model on every call; it is not stored here.
	 */
	public String getVideoPath()
	{
		return H5DownLoadManager.getInstance().getVideoFilePath(this);
	}

	/**
	 * 本地视频是否存在
	 */
	public boolean isVideoExist()
	{
		String path = getVideoPath();
		// A null or empty path counts as missing, so no File is built for it.
		if (TextUtils.isEmpty(path))
		{
			return false;
		} else
		{
			File file = new File(path);
			// Returns true whenever anything exists at the path. A directory there also counts,
			// because File.exists does not check what kind of entry it is.
			return file.exists();
		}
	}

	public String getVideo_cache_url()
	{
		return video_cache_url;
	}

	public void setVideo_cache_url(String video_cache_url)
	{
		this.video_cache_url = video_cache_url;
	}

	public String getVideo_title()
	{
		return video_title;
	}

	public void setVideo_title(String video_title)
	{
		this.video_title = video_title;
	}

	public int getProgress()
	{
		return progress;
	}

	/**
	 * CachingFragment treats a value of 100 as finished and moves the model out of its in-progress
	 * list.
	 */
	public void setProgress(int progress)
	{
		this.progress = progress;
	}

	public int getStatus()
	{
		return status;
	}

	/**
	 * CachingFragment switches this between 3 and 1 when a row is tapped.
	 */
	public void setStatus(int status)
	{
		this.status = status;
	}

	public boolean isCached()
	{
		return isCached;
	}

	public void setCached(boolean isCached)
	{
		this.isCached = isCached;
	}

	/**
	 * This local URL is what the fragments pass to the player and to deleteVideoCacheDir.
	 */
	public String getVideo_local_url()
	{
		return video_local_url;
	}

	public void setVideo_local_url(String video_local_url)
	{
		this.video_local_url = video_local_url;
	}

	public long getFile_size()
	{
		return file_size;
	}

	public void setFile_size(long file_size)
	{
		this.file_size = file_size;
		// Also rewrites file_size_dec as the 容量: prefix followed by the formatted size, so any
		// text set earlier through setFile_size_dec is overwritten.
		this.file_size_dec = "容量:" + FileSizeUtil.formatFileSize(file_size);
	}

	public String getLast_modified_date()
	{
		return last_modified_date;
	}

	public void setLast_modified_date(String last_modified_date)
	{
		this.last_modified_date = last_modified_date;
	}

	public long getFile_total_size()
	{
		return file_total_size;
	}

	public void setFile_total_size(long file_total_size)
	{
		this.file_total_size = file_total_size;
		// Unlike setFile_size, the total-size text gets no prefix, only the formatted size.
		this.file_total_size_dec = FileSizeUtil.formatFileSize(file_total_size);
	}

	public String getVideo_id()
	{
		return video_id;
	}

	public void setVideo_id(String video_id)
	{
		this.video_id = video_id;
	}

	public String getFile_size_dec()
	{
		return file_size_dec;
	}

	/**
	 * Sets the text alone; file_size keeps its old value, and the next setFile_size call replaces
	 * this text.
	 */
	public void setFile_size_dec(String file_size_dec)
	{
		this.file_size_dec = file_size_dec;
	}

	public boolean isRefreshProgress()
	{
		return isRefreshProgress;
	}

	/**
	 * CachingFragment clears this when a download is paused by a tap.
	 */
	public void setRefreshProgress(boolean isRefreshProgress)
	{
		this.isRefreshProgress = isRefreshProgress;
	}

	public String getFile_total_size_dec()
	{
		return file_total_size_dec;
	}

	public void setFile_total_size_dec(String file_total_size_dec)
	{
		// Sets the text alone; file_total_size is unchanged, and the next setFile_total_size call
		// replaces this text.
		this.file_total_size_dec = file_total_size_dec;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public String getVideo_image()
	{
		return video_image;
	}

	public void setVideo_image(String video_image)
	{
		this.video_image = video_image;
	}

}

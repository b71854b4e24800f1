/*
 * Lists videos still downloading in the cache directory and mirrors the progress that
 * H5DownLoadManager reports for them. A tap pauses or resumes a download, and a confirmed long
 * press cancels and deletes one. init reads the list from disk, wraps it in the adapter, and only
 * then registers the fragment as an observer. videoDownLoad then pushes each reported model into
 * the adapter, and onDestroy unregisters the fragment. mListModel is the one list shared by the
 * adapter and the click handlers.
 */
package com.raltedex.hybrid.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.raltedex.yi.R;

import com.raltedex.hybrid.adapter.CachingVideoAdapter;
import com.raltedex.hybrid.common.H5DownLoadManager;
import com.raltedex.hybrid.dialog.CustomDialog;
import com.raltedex.hybrid.model.down.VideoDownLoadCallbackModel;
import com.raltedex.hybrid.model.down.VideoDownLoadModel;
import com.raltedex.hybrid.utils.VideoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的缓存-缓存中
 * 
 */
public class CachingFragment extends BaseFragment implements H5DownLoadManager.VideoDownLoadInterface
{

	private ListView list_caching_video;
	private CachingVideoAdapter mCachingVideoAdapter;
	private List<VideoDownLoadModel> mListModel = new ArrayList<VideoDownLoadModel>();
	private ArrayList<VideoDownLoadCallbackModel> mDownCallBack;

	@Override
	protected int onCreateContentView()
	{
		return R.layout.frag_caching;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		init();
	}

	/**
	 * Registration comes last because videoDownLoad calls mCachingVideoAdapter, which is null
	 * until initAdapter has run.
	 */
	private void init()
	{
		initView();
		initData();
		initAdapter();
		registerDownLoadObserver();
	}

	private void initView()
	{
		list_caching_video = (ListView) findViewById(R.id.list_caching_video);

	}

	private void initAdapter()
	{
		mCachingVideoAdapter = new CachingVideoAdapter(mListModel, getActivity());
		list_caching_video.setAdapter(mCachingVideoAdapter);

		list_caching_video.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, final long id)
			{

				// As in the long-press handler, the row id cast to int indexes mListModel, so the
				// adapter's ids must match list indexes.
				VideoDownLoadModel model = mListModel.get((int) id);
				// 状态为3时重新开始下载,否则停止下载并置为3
				if (model.getStatus() == 3)
				{
					model.setStatus(1);
					mCachingVideoAdapter.updateItem(model);
					H5DownLoadManager.getInstance().startDownload(model);
				} else
				{
					model.setStatus(3);
					model.setRefreshProgress(false);
					H5DownLoadManager.getInstance().stopTask(model);
					mCachingVideoAdapter.updateItem(model);
				}
			}

		});
		list_caching_video.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, final long id)
			{

				CustomDialog.confirm(getActivity(), "确定删除?", "确定", "取消", new CustomDialog.OnConfirmListener()
				{
					@Override
					public void onConfirmListener()
					{
						VideoDownLoadModel model = mListModel.get((int) id);
						// The task is stopped before its cache directory is deleted, so the
						// manager is told to drop the download before its files are removed.
						H5DownLoadManager.getInstance().stopTask(model);
						VideoUtils.deleteVideoCacheDir(model.getVideo_local_url());
						mCachingVideoAdapter.removeItem(position);
					}
				}, null);
				return true;
			}
		});

	}

	private void initData()
	{
		VideoUtils.getCachingVideoFile(mListModel, H5DownLoadManager.getInstance().getCacheDir());
	}

	private void registerDownLoadObserver()
	{
		H5DownLoadManager.getInstance().registerObserver(this);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Drops the observer registered in init, so the manager no longer calls into this fragment
		// or its adapter.
		H5DownLoadManager.getInstance().unregisterObserver(this);
	}

	@Override
	public void videoDownLoad(ArrayList<VideoDownLoadCallbackModel> callList)
	{
		this.mDownCallBack = callList;
		for (VideoDownLoadCallbackModel videoDownLoadCallbackModel : callList)
		{
			VideoDownLoadModel model = videoDownLoadCallbackModel.getModel();
			// A model at progress 100 is removed from the adapter as finished. Any other value,
			// for example 42, updates its row in place.
			if (model.getProgress() == 100)
			{
				mCachingVideoAdapter.removeCachedItem(model);
			} else
			{
				mCachingVideoAdapter.updateCachingItem(model);
			}

		}

	}

}

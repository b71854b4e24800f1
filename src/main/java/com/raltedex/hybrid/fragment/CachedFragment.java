/*
 * Shows the videos already downloaded to the download manager's cache directory as a list. A tap
 * plays a video, and a long press deletes one after a confirmation dialog. onViewCreated drives
 * init, which builds the view, then the adapter around mListModel, then fills that list from disk.
 * Both listeners read from mListModel, so the adapter and the fragment share one list.
 */
package com.raltedex.hybrid.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.raltedex.yi.R;

import com.raltedex.hybrid.adapter.CachedVideoAdapter;
import com.raltedex.hybrid.common.H5DownLoadManager;
import com.raltedex.hybrid.dialog.CustomDialog;
import com.raltedex.hybrid.model.down.VideoDownLoadModel;
import com.raltedex.hybrid.utils.VideoUtils;

import java.util.ArrayList;
import java.util.List;

/***
 * 我的缓存-已缓存
 * 
 */
public class CachedFragment extends BaseFragment
{
	private ListView list_video;
	private CachedVideoAdapter mMyCacheVideoAdapter;
	private List<VideoDownLoadModel> mListModel = new ArrayList<VideoDownLoadModel>();

	@Override
	protected int onCreateContentView()
	{
		return R.layout.frag_cached;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		init();
	}

	/**
	 * initView must come first, because initAdapter calls methods on list_video, which is null
	 * until findViewById has assigned it.
	 */
	private void init()
	{
		initView();
		initAdapter();
		initData();
	}

	private void initView()
	{
		list_video = (ListView) findViewById(R.id.list_cached_video);
	}

	private void initAdapter()
	{
		mMyCacheVideoAdapter = new CachedVideoAdapter(mListModel, getActivity());
		list_video.setAdapter(mMyCacheVideoAdapter);

		list_video.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, final long id)
			{
				// Indexes mListModel by the row id cast to int rather than by position, so it
				// relies on the adapter's item ids equalling list indexes. The local URL found
				// there is handed to the player.
				VideoDownLoadModel model = mListModel.get((int) id);
				VideoUtils.launchPlayIntent(getActivity(), model.getVideo_local_url());
			}

		});
		list_video.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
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
						// The files are deleted before the row is removed. The lookup above uses
						// id, while the removal uses position.
						VideoUtils.deleteVideoCacheDir(model.getVideo_local_url());
						mMyCacheVideoAdapter.removeItem(position);
					}
				}, null);
				// Returning true consumes the long press, so no item click and no playback follows
				// it.
				return true;
			}
		});

	}

	private void initData()
	{
		// Fills mListModel, the same list instance that initAdapter handed to the adapter.
		VideoUtils.getVideoFile(mListModel, H5DownLoadManager.getInstance().getCacheDir());
	}
}

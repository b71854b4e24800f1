package com.raltedex.hybrid.model.down;

import org.xutils.common.Callback;

/**
 * A running download: its video and the handle that cancels its request.
 */
public class VideoDownLoadCallbackModel
{
	private VideoDownLoadModel model;
	private Callback.Cancelable cancelable;

	public VideoDownLoadModel getModel()
	{
		return model;
	}

	public void setModel(VideoDownLoadModel model)
	{
		this.model = model;
	}

	public Callback.Cancelable getCancelable()
	{
		return cancelable;
	}

	public void setCancelable(Callback.Cancelable cancelable)
	{
		this.cancelable = cancelable;
	}
}

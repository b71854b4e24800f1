/*
 * Checks that the model's size labels choose B, KB, MB or GB by magnitude, showing two decimals
 * above plain bytes.
 */
package com.raltedex.hybrid.model.down;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class VideoDownLoadModelTest
{
	@Test
	public void sizeLabelsUseTheUnitThatFits()
	{
		VideoDownLoadModel model = new VideoDownLoadModel();
		model.setFile_size(1023);
		assertEquals("容量:1023B", model.getFile_size_dec());
		// The test expects a later size setting to replace this custom label with a computed one.
		model.setFile_size_dec("custom");
		model.setFile_size(1536);
		assertEquals("容量:1.50KB", model.getFile_size_dec());
		// 5 MiB plus 512 KiB is 5.5 MiB, so "5.50MB".
		model.setFile_total_size(5L * 1024 * 1024 + 512 * 1024);
		assertEquals("5.50MB", model.getFile_total_size_dec());
		model.setFile_total_size(2L * 1024 * 1024 * 1024);
		assertEquals("2.00GB", model.getFile_total_size_dec());
	}
}

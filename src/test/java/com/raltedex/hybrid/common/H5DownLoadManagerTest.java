/*
 * Runs the shared H5DownLoadManager against the loopback server through four cases: a complete
 * download with its saved JSON, toasts and observer calls; refusals of bad, existing, duplicate
 * and excess requests; a server error; and a stop followed by a ranged resume. The statuses
 * asserted here are 0 never started, 2 done, 3 stopped and -1 failed.
 */
package com.raltedex.hybrid.common;

import com.alibaba.fastjson.JSON;
import com.raltedex.hybrid.LoopbackServer;
import com.raltedex.hybrid.app.App;
import com.raltedex.hybrid.model.down.VideoDownLoadModel;
import com.raltedex.hybrid.utils.SharedPreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.raltedex.hybrid.LoopbackServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class H5DownLoadManagerTest {

    @Rule
    public final LoopbackServer server = new LoopbackServer();
    /**
     * getInstance gives the same manager in every test. This is why observers are unregistered and
     * every started download is made to end.
     */
    private final H5DownLoadManager manager = H5DownLoadManager.getInstance();

    @Test
    public void startDownloadFetchesTheFileSavesItsModelAndTellsObservers() throws Exception {
        VideoDownLoadModel model = server.video("42", "/clip.mp4");
        List<Integer> heard = new ArrayList<Integer>();
        // Records the list size of each notification.
        H5DownLoadManager.VideoDownLoadInterface observer = list -> heard.add(list.size());
        manager.registerObserver(observer);

        manager.startDownload(model);
        waitFor(() -> model.getStatus() == 2);
        manager.unregisterObserver(observer);

        // Id 42 plus the URL's extension gives 42.mp4 in the cache dir.
        File file = new File(manager.getCacheDir(), "42.mp4");
        assertEquals(file.getAbsolutePath(), model.getVideoPath());
        assertArrayEquals(server.body, Files.readAllBytes(file.toPath()));
        assertTrue(model.isVideoExist());
        assertEquals(100, model.getProgress());
        // The model is saved as JSON under its video id, which is what VideoUtils reads back.
        VideoDownLoadModel saved = JSON.parseObject(SharedPreferencesUtils.getParam(App.getApplication(), "42"), VideoDownLoadModel.class);
        assertEquals(100, saved.getProgress());
        assertEquals(2, saved.getStatus());
        assertEquals(file.getAbsolutePath(), saved.getVideo_local_url());
        assertTrue(ShadowToast.showedToast("正在缓存"));
        assertEquals("缓存完成", ShadowToast.getTextOfLatestToast());
        assertFalse(heard.isEmpty());

        int heardBefore = heard.size();
        VideoDownLoadModel other = server.video("43", "/other.mp4");
        manager.startDownload(other);
        waitFor(() -> other.getStatus() == 2);
        // Once unregistered, the observer hears nothing of a second full download.
        assertEquals(heardBefore, heard.size());
    }

    @Test
    public void refusesInvalidExistingQueuedAndExcessDownloadsAndReportsErrors() throws Exception {
        VideoDownLoadModel noUrl = server.video("1", "/1.mp4");
        noUrl.setVideo_cache_url("");
        // An id containing .. would put the file outside the cache dir. Like the empty URL, it is
        // refused before any request and gets no path.
        VideoDownLoadModel outside = server.video("../x", "/x.mp4");
        manager.startDownload(noUrl);
        manager.startDownload(outside);
        assertNull(outside.getVideoPath());
        assertFalse(outside.isVideoExist());

        File existing = new File(manager.getCacheDir(), "2.mp4");
        Files.write(existing.toPath(), new byte[]{1});
        VideoDownLoadModel there = server.video("2", "/there.mp4");
        // A finished <id>.mp4 already on disk is marked done at once, without a request.
        manager.startDownload(there);
        assertEquals(2, there.getStatus());
        assertEquals(100, there.getProgress());

        VideoDownLoadModel failing = server.video("3", "/error.mp4");
        failing.setProgress(50);
        manager.startDownload(failing);
        waitFor(() -> failing.getStatus() == -1);
        // The failure resets progress from 50 to 0. A single recorded range shows the earlier
        // refusals never reached the server.
        assertEquals(0, failing.getProgress());
        assertEquals(1, server.ranges.size());

        // hold keeps these three running, and their ids of lengths 1, 2 and 3 let them run
        // together.
        server.hold = true;
        List<VideoDownLoadModel> running = new ArrayList<VideoDownLoadModel>();
        for (String id : new String[]{"4", "55", "666"}) {
            running.add(server.video(id, "/" + id + ".mp4"));
            manager.startDownload(running.get(running.size() - 1));
        }
        // The same URL as video 4 is still refused as already queued, even under a new id.
        manager.startDownload(server.video("7", "/4.mp4"));
        assertEquals("已经在缓存队列", ShadowToast.getTextOfLatestToast());
        manager.startDownload(server.video("8", "/8.mp4"));
        // With three running, a fourth is refused, so three at once is the limit shown here.
        assertEquals("超过下载限制", ShadowToast.getTextOfLatestToast());

        for (VideoDownLoadModel model : running) {
            manager.stopTask(model);
        }
        // Status 3 arrives only after the cancel callbacks run on the looper.
        waitFor(() -> running.stream().allMatch(model -> model.getStatus() == 3));
        assertEquals(0, noUrl.getStatus());
        assertEquals(0, outside.getStatus());
    }

    @Test
    public void stopTaskCancelsAndStartDownloadResumesThePartialFile() throws Exception {
        VideoDownLoadModel model = server.video("9", "/clip.mp4");
        // The partial file is the final name plus .tmp.
        File partial = new File(manager.getCacheDir(), "9.mp4.tmp");
        server.hold = true;
        manager.startDownload(model);
        waitFor(() -> partial.length() > 0 && model.getProgress() > 0);

        manager.stopTask(model);
        assertEquals("停止下载", ShadowToast.getTextOfLatestToast());
        waitFor(() -> model.getStatus() == 3);
        // The .tmp survives the stop, so a restart can continue from its length.
        assertTrue(partial.exists());
        assertFalse(model.isVideoExist());

        server.hold = false;
        manager.startDownload(model);
        waitFor(() -> model.getStatus() == 2);
        assertArrayEquals(server.body, Files.readAllBytes(new File(model.getVideoPath()).toPath()));
        // The second request must ask for a nonzero offset. This shows the resume continued the
        // .tmp rather than fetching again from 0.
        assertFalse(server.ranges.get(1).equals("bytes=0-"));
    }
}

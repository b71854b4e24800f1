/*
 * Drives the cached-videos screen over real downloads from the loopback server and checks what its
 * two lists show and do. The cached list shows finished files with size, date and type; it plays
 * one on tap and deletes it after a confirmed long press. The caching list shows partial files
 * with progress and a status icon; it pauses or resumes on tap and stops and deletes on a
 * confirmed long press. A third test follows one caching row until the video moves to the cached
 * list.
 */
package com.raltedex.hybrid.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltedex.hybrid.LoopbackServer;
import com.raltedex.hybrid.activity.MyCachVideoActivity;
import com.raltedex.hybrid.common.H5DownLoadManager;
import com.raltedex.hybrid.model.down.VideoDownLoadModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.raltedex.yi.R;

import static android.os.Looper.getMainLooper;
import static com.raltedex.hybrid.LoopbackServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoListsTest {

    @Rule
    public final LoopbackServer server = new LoopbackServer();
    private final H5DownLoadManager manager = H5DownLoadManager.getInstance();

    /** Starts a download of the given type and waits until part of it is on disk. */
    private VideoDownLoadModel startPartial(String id, String path, int type) throws InterruptedException {
        VideoDownLoadModel model = server.video(id, path);
        model.setType(type);
        manager.startDownload(model);
        // Id 3 with /c.mp3 gives 3.mp3.tmp, the file xUtils writes until the download is done.
        File partial = new File(manager.getCacheDir(), id + path.substring(path.lastIndexOf('.')) + ".tmp");
        // When both conditions hold, the download is mid-way when the caller continues.
        waitFor(() -> model.getProgress() > 0 && partial.length() > 0);
        return model;
    }

    private ListView open(boolean caching) {
        MyCachVideoActivity activity = Robolectric.buildActivity(MyCachVideoActivity.class).setup().get();
        if (caching) {
            activity.findViewById(R.id.tab_text_2).performClick();
            // The tab click commits a fragment transaction, so the looper is idled before the
            // caching list is looked up.
            shadowOf(getMainLooper()).idle();
            return activity.findViewById(R.id.list_caching_video);
        }
        return activity.findViewById(R.id.list_cached_video);
    }

    /** The row of the video with the given id. */
    private static View row(ListView list, String id) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((VideoDownLoadModel) list.getItemAtPosition(i)).getVideo_id().equals(id)) {
                // getChildAt counts visible rows only, so the adapter position is offset by the
                // first visible one.
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no row for " + id);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tap(ListView list, View row) {
        int position = list.getPositionForView(row);
        // performItemClick reaches the list's OnItemClickListener with the row's own position and
        // id, as a real tap would.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(getMainLooper()).idle();
    }

    /** Long-presses the row and answers the dialog with the given button. */
    private static void longPress(ListView list, View row, int button) {
        row.performLongClick();
        // The latest dialog shown is the one the long click opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定删除?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static int iconOf(View row) {
        // getCreatedFromResId names the drawable resource the icon was set from, so it can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_load_status)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void cachedListShowsPlaysAndDeletesFinishedVideos() throws Exception {
        VideoDownLoadModel audio = server.video("1", "/a.mp3");
        // Type 1 shows as 音频, while the film's unset type shows as 視频.
        audio.setType(1);
        audio.setVideo_image(server.url("/cover.png"));
        VideoDownLoadModel film = server.video("22", "/b.mp4");
        manager.startDownload(audio);
        manager.startDownload(film);
        waitFor(() -> audio.getStatus() == 2 && film.getStatus() == 2);

        ListView list = open(false);
        // Both finished downloads are listed from their files and their saved JSON.
        assertEquals(2, list.getCount());
        View audioRow = row(list, "1");
        assertEquals("video 1", text(audioRow, R.id.tv_video_name));
        // The 64 KiB body gives 65536 / 1024 = 64.00KB.
        assertEquals("容量:64.00KB", text(audioRow, R.id.tv_video_size));
        assertTrue(text(audioRow, R.id.tv_video_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals("音频", text(audioRow, R.id.tv_video_type));
        assertEquals("视频", text(row(list, "22"), R.id.tv_video_type));
        ImageView cover = audioRow.findViewById(R.id.iv_video_image);
        // The cover loads asynchronously, so the test polls for it.
        waitFor(() -> cover.getDrawable() != null);

        tap(list, audioRow);
        Intent play = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(new File(audio.getVideoPath())), play.getData());
        assertEquals("video/*", play.getType());

        longPress(list, audioRow, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, list.getCount());
        assertTrue(audio.isVideoExist());

        // The row is looked up again; confirming deletes only this video's file and row.
        longPress(list, row(list, "1"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, list.getCount());
        assertFalse(audio.isVideoExist());
        assertTrue(film.isVideoExist());
        row(list, "22");
    }

    @Test
    public void cachingListShowsPausesResumesAndDeletesUnfinishedVideos() throws Exception {
        VideoDownLoadModel download = startPartial("3", "/c.mp3", 1);
        // Above 55 keeps this video ahead of the next one, which stays near the half sent at once
        // while hold is set. The recycled-row check below then moves a row from more progress to
        // less.
        waitFor(() -> download.getProgress() > 55);
        server.hold = true;
        VideoDownLoadModel stopped = startPartial("44", "/d.mp4", 0);
        // Stopping the second download leaves one running and one stopped entry for the list.
        manager.stopTask(stopped);
        waitFor(() -> stopped.getStatus() == 3);

        ListView list = open(true);
        // The caching list is built from .tmp files, so both partial downloads appear.
        assertEquals(2, list.getCount());
        View running = row(list, "3");
        assertEquals("video 3", text(running, R.id.tv_video_name));
        // The current size keeps growing, so only its prefix is checked; the total is the full
        // body.
        assertTrue(text(running, R.id.tv_video_size).startsWith("容量:"));
        assertEquals("64.00KB", text(running, R.id.tv_video_total_size));
        assertTrue(text(running, R.id.tv_video_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals("音频", text(running, R.id.tv_video_type));
        assertEquals("视频", text(row(list, "44"), R.id.tv_video_type));
        assertTrue(((ProgressBar) running.findViewById(R.id.pb_caching_video)).getProgress() > 0);
        // A running row shows ic_load_stop, and a stopped one shows ic_load_continue.
        assertEquals(R.drawable.ic_load_stop, iconOf(running));

        VideoDownLoadModel model = (VideoDownLoadModel) list.getItemAtPosition(list.getPositionForView(running));
        tap(list, running);
        // The listed model is stopped at once on tap; the download is then awaited until it also
        // reports status 3.
        assertEquals(3, model.getStatus());
        waitFor(() -> download.getStatus() == 3);
        assertEquals(R.drawable.ic_load_continue, iconOf(row(list, "3")));
        // a row that the list hands on to a video with less progress shows that video's progress
        ListAdapter adapter = list.getAdapter();
        int at = list.getPositionForView(row(list, "44"));
        // Row 3's view is bound first and then passed as convertView for row 44, as ListView does
        // when it recycles.
        View reused = adapter.getView(at, adapter.getView(list.getPositionForView(row(list, "3")), null, list), list);
        assertEquals(((VideoDownLoadModel) adapter.getItem(at)).getProgress(), ((ProgressBar) reused.findViewById(R.id.pb_caching_video)).getProgress());

        tap(list, row(list, "3"));
        // Tapping the stopped row resumes it, giving status 1 and the stop icon again.
        assertEquals(1, model.getStatus());
        assertEquals(R.drawable.ic_load_stop, iconOf(row(list, "3")));
        server.hold = false;
        // With hold off, the resumed download runs to the end with the full body.
        waitFor(() -> model.getStatus() == 2);
        assertArrayEquals(server.body, Files.readAllBytes(new File(model.getVideoPath()).toPath()));

        // The stopped video's path was set when it started; its partial file is that path plus
        // .tmp.
        File partial = new File(stopped.getVideoPath() + ".tmp");
        longPress(list, row(list, "44"), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(partial.exists());
        // its saved status is 1, so the first tap pauses and the second resumes; once it writes again,
        // deleting it stops the download
        VideoDownLoadModel resumed = (VideoDownLoadModel) list.getItemAtPosition(list.getPositionForView(row(list, "44")));
        // The length before resuming, used to detect that the download writes again.
        long before = partial.length();
        tap(list, row(list, "44"));
        tap(list, row(list, "44"));
        assertEquals(1, resumed.getStatus());
        waitFor(() -> partial.length() > before);
        longPress(list, row(list, "44"), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> resumed.getStatus() == 3);
        // Once status 3 arrives, the confirmed delete has also removed the .tmp.
        assertFalse(partial.exists());
        assertFalse(resumed.isVideoExist());
        assertEquals(0, list.getCount());
        // A newly opened screen rereads the cache dir and finds nothing unfinished.
        assertEquals(0, open(true).getCount());
    }

    @Test
    public void cachingRowFollowsItsDownloadUntilItMovesToTheCachedList() throws Exception {
        // hold keeps the download slow, so the row is bound mid-way and its bar can be seen to
        // grow.
        server.hold = true;
        VideoDownLoadModel download = startPartial("5", "/e.mp4", 0);
        ListView list = open(true);
        // The same bar object is watched, so it must be updated in place without the list being
        // rebuilt.
        ProgressBar bar = row(list, "5").findViewById(R.id.pb_caching_video);
        int opened = bar.getProgress();
        // an observer registered after the screen's must still hear every step
        List<Integer> heard = new ArrayList<Integer>();
        H5DownLoadManager.VideoDownLoadInterface other = models -> models.forEach(m -> heard.add(m.getModel().getProgress()));
        manager.registerObserver(other);
        server.hold = false;
        // Growth of the bound bar shows the screen keeps updating the visible row from progress
        // callbacks.
        waitFor(() -> bar.getProgress() > opened);

        waitFor(() -> download.getStatus() == 2);
        manager.unregisterObserver(other);
        // On completion the row leaves the caching list, and a newly opened cached list shows the
        // video.
        assertEquals(0, list.getCount());
        assertTrue(heard.contains(100));
        assertEquals("video 5", text(row(open(false), "5"), R.id.tv_video_name));
    }
}

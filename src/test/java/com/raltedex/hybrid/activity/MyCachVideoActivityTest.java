/*
 * Builds the cached-videos screen through its lifecycle and checks its title and tab labels. It
 * then switches tabs both ways and presses back.
 */
package com.raltedex.hybrid.activity;

import android.view.View;
import android.widget.TextView;

import com.raltedex.hybrid.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.raltedex.yi.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCachVideoActivityTest {

    @Test
    public void opensOnCachedTabSwitchesTabsKeepingTheirListsAndGoesBack() {
        // The manifest's App must be the application, so that xUtils and ImageLoader are
        // initialised before the screen uses them.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        MyCachVideoActivity activity = Robolectric.buildActivity(MyCachVideoActivity.class).setup().get();
        View content = activity.findViewById(R.id.fl_video_content);
        TextView tab1 = activity.findViewById(R.id.tab_text_1);
        TextView tab2 = activity.findViewById(R.id.tab_text_2);

        assertEquals("我的视频", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("已缓存", tab1.getText().toString());
        assertEquals("正在缓存", tab2.getText().toString());
        assertTrue(tab1.isSelected());
        assertFalse(tab2.isSelected());
        View cachedList = content.findViewById(R.id.list_cached_video);
        assertTrue(cachedList.isShown());

        tab2.performClick();
        // Fragment changes commit on the main looper, so the looper is idled before visibility is
        // read.
        shadowOf(getMainLooper()).idle();
        assertTrue(tab2.isSelected());
        assertFalse(tab1.isSelected());
        assertTrue(content.findViewById(R.id.list_caching_video).isShown());
        // isShown is false when an ancestor is hidden, so the cached list's fragment was hidden
        // rather than removed.
        assertFalse(cachedList.isShown());

        tab1.performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(tab1.isSelected());
        // Getting the same view object back shows the first fragment was reshown, not rebuilt.
        assertSame(cachedList, content.findViewById(R.id.list_cached_video));
        assertTrue(cachedList.isShown());
        assertFalse(content.findViewById(R.id.list_caching_video).isShown());

        activity.findViewById(R.id.iv_video_back).performClick();
        // The back icon calls finish, which Robolectric records as isFinishing without destroying
        // the activity.
        assertTrue(activity.isFinishing());
    }
}

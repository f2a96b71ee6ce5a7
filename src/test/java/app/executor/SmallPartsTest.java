/*
 * Gathers small checks of three unrelated helpers: AppExecutors' main-thread test, a Parcel round
 * trip of ActivityResult, and FontSizeUtils' parsing of a system property into font scale levels.
 * They run under Robolectric so that the main looper, Parcel and system properties behave as they
 * do on a device.
 */
package app.executor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import androidx.activity.result.ActivityResult;

import app.dorroria.FontSizeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class SmallPartsTest {

    @Test
    public void isMainThreadOnlyOnTheMainLooperThread() throws Exception {
        AppExecutors executors = new AppExecutors();
        assertTrue(executors.isMainThread());
        // The array lets the lambda hand its result back. It starts true, so the test passes only
        // if the thread really ran and got false.
        boolean[] other = {true};
        Thread thread = new Thread(() -> other[0] = executors.isMainThread());
        thread.start();
        thread.join();
        assertFalse(other[0]);
    }

    @Test
    public void activityResultSurvivesAParcelRoundTrip() {
        Parcel in = Parcel.obtain();
        // This writes the layout that createFromParcel reads: result code -1, then 1 to say an
        // Intent follows, then the Intent itself.
        in.writeInt(-1);
        in.writeInt(1);
        new Intent("pick").putExtra("id", 7).writeToParcel(in, 0);
        // Rewind so that createFromParcel starts reading at the first int, not at the end of what
        // was written.
        in.setDataPosition(0);
        Parcel out = Parcel.obtain();
        ActivityResult.CREATOR.createFromParcel(in).writeToParcel(out, 0);
        out.setDataPosition(0);
        ActivityResult back = ActivityResult.CREATOR.createFromParcel(out);
        assertEquals(-1, back.resultCode);
        assertEquals(7, back.data.getIntExtra("id", 0));
        assertEquals(3, ActivityResult.CREATOR.newArray(3).length);
    }

    @Test
    public void fontSizeLevelsComeFromTheSystemPropertyElseDefaults() {
        ShadowSystemProperties.override("persist.vivo.font_size_level", "0.9;1.0;1.3;;");
        // Clearing the cache makes getSysLevel read the property again; otherwise the previous
        // result would come back.
        FontSizeUtils.cachedSizes = null;
        // The empty fields after the trailing semicolons are dropped, so five fields give three
        // levels.
        assertArrayEquals(new float[]{0.9f, 1.0f, 1.3f}, FontSizeUtils.getSysLevel(), 0f);
        ShadowSystemProperties.override("persist.vivo.font_size_level", "");
        FontSizeUtils.cachedSizes = null;
        // An empty property falls back to a default table of seven levels.
        assertEquals(7, FontSizeUtils.getSysLevel().length);
    }
}

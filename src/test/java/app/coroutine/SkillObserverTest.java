/*
 * Checks how the skill observer turns a change URI into the list of ids it hands to its change
 * coroutine. A Robolectric shadow on the coroutine lambda intercepts invokeSuspend, counts runs
 * and copies the lambda's changedIds field, then calls the real body through a Direct reflector,
 * so the real work still happens. Each test resets the shadow's static fields, fires onChange once
 * and requires exactly one run.
 */
package app.coroutine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

/**
 * instrumentedPackages makes Robolectric instrument the classes in app.coroutine, which the shadow
 * needs in order to replace the lambda's invokeSuspend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.coroutine", shadows = SkillObserverTest.ShadowSkillChangeLambda.class)
public class SkillObserverTest {

    /** Records the ids each run of the change handler receives. */
    @Implements(SkillChangeLambda.class)
    public static class ShadowSkillChangeLambda {
        /**
         * These are static because Robolectric makes a separate shadow object for each lambda; the
         * tests read them after the call, and change resets both first.
         */
        static List<?> received;
        static int runs;
        @RealObject SkillChangeLambda real;

        @Implementation
        protected Object invokeSuspend(Object result) {
            runs++;
            received = real.changedIds;
            // Without this call the real coroutine body would be skipped; @Direct makes the
            // reflector reach the unshadowed method instead of looping back into this shadow.
            return Reflector.reflector(Real.class, real).invokeSuspend(result);
        }
    }

    @ForType(SkillChangeLambda.class)
    interface Real {
        @Direct
        Object invokeSuspend(Object result);
    }

    private static void change(String query) {
        ShadowSkillChangeLambda.received = null;
        ShadowSkillChangeLambda.runs = 0;
        new SkillObserver(RuntimeEnvironment.getApplication())
                .onChange(false, Uri.parse("content://skills/changed?" + query));
        assertEquals(1, ShadowSkillChangeLambda.runs);
    }

    @Test
    public void changeUriWithThreeIdsIsParsedIntoThoseIds() {
        change("changedIds=id1,id2,id3");
        assertEquals(Arrays.asList("id1", "id2", "id3"), ShadowSkillChangeLambda.received);
    }

    @Test
    public void synForAllIsNotSplit() {
        change("changedIds=id1,id2,id3&synForAll=true");
        // The handler still runs once, but it gets null ids, so the listed ids are ignored when
        // synForAll is true.
        assertNull(ShadowSkillChangeLambda.received);
    }
}

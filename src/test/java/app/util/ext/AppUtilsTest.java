/*
 * Checks AppUtils' joining and splitting of media ids, its expected-versus-actual messages and
 * exceptions, and its theme colour lookup. It runs under Robolectric so that resources and themes
 * resolve.
 */
package app.util.ext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import assertions.ExpectedActualFailure;

import io.brun.cedric.karaokemymusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    @Test
    public void mediaIdsJoinAndSplitAtTheirMarkers() {
        String id = AppUtils.joinWithMarkers("song.mp4", "genre", "artist");
        // The parts are joined by the first marker, and the first argument comes last, after the
        // second marker.
        assertEquals("genre\u00A9artist\u00AAsong.mp4", id);
        assertArrayEquals(new String[]{"genre", "artist"}, AppUtils.splitParts(id));
        assertEquals("song.mp4", AppUtils.afterMarker(id));
        // With no second marker there is nothing after it, so the result is null.
        assertNull(AppUtils.afterMarker("genre"));
        // A part holding a marker is left out.
        assertEquals("a\u00A9c", AppUtils.joinWithMarkers(null, "a", "b\u00AAx", "c"));
    }

    @Test
    public void assertionHelpersDescribeTheDifference() {
        assertEquals("expected:<a> but was:<b>", AppUtils.assertionMessage(null, "a", "b"));
        // Equal texts of different types get the type names added.
        assertEquals("sum expected: java.lang.Integer<1> but was: java.lang.Long<1>", AppUtils.assertionMessage("sum", 1, 1L));
        AppUtils.assertEquals("same", "x", "x");
        try {
            AppUtils.assertEquals("name", "abc", "abd");
            fail();
        } catch (ExpectedActualFailure e) {
            // The differing tail after the common prefix is put in brackets.
            assertEquals("name expected:<ab[c]> but was:<ab[d]>", e.getMessage());
        }
        try {
            AppUtils.assertEquals(null, 1, 2);
            fail();
        } catch (AssertionError e) {
            assertEquals("expected:<1> but was:<2>", e.getMessage());
        }
    }

    @Test
    public void themeColoursResolveFromAResourceOrALiteral() {
        Context context = RuntimeEnvironment.getApplication();
        context.setTheme(R.style.AppTheme);
        // An attribute that points to a colour resource resolves to that resource's colour.
        assertEquals(context.getColor(R.color.primary_purple), AppUtils.getThemeColor(context, android.R.attr.colorPrimary));
        // The framework's theme sets this one to a literal colour, with no resource behind it.
        assertEquals(0xff000000, AppUtils.getThemeColor(context, android.R.attr.panelColorBackground));
    }
}

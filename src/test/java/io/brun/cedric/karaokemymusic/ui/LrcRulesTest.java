/*
 * Checks LrcUtils.parse and findLine, and FullScreenPlayerActivity.getLyricsText, on fixed
 * strings, comparing parsed lines through LyricsTest.texts.
 */
package io.brun.cedric.karaokemymusic.ui;

import static org.junit.Assert.assertEquals;

import app.karaoke.mobile.core.util.LrcUtils;
import b.e.a.a.a_2;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** How lyrics text is read into timed lines and written back as LRC. */
@RunWith(RobolectricTestRunner.class)
public class LrcRulesTest {

    @Test
    public void parsingReadsEveryTimecodeFormTheTextAfterItAndUntimedLines() {
        List<a_2> lines = LrcUtils.parse("Intro\r\n[0:01.5]A\r\n[00:03.25]B\nB2\n\nC [00:04]D\n[100:00.007]E");
        // "[0:01.5]" gives 1500, so the fraction is read as a fraction of a second, and
        // "[100:00.007]" gives 100×60000+7 = 6000007; untimed lines carry -1, a line without a
        // timecode joins the line before it ("B\nB2"), and text before an inline timecode is kept
        // with its space ("C ").
        assertEquals(List.of("-1 Intro", "1500 A", "3250 B\nB2", "-1 C ", "4000 D", "6000007 E"), LyricsTest.texts(lines));
        // The line playing is the last timed one whose time has come; untimed lines are passed over.
        assertEquals(2, LrcUtils.findLine(lines, 3500));
        assertEquals(4, LrcUtils.findLine(lines, 4000));
    }

    @Test
    public void writingPutsATimecodeBeforeEachTimedLineAndKeepsEveryLine() {
        FullScreenPlayerActivity player = Robolectric.buildActivity(FullScreenPlayerActivity.class).get();
        player.lyricLines = LrcUtils.parse("[00:00.00]\n[00:01.256]One\nUntimed\n\n[61:02.5]Late\n");
        // The empty zero-time line is dropped, 1.256 s is written as 01.25 (cut, not rounded), 2.5
        // s as 02.50, and 61 minutes stay 61 instead of wrapping into hours.
        assertEquals("[00:01.25]\nOne\nUntimed\n\n[61:02.50]\nLate\n\n", player.getLyricsText());
    }
}

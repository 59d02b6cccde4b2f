/*
 * Locates structure in lyrics text. It holds the timecode pattern that LrcUtils also uses.
 * findDelimiters scans the text once for lines containing only whitespace and records where each
 * one starts and where its line break is.
 */
package app.karaoke.core.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Finds the markers in lyrics text: timecodes and the blank lines between lyric lines.
 */
public final class LyricsParser {
    /**
     * A timecode such as "[01:23.45]": minutes, seconds and an optional fraction of a second
     * (tenths, hundredths or thousandths). Groups 1, 2 and 3 hold the three numbers.
     */
    public static final Pattern TIMECODE_PATTERN =
        Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

    private LyricsParser() {
    }

    /**
     * Returns the blank lines of the text in order. Only lines ended by a line break count, so a
     * blank last line without one is left out.
     */
    public static List<EmptyLine> findDelimiters(String text) {
        ArrayList<EmptyLine> delimiters = new ArrayList<>();
        // Start of the line being scanned; moved past each line break.
        int lineStart = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                // trim also drops a carriage return, so a blank line in CRLF text still counts.
                // For "a\n\nb", the line break at 2 gives a blank line with start 2 and end 2.
                if (text.substring(lineStart, i).trim().isEmpty()) {
                    EmptyLine emptyLine = new EmptyLine();
                    emptyLine.start = lineStart;
                    emptyLine.end = i;
                    delimiters.add(emptyLine);
                }
                lineStart = i + 1;
            }
        }
        return delimiters;
    }
}

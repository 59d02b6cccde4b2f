/*
 * Converts LRC lyrics into a list of lines and maps a play position onto that list. parse walks
 * the text row by row, cutting a new line at each timecode and at each blank row. appendText
 * collects text into the open line and addLine closes it. timecodeMillis turns each match into
 * milliseconds, and findLine scans the finished lines for a position.
 */
package app.karaoke.mobile.core.util;

import app.karaoke.core.common.util.LyricsParser;

import b.e.a.a.a_2;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Turns LRC text into timed lyric lines and finds the line playing at a given time.
 */
public final class LrcUtils {

    private LrcUtils() {
    }

    /**
     * Parses lyrics text into lines, kept in the order of the text. A timecode "[mm:ss.xx]" starts
     * a line at that time, with the text after it, on the same row or on the rows below. A blank
     * row ends a line. Text with no timecode before it becomes an untimed line (time -1). A line
     * of several rows keeps the line breaks between them.
     */
    public static List<a_2> parse(String text) {
        // Rows "[00:01.5]Hello", "world", "", "[00:03]Bye" give a line at 1500 with "Hello\nworld"
        // and one at 3000 with "Bye".
        List<a_2> lines = new ArrayList<>();
        EditableLrcLine line = null;
        StringBuilder lineText = new StringBuilder();
        // The -1 limit keeps trailing empty rows; they only close the current line again.
        for (String row : text.split("\n", -1)) {
            // Rows from CRLF text lose their carriage return before matching.
            if (row.endsWith("\r")) {
                row = row.substring(0, row.length() - 1);
            }
            if (row.trim().isEmpty()) {
                addLine(lines, line, lineText);
                line = null;
                continue;
            }
            Matcher matcher = LyricsParser.TIMECODE_PATTERN.matcher(row);
            int position = 0;
            while (matcher.find()) {
                // Text before a timecode belongs to the line already open; "Intro [00:05]Hi" ends
                // a line holding "Intro " and starts one at 5000 with "Hi".
                line = appendText(line, lineText, row.substring(position, matcher.start()));
                // A timecode with no text after it still yields a line: "[00:01][00:02]La" gives a
                // line at 1000 with empty text, then one at 2000 with "La".
                addLine(lines, line, lineText);
                line = new EditableLrcLine();
                line.a(timecodeMillis(matcher));
                position = matcher.end();
            }
            line = appendText(line, lineText, row.substring(position));
        }
        addLine(lines, line, lineText);
        return lines;
    }

    /** Two digits with a leading zero, e.g. 7 gives "07". */
    public static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * Returns the index of the line playing at the given time: the last timed line, in text order,
     * whose time has come, looking no further than the first line whose time is still ahead.
     * Untimed lines are passed over. 0 when no line has started.
     */
    public static int findLine(List<a_2> lines, long time) {
        int index = 0;
        for (int i = 0; i < lines.size(); i++) {
            long lineTime = lines.get(i).a;
            if (lineTime < 0) {
                continue;
            }
            // For times -1, 1000, 3000, 2000 at time 2500 the answer is 1: the untimed first line
            // is passed over, 1000 has come, and the scan stops at 3000 before reaching 2000.
            if (lineTime > time) {
                break;
            }
            index = i;
        }
        return index;
    }

    /** Milliseconds of a timecode match; the fraction counts as tenths, hundredths or thousandths by its length. */
    private static long timecodeMillis(Matcher matcher) {
        // For "[01:23.45]": 1×60000 + 23×1000 + 45×10 = 83450 ms. Seconds are not capped, so
        // "[00:75]" gives 75000.
        long time = Long.parseLong(matcher.group(1)) * 60000L + Long.parseLong(matcher.group(2)) * 1000L;
        String fraction = matcher.group(3);
        if (fraction != null) {
            // The fraction is scaled by its length: "5" is 500 ms, "50" is 500 ms, and "050" is 50
            // ms.
            time += Long.parseLong(fraction) * (fraction.length() == 1 ? 100 : fraction.length() == 2 ? 10 : 1);
        }
        return time;
    }

    /** Adds non-blank text to the line, starting an untimed line when there is none. */
    private static EditableLrcLine appendText(EditableLrcLine line, StringBuilder lineText, String text) {
        // Blank fragments, such as the empty text before a timecode at the start of a row, never
        // start or extend a line.
        if (text.trim().isEmpty()) {
            return line;
        }
        if (line == null) {
            line = new EditableLrcLine();
            // Only a line started by plain text gets -1 in a; timed lines get their time through
            // a(long) instead.
            line.a = -1;
        }
        // Rows of one line are joined with line breaks, with no break before the first row.
        if (lineText.length() > 0) {
            lineText.append('\n');
        }
        lineText.append(text);
        return line;
    }

    private static void addLine(List<a_2> lines, EditableLrcLine line, StringBuilder lineText) {
        if (line != null) {
            // The collected text goes to b_4 when the line closes, and the buffer is then emptied
            // for the next line.
            line.b_4 = lineText.toString();
            lines.add(line);
        }
        lineText.setLength(0);
    }
}

/*
 * Lays out timed lyric lines on a canvas and scrolls so that the line found for the last time
 * given sits at a fixed point. updateTime and setLrcData pick the current line through
 * LrcUtils.findLine. updateTime also starts a ValueAnimator whose frames drive animationValue, and
 * every change calls refresh to ask for a redraw. onDraw rebuilds the layout with layoutLines and
 * wrap on every draw, then moves between the anchors of the previous and current line.
 */
package io.brun.cedric.karaokemymusic.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.catalog.ui.LyricsAnimatorUpdateListener;
import app.karaoke.mobile.core.util.LrcUtils;

import b.e.a.a.a_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows timed lyric lines. The line playing at the current time is drawn highlighted, and the
 * view scrolls to it with a short animation each time it changes. With time scrolling on (the
 * expanded view) the current line sits in the middle, with the lines before it above; with it
 * off (the collapsed view) the current line sits at the top, followed by the lines to come.
 * Long lines wrap to the width of the view.
 */
public class MyLrcView extends View {
    /** Duration of the scroll from one line to the next, in milliseconds. */
    public static final long SCROLL_DURATION = 300;
    /** Colour of the lines other than the current one: white at 60%. */
    public static final int TEXT_COLOR = 0x99FFFFFF;

    /**
     * Progress of the scroll from the previous line to the current one, from 0 to 1. The scroll
     * animation sets it on each frame.
     */
    public float animationValue = 1f;

    public List<a_2> lrcData = new ArrayList<>();
    public long time;
    public int currentLine;
    public int previousLine;
    public boolean timeScroll;
    public boolean monospace;
    public ValueAnimator scrollAnimator;

    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint currentPaint;
    public final float lineGap;

    /** Rows of each line after wrapping, and the top of each line, from the last layout. */
    public final List<List<String>> rows = new ArrayList<>();
    public float[] lineTops = new float[0];

    public MyLrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
            getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setColor(TEXT_COLOR);
        // Copied from textPaint after its size is set, so the two paints share size and flags and
        // differ only in colour. They stay separate objects, which is why setMonospace sets the
        // typeface on each.
        currentPaint = new Paint(textPaint);
        currentPaint.setColor(Color.WHITE);
        // The gap grows with the text: 16 pixels of text give a gap of 12.8.
        lineGap = textSize * 0.8f;
    }

    /**
     * Shows these lines. The list is kept, not copied, so later changes to it show on the next
     * draw. The current line is found again for the last time given.
     */
    public void setLrcData(List<a_2> data) {
        lrcData = data;
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        currentLine = LrcUtils.findLine(lrcData, time);
        // With the previous and current line equal and animationValue at 1, new data shows in
        // place without a scroll.
        previousLine = currentLine;
        animationValue = 1f;
        refresh();
    }

    public List<a_2> getLrcData() {
        return lrcData;
    }

    /** Index in the data of the line playing at the last time given. */
    public int getCurrentLine() {
        return currentLine;
    }

    /** Moves to the line playing at this time (in milliseconds), scrolling to it if it changed. */
    public void updateTime(long time) {
        this.time = time;
        int line = LrcUtils.findLine(lrcData, time);
        if (line != currentLine) {
            previousLine = currentLine;
            currentLine = line;
            if (scrollAnimator != null) {
                scrollAnimator.cancel();
            }
            // Starting at 0 makes the next draw sit at the previous line and then slide to the new
            // one over SCROLL_DURATION. A running animator is cancelled first, so two animators
            // never drive the value at once.
            animationValue = 0f;
            scrollAnimator = ValueAnimator.ofFloat(0f, 1f);
            scrollAnimator.setDuration(SCROLL_DURATION);
            scrollAnimator.addUpdateListener(new LyricsAnimatorUpdateListener(this));
            scrollAnimator.start();
        }
        refresh();
    }

    /** Draws in a fixed-width font, with rows aligned left instead of centred. */
    public void setMonospace(boolean monospace) {
        this.monospace = monospace;
        Typeface typeface = monospace ? Typeface.MONOSPACE : Typeface.DEFAULT;
        textPaint.setTypeface(typeface);
        currentPaint.setTypeface(typeface);
        refresh();
    }

    /** On: the current line is kept in the middle of the view. Off: at the top. */
    public void setTimeScroll(boolean timeScroll) {
        this.timeScroll = timeScroll;
        refresh();
    }

    public void refresh() {
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        layoutLines();
        if (lineTops.length == 0) {
            return;
        }
        // Both indices are capped at the last line in case the data has shrunk since they were
        // found.
        float from = anchor(Math.min(previousLine, lineTops.length - 1));
        float to = anchor(Math.min(currentLine, lineTops.length - 1));
        // For example, anchors 0 and 60 with animationValue 0.5 give a scroll of 30.
        float scroll = from + (to - from) * animationValue;
        // Shifts everything so that the interpolated anchor lands at the middle of the view or at
        // its top padding.
        float offset = (timeScroll ? getHeight() / 2f : getPaddingTop()) - scroll;
        float rowHeight = rowHeight();
        float ascent = textPaint.getFontMetrics().ascent;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < lineTops.length; i++) {
            List<String> lineRows = rows.get(i);
            float top = lineTops[i] + offset;
            if (top + lineRows.size() * rowHeight < 0 || top > getHeight()) {
                continue;
            }
            Paint paint = i == currentLine ? currentPaint : textPaint;
            for (int r = 0; r < lineRows.size(); r++) {
                String row = lineRows.get(r);
                float x = getPaddingLeft();
                if (!monospace) {
                    x += (contentWidth - paint.measureText(row)) / 2f;
                }
                // The ascent is negative, so subtracting it moves the baseline down and puts the
                // top of the row at its place.
                canvas.drawText(row, x, top + r * rowHeight - ascent, paint);
            }
        }
    }

    /** The point of a line that the scroll brings to its place: its middle or its top. */
    public float anchor(int line) {
        if (timeScroll) {
            // For example, a two-row line with top 100 and row height 20 has its middle at 120.
            return lineTops[line] + rows.get(line).size() * rowHeight() / 2f;
        }
        return lineTops[line];
    }

    public float rowHeight() {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    /** Wraps every line to the width of the view and works out where each line starts. */
    public void layoutLines() {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float rowHeight = rowHeight();
        rows.clear();
        // Rebuilt on every draw, so both arrays follow the current data and width, with indexes
        // that match lrcData.
        lineTops = new float[lrcData.size()];
        float top = 0;
        for (int i = 0; i < lrcData.size(); i++) {
            String text = lrcData.get(i).b_4;
            // A null text is laid out as one empty row.
            List<String> lineRows = wrap(text == null ? "" : text, width);
            rows.add(lineRows);
            lineTops[i] = top;
            // For example, with row height 20 and gap 12.8, a one-row line and then a two-row line
            // start at 0 and 32.8, and the line after them starts at 85.6.
            top += lineRows.size() * rowHeight + lineGap;
        }
    }

    /**
     * Splits text into rows no wider than the width, breaking at the last space that fits, or
     * inside a word longer than a row.
     */
    public List<String> wrap(String text, float width) {
        List<String> result = new ArrayList<>();
        // The limit of -1 keeps trailing empty pieces, so a text that ends in a newline gets an
        // empty last row.
        for (String row : text.split("\n", -1)) {
            // Stops when the view has no width yet or only one character is left, so a row too
            // narrow even for one character cannot loop forever.
            while (width > 0 && row.length() > 1 && textPaint.measureText(row) > width) {
                int fit = 1;
                // fit ends as the length of the longest prefix that fits, but never less than 1,
                // so every pass removes at least one character.
                while (fit < row.length() && textPaint.measureText(row, 0, fit + 1) <= width) {
                    fit++;
                }
                // The search goes back from index fit, so a space just after the fitting prefix
                // counts, and the space at the cut is dropped. For example, if "ab c" fits out of
                // "ab cd", fit is 4 and the rows are "ab" and "cd".
                int cut = row.lastIndexOf(' ', fit);
                // A space at index 0 is never used as the cut, since it would give an empty row;
                // the word is broken instead.
                if (cut > 0) {
                    result.add(row.substring(0, cut));
                    row = row.substring(cut + 1);
                } else {
                    result.add(row.substring(0, fit));
                    row = row.substring(fit);
                }
            }
            result.add(row);
        }
        return result;
    }
}

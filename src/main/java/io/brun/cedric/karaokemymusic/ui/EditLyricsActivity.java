/*
 * Lets the user edit a song's lyrics, which arrive through the launching intent, and returns the
 * edited text as the activity result when the user presses back. onCreate fills the editor, sets
 * the clear button's enabled state and tint, and attaches a TextWatcher. From then on, every
 * change passes through that watcher, including the whole-text rewrites done by paste, clear,
 * clearTime, reduce and stretch. The watcher turns tabs into spaces, reapplies highlighting
 * through highlightSpans and refreshes the clear button. Timecodes matched by
 * LyricsParser.TIMECODE_PATTERN are greyed, and on Android Q or later empty-line delimiters get a
 * light grey line background. A queue of tutorial steps pointing at the editor and buttons is
 * built and started at the end of onCreate.
 */
package io.brun.cedric.karaokemymusic.ui;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.LineBackgroundSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import app.catalog.ui.BaseActivity;
import app.karaoke.core.common.util.EmptyLine;
import app.util.Logger;
import app.util.ext.AppUtils;
import app.karaoke.core.common.util.LyricsParser;

import g.a.a.b_2;
import g.a.a.m.m;

import io.brun.cedric.karaokemymusic.R;

import java.util.ArrayList;
import java.util.regex.Matcher;

public class EditLyricsActivity extends BaseActivity {
    public EditText lyricsEditor;
    public ImageButton searchButton;
    public ImageButton pasteButton;
    public ImageButton expandButton;
    public ImageButton shrinkButton;
    public ImageButton clearTimecodesButton;
    public ImageButton clearButton;

    /**
     * Tints for the clear button's disabled and enabled states, read from colour resources in
     * onCreate before any button state is set.
     */
    public int disabledTint;
    public int enabledTint;

    /**
     * Text for the web search button. onCreate replaces it with the SONG_SEARCH_TERMS extra, which
     * is null when that extra is absent, so search checks for null.
     */
    public String searchTerms = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        disabledTint = ContextCompat.getColor(getApplicationContext(), R.color.light_grey);
        enabledTint = ContextCompat.getColor(getApplicationContext(), R.color.black_86p);

        setContentView(R.layout.activity_editlyrics);

        setupToolbar();

        lyricsEditor = findViewById(R.id.lyricsEditText);
        searchButton = findViewById(R.id.lyricsSearchButton);
        pasteButton = findViewById(R.id.lyricsPasteButton);
        expandButton = findViewById(R.id.lyricsExpandButton);
        shrinkButton = findViewById(R.id.lyricsShrinkButton);
        clearTimecodesButton = findViewById(R.id.lyricsClearTimecodesButton);
        clearButton = findViewById(R.id.lyricsClearButton);

        Intent intent = getIntent();
        String lyricsContent = intent.getStringExtra("LYRICS_CONTENT");
        // The text is set before the watcher is attached, so this first fill triggers no watcher
        // callback. The clear button state and the highlighting below are therefore applied by
        // hand.
        lyricsEditor.setText(lyricsContent);
        searchTerms = intent.getStringExtra("SONG_SEARCH_TERMS");
        // The clear button is enabled only when the text has something besides whitespace; a null
        // extra or "   " leaves it disabled and grey.
        if (lyricsContent != null && lyricsContent.trim().length() > 0) {
            clearButton.setEnabled(true);
            ImageViewCompat.setImageTintList(clearButton, ColorStateList.valueOf(enabledTint));
        } else {
            clearButton.setEnabled(false);
            ImageViewCompat.setImageTintList(clearButton, ColorStateList.valueOf(disabledTint));
        }

        //specific case if we navigated here from a intent.
        highlightSpans(lyricsEditor.getText());
        // From here on, every change ends in afterTextChanged, whether it is typed or made by
        // setText or replace in the methods below.
        lyricsEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Replace tabs by spaces
                if (editable.toString().contains("\t")) {
                    // Each tab becomes eight spaces. Replacing the Editable inside
                    // afterTextChanged calls the watcher again, and that second pass finds no tab,
                    // which ends the recursion. Rebuilding from the plain string drops the
                    // existing spans, which highlightSpans restores right after.
                    SpannableStringBuilder builder = new SpannableStringBuilder(editable.toString().replace("\t", "        "));
                    editable.replace(0, editable.length(), builder);
                }
                // Highlighting is rebuilt from scratch on every change. Adding spans does not
                // change the text, so it does not re-enter this watcher.
                highlightSpans(editable);
                if (editable.toString().trim().length() > 0) {
                    clearButton.setEnabled(true);
                    ImageViewCompat.setImageTintList(clearButton, ColorStateList.valueOf(enabledTint));
                } else {
                    clearButton.setEnabled(false);
                    ImageViewCompat.setImageTintList(clearButton, ColorStateList.valueOf(disabledTint));
                }
            }
        });

        //Tutorial setup
        g.a.a.a_2 overlay = new g.a.a.a_2();
        // Text editor
        b_2.a_2 tuto = AppUtils.createTitledDialogWithView(this, R.string.tutorial_editor_welcome, "tutorial_editor_welcome", lyricsEditor);
        m mc = tuto.a;
        mc.c = 0.5;
        mc.f_4 = Gravity.BOTTOM;
        // Each tutorial step is built by AppUtils.createTitledDialogWithView from a string
        // resource, a key string and the view it points at, and is queued with overlay.b in this
        // order.
        overlay.b(tuto.a());
        tuto = AppUtils.createTitledDialogWithView(this, R.string.tutorial_editor_emptylines, "tutorial_editor_emptylines", lyricsEditor);
        mc = tuto.a;
        mc.c = 0.5;
        mc.f_4 = Gravity.BOTTOM;
        overlay.b(tuto.a());

        // Web search and paste from clipboard buttons
        overlay.b(AppUtils.createTitledDialogWithView(this, R.string.search_lyrics_web, "tutorial_editor_search", searchButton).a());
        tuto = AppUtils.createTitledDialogWithView(this, R.string.paste_lyrics_button, "tutorial_editor_paste", pasteButton);
        overlay.b(tuto.a());

        // Timecodes
        tuto = AppUtils.createTitledDialogWithView(this, R.string.tutorial_editor_timecodes, "tutorial_editor_timecodes", lyricsEditor);
        mc = tuto.a;
        mc.c = 0.5;
        mc.f_4 = Gravity.TOP;
        mc.C = false;
        overlay.b(tuto.a());

        // The expand, shrink and clear steps are queued only when the editor held non-blank text
        // at creation. The clear-timecodes step also needs a '[' somewhere in that text.
        if (lyricsEditor.getText().toString().trim().length() > 0) {
            // Expand button
            tuto = AppUtils.createTitledDialogWithView(this, R.string.stretch_lyrics_lines, "tutorial_editor_expand", expandButton);
            overlay.b(tuto.a());

            // Reduce button
            tuto = AppUtils.createTitledDialogWithView(this, R.string.reduce_lyrics_lines, "tutorial_editor_shrink", shrinkButton);
            overlay.b(tuto.a());

            // Clear button
            tuto = AppUtils.createTitledDialogWithView(this, R.string.clear_lyrics_button, "tutorial_editor_clear", clearButton);
            overlay.b(tuto.a());

            // Clear timecodes button
            if (lyricsEditor.getText().toString().indexOf('[') > -1) {
                tuto = AppUtils.createTitledDialogWithView(this, R.string.clear_lyrics_timecodes_button, "tutorial_editor_cleartimecodes", clearTimecodesButton);
                overlay.b(tuto.a());
            }
        }

        // Called once, after every step has been queued.
        overlay.c();
    }

    /**
     * Paste the clipboard's content to the current cursor position of the editor.
     *
     * @param v Unused view
     */
    public void paste(View v) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Each check guards the next, so a missing clipboard service, no clip or an empty clip
        // makes paste do nothing.
        if (clipboard != null && clipboard.getPrimaryClip() != null && clipboard.getPrimaryClip().getItemCount() > 0) {
            // Only the first clip item is used; coerceToText turns non-text items such as URIs
            // into text.
            CharSequence pasteData = clipboard.getPrimaryClip().getItemAt(0).coerceToText(getApplicationContext());
            if (pasteData != null) {
                String dataAsString = pasteData.toString();
                // Each line break is doubled, as stretch does, so "a\nb" is inserted as "a\n\nb".
                dataAsString = dataAsString.replaceAll("\\n", "\n\n");
                // Selection bounds are -1 when there is no selection, so they are clamped to 0.
                // Min and max put them in order because a selection can run backwards. With no
                // cursor the text goes in at the start; with a selection it replaces the selected
                // text.
                int start = Math.max(lyricsEditor.getSelectionStart(), 0);
                int end = Math.max(lyricsEditor.getSelectionEnd(), 0);
                lyricsEditor.getText().replace(Math.min(start, end), Math.max(start, end), dataAsString, 0, dataAsString.length());
            }
        }
    }

    /**
     * Rebuilds the timecode greying and empty-line highlighting of the given text. Old spans of
     * each kind are removed first; otherwise each call would stack another layer of spans on the
     * same ranges.
     */
    public void highlightSpans(Editable spannable) {
        // Update spans markers
        removeSpansOfType(spannable, ForegroundColorSpan.class);
        String stringContent = spannable.toString();
        Matcher matcher = LyricsParser.TIMECODE_PATTERN.matcher(stringContent);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // Zero-length matches are skipped, since an empty span would colour nothing.
            if (end > start) {
                ForegroundColorSpan span = new ForegroundColorSpan(Color.GRAY);
                // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of a timecode out of the
                // span until the next call recolours it.
                spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // LineBackgroundSpan.Standard exists only from API 29 (Q), so older devices get no
        // empty-line highlight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Highlight empty lines
            removeSpansOfType(spannable, LineBackgroundSpan.Standard.class);
            // The delimiter list is cast through a raw ArrayList to the element type, and only its
            // EmptyLine entries are used.
            ArrayList<b.e.a.a.a_2> sta = (ArrayList<b.e.a.a.a_2>) (ArrayList) LyricsParser.findDelimiters(stringContent);
            for (b.e.a.a.a_2 delim : sta) {
                if (delim instanceof EmptyLine) {
                    EmptyLine spanDelim = (EmptyLine) delim;
                    // Delimiters with -1 as start or end are skipped. The span covers the single
                    // character at end, and a LineBackgroundSpan paints the background of the
                    // whole line containing it.
                    if (spanDelim.start != -1 && spanDelim.end != -1) {
                        LineBackgroundSpan highlightSpan = new LineBackgroundSpan.Standard(Color.LTGRAY);
                        spannable.setSpan(highlightSpan, spanDelim.end, spanDelim.end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
    }

    /**
     * Removes every span of the given class across the whole text, for example all
     * ForegroundColorSpan markers before the timecodes are matched again.
     */
    public void removeSpansOfType(Editable spannable, Class clazz) {
        Object[] spansToRemove = spannable.getSpans(0, spannable.length(), clazz);
        for (Object span : spansToRemove) {
            spannable.removeSpan(span);
        }
    }

    /**
     * Shows a dialog to confirm the deletion of the editor's content.
     * @param v Unused view
     */
    public void clear(View v) {
        // Only clear if we really have something to clear
        if (lyricsEditor.getText().toString().trim().length() > 0) {
            // Deletion waits for the positive button; the negative button or dismissing the dialog
            // leaves the text untouched.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.clear);
            builder.setMessage(R.string.clear_lyrics_content);
            builder.setPositiveButton(R.string.clear_ok, new DialogInterface.OnClickListener() {
                // Setting empty text passes through the watcher, which then disables and greys the
                // clear button.
                public void onClick(DialogInterface dialog, int id) {
                    // Clear the editor
                    lyricsEditor.setText("");
                }
            });
            builder.setNegativeButton(R.string.generic_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) { //Do nothing
                }
            });
            builder.show();

        }
    }

    /**
     * Removes the timecodes from the editor's content.
     * @param v Unused view
     */
    public void clearTime(View v) {
        // Every timecode match is deleted in one pass, and only the matched text is removed.
        // setText then reruns the watcher, so the highlighting and the clear button update.
        String editorString = lyricsEditor.getText().toString();
        Matcher matcher = LyricsParser.TIMECODE_PATTERN.matcher(editorString);
        String cleanedString = matcher.replaceAll("");
        lyricsEditor.setText(cleanedString);
    }

    /**
     * Override the back navigation to return the current lyrics content as result.
     */
    @Override
    public void onBackPressed() {
        // The result carries the full text under the "content" key with RESULT_OK, and finish is
        // called directly instead of the default back handling.
        Intent intent = new Intent();
        intent.putExtra("content", lyricsEditor.getText().toString());
        setResult(android.app.Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Shrinks the lyrics text by turning each double line break into a single one.
     *
     * @param v Unused view
     */
    public void reduce(View v) {
        String content = lyricsEditor.getText().toString();
        // Pairs are replaced left to right without overlap: "a\n\nb" becomes "a\nb", and
        // "a\n\n\nb" becomes "a\n\nb". Running this right after stretch gives back the text
        // stretch started from.
        content = content.replaceAll("\\n\\n", "\n");
        lyricsEditor.setText(content);
    }

    /**
     * Try to trigger a web search with the search terms provided by the intent, if not empty.
     * Logs an error if it could not.
     *
     * @param v Unused view
     */
    public void search(View v) {
        // Nothing happens when the terms are null or blank. The query goes in as
        // SearchManager.QUERY, and any app handling ACTION_WEB_SEARCH may answer it.
        if (searchTerms != null && searchTerms.trim().length() > 0) {
            try {
                Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                intent.putExtra(SearchManager.QUERY, searchTerms);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.error("EditLyricsActivity", "No activity for browser available.");
            }
        }
    }

    /**
     * Stretches the lyrics by doubling every line break.
     *
     * @param v Unused view
     */
    public void stretch(View v) {
        String content = lyricsEditor.getText().toString();
        // Every line break is doubled, so "a\nb" becomes "a\n\nb", and an existing blank line
        // "a\n\nb" becomes "a\n\n\n\nb".
        content = content.replaceAll("\\n", "\n\n");
        lyricsEditor.setText(content);
    }
}

/*
 * Builds a support e-mail draft by appending device and app diagnostics to a template text, then
 * opens it in an e-mail app. onCreate only sets the layout and toolbar.
 */
package io.brun.cedric.karaokemymusic.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.browser.SessionManager;
import app.catalog.ui.BaseActivity;
import app.util.Logger;

import io.brun.cedric.karaokemymusic.R;
import io.brun.cedric.karaokemymusic.model.serialized.LocalSong;

import java.util.List;

/**
 * Screen giving ways to get help, including a prefilled support e-mail.
 */
public class HelpActivity extends BaseActivity {

    public void prepareHelpMail(View v) {
        Intent i = new Intent(Intent.ACTION_SENDTO);

        StringBuffer mailContent = new StringBuffer();
        mailContent.append(getString(R.string.support_mail_template));
        SessionManager sessionManager = SessionManager.getInstance(getApplicationContext());

        // The device identifier line is written before the try block, so it is present even when
        // gathering the rest fails.
        String guid = sessionManager.getGuid();
        mailContent.append("Device:").append(' ').append(guid).append('\n');

        // Display version info if available, as well as free storage space
        try {
            String version;
            // A missing package info only replaces the version with N/A; the remaining lines are
            // still collected.
            try {
                version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException nnfe) {
                Logger.error("HelpActivity", "Could retrieve app version:", nnfe);
                version = "N/A";
            }
            mailContent.append("Version:").append(' ').append(version).append('\n');

            // Integer division truncates to whole megabytes, so 1,572,864 free bytes gives "1 MB".
            String storage_space = (getFilesDir().getUsableSpace() / 1024 / 1024) + " MB";
            mailContent.append("Free Storage Space:").append(' ').append(storage_space).append('\n');

            String server_accessible = sessionManager.signedIn.d().toString();
            mailContent.append("Is server accessible:").append(' ').append(server_accessible).append('\n');

            String catalogSize = sessionManager.catalogSize.d() + " songs";
            mailContent.append("Catalog Size:").append(' ').append(catalogSize).append('\n');

            List<LocalSong> songs = sessionManager.songs.d();
            // Writes one row per local song, in the form "  |hash | error | available".
            for (final LocalSong s : songs) {
                String sb = "  |" +
                        s.getSHA256() + " | " +
                        s.getError() + " | " +
                        s.isAvailable() + "\n";
                mailContent.append(sb);
            }
        } catch (Throwable e) {
            mailContent.append("N/A\n");
        }

        String subject = getString(R.string.support_mail_subject);
        i.setData(Uri.parse("mailto:")); // Only email apps should handle this
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@help.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, mailContent.toString());
        // When no app can take the mailto intent, nothing is started and nothing is shown.
        if (i.resolveActivity(getPackageManager()) != null) {
            startActivity(i);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        setupToolbar();
    }
}

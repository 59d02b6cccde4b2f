/*
 * Runs NotServer.main end to end against a LocalServer and checks what it prints: the server's
 * hello and the download message on standard error, and the sign-in on standard output. The
 * bundled 01.mp3 resource is placed at a fixed path only when nothing is there, and only that copy
 * is removed afterwards.
 */
package io.brun.cedric.karaokemymusic.edward;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import server.LocalServer;

public class NotServerMainTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void signsInUploadsAndGetsTheDownloadUrl() throws Exception {
        LocalServer server = new LocalServer(tmp.newFolder(), 0);
        // The expected download message names port 8080, so the server takes that port rather than
        // a free one.
        server.start(8080);
        File mp3 = new File("/home/user/music/01.mp3");
        boolean created = !mp3.exists();
        if (created) {
            mp3.getParentFile().mkdirs();
            try (InputStream in = getClass().getResourceAsStream("/01.mp3")) {
                Files.copy(in, mp3.toPath());
            }
        }
        // The real streams are restored in finally, so later output still reaches them even if
        // main throws. The assertions run after that and use the captured text as their failure
        // message.
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream outBytes = new ByteArrayOutputStream(), errBytes = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(outBytes, true));
            System.setErr(new PrintStream(errBytes, true));
            NotServer.main(new String[0]);
        } finally {
            System.setOut(out);
            System.setErr(err);
            server.stop();
            if (created) mp3.delete();
        }
        assertTrue(errBytes.toString(), errBytes.toString().contains("Hello from the local server"));
        assertTrue(outBytes.toString(), outBytes.toString().contains("Sign in ok: Signin{purchasedProducts=[], availableProducts=[offline_playback"));
        assertTrue(errBytes.toString(), errBytes.toString().contains("Ok to download at :http://localhost:8080/song/1/mp4"));
    }
}

// Stand-in for the app's server: serves every path of EdwardAPI on localhost (JDK HTTP server).
package server;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.brun.cedric.karaokemymusic.edward.Invites;
import io.brun.cedric.karaokemymusic.edward.Signin;
import io.brun.cedric.karaokemymusic.edward.SongDesc;
import io.brun.cedric.karaokemymusic.edward.SongSelection;
import io.brun.cedric.karaokemymusic.edward.SplittingStatus;
import io.brun.cedric.karaokemymusic.edward.TicketResponse;
import io.brun.cedric.karaokemymusic.edward.TicketStatusResponse;

import org.mp4parser.muxer.FileDataSourceImpl;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.tracks.MP3TrackImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Usage: LocalServer [port (8080)] [data folder (server-data)] [lowest app version code accepted (0)].
 * The data folder keeps the uploads, the muxed results, public/ (mp3 files offered as public songs)
 * and state.json (devices and lyrics). Splitting is not done: the result holds the upload five times.
 */
public class LocalServer {
    static final List<String> PRODUCTS = List.of("offline_playback", "export_tracks", "storage_50");
    static final int BASE_CATALOG = 10, STORAGE_CATALOG = 50, DAILY_ADDITIONS = 3;
    static final int INVITE_GOAL = 3, INVITE_CAPACITY = 5, MAX_FILE_SIZE = 20 * 1024 * 1024;
    static final long CLIENT_DELAY = 300L;
    static final SplittingStatus[] STEPS = {SplittingStatus.RECEIVED, SplittingStatus.FORMAT_CHECK,
            SplittingStatus.QUEUED_SPLITTING, SplittingStatus.SPLITTING, SplittingStatus.MERGING, SplittingStatus.READY};

    /** What is kept for one device. */
    public static class Device {
        public int signins;
        public boolean ratingAsked;
        public List<String> purchasedProducts = new ArrayList<>();
        public String accountID, idToken, messagingToken, invitedBy, remindOn, additionsDay;
        public int additions;
        public List<String> invitees = new ArrayList<>(), songs = new ArrayList<>(), exports = new ArrayList<>();
        public List<String> telemetry = new ArrayList<>();
    }

    /** What state.json holds. */
    public static class State {
        public Map<String, Device> devices = new LinkedHashMap<>();
        public Map<String, String> lyrics = new HashMap<>();
    }

    static class Ticket {
        final long id;
        final String deviceID;
        final File source;
        int step;
        SplittingStatus status = STEPS[0];
        String message = "", sha;
        File result;

        Ticket(long id, String deviceID, File source) {
            this.id = id;
            this.deviceID = deviceID;
            this.source = source;
        }
    }

    final File dataDir;
    final int minVersionCode;
    final ObjectMapper json = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    final Map<Long, Ticket> tickets = new ConcurrentHashMap<>();
    final Map<String, File> songsByHash = new ConcurrentHashMap<>();
    final AtomicLong nextTicket = new AtomicLong(1);
    State state = new State();
    HttpServer http;
    /** When set, every sign in names this as the API base URL the app is to move to. */
    public String apiBaseURL;

    public LocalServer(File dataDir, int minVersionCode) throws IOException {
        this.dataDir = dataDir;
        this.minVersionCode = minVersionCode;
        new File(dataDir, "uploads").mkdirs();
        new File(dataDir, "results").mkdirs();
        new File(dataDir, "public").mkdirs();
        File stateFile = new File(dataDir, "state.json");
        if (stateFile.exists()) state = json.readValue(stateFile, State.class);
        File[] uploads = new File(dataDir, "uploads").listFiles();
        for (File f : uploads) songsByHash.put(f.getName().replaceFirst("\\..*$", ""), f);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "server-data");
        LocalServer server = new LocalServer(dir, args.length > 2 ? Integer.parseInt(args[2]) : 0);
        server.start(port);
        System.out.println("server: listening on http://localhost:" + server.port() + "/ with data in " + dir.getAbsolutePath());
    }

    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                log(ex.getRequestMethod() + " " + ex.getRequestURI() + " failed: " + e);
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    static void log(String line) {
        System.out.println("server: " + line);
    }

    synchronized void save() throws IOException {
        json.writerWithDefaultPrettyPrinter().writeValue(new File(dataDir, "state.json"), state);
    }

    synchronized Device device(String id) {
        return state.devices.computeIfAbsent(id, k -> new Device());
    }

    // ---------------------------------------------------------------- routing

    void handle(HttpExchange ex) throws Exception {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
        Map<String, Object> form = new HashMap<>();
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) form.putAll(parseMultipart(body, type));
        else if (type.startsWith("application/x-www-form-urlencoded")) form.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        String device = q.containsKey("deviceID") ? q.get("deviceID") : (String) text(form.get("deviceID"));
        Matcher m;
        if (!path.equals("/api") && !path.startsWith("/song/") && (device == null || device.isEmpty())) {
            send(ex, 400, "text/plain", "deviceID missing".getBytes(StandardCharsets.UTF_8));
        } else if (method.equals("GET") && path.equals("/api")) {
            sendText(ex, 200, "Hello from the local server: " + state.devices.size() + " devices, " + songsByHash.size() + " songs, " + tickets.size() + " tickets.");
        } else if (method.equals("GET") && path.equals("/api/device/sign")) {
            sign(ex, device, Integer.parseInt(q.getOrDefault("versionCode", "0")));
        } else if (method.equals("GET") && path.equals("/api/song/test")) {
            test(ex, device, q.get("songHASH"));
        } else if (method.equals("POST") && path.equals("/api/song/upload")) {
            upload(ex, device, form.get("file"));
        } else if (method.equals("GET") && (m = Pattern.compile("/api/ticket/(\\d+)").matcher(path)).matches()) {
            status(ex, Long.parseLong(m.group(1)));
        } else if (method.equals("GET") && (m = Pattern.compile("/song/(\\d+)/mp4").matcher(path)).matches()) {
            Ticket t = tickets.get(Long.parseLong(m.group(1)));
            if (t == null || t.result == null) send(ex, 404, "text/plain", new byte[0]);
            else send(ex, 200, "video/mp4", Files.readAllBytes(t.result.toPath()));
        } else if (method.equals("GET") && path.equals("/api/song/lyric")) {
            String lyrics = state.lyrics.get(q.get("songHASH"));
            if (lyrics == null) send(ex, 404, "text/plain", new byte[0]);
            else sendText(ex, 200, lyrics);
        } else if (method.equals("POST") && path.equals("/api/song/lyric/save")) {
            String hash = text(form.get("songHASH")), content = text(form.get("content"));
            synchronized (this) {
                if (content == null || content.isEmpty()) state.lyrics.remove(hash);
                else state.lyrics.put(hash, content);
                save();
            }
            log("lyrics of " + hash + ": " + (content == null ? 0 : content.length()) + " characters");
            sendText(ex, 200, content == null ? "" : content);
        } else if (method.equals("GET") && path.equals("/api/device/invites")) {
            sendJson(ex, invites(device(device)));
        } else if (method.equals("PUT") && path.equals("/api/device/invite")) {
            invite(ex, device, text(form.get("inviteCode")));
        } else if (method.equals("GET") && path.equals("/api/songs/public")) {
            sendJson(ex, publicSongs());
        } else if (method.equals("POST") && path.equals("/api/device/purchase")) {
            purchase(ex, device, text(form.get("productSKU")), text(form.get("playStoreToken")), text(form.get("orderID")));
        } else if (method.equals("POST") && path.startsWith("/api/device/")) {
            deviceUpdate(ex, device, path.substring("/api/device/".length()), form);
        } else if (method.equals("POST") && (m = Pattern.compile("/api/telemetry/(catalog|upload|download|retry|transfer)(/(-?\\d+))?").matcher(path)).matches()) {
            Map<String, String> values = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : form.entrySet()) if (!e.getKey().equals("deviceID")) values.put(e.getKey(), text(e.getValue()));
            String event = m.group(1) + (m.group(3) != null ? " ticket " + m.group(3) : "") + " " + values;
            synchronized (this) {
                device(device).telemetry.add(event);
                save();
            }
            log("telemetry from " + device + ": " + event);
            send(ex, 200, "text/plain", new byte[0]);
        } else {
            send(ex, 404, "text/plain", ("no such path: " + method + " " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- devices

    int maxCatalogSize(Device d) {
        int size = BASE_CATALOG + d.invitees.size() / INVITE_GOAL * INVITE_CAPACITY;
        for (String p : d.purchasedProducts) if (p.startsWith("storage")) size += STORAGE_CATALOG;
        return size;
    }

    int additionsLeftToday(Device d) {
        return LocalDate.now().toString().equals(d.additionsDay) ? Math.max(0, DAILY_ADDITIONS - d.additions) : DAILY_ADDITIONS;
    }

    synchronized Signin signin(Device d) {
        Signin s = new Signin();
        s.purchasedProducts = new ArrayList<>(d.purchasedProducts);
        s.availableProducts = new ArrayList<>(PRODUCTS);
        s.showAds = s.interstitials = d.purchasedProducts.isEmpty();
        s.recommandedToLinkToAccount = !d.purchasedProducts.isEmpty() && d.accountID == null;
        s.maxFileSize = MAX_FILE_SIZE;
        s.maxCatalogSize = maxCatalogSize(d);
        s.todayAdditionLimit = additionsLeftToday(d);
        s.tomorrowAdditionLimit = DAILY_ADDITIONS;
        return s;
    }

    void sign(HttpExchange ex, String id, int versionCode) throws IOException {
        Signin s;
        synchronized (this) {
            Device d = device(id);
            s = signin(d);
            s.newUser = d.signins == 0;
            s.forceUpgrade = s.recommendUpgrade = versionCode < minVersionCode;
            s.apiBaseURL = apiBaseURL;
            d.signins++;
            // The rating prompt is asked for once, from the fifth sign in.
            s.askForRating = d.signins >= 5 && !d.ratingAsked;
            d.ratingAsked |= s.askForRating;
            save();
        }
        log("sign in of " + id + " (version " + versionCode + "): catalog " + s.maxCatalogSize + ", additions today "
                + s.todayAdditionLimit + ", products " + s.purchasedProducts);
        sendJson(ex, s);
    }

    Invites invites(Device d) {
        Invites i = new Invites();
        synchronized (this) {
            i.setNextUnlockGoal(INVITE_GOAL);
            i.setProgressToGoal(d.invitees.size() % INVITE_GOAL);
            i.setUnlockedCapacity(d.invitees.size() / INVITE_GOAL * INVITE_CAPACITY);
            i.setNextGoalCapacity(INVITE_CAPACITY);
        }
        return i;
    }

    /** An invite code is the inviting device's ID; each device can be invited once. */
    void invite(HttpExchange ex, String id, String code) throws IOException {
        int result;
        synchronized (this) {
            Device inviter = state.devices.get(code), invitee = device(id);
            if (inviter == null) result = 404;
            else if (code.equals(id) || invitee.invitedBy != null) result = 409;
            else {
                invitee.invitedBy = code;
                inviter.invitees.add(id);
                save();
                result = 200;
            }
        }
        log("invite " + code + " received by " + id + ": " + result);
        send(ex, result, "text/plain", new byte[0]);
    }

    void purchase(HttpExchange ex, String id, String sku, String token, String orderID) throws IOException {
        if (!PRODUCTS.contains(sku) || token == null || token.isEmpty()) {
            send(ex, 400, "text/plain", ("unknown product or no token: " + sku).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Signin s;
        synchronized (this) {
            Device d = device(id);
            if (!d.purchasedProducts.contains(sku)) d.purchasedProducts.add(sku);
            save();
            s = signin(d);
        }
        log("purchase by " + id + ": " + sku + " (order " + orderID + ")");
        sendJson(ex, s);
    }

    /** bind-account, bind-token, remind-daily-limit and export. */
    void deviceUpdate(HttpExchange ex, String id, String what, Map<String, Object> form) throws IOException {
        String note;
        synchronized (this) {
            Device d = device(id);
            switch (what) {
                case "bind-account":
                    d.accountID = text(form.get("accountID"));
                    d.idToken = text(form.get("IDToken"));
                    note = "bound to account " + d.accountID;
                    break;
                case "bind-token":
                    d.messagingToken = text(form.get("Token"));
                    note = "messaging token " + d.messagingToken;
                    break;
                case "remind-daily-limit":
                    d.remindOn = LocalDate.now().plusDays(1).toString();
                    note = "to be reminded on " + d.remindOn;
                    break;
                case "export":
                    d.exports.add(text(form.get("sha256")));
                    note = "exported " + text(form.get("sha256"));
                    break;
                default:
                    send(ex, 404, "text/plain", new byte[0]);
                    return;
            }
            save();
        }
        log("device " + id + " " + note);
        send(ex, 200, "text/plain", new byte[0]);
    }

    // ---------------------------------------------------------------- songs and tickets

    Ticket newTicket(String id, File source) {
        Ticket t = new Ticket(nextTicket.getAndIncrement(), id, source);
        tickets.put(t.id, t);
        log("ticket " + t.id + " opened for " + id + " on " + source.getName());
        return t;
    }

    /** A song the server already has needs no upload: a ticket is opened on it at once. */
    void test(HttpExchange ex, String id, String hash) throws IOException {
        TicketResponse r = new TicketResponse();
        r.setClientDelay(CLIENT_DELAY);
        File known = hash == null ? null : songsByHash.get(hash);
        if (known == null) publicSongs();
        known = hash == null ? null : songsByHash.get(hash);
        r.setUploadRequired(known == null);
        if (known != null) r.setTicketID(newTicket(id, known).id);
        r.setStatusMessage(known == null ? "upload required" : "song known");
        sendJson(ex, r);
    }

    void upload(HttpExchange ex, String id, Object file) throws Exception {
        if (!(file instanceof Part) || ((Part) file).data.length == 0) {
            send(ex, 400, "text/plain", "no file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] data = ((Part) file).data;
        if (data.length > MAX_FILE_SIZE) {
            send(ex, 413, "text/plain", "file too big".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String hash = sha256(data);
        synchronized (this) {
            Device d = device(id);
            if (!d.songs.contains(hash)) {
                if (additionsLeftToday(d) == 0) {
                    send(ex, 429, "text/plain", "daily addition limit reached".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                if (!LocalDate.now().toString().equals(d.additionsDay)) {
                    d.additionsDay = LocalDate.now().toString();
                    d.additions = 0;
                }
                d.additions++;
                d.songs.add(hash);
                save();
            }
        }
        String name = ((Part) file).filename;
        File stored = new File(new File(dataDir, "uploads"), hash + (name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".mp3"));
        Files.write(stored.toPath(), data);
        songsByHash.put(hash, stored);
        log("upload from " + id + ": " + name + ", " + data.length + " bytes, sha256 " + hash);
        sendText(ex, 200, String.valueOf(newTicket(id, stored).id));
    }

    /** Each poll moves the ticket one step on; the format check and the muxing are done for real. */
    void status(HttpExchange ex, long ticketID) throws IOException {
        Ticket t = tickets.get(ticketID);
        if (t == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        TicketStatusResponse r = new TicketStatusResponse();
        synchronized (t) {
            if (t.status != SplittingStatus.READY && t.status != SplittingStatus.ERROR) advance(t);
            r.setStatus(t.status);
            r.setMessage(t.message);
            r.setProgress(t.status == SplittingStatus.ERROR ? 0 : t.step * 100 / (STEPS.length - 1));
            r.setGlobalETA(t.status == SplittingStatus.ERROR ? 0 : (STEPS.length - 1 - t.step) * CLIENT_DELAY / 1000);
            r.setClientDelay(CLIENT_DELAY);
            if (t.status == SplittingStatus.READY) {
                r.setSongURL("http://" + ex.getRequestHeaders().getFirst("Host") + "/song/" + t.id + "/mp4");
                r.setSongSHA(t.sha);
            }
        }
        sendJson(ex, r);
    }

    void advance(Ticket t) {
        t.step++;
        t.status = STEPS[t.step];
        try {
            if (t.status == SplittingStatus.FORMAT_CHECK) {
                MP3TrackImpl track = mp3Track(t.source);
                t.message = "MPEG-1 Layer III, " + track.getSamples().size() + " frames";
                track.close();
            } else if (t.status == SplittingStatus.READY) {
                t.result = mux(t.source, new File(new File(dataDir, "results"), t.id + ".mp4"));
                t.sha = sha256(Files.readAllBytes(t.result.toPath()));
                t.message = "5 tracks, " + t.result.length() + " bytes";
            } else {
                t.message = t.status.name().toLowerCase().replace('_', ' ');
            }
        } catch (Exception | Error e) {
            t.status = SplittingStatus.ERROR;
            t.message = "not a usable MPEG-1 Layer III file: " + e;
        }
        log("ticket " + t.id + ": " + t.status + " (" + t.message + ")" + (t.sha != null ? " sha256 " + t.sha : ""));
    }

    /** The mp3's frames, after its ID3v2 tag where it starts with one. */
    static MP3TrackImpl mp3Track(File mp3) throws IOException {
        FileDataSourceImpl source = new FileDataSourceImpl(mp3);
        byte[] header = new byte[10];
        try (RandomAccessFile raf = new RandomAccessFile(mp3, "r")) {
            if (raf.read(header) == 10 && new String(header, 0, 3, StandardCharsets.ISO_8859_1).equals("ID3")) {
                // The size is syncsafe (seven bits a byte) and leaves out the header and footer.
                int size = (header[6] & 0x7f) << 21 | (header[7] & 0x7f) << 14 | (header[8] & 0x7f) << 7 | (header[9] & 0x7f);
                source.position(10 + size + ((header[5] & 0x10) != 0 ? 10 : 0));
            }
        }
        return new MP3TrackImpl(source);
    }

    /** Five audio tracks (others, vocals, drums, piano, bass), each the uploaded mp3. */
    static File mux(File mp3, File out) throws IOException {
        Movie movie = new Movie();
        List<MP3TrackImpl> tracks = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            MP3TrackImpl track = mp3Track(mp3);
            tracks.add(track);
            movie.addTrack(track);
        }
        try (FileOutputStream fos = new FileOutputStream(out)) {
            new DefaultMp4Builder().build(movie).writeContainer(fos.getChannel());
        } finally {
            for (MP3TrackImpl track : tracks) track.close();
        }
        return out;
    }

    /** The mp3 files of public/, with their ID3v1 tag where there is one. */
    SongSelection publicSongs() throws IOException {
        List<SongDesc> songs = new ArrayList<>();
        File[] files = new File(dataDir, "public").listFiles((dir, name) -> name.toLowerCase().endsWith(".mp3"));
        for (File f : files == null ? new File[0] : files) {
            String hash = sha256(Files.readAllBytes(f.toPath()));
            songsByHash.put(hash, f);
            SongDesc s = new SongDesc();
            s.setHash(hash);
            s.setTitle(f.getName().replaceFirst("\\.[^.]*$", ""));
            s.setArtist("Unknown Artist");
            s.setAlbum("Unknown Album");
            s.setGenre("Unknown Genre");
            try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
                byte[] tag = new byte[128];
                raf.seek(Math.max(0, f.length() - 128));
                raf.readFully(tag);
                if (new String(tag, 0, 3, StandardCharsets.ISO_8859_1).equals("TAG")) {
                    String title = tagText(tag, 3), artist = tagText(tag, 33), album = tagText(tag, 63);
                    if (!title.isEmpty()) s.setTitle(title);
                    if (!artist.isEmpty()) s.setArtist(artist);
                    if (!album.isEmpty()) s.setAlbum(album);
                }
            }
            MP3TrackImpl track = mp3Track(f);
            long units = 0;
            for (long d : track.getSampleDurations()) units += d;
            s.setDuration(units / track.getTrackMetaData().getTimescale());
            track.close();
            songs.add(s);
        }
        SongSelection selection = new SongSelection();
        selection.setSongs(songs);
        return selection;
    }

    static String tagText(byte[] tag, int from) {
        return new String(tag, from, 30, StandardCharsets.ISO_8859_1).replace("\0", "").trim();
    }

    // ---------------------------------------------------------------- HTTP helpers

    static class Part {
        String filename;
        byte[] data;
    }

    static String text(Object value) {
        if (value instanceof Part) return new String(((Part) value).data, StandardCharsets.UTF_8);
        return (String) value;
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    static Map<String, Part> parseMultipart(byte[] body, String contentType) {
        Map<String, Part> parts = new HashMap<>();
        byte[] boundary = ("--" + contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, boundary, headersStart);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                Part p = new Part();
                p.filename = filename.find() ? filename.group(1) : null;
                p.data = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                parts.put(name.group(1), p);
            }
            start = next;
        }
        return parts;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    static String sha256(byte[] data) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    void sendJson(HttpExchange ex, Object value) throws IOException {
        send(ex, 200, "application/json", json.writeValueAsBytes(value));
    }

    static void sendText(HttpExchange ex, int code, String text) throws IOException {
        send(ex, code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}

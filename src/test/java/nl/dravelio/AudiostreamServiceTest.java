/*
 * Runs the real AudiostreamService under Robolectric against IcyServer, a local stream on the
 * loopback address. It checks the notification, the media session, every way to stop, stream-title
 * handling and when the player is rebuilt. Each test calls play first, which sets the shared
 * server and main fields. runUntil then advances the main looper in step with wall-clock time and
 * passes on service starts through deliverStarts, which keeps service pointing at the live
 * instance. Reflection reaches the service's private media session and the session's internal
 * callback, state and metadata. tearDown stops audio, destroys the service and closes the server
 * socket, which ends its accept loop.
 */
package nl.dravelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AudiostreamServiceTest {
    private Application app;
    private IcyServer server;
    private MainSplashedActivity main;
    private ServiceController<AudiostreamService> service;
    /**
     * Counts the service instances deliverStarts has built, one more each time the previous one
     * stopped itself.
     */
    private int servicesCreated;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // service stays null when a test fails before any start is delivered.
        if (service != null) {
            service.get().stopAudio();
            service.destroy();
        }
        // Closing the socket makes accept throw, which ends the server's accept loop; every test
        // has set server through play.
        server.socket.close();
    }

    /** Opens the main screen, points it at the test stream and presses Play. */
    private void play(IcyServer stream) throws Exception {
        server = stream;
        // The socket is bound when IcyServer is constructed, so its port is known before start.
        server.start();
        main = ScreensTest.launch().get();
        // Set after launch because onCreate rewrites audioUrl from resources, and before Play so
        // the service reads this address.
        MainSplashedActivity.audioUrl = "http://127.0.0.1:" + server.socket.getLocalPort() + "/live";
        // The first status, new, is the service's answer to the SEND_STATUS sent from onResume.
        runUntil(() -> "new".equals(status()));
        main.findViewById(R.id.main_play).performClick();
    }

    private String status() {
        return ((TextView) main.findViewById(R.id.main_status)).getText().toString();
    }

    /** Delivers each service start the app asked for, as the system would. */
    private void deliverStarts() {
        Intent intent;
        // Robolectric only records startService calls; this loop plays the system's part for each
        // one, in order.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // A service that stopped itself is gone as far as the system is concerned, so the next
            // start destroys it and builds a fresh instance; otherwise the running one gets the
            // intent.
            if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
                if (service != null) service.destroy();
                service = Robolectric.buildService(AudiostreamService.class, intent).create();
                servicesCreated++;
            }
            // Every delivery passes flags 0 and start id 1.
            service.get().onStartCommand(intent, 0, 1);
        }
    }

    /** Lets the main looper follow real time, as ExoPlayer needs, until done holds. */
    private void runUntil(BooleanSupplier done) throws InterruptedException {
        long last = System.currentTimeMillis();
        // Allows 30 seconds of wall-clock time before the assertion fails with the last shown
        // status.
        long end = last + 30000;
        deliverStarts();
        while (!done.getAsBoolean()) {
            assertTrue("timed out at " + status(), System.currentTimeMillis() < end);
            Thread.sleep(10);
            long now = System.currentTimeMillis();
            // Advances the looper's clock by the real time that passed, so player timers and
            // background loading stay in step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            deliverStarts();
        }
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private String notificationText() {
        // Takes the first posted notification, which the title test assumes is the service's.
        return shadowOf(notificationManager()).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT);
    }

    private Notification notification() {
        return shadowOf(service.get()).getLastForegroundNotification();
    }

    /** The service's media session, which the system would reach through its token. */
    private MediaSessionCompat session(AudiostreamService playing) throws Exception {
        // Reads a private field by reflection, so renaming it in AudiostreamService breaks these
        // tests.
        Field field = AudiostreamService.class.getDeclaredField("mediaSession");
        field.setAccessible(true);
        return (MediaSessionCompat) field.get(playing);
    }

    @Test
    public void playShowsNotificationAndActiveSession() throws Exception {
        play(new IcyServer("Song [1234]", 0));
        // read when the service builds the player: stream titles stay out of the notification
        MainSplashedActivity.audioPlayFlag = false;
        runUntil(() -> "playing".equals(status()));
        Notification n = notification();
        // The notification's channel must have been created in the notification manager.
        assertNotNull(notificationManager().getNotificationChannel(n.getChannelId()));
        assertEquals(MainSplashedActivity.audioTitle, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainSplashedActivity.audioSubtitle, n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Stop", n.actions[0].title.toString());
        MediaSession.Token token = n.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION);
        // The notification carries the framework token of this very session, so system media
        // controls reach it.
        assertEquals(session(service.get()).getSessionToken().getToken(), token);
        assertTrue(session(service.get()).isActive());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, sessionState(service.get()));
    }

    private void startService(String action) {
        // Goes through Robolectric's record of starts, so deliverStarts hands it to the service on
        // the next runUntil.
        app.startService(new Intent(app, AudiostreamService.class).setAction(action));
    }

    /** What the system side of the service's media session holds: its callback, state or metadata. */
    private Object sessionGet(AudiostreamService playing, String name) throws Exception {
        // mImpl and the names passed to sessionGet are internals of the support library's
        // MediaSessionCompat, not public API.
        Field impl = MediaSessionCompat.class.getDeclaredField("mImpl");
        impl.setAccessible(true);
        Object sessionImpl = impl.get(session(playing));
        Class<?> type = sessionImpl.getClass();
        while (Arrays.stream(type.getDeclaredFields()).noneMatch(field -> field.getName().equals(name))) type = type.getSuperclass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(sessionImpl);
    }

    private int sessionState(AudiostreamService playing) throws Exception {
        return ((PlaybackStateCompat) sessionGet(playing, "mPlaybackState")).getState();
    }

    /** Hands a key press to the session's callback, as the system does for the active session. */
    private void mediaKey(int keyCode) throws Exception {
        MediaSessionCompat.Callback callback = (MediaSessionCompat.Callback) sessionGet(service.get(), "mCallback");
        // Sends a single key-down event wrapped in an ACTION_MEDIA_BUTTON intent, the form
        // onMediaButtonEvent takes.
        callback.onMediaButtonEvent(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
    }

    @Test
    public void everyStopPathStopsPlaybackAndService() throws Exception {
        play(new IcyServer("Song [1234]", 0));
        // Seven ways to stop: the main screen's button, two service actions, the notification's
        // first action, a becoming-noisy broadcast and two media keys.
        List<ThrowingRunnable> stops = Arrays.asList(
                () -> main.findViewById(R.id.main_play).performClick(),
                () -> startService("nl.dravelio.action.PAUSE"),
                () -> startService("nl.dravelio.action.STOP"),
                () -> notification().actions[0].actionIntent.send(),
                () -> app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY)),
                () -> mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE),
                () -> mediaKey(KeyEvent.KEYCODE_MEDIA_STOP));
        runUntil(() -> "playing".equals(status()));
        // the service that answered the main screen's SEND_STATUS with "new" stopped itself
        assertEquals(2, servicesCreated);
        // Each stop starts from playing and ends with Play pressed again, so the next stop meets a
        // fresh service.
        for (ThrowingRunnable stop : stops) {
            runUntil(() -> "playing".equals(status()));
            // Kept so the wait below checks the instance that was stopped, not the one built after
            // it.
            AudiostreamService playing = service.get();
            stop.run();
            // The service must both stop itself and report stopped; pausing alone does not pass.
            runUntil(() -> shadowOf(playing).isStoppedBySelf() && "stopped".equals(status()));
            // The session of the stopped instance must end in STATE_STOPPED.
            assertEquals(PlaybackStateCompat.STATE_STOPPED, sessionState(playing));
            main.findViewById(R.id.main_play).performClick();
        }
    }

    @Test
    public void streamTitleShowsWithoutItsTagAndIsReplaced() throws Exception {
        play(new IcyServer("Song [1234]", 0));
        // The server's first title carries a bracketed tag that must be dropped; after Song shows,
        // the title changes to Next, and the next metadata block must replace it.
        for (String title : new String[]{"Song", "Next"}) {
            // Polls the first notification's text until it equals the title; a title that never
            // shows times out.
            runUntil(() -> title.equals(notificationText()));
            assertEquals(title, ((MediaMetadataCompat) sessionGet(service.get(), "mMetadata")).getString(MediaMetadataCompat.METADATA_KEY_TITLE));
            // The field is volatile, so the serving thread picks the change up for its next block.
            server.title = "Next";
        }
    }

    /** How many players were built ("Init") or released ("Release"). */
    private long players(String event) {
        // Counts ExoPlayerImpl log lines that start with the given word.
        return ShadowLog.getLogsForTag("ExoPlayerImpl").stream().filter(item -> item.msg.startsWith(event)).count();
    }

    /** Runs the looper on past the one-second retry delay. */
    private void waitOutRetryDelay() throws InterruptedException {
        // Sleeps in real time as well as advancing looper time, so both the player's threads and
        // the main looper get past the delay.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /** The player is rebuilt five times, a second apart, then the service stops. */
    private void assertRebuiltFiveTimesThenStops(IcyServer stream) throws Exception {
        play(stream);
        runUntil(() -> shadowOf(service.get()).isStoppedBySelf() && "stopped".equals(status()));
        waitOutRetryDelay();
        // 6 players means the first plus five rebuilds; a seventh would mean a retry after the
        // stop.
        assertEquals(6, players("Init"));
    }

    @Test
    public void endedStreamIsRebuiltFiveTimesThenServiceStops() throws Exception {
        // Two blocks, then the connection closes, so the stream ends.
        assertRebuiltFiveTimesThenStops(new IcyServer("Song [1234]", 2));
    }

    @Test
    public void failedStreamIsRebuiltFiveTimesThenServiceStops() throws Exception {
        // A 404 answer, so playback fails instead of ending.
        assertRebuiltFiveTimesThenStops(new IcyServer(null, -1));
    }

    @Test
    public void stopWithinTheRetryDelayBuildsNoNewPlayer() throws Exception {
        play(new IcyServer("Song [1234]", 2));
        // Waits for the first retry to be scheduled, then stops within its one-second delay.
        runUntil(() -> ScreensTest.logged("KFM-AUD-STATE", "STATE_ENDED: retry1"));
        main.findViewById(R.id.main_play).performClick();
        runUntil(() -> shadowOf(service.get()).isStoppedBySelf() && "stopped".equals(status()));
        waitOutRetryDelay();
        // The scheduled rebuild must have been cancelled by the stop.
        assertEquals(1, players("Init"));
    }

    @Test
    public void behindLiveWindowErrorRebuildsThePlayerAtOnce() throws Exception {
        play(new IcyServer("Song [1234]", 0));
        runUntil(() -> "playing".equals(status()));
        // the service's own listener, as the player calls it with error code 1002
        Constructor<?> listener = Class.forName(AudiostreamService.class.getName() + "$PlayerEventListener").getDeclaredConstructor(AudiostreamService.class);
        listener.setAccessible(true);
        ((Player.Listener) listener.newInstance(service.get())).onPlayerError(new PlaybackException(null, null, PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW));
        // Release and rebuild happen inside the error call itself, with no retry delay.
        assertEquals(1, players("Release"));
        assertEquals(2, players("Init"));
        // The new player goes through starting to playing.
        runUntil(() -> "starting".equals(status()));
        runUntil(() -> "playing".equals(status()));
    }

    /**
     * Lets the stop lambdas throw checked exceptions, such as the one PendingIntent.send declares.
     */
    interface ThrowingRunnable {
        void run() throws Exception;
    }

    /**
     * A stream on 127.0.0.1: an ICY header, then silent MP3 frames with a StreamTitle block after
     * every 8192 bytes; a connection is closed after `blocks` blocks (0: kept open, negative: 404).
     */
    static class IcyServer extends Thread {
        /**
         * Port 0 takes any free port; the backlog is 50, and the socket is bound to loopback only.
         */
        final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        /**
         * Read by serving threads while the test thread changes it.
         */
        volatile String title;
        private final int blocks;

        IcyServer(String title, int blocks) throws Exception {
            this.title = title;
            this.blocks = blocks;
            // Runs as a daemon, so a server left running cannot keep the JVM alive.
            setDaemon(true);
        }

        @Override
        public void run() {
            try {
                while (true) {
                    Socket client = socket.accept();
                    // One thread per connection, since each rebuilt player opens a new connection
                    // while older ones may still be writing.
                    new Thread(() -> serve(client)).start();
                }
            } catch (Exception closed) {
                // the test closed the socket
            }
        }

        /** Streams, or answers 404 when blocks is negative. */
        private void serve(Socket client) {
            try (Socket s = client) {
                InputStream in = s.getInputStream();
                // Skips the request up to the blank line that ends its headers; matched counts how
                // much of CR LF CR LF has been seen and falls back to 0 on any other byte.
                for (int matched = 0; matched < 4; ) matched = in.read() == "\r\n\r\n".charAt(matched) ? matched + 1 : 0;
                OutputStream out = new BufferedOutputStream(s.getOutputStream());
                if (blocks < 0) {
                    // No headers or body, so the player sees only a 404 status.
                    out.write("HTTP/1.0 404 Not Found\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    return;
                }
                // icy-metaint 8192 tells the player that a metadata block follows every 8192 audio
                // bytes.
                out.write("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\nicy-metaint: 8192\r\nicy-name: test\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                // One 417-byte frame made of four header bytes followed by zeros.
                byte[] frame = new byte[417];
                frame[0] = (byte) 0xFF;
                frame[1] = (byte) 0xFB;
                frame[2] = (byte) 0x90;
                frame[3] = (byte) 0x64;
                // blocks 0 means the loop runs until a write fails after the player disconnects.
                for (int block = 0; blocks == 0 || block < blocks; block++) {
                    // Indexing by the overall byte count keeps frames back to back across blocks:
                    // 8192 = 19 * 417 + 269, so block 1 starts at offset 269 inside a frame.
                    for (int i = 0; i < 8192; i++) out.write(frame[(block * 8192 + i) % 417]);
                    // A null title sends an empty block: length byte 0 and no text.
                    String text = title == null ? "" : "StreamTitle='" + title + "';";
                    // The length byte counts 16-byte units, and the text is zero-padded to a whole
                    // unit: StreamTitle='Song [1234]'; is 26 characters, rounded up to 32, so the
                    // block is 33 bytes with length byte 2.
                    byte[] meta = new byte[1 + (text.length() + 15) / 16 * 16];
                    meta[0] = (byte) ((meta.length - 1) / 16);
                    System.arraycopy(text.getBytes(StandardCharsets.UTF_8), 0, meta, 1, text.length());
                    out.write(meta);
                    out.flush();
                    // Paces blocks 100 ms apart, so a connection with blocks 2 ends after about
                    // 200 ms.
                    Thread.sleep(100);
                }
            } catch (Exception gone) {
                // the player closed the connection
            }
        }
    }
}

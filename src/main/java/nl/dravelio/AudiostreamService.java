package nl.dravelio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media.app.NotificationCompat.MediaStyle;

import c1.a0_2;

import f1.m_2;

import java.util.List;

import k0.b1_2;
import k0.c2_2;
import k0.d1_2;
import k0.e1_2;
import k0.f2_2;
import k0.f_2;
import k0.g1_2;
import k0.h0_2;
import k0.r1_2;
import k0.s0_2;
import k0.u0_2;
import k0.u_2;
import k0.z1_2;

import r0.x_2;

import z2.a_2;

/**
 * Plays one stream and ties it to the platform. The foreground notification, media session, wake
 * lock and Wi-Fi lock are taken while it plays; they are released by releasePlayer and onDestroy.
 */
public class AudiostreamService extends Service implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener
{
    LocalBroadcastManager localBroadcastManager;

    AudioManager audioManager;
    NotificationManager notificationManager;

    private boolean showMetadata;
    private String defaultTitle;
    private String defaultArtist;
    private String title;
    private String artist;
    private int notificationId = 10;
    private int retryCount = 0;
    /** Runs the delayed player rebuilds; stopAudio cancels those still pending. */
    private final Handler retryHandler = new Handler();

    private m_2 trackSelector;
    private x_2 player;
    private a0_2 mediaSource;
    private DraveLioStopAudioReceiver becomingNoisyReceiver;
    private MediaSessionCompat mediaSession;
    private int playbackState = 0;

    private PowerManager.WakeLock wakeLock;
    private WifiManager.WifiLock wifiLock = null;

    private boolean running;
    private String status;

    MediaPlayer mediaPlayer = null;

    enum PlayerState {
            Retrieving,
            Stopped,
            Preparing,
            Playing,
            Paused,
        New, Running
    }
    PlayerState state = PlayerState.New;

    /**
     * Listens for audio focus changes.
     */
	AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
	    @Override
	    public void onAudioFocusChange(int focusChange) {
	    	Log.v("KACHEL","FOCUS: "+focusChange);
        }
    };

    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public void onCreate() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From API 26 on a notification needs its channel: the one that buildNotification names.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) notificationManager.createNotificationChannel(new NotificationChannel(getString(R.string.channel_id) + "_audiostream2", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));

        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        becomingNoisyReceiver = new DraveLioStopAudioReceiver();
        // Unregistered in onDestroy; the register and unregister must stay paired or the receiver
        // leaks.
        registerReceiver(becomingNoisyReceiver, filter);

        running = false;

        status = "new";

        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // The lock is not reference counted, so the single release in releaseWakeLock frees it
        // however often acquire ran. It has no timeout and is held until onDestroy.
        if (pm != null) wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "s321_" + this.getClass().getName());
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v("KACHEL","onStartCommand");

        if (!running) {
            running = true;
            Log.v("KACHEL", "mRunning van false > true");
        }

        // With START_NOT_STICKY the system does not restart this service with a null intent.
        // Unknown actions are ignored, but they still set running.
        String intentAction = intent.getAction();
        if (intentAction != null) {
            if (intentAction.equals("nl.dravelio.action.TOGGLE_PLAYBACK"))
                togglePlayback();
            else if (intentAction.equals("nl.dravelio.action.PLAY"))
                startPlayback();
            else if (intentAction.equals("nl.dravelio.action.PAUSE"))
                pausePlayback();
            else if (intentAction.equals("nl.dravelio.action.STOP"))
                stopPlayback();
            else if (intentAction.equals("nl.dravelio.action.SEND_STATUS"))
                sendStatus();
        }
        // After the process is killed, playback stays off until an explicit PLAY arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Service is being killed, so make sure we release our resources
        unregisterReceiver(becomingNoisyReceiver);

        if (mediaSession != null) {
            mediaSession.setActive(false);
            mediaSession.release();
        }

        releaseWakeLock();
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        Log.v("KACHEL","ERROR!");
        releasePlayer();
        broadcastStatus("stopped:restart?");
        stopForeground(true);
        stopSelf();
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        player.start();
        createMediaSession();
        // Same mapping as createPlayer: artist comes from audioTitle and title from audioSubtitle.
        artist = MainSplashedActivity.audioTitle;
        title = MainSplashedActivity.audioSubtitle;
        startForegroundPlayback();
        broadcastStatus("playing");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent){
        super.onTaskRemoved(rootIntent);

        // swiped van recentts of meldingen zodat die verdwijnt. Audio gelijk ook stoppen.

        Log.d("KFM_AUDIO", "TaskRemoved, dus stop audiostream sevice");

        stopAudio();
        return;
    }

    /**
     * Safe to call with no player. Also publishes STATE_STOPPED and the "stopped" status, so every
     * teardown path reports the stop once from here.
     */
    private void releasePlayer() {
        if (player != null) {
            player.a();
            player = null;
            mediaSource = null;
            trackSelector = null;
        }

        audioManager.abandonAudioFocus(focusListener);

        if (wifiLock != null && wifiLock.isHeld()) wifiLock.release();

        Log.v("KACHEL","unsetPlayer: stopped");
        broadcastStatus("stopped");

        // The final state is pushed before the session is deactivated and released, so controllers
        // see STOPPED rather than a stale PLAYING.
        if (mediaSession != null) {
            playbackState = PlaybackStateCompat.STATE_STOPPED;
            updatePlaybackState();
            mediaSession.setActive(false);
            mediaSession.release();
        }
    }

    //--- PLAYER EVENTS ---

    private class PlayerEventListener implements e1_2.d_2 {
        @Override
        public void U(c2_2 size) { g1_2.D(this, size); }

        @Override
        public void f(u0_2 cueGroup) { g1_2.m(this, cueGroup);}

        @Override
        public void h(m0.d_2 metadata) { g1_2.d(this, metadata); }

        @Override
        public void X(e1_2.e_2 oldPosition, e1_2.e_2 newPosition, int reason) { g1_2.v(this, oldPosition, newPosition, reason); }

        @Override
        public void Z(boolean playWhenReady, int reason) { g1_2.n(this, playWhenReady, reason); }

        @Override
        public void Y(int state) {
            // The state codes 1 to 4 are IDLE, BUFFERING, READY and ENDED, as the log labels show.
            switch (state) {
                case 1: Log.v("KFM-AUD-STATE", "stateChanged: " + player.u() + " : STATE_IDLE"); break;
                case 2:
                    Log.v("KFM-AUD-STATE", "stateChanged: " + player.u() + " : STATE_BUFFERING");
                    broadcastStatus("starting");
                    playbackState = PlaybackStateCompat.STATE_BUFFERING;
                    updatePlaybackState();
                    break;
                case 3:
                    Log.v("KFM-AUD-STATE", "stateChanged: " + player.u() + " : STATE_READY");
                    if (player.u()) {
                        broadcastStatus("playing");
                        playbackState = PlaybackStateCompat.STATE_PLAYING;
                        updatePlaybackState();
                    } else {
                        // ready but not playing: shut the stream down
                        stopAudio();
                    }
                    break;
                case 4:
                    playbackState = PlaybackStateCompat.STATE_STOPPED;
                    updatePlaybackState();
                    // retryCount only ever goes up in this class, so at most five delayed rebuilds
                    // are possible over this service's lifetime. The sixth end or error stops
                    // everything.
                    if (retryCount < 5) {
                        retryCount++;
                        Log.v("KFM-AUD-STATE", "stateChanged: STATE_ENDED: retry" + retryCount + " na 1sec");
                        // Release must run before create, because createPlayer does nothing while
                        // a player still exists.
                        retryHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                releasePlayer();
                                createPlayer();
                            }
                        }, 1000);
                    } else {
                        Log.v("KFM-AUD-STATE", "stateChanged: STATE_ENDED: kloar dr met");
                        stopAudio();
                    }
                    break;
                default:
                    Log.v("KFM-AUD-STATE", "stateChanged: " + player.u() + " : " + state);
                    break;
            }
        }

        @Override
        public void b(boolean isLoading) { g1_2.z(this, isLoading); }

        @Override
        public void N(boolean isLoading) { g1_2.h(this, isLoading); }

        @Override
        public void x(int repeatMode) { g1_2.x(this, repeatMode); }

        @Override
        public void g0(boolean shuffleModeEnabled) { g1_2.y(this, shuffleModeEnabled); }

        @Override
        public void b0(b1_2 error) {
            // Code 1002 releases and rebuilds the player at once, with no delay, no retry count and
            // no error state.
            if (error.m == 1002) {
                releasePlayer();
                createPlayer();
            } else {
                playbackState = PlaybackStateCompat.STATE_ERROR;
                updatePlaybackState();
                if (retryCount < 5) {
                    retryCount++;
                    Log.v("KFM-AUD-STATE", "onPlayerError: retry" + retryCount + " na 1sec");
                    retryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            releasePlayer();
                            createPlayer();
                        }
                    }, 1000);
                } else {
                    Log.v("KFM-AUD-STATE", "onPlayerError: kloar dr met");
                    stopAudio();
                }
            }
        }

        @Override
        public void I(s0_2 metadata) {
            if (!showMetadata) return;

            Log.v("KFM-AUD-META", "INL:title:" + metadata.m);

            // An empty title falls back to the default. A trailing 5-character bracket tag is cut
            // off, for example "Song [1234]" (length 11), where the characters at positions 4 to 6
            // are " [" and the last is "]", giving "Song".
            if (metadata.m != null && !title.contentEquals(metadata.m)) {

                if(metadata.m.equals("")) {
                    title = defaultTitle;
                } else {
                    title = metadata.m.toString();
                    if (title.length() > 7 && title.substring(title.length()-7,title.length()-5).equals(" [") && title.substring(title.length()-1).equals("]")) title = title.substring(0, title.length() - 7);
                }

                updateNotificationMetadata();
            }

            if (metadata.R != null && !artist.contentEquals(metadata.R)) {
                artist = metadata.R.toString();
                updateNotificationMetadata();
            }
        }

        @Override
        public void G(z1_2 trackGroups) { g1_2.C(this, trackGroups); }

        @Override
        public void E(int playbackState) { g1_2.u(this, playbackState); }

        @Override
        public void K(h0_2 mediaItem, int reason) { g1_2.k(this, mediaItem, reason); }

        @Override
        public void i0(f_2 audioAttributes) { g1_2.a(this, audioAttributes); }

        @Override
        public void p0(boolean isPlaying) { g1_2.i(this, isPlaying); }

        @Override
        public void D(boolean loading) { g1_2.j(this, loading); }

        @Override
        public void M(b1_2 error) { g1_2.s(this, error); }

        @Override
        public void L(r1_2 timeline, int reason) { g1_2.B(this, timeline, reason); }

        @Override
        public void P(u_2 mediaMetadata) { g1_2.e(this, mediaMetadata); }

        @Override
        public void R(e1_2.b_2 availableCommands) { g1_2.b(this, availableCommands); }

        @Override
        public void l(f2_2 parameters) { g1_2.E(this, parameters); }

        @Override
        public void o0(int trackType, boolean isSelected) { g1_2.f(this, trackType, isSelected); }

        @Override
        public void j(List cues) { g1_2.c(this, cues); }

        @Override
        public void A(int repeatMode) { g1_2.q(this, repeatMode); }

        @Override
        public void J(e1_2 player, e1_2.c_2 events) { g1_2.g(this, player, events); }

        @Override
        public void B(boolean playWhenReady, int playbackState) { g1_2.t(this, playWhenReady, playbackState); }

        @Override
        public void h0(int width, int height) { g1_2.A(this, width, height); }

        @Override
        public void O() { g1_2.w(this); }

        @Override
        public void t(d1_2 playbackParameters) { g1_2.o(this, playbackParameters); }
    }

    //--- OTHER STUFF

    private void startForegroundPlayback(){
        // Requires mediaSession to exist, since buildNotification reads its token. Both callers
        // create the session first.
        startForeground(notificationId, buildNotification().build());
        mediaSession.setActive(true);
        updatePlaybackState();
        updateNotificationMetadata();
    }

    /**
     * Common end point for pause, stop, media buttons, task removal and exhausted retries. After
     * it runs, the service is gone.
     */
    public void stopAudio() {
        Log.v("KACHEL","unsetPlayer");
        retryHandler.removeCallbacksAndMessages(null);
        releasePlayer();
        stopForeground(true);
        stopSelf();
    }

    /**
     * Does nothing while a player exists. The Wi-Fi lock, the attributes, the media item and the
     * default metadata are all set only on a fresh build.
     */
    private void createPlayer() {
        try {
            if (player == null) {
                // WIFI_MODE_FULL_HIGH_PERF keeps Wi-Fi at full speed while streaming. WifiManager
                // is taken from the application context so the service context is not held. The
                // lock is released in releasePlayer.
                wifiLock = ((WifiManager)this.getApplicationContext().getSystemService(WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "s321streamLock");
                wifiLock.acquire();

                player = new x_2.b_2(this).e();
                player.D(new PlayerEventListener());

                f_2 audioAttributes = new f_2.e_2()
                        .f(1)
                        .c(2).a();

                player.b(audioAttributes, true);
                player.i(true);

            h0_2 mediaItem = h0_2.e(Uri.parse(MainSplashedActivity.audioUrl));
            player.x(mediaItem);
            player.p();
            createMediaSession();

            // save the metadata
                this.defaultArtist = MainSplashedActivity.audioTitle;
                this.defaultTitle =  MainSplashedActivity.audioSubtitle;
                this.showMetadata =  MainSplashedActivity.audioPlayFlag;
                artist = MainSplashedActivity.audioTitle;
                title  = MainSplashedActivity.audioSubtitle;
                startForegroundPlayback();
            }
        } catch (IllegalArgumentException e) { e.printStackTrace(); }
    }

    /**
     * Pausing a live stream tears it down entirely; this pairs with the same key written in
     * startPlayback.
     */
    void pausePlayback() {
        stopAudio();
        a_2.c("audiostream:play");
    }

    void startPlayback() {
        broadcastStatus("starting");
        a_2.e("audiostream:play", true);
        createPlayer();
    }

    void sendStatus(){
        Log.v("KACHEL-SERVICE","processStatusRequest: "+status);
        broadcastStatus(status);
        // A service started only to ask for status, with nothing ever played, stops itself right
        // after replying.
        if (status.equals("new")) { stopSelf(); }
    }

    void stopPlayback() { pausePlayback(); }

    void togglePlayback() {
        if (player == null) startPlayback(); else pausePlayback();
    }

    public void releaseWakeLock() { if (wakeLock.isHeld()) wakeLock.release(); }

    public void broadcastStatus(String status) {
        // Stored so that a later SEND_STATUS can repeat the last value.
        this.status = status;

        Intent intent = new Intent("PLAYSTATUS_UPDATED");
        if (status!= null) intent.putExtra("status", status);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Builds a new session on each call. The session from the previous call is not released here.
     */
    private void createMediaSession() {
        // Create a MediaSessionCompat
        ComponentName mediaButtonReceiver = new ComponentName(getApplicationContext(), DraveLioStopAudioReceiver.class);
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setComponent(mediaButtonReceiver);
        int flags = 0;
        // From Android 12 (S) on, a PendingIntent must declare its mutability.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        else flags = PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, mediaButtonIntent, flags);

        mediaSession = new MediaSessionCompat(this, getString(R.string.photo_dir_name) + "Player", mediaButtonReceiver, mediaPendingIntent);

        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent intent) {
                return AudiostreamService.this.handleMediaButton(AudiostreamService.this, intent);
            }

            @Override
            public void onPlay() { Log.v("KFM-AUD","mediasession:onPlay"); }
            @Override
            public void onPause() { Log.v("KFM-AUD","mediasession:onPause"); }
            @Override
            public void onSkipToNext() { Log.v("KFM-AUD","mediasession:onSkipToNext"); }
            @Override
            public void onSkipToPrevious() { Log.v("KFM-AUD","mediasession:onSkipToPrevious"); }
            @Override
            public void onSeekTo(long position) { Log.v("KFM-AUD","mediasession:onSeekTo"); }
            @Override
            public void onStop() { Log.v("KFM-AUD","mediasession:onStop"); }
        });

        mediaSession.setMediaButtonReceiver(mediaPendingIntent);
    }

    private boolean handleMediaButton(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (keyEvent == null) return false;

            int action = keyEvent.getAction();
            String internalAction = null;
            long eventTime = keyEvent.getEventTime();
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    internalAction = "nl.dravelio.action.TOGGLE_PAUSE";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    internalAction = "nl.dravelio.action.PLAY";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    internalAction = "nl.dravelio.action.PAUSE";
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    internalAction = "nl.dravelio.action.STOP";
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    internalAction = "nl.dravelio.action.SKIP";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    internalAction = "nl.dravelio.action.REWIND";
                    break;
            }

            // Acts once per press: key-up events and auto-repeats are ignored. Mapped keys are
            // consumed even when they do nothing, and unmapped keys return false for default
            // handling.
            if (internalAction != null && action == KeyEvent.ACTION_DOWN && keyEvent.getRepeatCount() == 0) {

                Log.v("KFM-AUD","mediabutton:"+internalAction);

                // Every pause-like key stops the stream and the service. PLAY, SKIP and REWIND
                // only log.
                if (internalAction.equals("nl.dravelio.action.TOGGLE_PAUSE") || internalAction.equals("nl.dravelio.action.PAUSE") || internalAction.equals("nl.dravelio.action.STOP")) {
                    stopAudio();
                }

                return true;
            }
        }
        return false;
    }

    private NotificationCompat.Builder buildNotification() {
        // The "Stop" action goes through DraveLioStopAudioReceiver, which sends PAUSE back to this
        // service.
        Intent notificationIntent = new Intent( this, DraveLioStopAudioReceiver.class);

        int flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;

        PendingIntent intent = PendingIntent.getBroadcast(this, 0, notificationIntent, flags);

        MediaStyle mediaStyle = new MediaStyle().setMediaSession(mediaSession.getSessionToken()).setShowActionsInCompactView(0);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.channel_id) + "_audiostream2");
        notificationBuilder
                .setStyle(mediaStyle)
                .setColor(androidx.core.content.ContextCompat.getColor(this, R.color.dr_primary))
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo_icon))
                .setSmallIcon(R.drawable.ic_music)
                .setContentTitle(artist)
                .setContentText(title)
                .setOngoing(true)
                .setShowWhen(false)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_TRANSPORT)
                .setOnlyAlertOnce(true)
        ;
        notificationBuilder.addAction(R.drawable.ic_pause, "Stop", intent);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        Intent resultIntent = new Intent(this, MainSplashedActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, flags);

        notificationBuilder.setContentIntent(resultPendingIntent);

        return notificationBuilder;
    }

    private void updateNotificationMetadata() {
        // Uses the same id as startForeground, so this replaces the foreground notification
        // instead of adding a second one.
        notificationManager.notify(notificationId, buildNotification().build());

        MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, artist)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
            .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, null);

        // Overrides the null album art set just above with the logo.
        metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, BitmapFactory.decodeResource(getResources(), R.drawable.logo_icon));

        mediaSession.setMetadata(metadataBuilder.build());
    }

    private void updatePlaybackState() {

        // A no-op before the first session exists.
        if (mediaSession == null) return;

        // A position of -1 means unknown, as fits a live stream, with the speed fixed at 1.
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PLAY_PAUSE)
                .setState(playbackState, -1, 1);

        if(playbackState == PlaybackStateCompat.STATE_ERROR) stateBuilder.setErrorMessage(1, "Fout tijdens laden stream");


        mediaSession.setPlaybackState(stateBuilder.build());
    }
}

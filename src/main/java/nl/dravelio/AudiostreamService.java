/*
 * A started foreground service that plays a live audio stream with ExoPlayer and keeps a media
 * session and a media-style notification in step with it. Callers send action strings through
 * onStartCommand: startPlayback leads to createPlayer, which takes a Wi-Fi lock, builds and
 * prepares the player, creates the session and goes foreground. PlayerEventListener turns player
 * states into local "PLAYSTATUS_UPDATED" broadcasts and session playback states. When the stream
 * ends or fails, it schedules a rebuild one second later while retryCount is below 5. stopAudio
 * cancels pending rebuilds, then releases the player and session, leaves the foreground and stops
 * the service.
 */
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

import com.flurry.android.FlurryAgent;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.List;

public class AudiostreamService extends Service implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener
{
    /**
     * Sends the "PLAYSTATUS_UPDATED" intents built in broadcastStatus; obtained in onCreate.
     */
    LocalBroadcastManager localBroadcastManager;

    AudioManager audioManager;
    NotificationManager notificationManager;

    /**
     * When false, onMediaMetadataChanged ignores stream metadata, so the notification keeps the
     * texts set in createPlayer; copied from MainSplashedActivity.audioPlayFlag on each player
     * build.
     */
    private boolean showMetadata;
    /**
     * Used in place of the stream's title when the stream reports an empty one.
     */
    private String defaultTitle;
    private String defaultArtist;
    /**
     * title and artist are what the notification and session show: buildNotification uses artist
     * as content title and title as content text.
     */
    private String title;
    private String artist;
    /**
     * The same id goes to startForeground and to every later notify, so each update replaces the
     * foreground notification rather than adding one.
     */
    private int notificationId = 10;
    /**
     * Counts rebuilds triggered by STATE_ENDED or by a player error other than behind-live-window;
     * once it reaches 5, the next such event calls stopAudio instead.
     */
    private int retryCount = 0;
    /** Runs the delayed player rebuilds; stopAudio cancels those still pending. */
    private final Handler retryHandler = new Handler();

    /**
     * Nulled together with player in releasePlayer.
     */
    private TrackSelector trackSelector;
    private ExoPlayer player;
    private MediaSource mediaSource;
    private DraveLioStopAudioReceiver becomingNoisyReceiver;
    private MediaSessionCompat mediaSession;
    /**
     * The value updatePlaybackState publishes; callers set it first, then call
     * updatePlaybackState.
     */
    private int playbackState = PlaybackStateCompat.STATE_NONE;

    /**
     * Partial wake lock, not reference counted, so one release frees it however often it was
     * acquired; taken in onCreate, freed in onDestroy.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Created and acquired again by each createPlayer call that builds a player; releasePlayer
     * frees it only if held.
     */
    private WifiManager.WifiLock wifiLock = null;

    private boolean running;
    /**
     * Last value passed to broadcastStatus; starts as "new" and is what sendStatus replays.
     */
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
	    	// Only logs; focus during playback is left to ExoPlayer through
	    	// setAudioAttributes(..., true) in createPlayer, and this listener is what
	    	// releasePlayer passes to abandonAudioFocus.
	    	Log.v("KACHEL","FOCUS: "+focusChange);
        }
    };

    /**
     * Binding returns null, so clients drive the service only through startService intents handled
     * in onStartCommand.
     */
    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public void onCreate() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From API 26 on a notification needs its channel: the one that buildNotification names.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) notificationManager.createNotificationChannel(new NotificationChannel(getString(R.string.channel_id) + "_audiostream2", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));

        // Audio becoming noisy, such as headphones being unplugged, reaches
        // DraveLioStopAudioReceiver, which sends PAUSE back here and so stops the stream;
        // unregistered in onDestroy.
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        becomingNoisyReceiver = new DraveLioStopAudioReceiver();
        registerReceiver(becomingNoisyReceiver, filter);

        running = false;

        status = "new";

        // The wake lock is held from creation until onDestroy, whether or not audio is playing.
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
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

        // Only the five action strings below do anything; any other action, or none, just leaves
        // running set.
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
        // If the system kills the process, the service is not recreated, so playback never resumes
        // by itself.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Service is being killed, so make sure we release our resources
        unregisterReceiver(becomingNoisyReceiver);

        // releasePlayer may already have released this session; the field is not cleared there.
        if (mediaSession != null) {
            mediaSession.setActive(false);
            mediaSession.release();
        }

        releaseWakeLock();
    }

    /**
     * MediaPlayer error callback: the same teardown as stopAudio, but "stopped:restart?" is
     * broadcast after the "stopped" from releasePlayer, so listeners see it last. Returning true
     * marks the error handled.
     */
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        Log.v("KACHEL","ERROR!");
        releasePlayer();
        broadcastStatus("stopped:restart?");
        stopForeground(true);
        stopSelf();
        return true;
    }

    /**
     * MediaPlayer ready callback: starts playback, then builds the session before
     * startForegroundPlayback, which needs its token for the notification.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        player.start();
        createMediaSession();
        artist = MainSplashedActivity.audioTitle;
        title = MainSplashedActivity.audioSubtitle;
        startForegroundPlayback();
        broadcastStatus("playing");
    }

    /**
     * Called when the app's task is swiped away; the stream and service stop with it.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent){
        super.onTaskRemoved(rootIntent);

        // swiped van recentts of meldingen zodat die verdwijnt. Audio gelijk ook stoppen.

        Log.d("KFM_AUDIO", "TaskRemoved, dus stop audiostream sevice");

        stopAudio();
        return;
    }

    /**
     * Releases the ExoPlayer, abandons audio focus, drops the Wi-Fi lock and broadcasts "stopped".
     * The last steps also run when no player exists, so repeated calls broadcast "stopped" each
     * time.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            mediaSource = null;
            trackSelector = null;
        }

        audioManager.abandonAudioFocus(focusListener);

        if (wifiLock != null && wifiLock.isHeld()) wifiLock.release();

        Log.v("KACHEL","unsetPlayer: stopped");
        broadcastStatus("stopped");

        if (mediaSession != null) {
            // STATE_STOPPED must be published before release, because updatePlaybackState needs a
            // live session.
            playbackState = PlaybackStateCompat.STATE_STOPPED;
            updatePlaybackState();
            mediaSession.setActive(false);
            mediaSession.release();
        }
    }

    //--- PLAYER EVENTS ---

    private class PlayerEventListener implements Player.Listener {
        /**
         * Every override in this listener except onPlaybackStateChanged, onPlayerError and
         * onMediaMetadataChanged only calls the interface default.
         */
        @Override
        public void onVideoSizeChanged(VideoSize size) { Player.Listener.super.onVideoSizeChanged(size); }

        @Override
        public void onCues(CueGroup cueGroup) { Player.Listener.super.onCues(cueGroup);}

        @Override
        public void onMetadata(Metadata metadata) { Player.Listener.super.onMetadata(metadata); }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) { Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason); }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) { Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason); }

        @Override
        public void onPlaybackStateChanged(int state) {
            switch (state) {
                case Player.STATE_IDLE: Log.v("KFM-AUD-STATE", "stateChanged: " + player.getPlayWhenReady() + " : STATE_IDLE"); break;
                case Player.STATE_BUFFERING:
                    Log.v("KFM-AUD-STATE", "stateChanged: " + player.getPlayWhenReady() + " : STATE_BUFFERING");
                    // Buffering maps to the "starting" status and STATE_BUFFERING, the same status
                    // startPlayback sent before the player existed.
                    broadcastStatus("starting");
                    playbackState = PlaybackStateCompat.STATE_BUFFERING;
                    updatePlaybackState();
                    break;
                case Player.STATE_READY:
                    Log.v("KFM-AUD-STATE", "stateChanged: " + player.getPlayWhenReady() + " : STATE_READY");
                    // createPlayer sets playWhenReady to true, so the usual path after buffering
                    // lands in this branch and reports "playing".
                    if (player.getPlayWhenReady()) {
                        broadcastStatus("playing");
                        playbackState = PlaybackStateCompat.STATE_PLAYING;
                        updatePlaybackState();
                    } else {
                        // ready but not playing: shut the stream down
                        stopAudio();
                    }
                    break;
                // For a live stream, reaching the end is treated as a dropped connection. Example:
                // with retryCount at 0 through 4, the count becomes 1 through 5 and a rebuild is
                // queued; the sixth end finds 5 and stops the service.
                case Player.STATE_ENDED:
                    playbackState = PlaybackStateCompat.STATE_STOPPED;
                    updatePlaybackState();
                    if (retryCount < 5) {
                        retryCount++;
                        Log.v("KFM-AUD-STATE", "stateChanged: STATE_ENDED: retry" + retryCount + " na 1sec");
                        // Posted on retryHandler so stopAudio can cancel it. releasePlayer runs
                        // first because createPlayer builds nothing while player is non-null.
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
                    Log.v("KFM-AUD-STATE", "stateChanged: " + player.getPlayWhenReady() + " : " + state);
                    break;
            }
        }

        @Override
        public void onIsLoadingChanged(boolean isLoading) { Player.Listener.super.onIsLoadingChanged(isLoading); }

        @Override
        public void onLoadingChanged(boolean isLoading) { Player.Listener.super.onLoadingChanged(isLoading); }

        @Override
        public void onRepeatModeChanged(int repeatMode) { Player.Listener.super.onRepeatModeChanged(repeatMode); }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) { Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled); }

        @Override
        public void onPlayerError(PlaybackException error) {
            // Behind the live window: the player is released and rebuilt at once, with no delay, no
            // retry count and no error state.
            if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                releasePlayer();
                createPlayer();
            } else {
                // Any other error publishes STATE_ERROR, with the message added in
                // updatePlaybackState, and retries exactly like STATE_ENDED, drawing on the same
                // retryCount.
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
        public void onMediaMetadataChanged(MediaMetadata metadata) {
            if (!showMetadata) return;

            Log.v("KFM-AUD-META", "INL:title:" + metadata.title);

            // contentEquals compares the CharSequence by content, so a repeat of the same title
            // neither reposts the notification nor resets session metadata.
            if (metadata.title != null && !title.contentEquals(metadata.title)) {

                if(metadata.title.equals("")) {
                    title = defaultTitle;
                } else {
                    title = metadata.title.toString();
                    // Drops a trailing 7-character suffix that starts with " [" and ends with "]".
                    // Example: "Song Name [1234]" has length 16; substring(9, 11) is " [" and the
                    // last char is "]", so the title becomes substring(0, 9) = "Song Name".
                    if (title.length() > 7 && title.substring(title.length()-7,title.length()-5).equals(" [") && title.substring(title.length()-1).equals("]")) title = title.substring(0, title.length() - 7);
                }

                // Each change reposts the notification and session metadata; if title and artist
                // both change in one event, this runs twice.
                updateNotificationMetadata();
            }

            if (metadata.artist != null && !artist.contentEquals(metadata.artist)) {
                artist = metadata.artist.toString();
                updateNotificationMetadata();
            }
        }

        @Override
        public void onTracksChanged(Tracks tracks) { Player.Listener.super.onTracksChanged(tracks); }

        @Override
        public void onPlaybackSuppressionReasonChanged(int reason) { Player.Listener.super.onPlaybackSuppressionReasonChanged(reason); }

        @Override
        public void onMediaItemTransition(MediaItem mediaItem, int reason) { Player.Listener.super.onMediaItemTransition(mediaItem, reason); }

        @Override
        public void onAudioAttributesChanged(AudioAttributes audioAttributes) { Player.Listener.super.onAudioAttributesChanged(audioAttributes); }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) { Player.Listener.super.onIsPlayingChanged(isPlaying); }

        @Override
        public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) { Player.Listener.super.onSkipSilenceEnabledChanged(skipSilenceEnabled); }

        @Override
        public void onPlayerErrorChanged(PlaybackException error) { Player.Listener.super.onPlayerErrorChanged(error); }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) { Player.Listener.super.onTimelineChanged(timeline, reason); }

        @Override
        public void onDeviceInfoChanged(DeviceInfo deviceInfo) { Player.Listener.super.onDeviceInfoChanged(deviceInfo); }

        @Override
        public void onAvailableCommandsChanged(Player.Commands availableCommands) { Player.Listener.super.onAvailableCommandsChanged(availableCommands); }

        @Override
        public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) { Player.Listener.super.onTrackSelectionParametersChanged(parameters); }

        @Override
        public void onDeviceVolumeChanged(int volume, boolean muted) { Player.Listener.super.onDeviceVolumeChanged(volume, muted); }

        @Override
        public void onCues(List<Cue> cues) { Player.Listener.super.onCues(cues); }

        @Override
        public void onAudioSessionIdChanged(int audioSessionId) { Player.Listener.super.onAudioSessionIdChanged(audioSessionId); }

        @Override
        public void onEvents(Player player, Player.Events events) { Player.Listener.super.onEvents(player, events); }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) { Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState); }

        @Override
        public void onSurfaceSizeChanged(int width, int height) { Player.Listener.super.onSurfaceSizeChanged(width, height); }

        @Override
        public void onRenderedFirstFrame() { Player.Listener.super.onRenderedFirstFrame(); }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) { Player.Listener.super.onPlaybackParametersChanged(playbackParameters); }
    }

    //--- OTHER STUFF

    private void startForegroundPlayback(){
        // mediaSession must already exist, since buildNotification reads its token; both callers
        // create the session before calling this.
        startForeground(notificationId, buildNotification().build());
        mediaSession.setActive(true);
        updatePlaybackState();
        updateNotificationMetadata();
    }

    /**
     * Pending rebuilds are cancelled first. Otherwise a queued rebuild could create a new player
     * and go foreground after the service was told to stop.
     */
    public void stopAudio() {
        Log.v("KACHEL","unsetPlayer");
        retryHandler.removeCallbacksAndMessages(null);
        releasePlayer();
        stopForeground(true);
        stopSelf();
    }

    /**
     * Builds nothing when a player already exists, so repeated PLAY or toggle intents do not stack
     * players. An IllegalArgumentException thrown here is only printed.
     */
    private void createPlayer() {
        try {
            if (player == null) {
                wifiLock = ((WifiManager)this.getApplicationContext().getSystemService(WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "s321streamLock");
                wifiLock.acquire();

                player = new ExoPlayer.Builder(this).build();
                player.addListener(new PlayerEventListener());

                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(C.USAGE_MEDIA)
                        .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC).build();

                player.setAudioAttributes(audioAttributes, true);
                // Starting with playWhenReady true means STATE_READY is reported as "playing"
                // without a separate play call.
                player.setPlayWhenReady(true);

            // The URL is read from the static MainSplashedActivity field on every build, so each
            // retry uses whatever value it holds at that moment.
            MediaItem mediaItem = MediaItem.fromUri(Uri.parse(MainSplashedActivity.audioUrl));
            player.setMediaItem(mediaItem);
            player.prepare();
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
     * A live stream is not paused here: the stream is torn down completely, and the timed
     * analytics event opened by startPlayback is closed.
     */
    void pausePlayback() {
        stopAudio();
        FlurryAgent.endTimedEvent("audiostream:play");
    }

    /**
     * "starting" is broadcast before any player exists, so listeners get feedback during the
     * build; the timed event is closed in pausePlayback.
     */
    void startPlayback() {
        broadcastStatus("starting");
        FlurryAgent.logEvent("audiostream:play", true);
        createPlayer();
    }

    /**
     * Replays the last status. If it is still "new", no playback has begun since creation, so the
     * service stops itself rather than stay idle after a status query.
     */
    void sendStatus(){
        Log.v("KACHEL-SERVICE","processStatusRequest: "+status);
        broadcastStatus(status);
        if (status.equals("new")) { stopSelf(); }
    }

    void stopPlayback() { pausePlayback(); }

    /**
     * Uses player != null as the "playing" test; a rebuild pending after release counts as not
     * playing.
     */
    void togglePlayback() {
        if (player == null) startPlayback(); else pausePlayback();
    }

    public void releaseWakeLock() { if (wakeLock.isHeld()) wakeLock.release(); }

    /**
     * The status is stored before sending, so sendStatus can repeat it later; a null status sends
     * the intent without the "status" extra.
     */
    public void broadcastStatus(String status) {
        this.status = status;

        Intent intent = new Intent("PLAYSTATUS_UPDATED");
        if (status!= null) intent.putExtra("status", status);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Media buttons are routed through a broadcast PendingIntent to DraveLioStopAudioReceiver; in
     * the callback, only onMediaButtonEvent acts, and the transport callbacks just log.
     */
    private void createMediaSession() {
        // Create a MediaSessionCompat
        ComponentName mediaButtonReceiver = new ComponentName(getApplicationContext(), DraveLioStopAudioReceiver.class);
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setComponent(mediaButtonReceiver);
        int flags = 0;
        // From API 31 (S) a PendingIntent must declare whether it is mutable; older versions get
        // only FLAG_UPDATE_CURRENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        else flags = PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, mediaButtonIntent, flags);

        // Each call replaces the field with a new session; createPlayer and onPrepared both call
        // this method.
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

    /**
     * Maps a media-button KeyEvent to an internal action. Toggle, pause and stop keys stop the
     * stream; play, next and previous are claimed but do nothing else. Returns true only for a
     * mapped key on its first press.
     */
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

            // Holding a key sends ACTION_DOWN with repeat counts 0, 1, 2 and so on; only count 0
            // acts, so a long press stops the stream once, and ACTION_UP returns false.
            if (internalAction != null && action == KeyEvent.ACTION_DOWN && keyEvent.getRepeatCount() == 0) {

                Log.v("KFM-AUD","mediabutton:"+internalAction);

                if (internalAction.equals("nl.dravelio.action.TOGGLE_PAUSE") || internalAction.equals("nl.dravelio.action.PAUSE") || internalAction.equals("nl.dravelio.action.STOP")) {
                    stopAudio();
                }

                return true;
            }
        }
        return false;
    }

    /**
     * Requires a live mediaSession for the MediaStyle token. The builder is returned unbuilt, so
     * callers choose between startForeground and notify.
     */
    private NotificationCompat.Builder buildNotification() {
        // The "Stop" action goes through DraveLioStopAudioReceiver, which sends PAUSE back to this
        // service.
        Intent notificationIntent = new Intent( this, DraveLioStopAudioReceiver.class);

        // The same flags serve the Stop broadcast and the content activity intent, and both use
        // request code 0.
        int flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;

        PendingIntent intent = PendingIntent.getBroadcast(this, 0, notificationIntent, flags);

        // Compact view shows action 0, the single "Stop" action added below.
        MediaStyle mediaStyle = new MediaStyle().setMediaSession(mediaSession.getSessionToken()).setShowActionsInCompactView(0);

        // The channel id must match the one created in onCreate, or from API 26 the notification
        // has no channel.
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

        // Tapping the notification opens MainSplashedActivity; SINGLE_TOP reuses the instance when
        // it is already on top.
        Intent resultIntent = new Intent(this, MainSplashedActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, flags);

        notificationBuilder.setContentIntent(resultPendingIntent);

        return notificationBuilder;
    }

    /**
     * Reposts the notification under the foreground id and pushes the same artist and title to the
     * session, with the app logo as album art.
     */
    private void updateNotificationMetadata() {
        notificationManager.notify(notificationId, buildNotification().build());

        MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, artist)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
            .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, null);

        // Replaces the null album art set in the builder chain above with the logo bitmap.
        metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, BitmapFactory.decodeResource(getResources(), R.drawable.logo_icon));

        mediaSession.setMetadata(metadataBuilder.build());
    }

    private void updatePlaybackState() {

        // Callers such as onPlaybackStateChanged may run when no session exists; this method then
        // does nothing.
        if (mediaSession == null) return;

        // The position is unknown, as fits a live stream, with the speed fixed at 1.
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PLAY_PAUSE)
                .setState(playbackState, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1);

        // Only STATE_ERROR carries a message, which is set by the retry path in onPlayerError.
        if(playbackState == PlaybackStateCompat.STATE_ERROR) stateBuilder.setErrorMessage(PlaybackStateCompat.ERROR_CODE_APP_ERROR, "Fout tijdens laden stream");


        mediaSession.setPlaybackState(stateBuilder.build());
    }
}

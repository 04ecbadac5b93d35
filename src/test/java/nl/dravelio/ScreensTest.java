/*
 * Drives the app's screens under Robolectric: the hop from launcher to main screen, the main
 * screen's buttons, and the about screen's links and up navigation. It also covers the recorder's
 * record, playback, return and permission paths, and the analytics lines these log. launch and
 * logged are shared with AudiostreamServiceTest. logged reads ShadowLog output, which is where
 * analytics and player lines are checked.
 */
package nl.dravelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** Follows the app from its launcher activity to the main screen. */
    static ActivityController<MainSplashedActivity> launch() {
        // setup runs the launcher through create, start and resume, during which it starts the
        // main screen and finishes.
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainSplashedActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        // Built from the launcher's own intent, so the main screen sees what the launcher passed.
        return Robolectric.buildActivity(MainSplashedActivity.class, next).setup();
    }

    /** Whether one line logged under the tag holds all the texts. */
    static boolean logged(String tag, String... texts) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            boolean all = true;
            for (String text : texts) all &= item.msg.contains(text);
            if (all) return true;
        }
        return false;
    }

    @Test
    public void launchOpensMainScreenAndFinishes() {
        assertTrue(launch().get().findViewById(R.id.main_play).isShown());
    }

    @Test
    public void mainScreenOpensAboutAndShowsRecordedFileName() {
        MainSplashedActivity main = launch().get();
        main.findViewById(R.id.main_about).performClick();
        // Robolectric only records the start; the about screen is not created.
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.main_record).performClick();
        // The recorder is built from the very intent main asked for, so its result can be matched
        // back.
        Intent recorderIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        AudioRecordTest recorder = Robolectric.buildActivity(AudioRecordTest.class, recorderIntent).setup().get();
        // Grants the permission as the system would; 0 is PERMISSION_GRANTED, and 200 is the
        // request code the recorder uses.
        recorder.onRequestPermissionsResult(200, new String[]{"android.permission.RECORD_AUDIO"}, new int[]{0});
        // The first click starts recording and the second stops it, after which OK is enabled.
        recorder.findViewById(R.id.rec_start_rec).performClick();
        recorder.findViewById(R.id.rec_start_rec).performClick();
        recorder.findViewById(R.id.rec_return_ok).performClick();

        Intent result = shadowOf(recorder).getResultIntent();
        // The result is handed over by hand because Robolectric does not link the two separately
        // built activities.
        shadowOf(main).receiveResult(recorderIntent, shadowOf(recorder).getResultCode(), result);
        assertEquals(result.getStringExtra("filename"), ((TextView) main.findViewById(R.id.main_filename)).getText().toString());
    }

    @Test
    public void aboutShowsVersionOpensLinksAndGoesHome() {
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        AboutActivity about = controller.get();
        assertEquals("Versie: 1.4 (14)\n\u00a9 2023 DraveLio", ((TextView) about.findViewById(R.id.VersionView)).getText().toString());
        assertEquals(R.drawable.logo_icon, shadowOf(((ImageView) about.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());

        about.findViewById(R.id.about_ph).performClick();
        Intent view = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://developer.example"), view.getData());
        about.findViewById(R.id.about_321).performClick();
        assertEquals(Uri.parse("https://partner.example"), shadowOf(about).getNextStartedActivity().getData());

        // The action bar's up item returns to the main screen.
        shadowOf(about).clickMenuItem(android.R.id.home);
        Intent home = shadowOf(about).getNextStartedActivity();
        assertEquals(MainSplashedActivity.class.getName(), home.getComponent().getClassName());
        // Masks out the other flags, so only CLEAR_TOP is checked.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The texts must all appear in one line: event name, screen name and screen class.
        assertTrue(logged("FirebaseAnalytics", "screen_view ", "screen_name=/about", "screen_class=AboutActivity"));
        controller.pause();
        // The page view ends on pause.
        assertTrue(logged("Analytics", "end of pageView:About after"));
    }

    @Test
    public void recorderRecordsPlaysBackAndReturnsTheFile() {
        // Every media source reports a 2000 ms duration and no preparation delay, so the playback
        // below ends after 2 s of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        AudioRecordTest recorder = Robolectric.buildActivity(AudioRecordTest.class).setup().get();
        recorder.onRequestPermissionsResult(200, new String[]{"android.permission.RECORD_AUDIO"}, new int[]{0});
        View record = recorder.findViewById(R.id.rec_start_rec);
        View play = recorder.findViewById(R.id.rec_start_play);
        View ok = recorder.findViewById(R.id.rec_return_ok);
        TextView timer = recorder.findViewById(R.id.rec_timer);
        ProgressBar meter = recorder.findViewById(R.id.rec_decibel);
        // Before any recording, neither playback nor OK is possible.
        assertFalse(play.isEnabled() || ok.isEnabled());

        record.performClick();
        // Cleared so the next assertion proves the recording timer wrote 0:00 within 600 ms.
        timer.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("0:00", timer.getText().toString());
        assertEquals(0, meter.getProgress());
        record.performClick();
        assertTrue(play.isEnabled() && ok.isEnabled());

        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // During playback the timer shows position over length, as m:ss / m:ss.
        assertTrue(timer.getText().toString().matches("\\d:\\d\\d / \\d:\\d\\d"));
        // Recording is disabled during playback and enabled again once playback completes.
        assertFalse(record.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(record.isEnabled());

        ok.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        String file = shadowOf(recorder).getResultIntent().getStringExtra("filename");
        // The file sits in the external cache directory, named with an audiorecord- prefix and a
        // .3gp ending.
        assertTrue(file.startsWith(recorder.getExternalCacheDir().getAbsolutePath() + "/audiorecord-") && file.endsWith(".3gp"));
    }

    @Test
    public void recorderCancelReturnsCanceled() {
        AudioRecordTest recorder = Robolectric.buildActivity(AudioRecordTest.class).setup().get();
        recorder.findViewById(R.id.rec_return_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(recorder).getResultCode());
        // Cancel also finishes the recorder.
        assertTrue(recorder.isFinishing());
    }

    @Test
    public void analyticsAgentStartsAndPageEventsEndUnderTheirKey() {
        // pause() is what ends the page view that is checked below.
        Activity app = Robolectric.buildActivity(AudioRecordTest.class).setup().pause().get();
        assertTrue(logged("Analytics", "agent started for nl.dravelio with key " + app.getString(R.string.analytics_flurry_api_key)));
        assertTrue(logged("Analytics", "end of pageView:AudioRecordTest after"));
        // No line may say the agent was not started.
        assertFalse(logged("Analytics", "not started"));
    }

    @Test
    public void recorderClosesWhenPermissionIsRefused() {
        AudioRecordTest recorder = Robolectric.buildActivity(AudioRecordTest.class).setup().get();
        // Opening the recorder requests the microphone permission at once, with code 200.
        assertEquals(200, shadowOf(recorder).getLastRequestedPermission().requestCode);
        // -1 is PERMISSION_DENIED, and a refusal closes the recorder.
        recorder.onRequestPermissionsResult(200, new String[]{"android.permission.RECORD_AUDIO"}, new int[]{-1});
        assertTrue(recorder.isFinishing());
    }
}

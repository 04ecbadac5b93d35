/*
 * Shows the about screen: a logo, two buttons that open web pages in whatever app the system
 * picks, and a version line read from the package manager. Each resume logs a Firebase screen_view
 * and starts a timed Flurry event, and onPause ends that event, so the pair brackets the time the
 * screen is visible. The action bar's up button returns to MainSplashedActivity.
 */
package nl.dravelio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AboutActivity extends AppCompatActivity {
    private FirebaseAnalytics analytics;

    /**
     * The link is handed to the system as an ACTION_VIEW intent. If no installed app can handle
     * it, startActivity throws ActivityNotFoundException.
     */
    protected void openUrl(String link) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(link));
        startActivity(i);
    }

    @SuppressLint({"SetTextI18n"})
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.about);
        analytics = FirebaseAnalytics.getInstance(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ImageView image = findViewById(R.id.imageView1);
        // The drawable is looked up by name at run time. getIdentifier returns 0 when no drawable
        // named logo_normal exists, and then the image from the layout is kept.
        int resID = getResources().getIdentifier("logo_normal", "drawable", getPackageName());
        if (resID != 0) {
            image.setImageResource(resID);
        }

        ImageButton developerButton = findViewById(R.id.about_ph);
        ImageButton partnerButton = findViewById(R.id.about_321);
        developerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AboutActivity.this.openUrl("https://developer.example");
            }
        });
        partnerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AboutActivity.this.openUrl("https://partner.example");
            }
        });
        TextView versionView = findViewById(R.id.VersionView);
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionView.setText("Versie: " + packageInfo.versionName + " (" + Integer.toString(packageInfo.versionCode) + ")\n" + "\u00a9 2023 " + getString(R.string.app_name));
        } catch (PackageManager.NameNotFoundException e) {
            // The same layout of text is kept, with an unknown version, when this package's info
            // cannot be found.
            versionView.setText("Versie: Onbekend\n\u00a9 2023 " + getString(R.string.app_name));
        }
    }

    /**
     * Actionbar button pushed
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up/home item is handled here; every other item goes to the superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        Intent house = new Intent(this, MainSplashedActivity.class);
        // With CLEAR_TOP, activities above an existing MainSplashedActivity in the task are closed
        // instead of stacking another screen on top.
        house.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(house);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same key as the FlurryAgent.logEvent call in onResume.
        FlurryAgent.endTimedEvent("pageView:About");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("AboutActivity", "Setting screen name: " + "/about");
        Bundle bundle = new Bundle();
        // The screen name and class are sent as event parameters; the class is the runtime simple
        // name, so a subclass would report its own name.
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "/about");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        // Passing true makes it a timed event, which onPause closes with the same key.
        FlurryAgent.logEvent("pageView:About", true);
    }

    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}

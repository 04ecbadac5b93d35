/*
 * Keeps one process-wide connector that forwards analytics user properties and events to an
 * AppMeasurementSdk. getInstance builds that instance lazily under a class lock, handing the SDK a
 * bundle that carries the app's data-collection default when the app is the default one.
 * setUserProperty and logEvent run their arguments through the static checks in b_2 and forward
 * only when every check passes. Otherwise they return without any error or result.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.s2_2;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.events.Subscriber;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AnalyticsConnectorImpl implements AnalyticsConnector {
    /**
     * Marked volatile so that a thread reading it outside the lock sees a fully constructed
     * instance, which the double-checked creation below relies on.
     */
    private static volatile AnalyticsConnector instance;
    final AppMeasurementSdk measurement;
    final Map listeners;

    AnalyticsConnectorImpl(AppMeasurementSdk appMeasurementSdk)
    {
        Preconditions.checkNotNull(appMeasurementSdk);
        this.measurement = appMeasurementSdk;
        // The map starts empty; being concurrent, it can be shared across threads without an extra
        // lock.
        this.listeners = new ConcurrentHashMap();
    }

    /**
     * The arguments are checked for null on every call, even once the instance exists. Later calls
     * ignore their arguments and return whatever the first successful call built.
     */
    public static AnalyticsConnector getInstance(FirebaseApp firebaseApp, Context context, Subscriber subscriber)
    {
        Preconditions.checkNotNull(firebaseApp);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(subscriber);
        Preconditions.checkNotNull(context.getApplicationContext());
        // double-checked lazy creation of the shared instance
        if (instance == null)
        {
            synchronized (AnalyticsConnectorImpl.class)
            {
                if (instance == null)
                {
                    // Capacity 1 matches the single key that may be stored.
                    Bundle bundle = new Bundle(1);
                    // The bundle stays empty unless firebaseApp.isDefaultApp() returns true.
                    if (firebaseApp.isDefaultApp())
                    {
                        subscriber.subscribe(DataCollectionDefaultChange.class, Runnable::run, event -> {
                            throw null;
                        });
                        bundle.putBoolean("dataCollectionDefaultEnabled", firebaseApp.isDataCollectionDefaultEnabled());
                    }
                    // Runs once per process: the measurement SDK is built from the context and the
                    // bundle, then wrapped.
                    instance = new AnalyticsConnectorImpl(s2_2.q(context, null, null, null, bundle).n());
                }
            }
        }
        return instance;
    }

    @Override
    public void setUserProperty(String origin, String name, Object property)
    {
        // Each rejected check returns silently, so a caller cannot tell a dropped property from a
        // forwarded one.
        if (!com.google.firebase.analytics.connector.internal.b_2.c(origin))
        {
            return;
        }
        if (!com.google.firebase.analytics.connector.internal.b_2.d(origin, name))
        {
            return;
        } else
        {
            measurement.setUserProperty(origin, name, property);
            return;
        }
    }

    @Override
    public void logEvent(String origin, String name, Bundle bundle)
    {
        // A null bundle becomes an empty one, so the checks and the SDK always receive a bundle.
        if (bundle == null)
        {
            bundle = new Bundle();
        }
        if (!com.google.firebase.analytics.connector.internal.b_2.c(origin))
        {
            return;
        }
        if (!com.google.firebase.analytics.connector.internal.b_2.b(name, bundle))
        {
            return;
        }
        if (!com.google.firebase.analytics.connector.internal.b_2.a(origin, name, bundle))
        {
            return;
        }
        // For origin "clx" and name "_ae" the bundle gets "_r" = 1 before forwarding. The caller's
        // own bundle object is changed, unless it was null.
        if ("clx".equals(origin) && "_ae".equals(name))
        {
            bundle.putLong("_r", 1L);
        }
        measurement.logEventInternal(origin, name, bundle);
    }

}

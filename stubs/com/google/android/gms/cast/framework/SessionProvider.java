/* Stand-in for the Cast framework's session provider (play-services-cast-framework is not served). */
package com.google.android.gms.cast.framework;

/**
 * Empty here, unlike the Cast framework's class, which takes a Context and a category and declares
 * abstract methods for creating and recovering sessions.
 */
public abstract class SessionProvider {
}

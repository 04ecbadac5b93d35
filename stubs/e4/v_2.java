/* Stand-in for the Cast framework's session provider (play-services-cast-framework is not served). */
package e4;

public abstract class v_2 {
}

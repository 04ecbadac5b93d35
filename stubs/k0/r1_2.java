/* Stand-in: a type that the player listener only names as a parameter. */
package k0;

public final class r1_2 {
}

/* Stand-in: a type that the player listener only names as a parameter. */
package m0;

public final class d_2 {
}

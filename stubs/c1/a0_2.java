/* Stand-in: the type of a field that AudiostreamService only clears. */
package c1;

public final class a0_2 {
}

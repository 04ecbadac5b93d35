/* Stand-in: the type of a field that AudiostreamService only clears. */
package f1;

public final class m_2 {
}

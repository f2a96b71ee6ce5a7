/*
 * Holds two mutable doubles, both starting at zero.
 */
package spring;

public final class ValuePair {
    public double first;
    public double second;

    public ValuePair() {
    }
}

/*
 * Item identified only by an int function type; equality, hashing and text all come from that
 * type.
 */
package app.widget.data;

public final class AddableFunction extends ItemInfo {
    public final int type;

    public AddableFunction(int type) {
        this.type = type;
    }
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof AddableFunction other)) return false;
        return this.type == other.type;
    }
    @Override
    public final int hashCode() {
        // Returns the type itself, so equal types hash equally, e.g. type 9 hashes to 9.
        return this.type;
    }
    @Override
    public final String toString() {
        return "AddableFunction(type=" + this.type + ")";
    }
}

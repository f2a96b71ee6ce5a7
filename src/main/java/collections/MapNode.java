/*
 * Key and value pair with final fields that also carries the next and prev links the map's list
 * and iterators walk.
 */
package collections;


import java.util.Map;

public final class MapNode implements Map.Entry {

    public final Object key;
    public final Object value;

    public MapNode next;
    public MapNode prev;

    public MapNode(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public Object getKey() {
        return key;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public Object setValue(Object value) {
        // Values cannot be changed through the entry, since value is final.
        throw new UnsupportedOperationException("An entry modification is not supported");
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof MapNode)) {
            return false;
        } else {
            MapNode entry = (MapNode)obj;
            // Equality needs both key and value to be equal; key and value are dereferenced
            // directly, so both must be non-null here and in hashCode.
            return !this.key.equals(entry.key) ? false : value.equals(entry.value);
        }
    }

    @Override
    public int hashCode() {
        return this.key.hashCode() ^ this.value.hashCode();
    }

    @Override
    public String toString() {
        return this.key + "=" + this.value;
    }

}

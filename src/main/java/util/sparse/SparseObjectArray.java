/*
 * Maps int keys to objects using two parallel arrays. Keys are kept in ascending order and looked
 * up by binary search. The first size slots are in use, and a slot holding DELETED counts as empty
 * for get and can be reused by put. Capacity grows to the next (1 << n) - 12 byte size divided by
 * four, so slots grow 13, 29, 61 and onward.
 */
package util.sparse;

import app.coroutine.VivoCompatUtils;

public final class SparseObjectArray implements Cloneable {
    /**
     * Marker compared by identity, so no caller's value can be mistaken for it.
     */
    public static final Object DELETED = new Object();
    public int size;

    public int[] keys;
    public Object[] values;

    public SparseObjectArray() {
        // Pick the first capacity of the form (1 << n) - 12 bytes that holds at least 40 bytes

        int maxSize = 40;
        for (int shift = 4; shift < 32; ++shift) {
            maxSize = (1 << shift) - 12;
            if (maxSize >= 40) {
                break;
            }
        }
        // The loop stops at shift 6 with 52 bytes, giving 13 slots per array.
        keys = new int[maxSize / 4];
        values = new Object[maxSize / 4];
    }

    public final void append(int key, Object value) {
        int keyCount = size;
        // Keys larger than every stored key are appended at the end without searching. Any other
        // key goes through put's sorted insert.
        if ((keyCount == 0) || (key > keys[keyCount - 1])) {
            if (keyCount >= keys.length) {
                // When all 13 slots are full, the request is 14 * 4 = 56 bytes. The first size at
                // least that big is 128 - 12 = 116, which gives 29 slots.
                int requestSize = (size + 1) * 4;

                for (int i = 4; i < 32; ++i) {
                    if (requestSize <= (1 << i) - 12) {
                        requestSize = (1 << i) - 12;
                        break;
                    }
                }
                int[] newKeys = new int[requestSize / 4];
                Object[] newValues = new Object[requestSize / 4];

                // Copy elements from array.
                System.arraycopy(keys, 0, newKeys, 0, keys.length);
                System.arraycopy(values, 0, newValues, 0, values.length);

                this.keys = newKeys;
                this.values = newValues;
            }
            keys[keyCount] = key;
            values[keyCount] = value;
            size = keyCount + 1;
        } else {
            this.put(key, value);
        }
    }

    @Override
    public final SparseObjectArray clone() {
        SparseObjectArray result;
        try {
            // The key and value arrays are copied so the copies grow and shift on their own, but
            // the value objects themselves are shared.
            result = (SparseObjectArray) super.clone();
            result.keys = keys.clone();
            result.values = values.clone();
            return result;
        } catch (CloneNotSupportedException cnse) {
            throw new AssertionError(cnse);
        }
    }

    public final Object get(int key, Integer valueIfKeyNotFound) {
        // The search returns the index when the key is found and a negative value otherwise, which
        // put turns into the insertion point with ~.
        int i = VivoCompatUtils.binarySearch(size, key, keys);
        if (i >= 0) {
            Object element = values[i];
            return element != DELETED ? element : valueIfKeyNotFound;
        }
        return valueIfKeyNotFound;
    }

    public final void put(int key, Object value) {
        int i = VivoCompatUtils.binarySearch(size, key, keys);

        if (i < 0) {
            // i is now the insertion point, the first slot whose key is greater than the new key.
            i = ~i;
            if (i < size) {
                Object currValue = values[i];
                // A DELETED slot at the insertion point sits between a smaller key and the old
                // larger key. Writing the new key there keeps the order without shifting.
                if (currValue == DELETED) {
                    keys[i] = key;
                    values[i] = value;
                    return;
                }
            }
            if (this.size >= this.keys.length) {
                int requestSize = (size + 1) * 4;

                for (int j = 4; j < 32; ++j) {
                    if (requestSize <= (1 << j) - 12) {
                        requestSize = (1 << j) - 12;
                        break;
                    }
                }
                int[] newKeys = new int[requestSize / 4];
                Object[] newValues = new Object[requestSize / 4];

                // Copy elements from array.
                System.arraycopy(keys, 0, newKeys, 0, keys.length);
                System.arraycopy(values, 0, newValues, 0, values.length);

                this.keys = newKeys;
                this.values = newValues;
            }
            // Slots from i onward move one place right. For keys [2,5,9], putting 4 gives i = 1,
            // moves two entries, and yields [2,4,5,9].
            int remainingElements = size - i;
            if (remainingElements != 0) {
                // Move elements to make room
                System.arraycopy(keys, i, keys, i + 1, remainingElements);
                System.arraycopy(values, i, values, i + 1, size - i);
            }
            keys[i] = key;
            values[i] = value;
            size++;
        } else {
            // An existing key's value is overwritten, including one that held DELETED.
            values[i] = value;
        }
    }

    @Override
    public final String toString() {
        StringBuilder buffer;
        if (size <= 0) {
            return "{}";
        }
        // The buffer starts at 28 characters per entry.
        buffer = new StringBuilder(size * 28);
        buffer.append('{');
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }

            buffer.append(keys[i]);
            buffer.append('=');

            Object value = values[i];
            // A map that holds itself is printed as "(this Map)" so that toString does not recurse
            // forever.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        return buffer.append('}').toString();
    }
}

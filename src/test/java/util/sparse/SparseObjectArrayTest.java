/*
 * Checks that SparseObjectArray keeps its keys sorted through puts, out-of-order appends, deletion
 * by marker with slot reuse, and cloning.
 */
package util.sparse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SparseObjectArrayTest {

    @Test
    public void keysStaySortedThroughPutDeleteAndReuse() {
        SparseObjectArray a = new SparseObjectArray();
        // Descending puts shift every entry and grow past the first 13 slots.
        for (int k = 40; k > 0; k -= 2) {
            a.put(k, "v" + k);
        }
        a.append(7, "seven");
        a.append(50, "fifty");
        // The 20 puts plus 2 appends give 22, and append(7) still lands between 6 and 8.
        assertEquals(22, a.size);
        for (int i = 1; i < a.size; i++) {
            assertTrue(a.keys[i - 1] < a.keys[i]);
        }
        assertEquals("seven", a.get(7, -1));

        // Delete 10 by its marker; 9 then sorts into that slot and reuses it in place.
        int slot = java.util.Arrays.binarySearch(a.keys, 0, a.size, 10);
        a.values[slot] = SparseObjectArray.DELETED;
        assertEquals(-1, a.get(10, -1));
        // The search for 9 lands on the slot of 10, which holds the marker, so 9 reuses that slot
        // and the size stays 22.
        a.put(9, "nine");
        assertEquals(22, a.size);
        assertEquals(9, a.keys[slot]);
        assertEquals("nine", a.get(9, -1));
        for (int i = 1; i < a.size; i++) {
            assertTrue(a.keys[i - 1] < a.keys[i]);
        }

        // A put on the clone must leave the original's value for 9 unchanged.
        SparseObjectArray copy = a.clone();
        copy.put(9, "changed");
        assertEquals("nine", a.get(9, -1));
        assertTrue(a.toString().startsWith("{2=v2, 4=v4, 6=v6, 7=seven, 8=v8, 9=nine, 12=v12"));
    }
}

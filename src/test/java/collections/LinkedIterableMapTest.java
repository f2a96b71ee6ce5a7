/*
 * Exercises a hand-linked map. mapOf builds it by wiring MapNode links and the size field
 * directly, so the test depends only on node linkage and not on any put method. It checks forward
 * iteration, DirectedRangeIterator walking backwards and shrinking when its end node is removed,
 * and the map's toString, equals and hashCode.
 */
package collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LinkedIterableMapTest {

    private static LinkedIterableMap mapOf(String... keys) {
        LinkedIterableMap map = new LinkedIterableMap();
        for (String key : keys) {
            // Each value is its key in upper case, which keeps the toString check readable.
            MapNode node = new MapNode(key, key.toUpperCase());
            if (map.tail == null) {
                map.head = node;
            } else {
                map.tail.next = node;
                node.prev = map.tail;
            }
            map.tail = node;
            map.size++;
        }
        return map;
    }

    private static List<Object> keys(Iterator it) {
        List<Object> keys = new ArrayList<>();
        while (it.hasNext()) {
            keys.add(((Map.Entry) it.next()).getKey());
        }
        return keys;
    }

    @Test
    public void iteratesBothWays() {
        LinkedIterableMap map = mapOf("a", "b", "c");
        assertEquals(List.of("a", "b", "c"), keys(map.iterator()));
        // Direction 1 walks from the start node along prev links, so starting at the tail and
        // ending at the head gives c, b, a.
        assertEquals(List.of("c", "b", "a"), keys(new DirectedRangeIterator(map.tail, map.head, 1)));

        // Removing the end node pulls the range back; the walk stops at the new end.
        DirectedRangeIterator it = new DirectedRangeIterator(map.head, map.tail, 0);
        it.next();
        // After one next the iterator has passed a. Removing c, the end node, pulls the end back
        // to b, so only b remains.
        it.onNodeRemoved(map.tail);
        assertEquals(List.of("b"), keys(it));

        assertEquals("[a=A, b=B, c=C]", map.toString());
        assertEquals(mapOf("a", "b", "c"), map);
        // Equality depends on entry order, but hashCode does not: the reversed map hashes the
        // same.
        assertNotEquals(mapOf("c", "b", "a"), map);
        assertEquals(mapOf("c", "b", "a").hashCode(), map.hashCode());
    }
}

/*
 * Holds MapNode entries in a doubly linked list between head and tail and exposes them in order
 * through DirectedRangeIterator. Equality, hashing and toString are all built on that ascending
 * walk, so two maps compare equal only when they hold equal entries in the same order. Every
 * iterator handed out is recorded as a weak key in iterators, which lets the map reach live
 * iterators without keeping abandoned ones alive.
 */
package collections;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Линкованный хэш мап
 */
public final class LinkedIterableMap implements Iterable {

    // первый и последний узлы
    public MapNode head;
    public MapNode tail;

    // слабая ссылка на итератор
    public final WeakHashMap iterators;
    public int size;
    // индекс на элементы
    public final HashMap index;

    public LinkedIterableMap() {
        iterators = new WeakHashMap<>();
        size = 0;
        index = new HashMap<>();
    }

    public final boolean contentEquals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof LinkedIterableMap)) {
            return false;
        } else {
            LinkedIterableMap that = (LinkedIterableMap) other;
            // Different sizes fail fast without walking either list.
            if (this.size != that.size) {
                return false;
            } else {
                Iterator leftIt = this.ascendingIterator();
                Iterator rightIt = that.ascendingIterator();

                while(true) {
                    if (!leftIt.hasNext() || !rightIt.hasNext()) {
                        return !leftIt.hasNext() && !rightIt.hasNext();
                    }

                    Map.Entry left = (Map.Entry) leftIt.next();
                    Object right = rightIt.next();
                    // Entries are compared position by position with MapNode.equals, so [a=1, b=2]
                    // and [b=2, a=1] are not equal.
                    if (left == null && right != null || left != null && !left.equals(right)) {
                        return false;
                    }
                }
            }
        }
    }

    public final int contentHashCode() {
        // Summing entry hashes ignores order, so maps that are equal here always get equal sums.
        int h = 0;
        for (Iterator it = ascendingIterator(); it.hasNext();) {
            Map.Entry next = (Map.Entry) it.next();
            h += next.hashCode();
        }
        return h;
    }

    @Override
    public boolean equals(Object other) {
        return contentEquals(other);
    }

    @Override
    public int hashCode() {
        return contentHashCode();
    }

    // Итератор по всему Мапу
    public Iterator ascendingIterator() {
        // The range runs from head to tail inclusive in forward mode; for A, B, C the iterator
        // yields A, B, C and stops after tail, and an empty map passes null, null and yields
        // nothing.
        DirectedRangeIterator it = new DirectedRangeIterator(head, tail, 0);
        iterators.put(it, Boolean.FALSE);
        return it;
    }

    @Override
    public Iterator iterator() {
        return ascendingIterator();
    }

    public final String contentToString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (Iterator it = ascendingIterator(); it.hasNext();) {
            Map.Entry node = (Map.Entry) it.next();
            builder.append(node.toString());
            if (it.hasNext()) builder.append(", ");
        }
        builder.append("]");
        return builder.toString();
    }

    @Override
    public String toString() {
       return contentToString();
    }

}

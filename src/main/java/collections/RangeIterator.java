package collections;

import java.util.Iterator;

// Итератор по диапазону узлов, согласующий себя при изменении структуры линкед мапа
public abstract class RangeIterator implements Iterator, NodeRemovalListener {

    // текущий узел и последний узел диапазона (включительно)
    public MapNode cursor;
    public MapNode end;

    public RangeIterator(MapNode cursor, MapNode end) {
        this.end = end;
        this.cursor = cursor;
    }


    @Override
    public final boolean hasNext() {
        return this.cursor != null;
    }

    @Override
    public final Object next() {
        // Advance before returning, so removing the returned node later does not move the cursor.
        MapNode result = cursor;
        this.cursor = nextCursor();
        return result;
    }

    /**
     * Получаем следующий курсор
     */
    public final MapNode nextCursor() {
        MapNode current = this.cursor;
        MapNode last = this.end;
        // Once the cursor reaches end, or end has been cleared, there is no next node.
        if (current != last && last != null) {
            MapNode following;
            // Direction is read from the subclass, so every RangeIterator must be an
            // DirectedRangeIterator or this cast throws.
            switch (((DirectedRangeIterator) this).mode) {
                case 0:
                    following = current.next;
                    break;
                default:
                    following = current.prev;
                    break;
            }
            return following;
        }
        return null;
    }


    /**
     * Когда объект удаляется из коллекции итератора,
     * в которой он работает, коллекция может обновить
     * свои ссылки и уведомить итератор, чтобы тот
     * скорректировал себя (напр. обновил свои ссылки)
     */

    @Override
    public final void onNodeRemoved(MapNode node) {
        // The removed node was the only one left in the range, so the iterator ends.
        if (end == node && node == cursor) {
            cursor = null;
            end = null;
        }
        MapNode last = this.end;
        // Removing the end node pulls end one step back against the walk direction, so the range
        // still ends on a node that is in the list.
        if (last == node) {
            // конец диапазона сдвигается назад
            MapNode previous;
            switch (((DirectedRangeIterator) this).mode) {
                case 0:
                    previous = last.prev;
                    break;
                default:
                    previous = last.next;
                    break;
            }
            this.end = previous;
        }

        // This runs after end is adjusted, so stepping off the removed cursor stops at the new
        // end.
        if (cursor == node) {
            cursor = nextCursor();
        }
    }
}

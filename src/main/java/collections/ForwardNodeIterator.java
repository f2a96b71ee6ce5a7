/*
 * Walks the map's nodes from head towards tail and returns each MapNode itself. The following node
 * is read from current.next only when next() or hasNext() runs, so the walk follows the list as it
 * stands at that moment.
 */
package collections;

import java.util.Iterator;

// Итератор от головы списка; следующий узел берётся в момент вызова next()
public final class ForwardNodeIterator implements Iterator, NodeRemovalListener {
    public final LinkedIterableMap map;
    public MapNode current;
    public boolean atStart;

    public ForwardNodeIterator(LinkedIterableMap map) {
        this.map = map;
        this.atStart = true;
    }

    //collection changed
    @Override
    public void onNodeRemoved(MapNode node) {
        // If the node just returned is removed, stepping back to its predecessor makes the next
        // call yield that node's old successor; with no predecessor the iterator restarts from
        // head.
        MapNode removed = this.current;
        if (node == removed) {
            this.current = removed.prev;
            this.atStart = this.current == null;
        }
    }

    @Override
    public boolean hasNext() {
        if (this.atStart) {
            return this.map.head != null;
        } else {
            return this.current != null && this.current.next != null;
        }
    }

    @Override
    public Object next() {
        MapNode nextNode;
        if (this.atStart) {
            this.atStart = false;
            nextNode = this.map.head;
        } else {
            MapNode node = this.current;
            if (node != null) {
                nextNode = node.next;
            } else {
                nextNode = null;
            }
        }
        this.current = nextNode;
        return nextNode;
    }

}

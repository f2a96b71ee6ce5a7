package app.tree;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Stack;

// Mode 0 walks the non-empty leaves of a node from left to right; mode 1 iterates the strings of a root.
public final class TreeIterator implements Iterator {
    public Iterable current;
    public int mode;
    /**
     * In mode 0 this is a Stack of branches; in mode 1 it is the root's children iterator.
     */
    public final Object stack;

    public TreeIterator(Node node) {
        this.mode = 0;
        this.stack = new Stack<>();
        this.current = pushLeftPath(node);
    }

    /**
     * i3 is ignored; this behaves like the one-argument constructor.
     */
    public TreeIterator(Node node, int i3) {
        this(node);
    }

    /**
     * Pushes each branch on the left spine and returns the leftmost leaf. The path must end in a
     * Leaf, or the cast fails.
     */
    public final Leaf pushLeftPath(Node node) {
        while (node instanceof Branch) {
            Branch branch = (Branch) node;
            ((Stack) this.stack).push(branch);
            node = branch.left;
        }
        return (Leaf) node;
    }

    /**
     * Returns the current leaf and moves on. The first leaf is returned even when empty; only
     * later empty leaves are skipped.
     */
    public final Leaf nextLeaf() {
        Leaf leaf = (Leaf) this.current;
        if (leaf == null) {
            throw new NoSuchElementException();
        }
        Leaf following;
        do {
            Stack stack = (Stack) this.stack;
            if (stack.isEmpty()) {
                following = null;
                break;
            }
            // Popping a branch and descending its right subtree's left spine gives left-to-right
            // order.
            following = pushLeftPath(((Branch) stack.pop()).right);
        } while (following.size() == 0);
        this.current = following;
        return leaf;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        switch (this.mode) {
            case 0:
                return this.current != null;
            default:
                return ((Iterator) this.stack).hasNext();
        }
    }

    @Override // java.util.Iterator
    public final Object next() {
        switch (this.mode) {
            case 0:
                return nextLeaf();
            default:
                return (String) ((Iterator) this.stack).next();
        }
    }

    @Override // java.util.Iterator
    public final void remove() {
        switch (this.mode) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    public TreeIterator(Root root) {
        this.mode = 1;
        this.current = root;
        this.stack = root.children.iterator();
    }
}

package app.tree;

import java.util.Iterator;

public final class ByteIterator implements Iterator {
    public LeafIterator leafIterator;
    public int remaining;
    public final TreeIterator treeIterator;

    /**
     * hasNext counts the branch's length in bytes, not its leaves.
     */
    public ByteIterator(Branch branch) {
        this.treeIterator = new TreeIterator(branch, 0);
        this.leafIterator = new LeafIterator(java.util.Objects.requireNonNull(this.treeIterator.nextLeaf()), 0);
        this.remaining = branch.length;
    }

    public final byte nextByte() {
        // Switches to the next leaf when the current one is used up. nextLeaf skips empty leaves
        // after the first.
        if (!this.leafIterator.hasNext()) {
            this.leafIterator = new LeafIterator(java.util.Objects.requireNonNull(this.treeIterator.nextLeaf()), 0);
        }
        // A branch of length 5 yields exactly five bytes, whatever its leaf layout.
        this.remaining--;
        return this.leafIterator.nextByte();
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.remaining > 0;
    }

    @Override // java.util.Iterator
    public final Object next() {
        return (Byte) nextByte();
    }

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}

package collections;

// Направление обхода: mode 0 — вперёд, иначе — назад
public final class DirectedRangeIterator extends RangeIterator {
    public final int mode;

    public DirectedRangeIterator(MapNode start, MapNode end, int mode) {
        super(start, end);
        // Mode 0 steps through next links; any other value steps through prev.
        this.mode = mode;
    }
}

package collections;

// Направление обхода: mode 0 — вперёд, иначе — назад
public final class AscendingIterator extends RangeIterator {
    public final int mode;

    public AscendingIterator(MapNode start, MapNode end, int mode) {
        super(start, end);
        // Mode 0 steps through next links; any other value steps through prev.
        this.mode = mode;
    }
}

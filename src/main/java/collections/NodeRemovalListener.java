package collections;

// Уведомление итератора об удалении узла из мапа
public interface NodeRemovalListener {
    void onNodeRemoved(MapNode node);
}

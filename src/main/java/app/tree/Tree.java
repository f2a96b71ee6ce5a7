package app.tree;

import java.util.List;

/**
 * A List that also exposes its nodes by index and its root.
 */
public interface Tree extends List {
    List asList();

    void addLeaf(Leaf leaf);

    Node getNode(int index);

    Root getRoot();
}

/*
 * Item wrapping a concurrent map of added functions; equality, hashing and text all delegate to
 * that map.
 */
package app.widget.data;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ConcurrentHashMap;

public final class AddedAreas extends ItemInfo {
    public final ConcurrentHashMap functionMap;

    public AddedAreas(ConcurrentHashMap functionMap) {
        this.functionMap = functionMap;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AddedAreas)) {
            return false;
        }
        // Map equality ignores entry order, so two maps with the same key-value pairs make equal
        // items.
        return Intrinsics.areEqual(this.functionMap, ((AddedAreas) obj).functionMap);
    }

    @Override
    public final int hashCode() {
        return this.functionMap.hashCode();
    }

    @Override
    public final String toString() {
        return "AddedAreas(functionMap=" + this.functionMap + ")";
    }
}

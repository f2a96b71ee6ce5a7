/*
 * Item wrapping a list of addable functions; equality, hashing and text all delegate to that list.
 */
package app.widget.data;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class AddableAreas extends ItemInfo {
    public final List functionList;

    public AddableAreas(ArrayList<AddableFunction> functionList) {
        this.functionList = functionList;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AddableAreas)) {
            return false;
        }
        AddableAreas other = (AddableAreas) obj;
        // List equality compares elements pairwise in order, so the same functions in a different
        // order make unequal items.
        return Intrinsics.areEqual(this.functionList, other.functionList);
    }

    @Override
    public final int hashCode() {
        return this.functionList.hashCode();
    }

    @Override
    public final String toString() {
        return "AddableAreas(functionList=" + this.functionList + ")";
    }
}

/*
 * Item holding a title text and a tip flag, with value-style equality, hashing and text.
 */
package app.widget.data;

import kotlin.jvm.internal.Intrinsics;

public final class Title extends ItemInfo {
    public final boolean showTip;
    public final String text;

    public Title(String text, boolean showTip) {
        this.text = text;
        this.showTip = showTip;
    }
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Title)) {
            return false;
        }
        Title other = (Title) obj;
        return Intrinsics.areEqual(this.text, other.text) && this.showTip == other.showTip;
    }
    @Override
    public final int hashCode() {
        // Combines the text hash and the flag, e.g. text "a" with showTip true gives 97 * 31 + 1 =
        // 3008.
        return (this.text.hashCode() * 31) + (this.showTip ? 1 : 0);
    }
    @Override
    public final String toString() {
        return "Title(text=" + this.text + ", showTip=" + this.showTip + ")";
    }
}

package com.torviria.widget.toolbar;

/**
 * Attribute arrays the toolbar views read (declare-styleables in tb_attrs.xml; the index of each
 * attribute is the number in its name).
 */
public final class ButtonStyleable {
    /** Auto-size attributes of VFontLimitedTextView. */
    public static final int[] styleable = R.styleable.VFontLimitedTextView;
    /** Button colours: 4 icon tint, 7 navigation icon tint, 10 solid icon, 11 text, 12 solid text. */
    public static final int[] ATTRS = R.styleable.VToolbarButton;
    /** Edit bar: 1 title text colour. */
    public static final int[] TOOLBAR_ATTRS = R.styleable.VToolbarEditLayout;

    private ButtonStyleable() {
    }
}

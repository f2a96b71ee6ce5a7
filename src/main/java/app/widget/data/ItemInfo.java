package app.widget.data;

/**
 * Base of the items shown in the settings lists: titles, the added areas, the addable areas and
 * each addable function.
 */
public abstract class ItemInfo {
}

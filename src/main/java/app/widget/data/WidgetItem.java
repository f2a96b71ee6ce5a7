package app.widget.data;

/**
 * Base of the rows of the settings list (Title, AddedAreas, AddableAreas) and of the addable
 * functions in the candidate grid.
 */
public abstract class WidgetItem {
}

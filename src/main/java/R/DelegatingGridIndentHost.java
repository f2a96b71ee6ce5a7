/*
 * Lets a class act as a grid indent host by handing every host call to a container it names. Each
 * default method fetches the container through getGridContainer at call time, forwards the same
 * arguments and returns the container's result unchanged. Getters and setters therefore read and
 * write the container's state, never a field of the implementer. Changing the object
 * getGridContainer returns redirects all later calls at once, since nothing is cached here.
 */
package R;

import android.content.res.Configuration;
import android.view.View;
import breakpoint.BreakPointChangeListener;
import rule.GridRule;

/**
 * Each default forwards to getGridContainer(), which is called again on every use. It must return
 * a non-null host before any method here is invoked, or the call throws NullPointerException.
 * Implementers only have to supply the container and the break-point listener.
 */
public interface DelegatingGridIndentHost extends GridIndentHost {
   /**
    * Read once per forwarded call and never stored; returning the same instance each time keeps
    * reads and writes on one state, since a setter and a later getter could otherwise reach
    * different containers.
    */
   GridIndentHost getGridContainer();

   /**
    * Has no default, so every implementer must provide it.
    */
   BreakPointChangeListener getBreakPointChangeListener();

   @Override
   default void refreshViewIndent() {
      // When the container is a GridIndentController, this only registers it with its state
      // manager, and the indent is applied later when a responsive state is bound.
      this.getGridContainer().refreshViewIndent();
   }

   @Override
   default void refreshViewIndent(View view) {
      // The view passed in is the one indented, not the container's own host; on a
      // GridIndentController container, indent type 0 sets its padding and type 1 its margins.
      this.getGridContainer().refreshViewIndent(view);
   }

   /**
    * All four arguments pass through unchanged, and the container's answer is returned as is.
    */
   @Override
   default boolean filterBreakPoint(int breakPoint, Configuration configuration, ResponsiveState state, Object extra) {
      return this.getGridContainer().filterBreakPoint(breakPoint, configuration, state, extra);
   }

   @Override
   default GridRule getGridRule() {
      return this.getGridContainer().getGridRule();
   }

   @Override
   default int getOffset() {
      return this.getGridContainer().getOffset();
   }

   @Override
   default int getFoldPageMargin() {
      return this.getGridContainer().getFoldPageMargin();
   }

   @Override
   default boolean getIsDisplayCutout() {
      return this.getGridContainer().getIsDisplayCutout();
   }

   @Override
   default int getGridIndent() {
      return this.getGridContainer().getGridIndent();
   }

   @Override
   default boolean isLeftSplitScreen() {
      return this.getGridContainer().isLeftSplitScreen();
   }

   @Override
   default boolean isFullColumnMode() {
      return this.getGridContainer().isFullColumnMode();
   }

   @Override
   default int getCustomDefaultIndent() {
      return this.getGridContainer().getCustomDefaultIndent();
   }

   @Override
   default void resetIndent() {
      this.getGridContainer().resetIndent();
   }

   @Override
   default void setUseDisplayCutout(boolean useDisplayCutout) {
      // A GridIndentController container refreshes the indent here even when the value is
      // unchanged.
      this.getGridContainer().setUseDisplayCutout(useDisplayCutout);
   }

   @Override
   default void setIndentStyle(int style) {
      this.getGridContainer().setIndentStyle(style);
   }

   @Override
   default void setSplitScreen(boolean splitScreen) {
      this.getGridContainer().setSplitScreen(splitScreen);
   }

   @Override
   default void setLeftSplitScreen(boolean leftSplitScreen) {
      this.getGridContainer().setLeftSplitScreen(leftSplitScreen);
   }

   @Override
   default void setCustomResponsiveState(ResponsiveState state) {
      // On a GridIndentController container the custom state is stored without a refresh and
      // replaces the bound state from the next bind or layout onward.
      this.getGridContainer().setCustomResponsiveState(state);
   }

   @Override
   default void setOffset(int offset) {
      this.getGridContainer().setOffset(offset);
   }

   @Override
   default void setIndentType(int type) {
      // A GridIndentController container resets the indent under the old type before storing the
      // new one, so the previous padding or margin is cleared first.
      this.getGridContainer().setIndentType(type);
   }

   @Override
   default void setFoldPageMargin(int margin) {
      // On a GridIndentController container this stores the margin without refreshing, so it shows
      // only after the next refresh.
      this.getGridContainer().setFoldPageMargin(margin);
   }

   @Override
   default void setFullColumn(boolean fullColumn) {
      this.getGridContainer().setFullColumn(fullColumn);
   }

   @Override
   default void setCustomDefaultIndent(int indent) {
      this.getGridContainer().setCustomDefaultIndent(indent);
   }

   @Override
   default void setCardStyle(boolean cardStyle) {
      this.getGridContainer().setCardStyle(cardStyle);
   }

   @Override
   default void setGridIndentListener(GridIndentListener listener) {
      this.getGridContainer().setGridIndentListener(listener);
   }

   @Override
   default void setGridIndent(boolean gridIndent) {
      this.getGridContainer().setGridIndent(gridIndent);
   }

   @Override
   default boolean isGridIndent() {
      return this.getGridContainer().isGridIndent();
   }

   @Override
   default boolean isSystemIndentSupport() {
      return this.getGridContainer().isSystemIndentSupport();
   }

   @Override
   default boolean isSplitScreen() {
      return this.getGridContainer().isSplitScreen();
   }

   @Override
   default boolean isCardStyle() {
      return this.getGridContainer().isCardStyle();
   }

   @Override
   default int getIndentType() {
      return this.getGridContainer().getIndentType();
   }

   @Override
   default ResponsiveState getResponsiveState() {
      // This is the container's bound state, which may be its custom state, and it is null on a
      // GridIndentController until its first bind or layout.
      return this.getGridContainer().getResponsiveState();
   }

   /**
    * Returns the container's manager, so delegate and container report the same responsive state.
    */
   @Override
   default ResponsiveStateManager getBaseStateManager() {
      return this.getGridContainer().getBaseStateManager();
   }
}

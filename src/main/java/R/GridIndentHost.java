package R;

import android.view.View;
import grid.GridHostBase;

/**
 * A container that owns grid indent settings for its views. DelegatingGridIndentHost forwards every one
 * of these calls to such a container. Setters change stored settings, and refreshViewIndent
 * applies them to views.
 */
public interface GridIndentHost extends GridHostBase {
   ResponsiveStateManager getBaseStateManager();

   int getCustomDefaultIndent();

   int getFoldPageMargin();

   int getGridIndent();

   int getIndentType();

   boolean getIsDisplayCutout();

   int getOffset();

   ResponsiveState getResponsiveState();

   boolean isCardStyle();

   boolean isFullColumnMode();

   boolean isGridIndent();

   boolean isLeftSplitScreen();

   boolean isSplitScreen();

   boolean isSystemIndentSupport();

   void refreshViewIndent();

   void refreshViewIndent(View view);

   void resetIndent();

   void setCardStyle(boolean cardStyle);

   void setCustomDefaultIndent(int indent);

   void setCustomResponsiveState(ResponsiveState state);

   void setFoldPageMargin(int margin);

   void setFullColumn(boolean fullColumn);

   void setGridIndent(boolean gridIndent);

   void setGridIndentListener(GridIndentListener listener);

   void setIndentStyle(int style);

   void setIndentType(int type);

   void setLeftSplitScreen(boolean leftSplitScreen);

   void setOffset(int offset);

   void setSplitScreen(boolean splitScreen);

   void setUseDisplayCutout(boolean useDisplayCutout);
}

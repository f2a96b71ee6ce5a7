/*
 * Tracks the responsive state of a listener's Activity and notifies the listener when it binds and
 * on each configuration change. attachListener must run first to set the listener. lastState keeps
 * the five classification fields of the previous state so that changes can be detected.
 */
package R;

import android.content.res.Configuration;
import util.ResponsiveUtils;

public final class ResponsiveStateManager {
   public ResponsiveListener listener;
   public ResponsiveState responsiveState;
   /**
    * Only window, device, rom, category and model are copied into this; width and grid are not
    * compared.
    */
   public final ResponsiveState lastState = new ResponsiveState();

   public final void onConfigurationChanged(Configuration configuration) {
      ResponsiveState previousState = this.responsiveState;
      ResponsiveState last = this.lastState;
      // The copy must happen before responsiveState is replaced. If there was no previous state,
      // lastState keeps the values from the last attach or change.
      if (previousState != null) {
         last.window = previousState.window;
         last.device = previousState.device;
         last.rom = previousState.rom;
         last.category = previousState.category;
         last.model = previousState.model;
      }

      ResponsiveListener currentListener = this.listener;
      ResponsiveState currentState = ResponsiveUtils.getResponsiveState(currentListener != null ? currentListener.getResponsiveSubject() : null);
      this.responsiveState = currentState;
      currentListener = this.listener;
      if (currentListener != null) {
         // the flag tells whether the new state matches the previous one
         currentListener.onResponsiveLayout(configuration, currentState, currentState != null && last.window == currentState.window && last.device == currentState.device && last.rom == currentState.rom && last.category == currentState.category && last.model == currentState.model);
      }

   }

   public final void attachListener(ResponsiveListener responsiveListener) {
      this.listener = responsiveListener;
      // Seeding lastState from the first state makes the next configuration change compare against
      // it.
      ResponsiveState currentState = ResponsiveUtils.getResponsiveState(responsiveListener != null ? responsiveListener.getResponsiveSubject() : null);
      this.responsiveState = currentState;
      ResponsiveState last = this.lastState;
      if (currentState != null) {
         last.window = currentState.window;
         last.device = currentState.device;
         last.rom = currentState.rom;
         last.category = currentState.category;
         last.model = currentState.model;
      }

      responsiveListener = this.listener;
      if (responsiveListener != null) {
         responsiveListener.onBindResponsive(this.responsiveState);
      }

   }
}

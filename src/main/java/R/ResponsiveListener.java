/*
 * Supplies the Activity to measure and receives the first bound state and later layout changes.
 */
package R;

import android.app.Activity;
import android.content.res.Configuration;

public interface ResponsiveListener {
   Activity getResponsiveSubject();

   void onBindResponsive(ResponsiveState state);

   void onResponsiveLayout(Configuration configuration, ResponsiveState state, boolean sameState);
}

package grid;

import android.content.res.Configuration;

import R.ResponsiveState;
import rule.GridRule;

/**
 * Break-point filter and grid rule of a grid host.
 */
public interface GridHostBase {
    boolean filterBreakPoint(int breakPoint, Configuration configuration, ResponsiveState state, Object extra);

    GridRule getGridRule();
}

/*
 * Wraps a FrameLayout around a GridIndentController so the layout can act as a grid indent host.
 * Every constructor chains to the four-argument one, which builds the controller from the same
 * attrs and style ids. Grid queries reach the controller through getGridContainer, and
 * configuration changes are forwarded to it after the framework has handled them.
 */
package com.torviria.widget.responsive;

import R.GridIndentHost;
import R.DelegatingGridIndentHost;
import R.GridIndentController;

import rule.GridRule;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import breakpoint.BreakPointChangeListener;
import typesystem.GridBreakPointListener;

public class VGridFrameLayout extends FrameLayout implements DelegatingGridIndentHost {

    private GridIndentController mVGridDelegate;

    /**
     * Passes null attrs and then zero style ids down the chain, so the controller is created even
     * for views built in code.
     */
    public VGridFrameLayout(Context context) {
        this(context, null);
    }

    public VGridFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VGridFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VGridFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mVGridDelegate = new GridIndentController(this, context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public GridRule getGridRule(){
        // Delegates to the default method body declared in DelegatingGridIndentHost.
        return DelegatingGridIndentHost.super.getGridRule();
    }

    public void bindGridRule(GridRule gridRule){
        getBreakPointChangeListener();
    }

    @Override
    public BreakPointChangeListener getBreakPointChangeListener() {
        // A new GridBreakPointListener is built on each call, so callers never get the same instance twice.
        return new GridBreakPointListener(this);
    }

    @Override
    public GridIndentHost getGridContainer() {
        // The controller is itself a GridIndentHost, so it is handed out directly as the container
        // object.
        return mVGridDelegate;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mVGridDelegate.onConfigurationChanged(newConfig);
    }
}

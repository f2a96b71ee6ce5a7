/*
 * Gives a LinearLayout grid indent behaviour by owning a GridIndentController and exposing it
 * through DelegatingGridIndentHost. Each of the three shorter constructors falls through to the
 * four-argument one, so the controller exists whichever constructor the inflater or code uses.
 * getGridContainer hands that controller out, and onConfigurationChanged passes each new
 * Configuration on to it once LinearLayout's own handling is done.
 */
package com.torviria.widget.responsive;

import R.GridIndentHost;
import R.DelegatingGridIndentHost;
import R.GridIndentController;

import rule.GridRule;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import breakpoint.BreakPointChangeListener;
import typesystem.GridBreakPointListener;

public class VGridLinearLayout extends LinearLayout implements DelegatingGridIndentHost {

    /**
     * Set once in the four-argument constructor and never reassigned, so it is non-null once
     * construction completes.
     */
    private GridIndentController mVGridDelegate;

    public VGridLinearLayout(Context context) {
        this(context, null);
    }

    public VGridLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VGridLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VGridLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Built only after super() has run, with the same attrs and style ids the view received.
        mVGridDelegate = new GridIndentController(this, context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public GridRule getGridRule(){
        return DelegatingGridIndentHost.super.getGridRule();
    }

    public void bindGridRule(GridRule gridRule){
        getBreakPointChangeListener();
    }

    @Override
    public BreakPointChangeListener getBreakPointChangeListener() {
        // Each call builds a new GridBreakPointListener, so two calls never return the same listener
        // instance.
        return new GridBreakPointListener(this);
    }

    @Override
    public GridIndentHost getGridContainer() {
        return mVGridDelegate;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mVGridDelegate.onConfigurationChanged(newConfig);
    }
}

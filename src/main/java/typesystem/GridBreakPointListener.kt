/*
 * Break-point change listener built from a view it does not store.
 */
package typesystem

import android.view.View

import breakpoint.BreakPointChangeListener

class GridBreakPointListener : BreakPointChangeListener {

    constructor(view: View)
}

package typesystem

import android.view.View

import breakpoint.BreakPointChangeListener

class TypeFactory : BreakPointChangeListener {

    constructor(view: View)
}

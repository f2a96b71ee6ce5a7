// Stand-in for the resource library com.torviria.vbaseres (its fillet radius resources): the large
// base fillet radius is the app's dimen core_fillet_radius_l.
package com.torviria.vbaseres.filletradius;

public final class VRoundCornerRes {
    public static final int FILLET_L_VALUE_RESID = com.vivo.dorroria.R.dimen.core_fillet_radius_l;
}

/*
 * Holds one shared constant, DEFAULT_VALUE, which the static initializer sets to zero.
 */
package com.torviria.core.utils;

import java.util.ArrayList;

public abstract class VCommonConstants {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        new ArrayList<>();
    }
}

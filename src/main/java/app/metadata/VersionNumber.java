package app.metadata;

import java.util.Arrays;

import versioning.NumberedVersion;

public final class VersionNumber extends NumberedVersion {
    /**
     * Current version 1.0.7.
     */
    public static final VersionNumber CURRENT = new VersionNumber(1, 0, 7);

    static {
        new VersionNumber();
    }

    /**
     * Copying the varargs keeps later writes to the caller's array from changing this version.
     */
    public VersionNumber(int... numbers) {
        super(Arrays.copyOf(numbers, numbers.length));
    }
}

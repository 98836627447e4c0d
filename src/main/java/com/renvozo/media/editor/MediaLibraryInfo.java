package com.renvozo.media.editor;

/**
 * Holds static build constants only; the private constructor blocks instances. VERSION and
 * VERSION_INT are separate literals with no code linking them, so a release has to update both
 * together.
 */
public class MediaLibraryInfo {

    /**
     * The version of the library, expressed as a string.
     * <p/>
     * The version number is broken down into three parts, separated by a period (e.g. 1.3.1).
     * The first part contains the major version. Changes that break backwards compatibility increment this part.
     * The second part contains the minor version. Changes that are backwards compatible increment this part.
     * The third part contains the patch version (e.g. for bug fixes).
     */
    public static final String VERSION = "1.3.0";

    /**
     * The version of the library expressed as an integer.
     */
    public static final int VERSION_INT = 263680;

    /**
     * Whether the library was compiled with assertion checks enabled.
     */
    public static final boolean ASSERTIONS_ENABLED = true;

    /**
     * Whether the library was compiled with trace checks enabled.
     */
    public static final boolean TRACE_ENABLED = true;

    // Prevent instantiation.
    private MediaLibraryInfo() {
    }

}

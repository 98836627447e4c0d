package com.renvozo.library.util.ui.activity;

/**
 * An activity that hands its open type ("default_open_type") on to the screens its fragments
 * open (TypeOpenFragment, TypeOpenDialogFragment).
 */
public class TypeOpenFragmentActivity extends BaseFragmentActivity {
    public static final String EXTRA_OPEN_TYPE = "default_open_type";
    /** The type of a screen opened from a host that gave none. */
    public static final int DEFAULT_OPEN_TYPE = 3;

    /** The type this activity was opened with. */
    public int getDefaultOpenType() {
        return getIntent().getIntExtra(EXTRA_OPEN_TYPE, DEFAULT_OPEN_TYPE);
    }
}

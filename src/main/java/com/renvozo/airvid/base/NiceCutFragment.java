package com.renvozo.airvid.base;

import android.support.v4.app.Fragment;

/** Base of the older generation's fragments, shown by NiceCutFragmentActivity.replaceFragment. */
public class NiceCutFragment extends Fragment {
}

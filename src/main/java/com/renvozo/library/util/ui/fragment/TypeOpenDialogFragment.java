/*
 * Every activity launched from this dialog fragment gets a "default_open_type" extra. The value is
 * the hosting activity's own value when the host is a TypeOpenFragmentActivity, and the fixed
 * value 3 for any other host.
 */
package com.renvozo.library.util.ui.fragment;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.renvozo.library.util.ui.activity.TypeOpenFragmentActivity;

/**
 * 添加 Activity 跳转来源
 */
public class TypeOpenDialogFragment extends DialogFragment {

    @Override
    public void startActivity(Intent intent) {
        // When the fragment is detached, getActivity() returns null, so the intent is launched
        // without the extra.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof TypeOpenFragmentActivity) {
                intent.putExtra("default_open_type", ((TypeOpenFragmentActivity) activity).getDefaultOpenType());
            } else {
                intent.putExtra("default_open_type", 3);
            }

        }
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Same tagging as startActivity, so launches that expect a result carry the same extra.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof TypeOpenFragmentActivity) {
                intent.putExtra("default_open_type", ((TypeOpenFragmentActivity) activity).getDefaultOpenType());
            } else {
                intent.putExtra("default_open_type", 3);
            }
        }
        super.startActivityForResult(intent, requestCode);
    }

}

/*
 * A Fragment base that puts a "default_open_type" extra on each outgoing intent, taken from a
 * hosting TypeOpenFragmentActivity or set to 3 for any other host. On its first onStart it also
 * hands its root view to ChannelProvider.setupViewGroup.
 */
package com.renvozo.library.util.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.renvozo.library.core.channel.ChannelProvider;
import com.renvozo.library.util.ui.activity.TypeOpenFragmentActivity;

public class TypeOpenFragment extends Fragment {
    /**
     * Set on the first onStart and never cleared here, so a restart after onStop does not run the
     * setup again; subclasses can read or reset it because it is protected.
     */
    protected boolean isViewInitialized = false;

    // One-time setup of the fragment's view on its first start
    @Override
    public void onStart() {
        super.onStart();
        if (!isViewInitialized) {
            isViewInitialized = true;
            // getView() is cast to ViewGroup, so a root view that is not a ViewGroup makes this
            // cast throw.
            ChannelProvider.setupViewGroup((ViewGroup) getView(), false);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // A detached fragment has no activity, and the intent is then launched untagged.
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

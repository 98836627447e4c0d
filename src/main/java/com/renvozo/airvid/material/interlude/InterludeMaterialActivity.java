/*
 * Lets the user choose an interlude from a horizontally paged list and returns the choice to the
 * caller. onCreate applies the orientation from the intent, sizes the pager for a 9:16 or 16:9
 * page, starts a loader task under a blocking dialog and registers on EventBus. refreshAdapter
 * creates the MaterialAdapter over the provider's list on its first call and later only notifies
 * it. An InterludeMaterialEvent finishes with RESULT_OK and the chosen id, while back and the top
 * bar's left label finish with RESULT_CANCELED.
 */
package com.renvozo.airvid.material.interlude;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.view.ViewGroup;

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.renvozo.airvid.R;
import com.renvozo.airvid.base.NiceCutActivity;
import com.renvozo.airvid.base.recycler.SpacingItemDecoration;
import com.renvozo.airvid.entity.InterludeEntity;
import com.renvozo.airvid.material.base.MaterialAdapter;
import com.renvozo.airvid.material.interlude.data.InterludeMaterialEvent;
import com.renvozo.airvid.material.interlude.data.InterludeMaterialProvider;
import com.renvozo.airvid.utils.FastClickUtil;
import com.renvozo.airvid.widget.TopBarView;
import com.renvozo.airvid.widget.dialog.LoadingDialog;
import com.renvozo.library.util.device.DensityUtil;

import de.greenrobot.event.EventBus;

public class InterludeMaterialActivity extends NiceCutActivity implements View.OnClickListener {

    LoadingDialog loadingDialog;
    InterludeMaterialProvider materialProvider;
    private MaterialAdapter adapter;
    private RecyclerViewPager recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fiter_material);
        // Without the extra the screen is portrait; every value other than ORIENTATION_PORTRAIT is
        // laid out as landscape.
        int orientation = getIntent().getIntExtra("orientation", Configuration.ORIENTATION_PORTRAIT);
        boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        requestOrientation(orientation);
        materialProvider = new InterludeMaterialProvider(true);
        setupViews(isPortrait);
        loadData();
        // Unregistered again in onDestroy, so no events reach the activity after it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void setupViews(boolean isPortrait) {
        TopBarView topBarView = (TopBarView) findViewById(R.id.m_top_bar_view);
        topBarView.setTitle(getString(R.string.inters_common));
        topBarView.setOnLeftClickListener(this);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        // With both off, back and outside touches leave the dialog open until code hides it.
        loadingDialog.setCancelable(false);
        recyclerView = (RecyclerViewPager) findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        int space = DensityUtil.dipToPx(8.0f);
        recyclerView.addItemDecoration(new SpacingItemDecoration(space, 0, space, 0));
        // Portrait: 64 dp side padding, and a height of 16/9 the remaining width. For a 1080 px
        // screen and dipToPx(64) = 192, contentWidth = 1080 - 384 = 696 and the height is (696 /
        // 9.0) * 16 = 1237.
        if (isPortrait) {
            int realPading = DensityUtil.dipToPx(64.0f);
            int contentWidth = DensityUtil.getScreenWidth() - realPading * 2;
            recyclerView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            recyclerView.getLayoutParams().height = (int) ((contentWidth / 9.0) * 16);
            recyclerView.setPadding(realPading, 0, realPading, 0);
        } else {
            // Landscape: the height is the screen width minus 128 dp, and the padding centres a
            // 16:9 width in the screen height. For width 1080, dipToPx(128) = 384 and height 1920:
            // height 696, realHeight2 1237, padding (1920 - 1237) / 2.0 = 341.
            int realHeight = DensityUtil.getScreenWidth() - DensityUtil.dipToPx(128.0f);
            int realHeight2 = (int) ((realHeight / 9.0) * 16);
            int realPading = (int) ((DensityUtil.getScreenHeight() - realHeight2) / 2.0);
            recyclerView.getLayoutParams().height = realHeight;
            recyclerView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            recyclerView.setPadding(realPading, 0, realPading, 0);
        }
    }

    /**
     * Only the first load shows the dialog; reloadData queues its task without it.
     */
    private void loadData() {
        loadingDialog.show();
        addTask(new InterludeMaterialLoader(this), true);
    }

    final void reloadData() {
        addTask(new InterludeMaterialReloader(this), true);
    }

    final void refreshAdapter() {
        if (adapter == null) {
            // Only the first call builds the layout manager and adapter; later calls just notify
            // the adapter.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            // The adapter keeps the provider's list, so new items show only if they are placed in
            // that same list before notifyDataSetChanged.
            adapter = new MaterialAdapter(this, (LinearLayoutManager) recyclerView.getLayoutManager(), materialProvider.getMaterialList());
            adapter.setOnMaterialSelectListener(new InterludeMaterialSelectListener(this));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps arriving too quickly, as judged by FastClickUtil, are ignored.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        // R ids aren't constants in this build, so no switch.
        if (v.getId() == R.id.top_bar_left_label) {
            cancelAndFinish();
        }
    }

    @Override
    public void onBackPressed() {
        cancelAndFinish();
    }

    private void finishWithResult(long id) {
        Intent intent = new Intent();
        intent.putExtra("result_use_id", id);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Cancelling returns no intent data.
     */
    private void cancelAndFinish() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Delivered on the main thread for every InterludeEntity posted; a non-null one is passed to
     * the adapter's updateMaterial.
     */
    public void onEventMainThread(InterludeEntity mm) {
        if (mm != null) {
            adapter.updateMaterial(mm);
        }
    }

    /**
     * Only an event that carries a material closes the screen, returning that material's id.
     */
    public void onEventMainThread(InterludeMaterialEvent event) {
        if (event.getMaterial() != null) {
            finishWithResult(event.getMaterial().getId());
        }
    }
}

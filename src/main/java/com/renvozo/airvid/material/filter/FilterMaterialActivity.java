/*
 * Lets the user pick a filter from a horizontally paged list and hands the pick back to the
 * calling screen. onCreate applies the requested orientation, sizes the pager for a 9:16 or 16:9
 * page, starts a loader task behind a blocking dialog and registers on EventBus. refreshAdapter
 * builds the MaterialAdapter over the provider's list once and only notifies it afterwards. A
 * FilterMaterialEvent ends the screen with RESULT_OK and the chosen id, while back and the top
 * bar's left label end it with RESULT_CANCELED.
 */
package com.renvozo.airvid.material.filter;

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
import com.renvozo.airvid.entity.FilterEntity;
import com.renvozo.airvid.material.base.MaterialAdapter;
import com.renvozo.airvid.material.filter.data.FilterMaterialEvent;
import com.renvozo.airvid.material.filter.data.FilterMaterialProvider;
import com.renvozo.airvid.utils.FastClickUtil;
import com.renvozo.airvid.widget.TopBarView;
import com.renvozo.airvid.widget.dialog.LoadingDialog;
import com.renvozo.library.util.device.DensityUtil;

import de.greenrobot.event.EventBus;

public class FilterMaterialActivity extends NiceCutActivity implements View.OnClickListener {

    LoadingDialog loadingDialog;
    FilterMaterialProvider materialProvider;
    private MaterialAdapter adapter;
    private RecyclerViewPager recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fiter_material);
        // A missing extra means portrait; any other value, landscape or not, takes the landscape
        // branch of setupViews.
        int orientation = getIntent().getIntExtra("orientation", Configuration.ORIENTATION_PORTRAIT);
        boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        requestOrientation(orientation);
        materialProvider = new FilterMaterialProvider(true);
        setupViews(isPortrait);
        loadData();
        // Unregistered again in onDestroy, so EventBus stops delivering to the finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void setupViews(boolean isPortrait) {
        TopBarView topBarView = (TopBarView) findViewById(R.id.m_top_bar_view);
        topBarView.setTitle(getString(R.string.filters_common));
        topBarView.setOnLeftClickListener(this);
        loadingDialog = new LoadingDialog(this);
        // Neither back nor an outside touch closes the dialog, so only code can hide it.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        recyclerView = (RecyclerViewPager) findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        int space = DensityUtil.dipToPx(8.0f);
        recyclerView.addItemDecoration(new SpacingItemDecoration(space, 0, space, 0));
        // Portrait: 64 dp padding per side, and the height is 16/9 of the width left between the
        // paddings. With a 1080 px screen and dipToPx(64) = 192, contentWidth = 1080 - 384 = 696
        // and height = (696 / 9.0) * 16 = 1237.
        if (isPortrait) {
            int realPading = DensityUtil.dipToPx(64.0f);
            int contentWidth = DensityUtil.getScreenWidth() - realPading * 2;
            recyclerView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            recyclerView.getLayoutParams().height = (int) ((contentWidth / 9.0) * 16);
            recyclerView.setPadding(realPading, 0, realPading, 0);
        } else {
            // Landscape: the height is the screen width less 128 dp, and the padding centres a
            // 16:9 width within the screen height. With width 1080, dipToPx(128) = 384 and height
            // 1920, height = 696, realHeight2 = 1237, padding = (1920 - 1237) / 2.0 = 341.
            int realHeight = DensityUtil.getScreenWidth() - DensityUtil.dipToPx(128.0f);
            int realHeight2 = (int) ((realHeight / 9.0) * 16);
            int realPading = (int) ((DensityUtil.getScreenHeight() - realHeight2) / 2.0);
            recyclerView.getLayoutParams().height = realHeight;
            recyclerView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            recyclerView.setPadding(realPading, 0, realPading, 0);
        }
    }

    /**
     * The dialog is shown only for the first load; reloadData runs its task without it.
     */
    private void loadData() {
        loadingDialog.show();
        addTask(new FilterMaterialLoader(this), true);
    }

    final void reloadData() {
        addTask(new FilterMaterialReloader(this), true);
    }

    final void refreshAdapter() {
        if (adapter == null) {
            // Built only on the first call; after that the same adapter is just told its data
            // changed.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            // The adapter is given the provider's list itself, so later data appears only if it
            // lands in that same list before notifyDataSetChanged.
            adapter = new MaterialAdapter(this, (LinearLayoutManager) recyclerView.getLayoutManager(), materialProvider.getMaterialList());
            adapter.setOnMaterialSelectListener(new FilterMaterialSelectListener(this));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that FastClickUtil counts as too quick are dropped.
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
     * No data is returned when the user backs out.
     */
    private void cancelAndFinish() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * EventBus calls this on the main thread for each FilterEntity posted; null is ignored,
     * anything else goes to the adapter's updateMaterial.
     */
    public void onEventMainThread(FilterEntity mm) {
        if (mm != null) {
            adapter.updateMaterial(mm);
        }
    }

    /**
     * A FilterMaterialEvent carrying a material ends the screen with that material's id; one
     * without a material does nothing.
     */
    public void onEventMainThread(FilterMaterialEvent event) {
        if (event.getMaterial() != null) {
            finishWithResult(event.getMaterial().getId());
        }
    }
}

/*
 * Lets the user pick a word style from a horizontally paged list and returns it to the calling
 * screen. onCreate applies the requested orientation, gives it to a WordMaterialProvider, sizes
 * the pager for a 9:16 or 16:9 page, starts a loader task behind a blocking dialog and registers
 * on EventBus. refreshAdapter makes the MaterialAdapter over the provider's list once and merely
 * notifies it later. A WordMaterialEvent finishes with RESULT_OK and the chosen id, while back and
 * the top bar's left label finish with RESULT_CANCELED.
 */
package com.renvozo.airvid.material.word;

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
import com.renvozo.airvid.entity.WordStyleEntity;
import com.renvozo.airvid.material.base.MaterialAdapter;
import com.renvozo.airvid.material.word.data.WordMaterialEvent;
import com.renvozo.airvid.material.word.data.WordMaterialProvider;
import com.renvozo.airvid.utils.FastClickUtil;
import com.renvozo.airvid.widget.TopBarView;
import com.renvozo.airvid.widget.dialog.LoadingDialog;
import com.renvozo.library.util.device.DensityUtil;

import de.greenrobot.event.EventBus;

public class WordMaterialActivity extends NiceCutActivity implements View.OnClickListener {

    LoadingDialog loadingDialog;
    WordMaterialProvider materialProvider;
    private MaterialAdapter adapter;
    private RecyclerViewPager recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fiter_material);
        // A missing extra gives portrait; any other value is laid out as landscape by setupViews.
        int orientation = getIntent().getIntExtra("orientation", Configuration.ORIENTATION_PORTRAIT);
        boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        requestOrientation(orientation);
        // The provider also receives the orientation value as read from the intent.
        materialProvider = new WordMaterialProvider(true, orientation);
        setupViews(isPortrait);
        loadData();
        // Unregistered again in onDestroy, so EventBus stops calling the activity once it is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void setupViews(boolean isPortrait) {
        TopBarView topBarView = (TopBarView) findViewById(R.id.m_top_bar_view);
        topBarView.setTitle(getString(R.string.word_common));
        topBarView.setOnLeftClickListener(this);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        // Back and outside touches cannot close the dialog, so only code can hide it.
        loadingDialog.setCancelable(false);
        recyclerView = (RecyclerViewPager) findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        int space = DensityUtil.dipToPx(8.0f);
        recyclerView.addItemDecoration(new SpacingItemDecoration(space, 0, space, 0));
        // Portrait: 64 dp padding per side and a height of 16/9 the width between them. A 1080 px
        // screen with dipToPx(64) = 192 gives contentWidth = 1080 - 384 = 696 and height = (696 /
        // 9.0) * 16 = 1237.
        if (isPortrait) {
            int realPading = DensityUtil.dipToPx(64.0f);
            int contentWidth = DensityUtil.getScreenWidth() - realPading * 2;
            recyclerView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            recyclerView.getLayoutParams().height = (int) ((contentWidth / 9.0) * 16);
            recyclerView.setPadding(realPading, 0, realPading, 0);
        } else {
            // Landscape: the height is the screen width less 128 dp, and the padding centres a
            // 16:9 width in the screen height. Width 1080, dipToPx(128) = 384 and height 1920 give
            // height 696, realHeight2 1237 and padding (1920 - 1237) / 2.0 = 341.
            int realHeight = DensityUtil.getScreenWidth() - DensityUtil.dipToPx(128.0f);
            int realHeight2 = (int) ((realHeight / 9.0) * 16);
            int realPading = (int) ((DensityUtil.getScreenHeight() - realHeight2) / 2.0);
            recyclerView.getLayoutParams().height = realHeight;
            recyclerView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            recyclerView.setPadding(realPading, 0, realPading, 0);
        }
    }

    /**
     * The dialog appears only for this first load; reloadData skips it.
     */
    private void loadData() {
        loadingDialog.show();
        addTask(new WordMaterialLoader(this), true);
    }

    final void reloadData() {
        addTask(new WordMaterialReloader(this), true);
    }

    final void refreshAdapter() {
        if (adapter == null) {
            // Only the first call creates the layout manager and adapter; later calls just notify
            // the existing adapter.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            // The adapter holds the provider's own list, so reloaded data shows only if it is put
            // into that same list before notifyDataSetChanged.
            adapter = new MaterialAdapter(this, (LinearLayoutManager) recyclerView.getLayoutManager(), materialProvider.getMaterialList());
            adapter.setOnMaterialSelectListener(new WordMaterialSelectListener(this));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that FastClickUtil judges too fast are dropped.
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
     * Backing out returns no data.
     */
    private void cancelAndFinish() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Called on the main thread for each WordStyleEntity posted; null is ignored, others go to the
     * adapter's updateMaterial.
     */
    public void onEventMainThread(WordStyleEntity mm) {
        if (mm != null) {
            adapter.updateMaterial(mm);
        }
    }

    /**
     * An event without a material leaves the screen open; one with a material returns that
     * material's id.
     */
    public void onEventMainThread(WordMaterialEvent event) {
        if (event.getMaterial() != null) {
            finishWithResult(event.getMaterial().getId());
        }
    }
}

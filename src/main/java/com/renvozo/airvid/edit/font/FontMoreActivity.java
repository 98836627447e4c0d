/*
 * Shows a vertical, paged list of online fonts and passes the chosen one back through the event
 * bus. On a fresh start, loadFontPage fetches page one on a background task. Each later page is
 * requested when OnRcvScrollListener reports the bottom, as long as canLoadMore holds. Each page
 * is merged with known download state by FontModel.fixFontList and appended to fontList.
 * showFontList builds the adapter once over that same list and afterwards only notifies it.
 * fontList, currentPage and canLoadMore survive recreation through the saved-state bundle, while
 * event-bus callbacks redraw rows as downloads change.
 */
package com.renvozo.airvid.edit.font;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvozo.airvid.R;
import com.renvozo.airvid.base.NiceCutFragmentActivity;
import com.renvozo.airvid.edit.font.model.FontApi;
import com.renvozo.airvid.edit.font.model.FontModel;
import com.renvozo.airvid.edit.subtitle.FontAdapter;
import com.renvozo.airvid.edit.subtitle.event.FontSelectedEvent;
import com.renvozo.airvid.entity.FontEntity;
import com.renvozo.airvid.material.font.event.FontMaterialEvent;
import com.renvozo.airvid.utils.ClickUtils;
import com.renvozo.airvid.utils.ListUtils;
import com.renvozo.airvid.widget.TopBarView;
import com.renvozo.airvid.widget.dialog.LoadingDialog;
import com.renvozo.airvid.widget.toast.ToastUtils;
import com.renvozo.airvid.widget.recyclerview.layoutmanager.BaseLinearLayoutManager;
import com.renvozo.airvid.widget.recyclerview.layoutmanager.SlowerLinearLayoutManager;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Use for:文字更多
 */

public class FontMoreActivity extends NiceCutFragmentActivity implements View.OnClickListener {
    public static final String TAG = FontMoreActivity.class.getSimpleName();

    private RecyclerView recyclerView;
    // 字体列表页码
    private int currentPage = 1;
    // 是否可以加载更多
    private boolean canLoadMore = true;
    /**
     * Created once by showFontList over fontList itself, so appending to fontList and notifying
     * the adapter is enough to show a new page.
     */
    private FontAdapter adapter;
    /**
     * Grows only by appending pages; it is replaced only when restored from the bundle in
     * onCreate, which happens before any adapter exists.
     */
    private ArrayList<FontEntity> fontList = new ArrayList<>();
    private LoadingDialog progressDialog;
    private View errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_more);
        // The caller passes the orientation under init_orientation; portrait is used when the
        // extra is absent.
        requestOrientation(getIntent().getIntExtra("init_orientation", Configuration.ORIENTATION_PORTRAIT));
        initViews();
        // On recreation the pages and paging state come from the keys written by
        // onSaveInstanceState, so the loaded pages are shown without a new request.
        if (savedInstanceState != null) {
            fontList = savedInstanceState.getParcelableArrayList("font_list");
            currentPage = savedInstanceState.getInt("current_page");
            canLoadMore = savedInstanceState.getBoolean("is_can_load_more");
            showFontList();
        } else {
            loadFontPage();
        }
        // Pairs with the unregister in onDestroy; while registered, the two onEventMainThread
        // methods receive download updates.
        EventBus.getDefault().register(this);
    }

    private void initViews(){
        TopBarView topBarView = (TopBarView) findView(R.id.top_bar);
        topBarView.setOnLeftClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_font);
        errorView = findViewById(R.id.layout_font_error);
    }

    /**
     * Fetches one page per call. The dialog shown in onPreExecute cannot be cancelled by the user
     * and stays up until onPostExecute dismisses it.
     */
    private void loadFontPage(){
        executeTask(new AsyncTask<Void, Void, FontModel>(){
            @Override
            protected FontModel doInBackground(Void... params) {
                // The current page is requested and the counter advances only when a result
                // arrives, so a failed page is requested again on the next call.
                FontModel data = FontApi.fetchFontPage(currentPage);
                if (data != null) {
                    currentPage++;
                }
                return data;

            }

            @Override
            protected void onPostExecute(FontModel data) {
                super.onPostExecute(data);
                dismissProgressDialog();
                if (data != null) {
                    // Fresh entities are swapped for cached ones or updated from the database, so
                    // rows show fonts that are already downloaded in their current state.
                    List<FontEntity> list = FontModel.fixFontList(data.toFontEntityList());
                    if (ListUtils.isNotEmpty(list)) {
                        fontList.addAll(list);
                        // Paging stops once the accumulated count reaches the reported total. With
                        // totalCount 25 and pages of 10, the size goes 10, 20, 30, and canLoadMore
                        // turns false after the third page.
                        if (fontList.size() >= data.totalCount) {
                            canLoadMore = false;
                        }
                    }
                }
                // Runs even when the fetch returned nothing, so a still-empty list shows the error
                // view.
                showFontList();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog();
            }
        }, true);
    }

    private void showFontList() {
        if (ListUtils.isEmpty(fontList)) {
            recyclerView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);

            // The layout manager, divider, scroll listener and click listener are set up only on
            // the first non-empty display; later calls just notify the adapter.
            if (adapter == null) {
                recyclerView.setLayoutManager(new SlowerLinearLayoutManager(this, SlowerLinearLayoutManager.VERTICAL, false));
                // The cast to BaseLinearLayoutManager succeeds only because
                // SlowerLinearLayoutManager is of that type; the adapter receives it for its own
                // use.
                BaseLinearLayoutManager mLayoutManager = (BaseLinearLayoutManager) recyclerView.getLayoutManager();
                adapter = new FontAdapter(this, mLayoutManager, fontList);
                recyclerView.setAdapter(adapter);

                recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this)
                        .colorResId(R.color.color_404040).sizeResId(R.dimen.item_divide)
                        .margin(DeviceUtils.dip2px(10), 0)
                        .build());

                // Reaching the bottom while at rest loads the next page until the total has been
                // reached.
                recyclerView.addOnScrollListener(new OnRcvScrollListener() {
                    @Override
                    public void onBottom() {
                        super.onBottom();
                        Debug.e(TAG, "mRecyclerView onBottom");
                        if (canLoadMore) {
                            loadFontPage();
                        }
                    }
                });
                adapter.setOnItemClickListener(new FontAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(final FontEntity fontEntity) {
                        // The chosen font's id goes to any FontSelectedEvent subscriber, and this
                        // screen closes.
                        EventBus.getDefault().post(new FontSelectedEvent(fontEntity.getId()));
                        finish();
                    }
                });
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putParcelableArrayList("font_list", fontList);
        outState.putInt("current_page", currentPage);
        outState.putBoolean("is_can_load_more", canLoadMore);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        EventBus.getDefault().unregister(this);
        if (recyclerView != null) {
            // Dropping the scroll listener keeps a late onBottom from starting a load after
            // destruction.
            recyclerView.clearOnScrollListeners();
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores rapid repeated taps.
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (v.getId() == R.id.top_bar_left_label) {
                onBackPressed();
        }
    }

    protected void showProgressDialog() {
        // The dialog is created lazily once and reused; nothing is shown while the activity is
        // finishing.
        if (!isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(this);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        }
    }

    protected void dismissProgressDialog() {
        // Dismisses only a dialog that exists and is showing, so calls from both onPostExecute and
        // onDestroy are harmless.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Download updates for a font arrive here on the main thread. The row is updated once the
     * adapter exists, and state 3 also shows a failure toast.
     */
    public void onEventMainThread(FontEntity entity) {
        if (adapter != null) {
            adapter.updateItem(entity);
        }
        if (entity.getState() == 3) {
            ToastUtils.showToast(R.string.download_failure);
        }
    }

    public void onEventMainThread(FontMaterialEvent event) {
        FontEntity entity = event.getEntity();
        if (entity != null && adapter != null) {
            // The row is located with fontList.indexOf, so this depends on FontEntity equality
            // matching the entity carried by the event.
            adapter.notifyItemChanged(fontList.indexOf(entity));
        }
    }
}

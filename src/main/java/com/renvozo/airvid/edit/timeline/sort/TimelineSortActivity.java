/*
 * Hosts a SortFragment over the timeline of the project named by the "init_project_id" extra,
 * locking the screen orientation to the project's. It makes a TimelineSorter that the fragment
 * reaches through getSorter. Back, the top-bar right label, a tap on the fragment container and
 * selectPosition each end in finishWithPosition. That method releases the sorter, turns sorting
 * off on the manager and returns "result_data_position" with RESULT_OK. A missing project makes
 * the activity finish with no result set.
 */
package com.renvozo.airvid.edit.timeline.sort;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renvozo.airvid.R;
import com.renvozo.airvid.base.NiceCutFragmentActivity;
import com.renvozo.airvid.edit.timeline.manager.TimelineManager;
import com.renvozo.airvid.edit.timeline.sort.sorter.Sorter;
import com.renvozo.airvid.edit.timeline.sort.sorter.TimelineSorter;
import com.renvozo.airvid.utils.FastClickUtil;
import com.renvozo.airvid.widget.TopBarView;
import com.renvozo.library.util.Debug.Debug;

public class TimelineSortActivity extends NiceCutFragmentActivity implements View.OnClickListener {

    private static final String TAG = "TimelineSortActivity";

    private TimelineManager timelineManager;
    private TimelineSorter sorter;

    private SortFragment sortFragment;

    private TopBarView topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline_sort);

        // Defaults to -1 when the extra is absent, and then the manager's project comes back null.
        long initProjectId = getIntent().getLongExtra("init_project_id", -1);
        timelineManager = new TimelineManager(initProjectId);

        if (timelineManager.getProject() != null) {
            Debug.debug(TAG, "current project id is " + timelineManager.getProject().getId());

            applyOrientation();

            sorter = new TimelineSorter(timelineManager);
            // The fragment gets the project's orientation and a start scroll position, which is 0
            // when that extra is missing.
            sortFragment = SortFragment.newInstance(timelineManager.getProject().getOrientation(), getIntent().getIntExtra("init_scroll_to_position", 0));
            changeFragment(R.id.timeline_fragment, sortFragment, SortFragment.class.getSimpleName());

            topBar = (TopBarView) findViewById(R.id.top_bar);
            topBar.setTitle("");
            // With the left button hidden, leaving is only by confirming a position, so even back
            // returns RESULT_OK.
            topBar.getLeftView().setVisibility(View.GONE);
            topBar.setOnRightClickListener(this);

            // A tap on the fragment's container counts as confirming too.
            findViewById(R.id.timeline_fragment).setOnClickListener(this);
        } else {
            Debug.error(TAG, "the project " + initProjectId + "is null");
            finish();
        }
    }

    private void applyOrientation() {
        requestOrientation(timelineManager.getProject().getOrientation());
    }

    public void selectPosition(int position) {
        finishWithPosition(position);
    }

    public Sorter getSorter() {
        return sorter;
    }

    @Override
    public void onBackPressed() {
        finishWithPosition(sortFragment.getSelectedPosition());
    }

    private void finishWithPosition(int position) {
        // Before the result goes back, the sorter is released and sort mode is switched off on the
        // manager.
        if (sorter != null) {
            sorter.release();
            timelineManager.setSortEnabled(false);
        }

        Intent data = new Intent();
        data.putExtra("result_data_position", position);
        setResult(RESULT_OK, data);

        finish();
        // Called right after finish, this replaces the default exit animation with the slide-down
        // pair.
        overridePendingTransition(R.anim.enter_up_in, R.anim.exit_down_out);
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) {
            return;
        }

        if (v.getId() == R.id.top_bar_right_label || v.getId() == R.id.timeline_fragment) {
            finishWithPosition(sortFragment.getSelectedPosition());
        }
    }
}

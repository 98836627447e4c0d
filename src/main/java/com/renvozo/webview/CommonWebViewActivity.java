/*
 * Shows one or two WebFragment pages for LinkModel values passed in the intent extras under "url"
 * and, optionally, "url_right". onCreate reads the links, sets the top bar titles and calls
 * setupFragments, which builds the fragments and shows the left one. Tab changes reach
 * onCheckedChanged, which switches pages through showFragment; showFragment records the visible
 * page in currentFragment. Activity results and destruction are forwarded to the static
 * CommonWebView.instance when it is set, and back presses go to the visible page first.
 */
package com.renvozo.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.RadioGroup;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.ResourceHelper;
import com.renvozo.webview.model.LinkModel;

public class CommonWebViewActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener, TitleCallback {

    protected WebTopBarView topBar;
    protected WebFragment normalFragment;
    protected WebFragment rightFragment;
    /**
     * The page last shown; showFragment hides it before showing another, and onBackPressed asks it
     * to go back.
     */
    protected WebFragment currentFragment;
    protected LinkModel link;
    /**
     * Non-null only when the intent carries "url_right"; its presence turns on the two-tab layout.
     */
    protected LinkModel rightLink;

    public static Intent createIntent(Context context, String url) {
        return createIntentForLink(context, new LinkModel(url));
    }

    public static Intent createIntentForLink(Context context, LinkModel link) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        Bundle bundle = new Bundle();
        // onCreate reads the link back under this same key.
        bundle.putParcelable("url", link);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getLayout("meitu_webview_activity"));

        topBar = (WebTopBarView) findViewById(ResourceHelper.getId("meitu_webview_topbar"));

        link = getIntent().getParcelableExtra("url");
        // Without a main link there is nothing to load, so the activity closes before any fragment
        // is created.
        if (link == null) {
            finish();
            return;
        }
        rightLink = getIntent().getParcelableExtra("url_right");
        boolean dualTab = false;
        if (rightLink != null) {
            dualTab = true;
            topBar.setTitles(link.getUrl(), rightLink.getUrl(), this);
        } else {
            topBar.setTitle(link.getUrl());
        }
        topBar.setOnClickCloseListener(new CloseClickListener(this));

        setupFragments(dualTab);
    }

    protected void setupFragments(boolean dual) {
        // Fragments restored after recreation are dropped so only the new ones are shown.
        FragmentManager manager = getSupportFragmentManager();
        Fragment restored;
        // The pending removal is executed before the next lookup, so findFragmentById does not
        // return the same fragment again and the loop ends.
        while ((restored = manager.findFragmentById(ResourceHelper.getId("meitu_ad_content"))) != null) {
            manager.beginTransaction().remove(restored).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        normalFragment = WebFragment.newInstance(link);
        normalFragment.setTitleCallback(this);
        if (dual) {
            // The right page is only created here; it is added to the container the first time its
            // tab is selected.
            rightFragment = WebFragment.newInstance(rightLink);
            rightFragment.setTitleCallback(this);
        }
        showFragment(ResourceHelper.getId("meitu_ad_content"), normalFragment);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        if (checkId == ResourceHelper.getId("meitu_ad_topbar_tab1")) {
            showFragment(ResourceHelper.getId("meitu_ad_content"), normalFragment);
        } else if (checkId == ResourceHelper.getId("meitu_ad_topbar_tab2")) {
            // In single-tab mode rightFragment is null, and showFragment ignores it.
            showFragment(ResourceHelper.getId("meitu_ad_content"), rightFragment);
        }
    }

    protected void showFragment(int id, WebFragment fragment) {
        // Choosing the visible page again, or a page that was never created, does nothing.
        if (fragment == null || fragment == currentFragment) {
            return;
        }
        FragmentTransaction xact = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            xact.hide(currentFragment);
        }
        // A fragment is added at most once; after that it is only switched between hidden and
        // shown.
        if (!fragment.isAdded()) {
            xact.add(id, fragment);
        } else {
            xact.show(fragment);
        }
        xact.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only while the static instance exists.
        if (CommonWebView.instance != null) {
            CommonWebView.instance.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (CommonWebView.instance != null) {
            CommonWebView.instance.onDestroy();
        }
    }

    @Override
    public void onTitleReceived(String title) {
        if (topBar == null) {
            return;
        }
        // The page title replaces the top bar title only when the main link has no URL; otherwise
        // the URL set in onCreate stays.
        if (link == null || TextUtils.isEmpty(link.getUrl())) {
            topBar.setTitle(title);
        }
    }

    @Override
    public void onBackPressed() {
        // When the visible page reports that it can go back, the press is consumed here and the
        // activity stays open.
        if (currentFragment == null || !currentFragment.canGoBack()) {
            super.onBackPressed();
        }
    }
}

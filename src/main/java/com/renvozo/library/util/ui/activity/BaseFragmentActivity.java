package com.renvozo.library.util.ui.activity;

import android.support.v4.app.FragmentActivity;

/** The library's base activity for screens that host support fragments. */
public class BaseFragmentActivity extends FragmentActivity {
}

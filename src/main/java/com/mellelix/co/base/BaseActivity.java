/*
 * Fixes the order in which every screen builds itself in onCreate: first the platform's own setup,
 * then the layout, and then the three steps.
 */
package com.mellelix.co.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base for screens that supply a layout id and then set themselves up in three steps:
 * bindViews looks the views up (findViewById or ButterKnife.bind), initViews wires them, and
 * loadData reads the intent and starts the requests. Only getLayoutId is required; a screen
 * overrides the steps it has.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews so its views can be found.
        setContentView(getLayoutId());
        bindViews();
        initViews();
        // Data loads last, after the views are wired, so results have somewhere to go.
        loadData();
    }

    public abstract int getLayoutId();

    public void bindViews() {
    }

    public void initViews() {
    }

    public void loadData() {
    }
}

/*
 * Base for screens that supply a layout id, set up their views and load data. onCreateView
 * inflates getLayoutId() without attaching it to the container, then calls initView, and
 * onViewCreated calls loadData after super, so the views exist before loading starts. onAttach
 * stores the context that getFragmentContext returns.
 */
package com.mellelix.co.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    /**
     * Stays null until onAttach runs, so getFragmentContext returns null before then.
     */
    private Context context;

    public Context getFragmentContext() {
        return context;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    public abstract int getLayoutId();

    public abstract void initView(View v);

    public abstract void loadData();
}

/*
 * Template for fragments. onCreateView inflates getLayoutId() without attaching it to the
 * container and passes the view to loadView. onViewCreated then calls loadData with the saved
 * state, so subclasses can look up views before data is loaded.
 */
package com.mellelix.co.download_manager.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    private Context mcontext;

    /**
     * Returns the context saved in onAttach, which is null before the fragment is attached.
     */
    public Context getMcontext() {
        return mcontext;
    }

    public abstract void loadView(View view);

    public abstract void loadData(Bundle savedInstanceState);

    public abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mcontext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        loadView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData(savedInstanceState);
    }
}

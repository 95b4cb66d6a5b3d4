/*
 * Binds the fragment's RecyclerView, found by id grData, into SeeAlsoFragment.rcData and nulls it
 * on unbind. The lookup throws if the view is missing or is not a RecyclerView. A second unbind
 * throws because the target is cleared first.
 */
package com.mellelix.co.detail;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellelix.co.R;

public class SeeAlsoFragment_ViewBinding implements Unbinder {
    private SeeAlsoFragment target;

    @UiThread
    public SeeAlsoFragment_ViewBinding(SeeAlsoFragment target, View source) {
        this.target = target;

        target.rcData = Utils.findRequiredViewAsType(source, R.id.grData, "field 'rcData'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SeeAlsoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rcData = null;
    }
}

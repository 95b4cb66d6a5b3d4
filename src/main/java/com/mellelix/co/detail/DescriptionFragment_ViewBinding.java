/*
 * Finds the four text views of the description layout by id and stores them in
 * DescriptionFragment's fields, then clears them again on unbind. A lookup throws when a view is
 * missing or is not a TextView. unbind nulls its target before the fields, so it works once and a
 * repeated call throws IllegalStateException.
 */
package com.mellelix.co.detail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellelix.co.R;

public class DescriptionFragment_ViewBinding implements Unbinder {
    private DescriptionFragment target;

    @UiThread
    public DescriptionFragment_ViewBinding(DescriptionFragment target, View source) {
        this.target = target;

        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        // tvVote is filled from the view whose id is tvImdb.
        target.tvVote = Utils.findRequiredViewAsType(source, R.id.tvImdb, "field 'tvVote'", TextView.class);
        target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tvInfo, "field 'tvInfo'", TextView.class);
        target.tvOverview = Utils.findRequiredViewAsType(source, R.id.tvOverView, "field 'tvOverview'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DescriptionFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
        target.tvVote = null;
        target.tvInfo = null;
        target.tvOverview = null;
    }
}

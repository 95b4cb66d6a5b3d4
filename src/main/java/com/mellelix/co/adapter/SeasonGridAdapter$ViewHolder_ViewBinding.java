/*
 * Binds a season grid cell's poster, name, year and description views into a
 * SeasonGridAdapter.ViewHolder and clears them on unbind. Each lookup by id throws if the view is
 * missing or has the wrong type. unbind nulls its own target reference before clearing the fields,
 * so a second call throws instead of running again.
 */
package com.mellelix.co.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellelix.co.R;

public class SeasonGridAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SeasonGridAdapter.ViewHolder target;

    @UiThread
    public SeasonGridAdapter$ViewHolder_ViewBinding(SeasonGridAdapter.ViewHolder target, View source) {
        this.target = target;

        target.imgThumb = Utils.findRequiredViewAsType(source, R.id.imgThumb, "field 'imgThumb'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        // The tvTime field is filled from the view with id tvYear.
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvYear, "field 'tvTime'", TextView.class);
        target.tvDes = Utils.findRequiredViewAsType(source, R.id.tvDes, "field 'tvDes'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SeasonGridAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgThumb = null;
        target.tvName = null;
        target.tvTime = null;
        target.tvDes = null;
    }
}

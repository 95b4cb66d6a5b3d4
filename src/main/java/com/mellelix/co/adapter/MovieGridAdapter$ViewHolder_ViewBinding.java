/*
 * Binds the four views of a movie grid cell into a MovieGridAdapter.ViewHolder and clears them
 * again. The constructor finds each view by id in the inflated cell and writes it into the
 * holder's package-private fields. unbind drops its own target reference before nulling those
 * fields, so it runs once and a second call throws.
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

public class MovieGridAdapter$ViewHolder_ViewBinding implements Unbinder {
    private MovieGridAdapter.ViewHolder target;

    @UiThread
    public MovieGridAdapter$ViewHolder_ViewBinding(MovieGridAdapter.ViewHolder target, View source) {
        this.target = target;

        // A missing view, or one of the wrong type, makes the lookup throw with the quoted field
        // description in the message.
        target.imgThumb = Utils.findRequiredViewAsType(source, R.id.imgThumb, "field 'imgThumb'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvYear, "field 'tvTime'", TextView.class);
        target.vHistory = Utils.findRequiredView(source, R.id.vHistory, "field 'vHistory'");
    }

    @Override
    @CallSuper
    public void unbind() {
        MovieGridAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgThumb = null;
        target.tvName = null;
        target.tvTime = null;
        target.vHistory = null;
    }
}

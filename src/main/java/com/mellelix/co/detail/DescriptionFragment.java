/*
 * Shows a title's name, rating, a year-plus-genres line and an HTML overview, all read from the
 * fragment's arguments bundle. initView binds the views and loadData fills them, so loadData
 * depends on initView having run first. Without arguments, loadData leaves the views as they were
 * inflated. onDestroyView releases the bindings.
 */
package com.mellelix.co.detail;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mellelix.co.R;
import com.mellelix.co.base.BaseFragment;
import com.mellelix.co.model.Category;

import java.util.ArrayList;

public class DescriptionFragment extends BaseFragment {

    public static DescriptionFragment newInstance() {
        Bundle args = new Bundle();
        DescriptionFragment fragment = new DescriptionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.tvImdb)
    TextView tvVote;
    @BindView(R.id.tvInfo)
    TextView tvInfo;
    @BindView(R.id.tvOverView)
    TextView tvOverview;
    @BindView(R.id.tvName)
    TextView tvName;

    private ArrayList<Category> categories;
    private long movieId;
    private int type = 0;
    private Unbinder unbinder;


    @Override
    public void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_overview;
    }

    @Override
    public void loadData() {
        if (getArguments() == null) {
            return;
        }
        String titleMovie = getArguments().getString("com.mellelix.co.commons.aa2");
        String year = getArguments().getString("com.mellelix.co.commons.aa8");
        type = getArguments().getInt("com.mellelix.co.commons.aa3");
        movieId = getArguments().getLong("com.mellelix.co.commons.aa1");
        ArrayList<Category> categories = getArguments().getParcelableArrayList("com.mellelix.co.commons.aa9");
        String strYear = "", strCategory = "";
        // Only the part before the first hyphen is kept, so "2019-05-02" becomes "2019". An empty
        // or absent value leaves the year empty.
        strYear = TextUtils.isEmpty(year) ? strYear : year.split("-")[0];
        if (categories != null) {
            if (categories.size() > 0) {
                // Each category adds a bullet and its name. Drama and Crime with year 2019 give
                // "2019 • Drama • Crime", and with no year the text starts with the bullet.
                for (Category category : categories) {
                    strCategory = strCategory.concat(" \u2022 ").concat(category.getName());
                }
            }
        }
        String info = strYear.concat(strCategory);
        tvInfo.setText(info);
        double vote = getArguments().getDouble("com.mellelix.co.commons.ab1");
        String overview = getArguments().getString("com.mellelix.co.commons.aa6");
        tvOverview.setText(Html.fromHtml(overview));
        tvName.setText(titleMovie);
        // A vote of 7.5 shows as "7.5/10". When the key is absent, getDouble returns 0.0, which
        // gives "0.0/10".
        tvVote.setText(String.valueOf(vote).concat("/10"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder is null only if initView never ran. Unbinding clears the four view fields.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}

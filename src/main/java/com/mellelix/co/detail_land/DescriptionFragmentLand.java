/*
 * Shows a title's description panel in a landscape layout and plays its trailer on request.
 * loadData fills the name, a year-and-genres line, the thumbnail, the HTML overview and the vote
 * from the fragment arguments, and stores the id and media type that getTrailer needs later. A
 * click on the trailer button requests trailers and, on the main thread, opens the first result's
 * key as a YouTube watch URL. The pending request lives in one field, so both a new click and
 * onDestroyView can dispose of it.
 */
package com.mellelix.co.detail_land;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mellelix.co.R;
import com.mellelix.co.base.BaseFragment;
import com.mellelix.co.commons.Utils;
import com.mellelix.co.model.Category;
import com.mellelix.co.network.TraktMovieApi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class DescriptionFragmentLand extends BaseFragment {


    private TextView tvInfo;
    private TextView tvName;
    private TextView tvVote;
    private TextView tvOverview;
    private ImageView imgThumb;
    private ArrayList<Category> categories;
    private Button btnTrailer;
    /**
     * Latest trailer subscription; it stays null until the first click.
     */
    private Disposable requestTrailer;
    private long mMovieId;
    private String mName;
    /**
     * loadData overwrites this default with the TMDB type name of the int argument.
     */
    private String mType ="movie";
    /**
     * Key of the last trailer opened; it is set only when a response carries results.
     */
    private String mYoutubeTrailerId;

    public DescriptionFragmentLand() {

    }

    // Opens the first trailer result on YouTube
    private void getTrailer() {
        // Kept so onDestroyView can dispose it. Each click disposes the request it replaces.
        if (requestTrailer != null) requestTrailer.dispose();
        requestTrailer = TraktMovieApi.getTrailer(getFragmentContext(), mType, mMovieId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(JsonElement response) throws Exception {
                        // Only the first entry of the results array is used, and a response
                        // without a results field does nothing.
                        if (response.getAsJsonObject().has("results")) {
                            JsonObject results = response.getAsJsonObject().get("results").getAsJsonArray().get(0).getAsJsonObject();
                            if (results != null) {
                                mYoutubeTrailerId = results.get("key").getAsString();
                                String url = "https://www.youtube.com/watch?v=" + mYoutubeTrailerId;
                                Intent i = new Intent();
                                i.setAction(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                startActivity(i);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Failures are ignored, so a failed lookup leaves the screen unchanged and
                    // shows no message.
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Arguments start empty, so a caller must add the keys that loadData reads.
     */
    public static DescriptionFragmentLand newInstance() {
        Bundle args = new Bundle();
        DescriptionFragmentLand fragment = new DescriptionFragmentLand();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_overview_land;
    }

    @Override
    public void initView(View v) {
        tvInfo = (TextView) v.findViewById(R.id.tvInfo);
        tvName = (TextView) v.findViewById(R.id.tvName);
        tvVote = (TextView) v.findViewById(R.id.tvImdb);
        tvOverview = (TextView) v.findViewById(R.id.tvOverView);
        imgThumb = (ImageView) v.findViewById(R.id.imgThumb);
        btnTrailer = (Button) v.findViewById(R.id.btnPlaytrailer);
        btnTrailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               getTrailer();
            }
        });
    }

    @Override
    public void loadData() {
        if (getArguments() != null) {
            mName = getArguments().getString("com.mellelix.co.commons.aa2");
            String date = getArguments().getString("com.mellelix.co.commons.aa8");
            String thumb = getArguments().getString("com.mellelix.co.commons.aa4");
            // The int argument becomes the type string later passed to the trailer request; getInt
            // gives 0 when the key is absent.
            mType = Utils.getMediaType(getArguments().getInt("com.mellelix.co.commons.aa3"));
            mMovieId = getArguments().getLong("com.mellelix.co.commons.aa1");
            categories = getArguments().getParcelableArrayList("com.mellelix.co.commons.aa9");
            String year = "";
            String genres = "";
            if (!TextUtils.isEmpty(date)) {
                // Keeps the text before the first dash, so "2019-05-01" gives "2019".
                year = date.split("-")[0];
            }
            if (categories != null && categories.size() > 0) {
                for (Category x : categories) {
                    // A bullet is placed before each genre, so Drama and Crime give " • Drama •
                    // Crime", and with year 2019 the line reads "2019 • Drama • Crime". With no
                    // date, the line starts with the bullet.
                    genres = genres.concat(" \u2022 ").concat(x.getName());
                }
            }
            String info = year.concat(genres);
            tvInfo.setText(info);
            if (!TextUtils.isEmpty(thumb)) {
                Glide.with(getFragmentContext())
                        .load(Utils.resolveUrl(getFragmentContext(), thumb)).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgThumb);
            }
            double vote = getArguments().getDouble("com.mellelix.co.commons.ab1");
            String overview = getArguments().getString("com.mellelix.co.commons.aa6");
            tvOverview.setText(Html.fromHtml(overview));
            tvName.setText(mName);
            // A vote of 7.5 shows as "7.5/10", and a missing key shows "0.0/10".
            tvVote.setText(String.valueOf(vote).concat("/10"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here keeps a late response from starting an activity after the view is gone.
        if (requestTrailer != null) requestTrailer.dispose();
    }

    /**
     * Does nothing before initView has found the button.
     */
    public void requestFocusTrailer() {
        if (btnTrailer != null) {
            btnTrailer.requestFocus();
        }
    }
}

/*
 * show() puts this fragment on top of the current content. initView builds the two-page pager, the
 * suggestion list and the field's listeners. loadData opens the history table and lists recent
 * keywords. Each edit reloads suggestions: stored keywords appear at once and web titles are
 * appended later. A newer edit cancels the pending request. submit saves the keyword, hides
 * suggestions and keyboard, and passes the query to each page that exists. onDestroyView cancels
 * the request and closes the table.
 */
package com.mellelix.co.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.mellelix.co.R;
import com.mellelix.co.adapter.SearchSuggestAdapter;
import com.mellelix.co.base.BaseFragment;
import com.mellelix.co.commons.Utils;
import com.mellelix.co.data.ResponseParser;
import com.mellelix.co.database.DatabaseHelper;
import com.mellelix.co.database.SearchHistoryTable;
import com.mellelix.co.model.Movie;
import com.mellelix.co.network.TraktMovieApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The search screen MainActivity shows in its content: a query field whose suggestions are past
 * keywords (SearchHistoryTable) and titles (TraktMovieApi.getSuggest), and one results page per
 * kind, movies then shows: SearchFragment on phones, SearchResultFragment on TV / large screens.
 * A submitted query is saved as a keyword and sent to both pages.
 */
public class SearchHostFragment extends BaseFragment {

    /**
     * Serves as both the fragment tag and the back-stack name; show() looks it up so the search
     * screen is never added twice.
     */
    public static final String TAG = "search";

    /**
     * Caps each history query only; the web suggestions are not limited by it.
     */
    private static final int SUGGEST_LIMIT = 5;

    private EditText edtSearch;
    private ListView lvSuggest;
    private ViewPager vpSearch;
    /**
     * Shared with the adapter. It is changed in place and then the adapter is notified.
     */
    private final ArrayList<Movie> suggests = new ArrayList<>();
    private SearchSuggestAdapter suggestAdapter;
    private SearchHistoryTable historyTable;
    /**
     * The one suggestion request that may be in flight. Each new keyword disposes it, so a slow
     * reply for older text cannot append to the new list.
     */
    private Disposable requestSuggest;
    /**
     * The movie and the show page, as the pager made or restored them.
     */
    private final Fragment[] pages = new Fragment[2];

    /**
     * Shows the search screen in containerId over the fragment it holds (hidden, kept as it is),
     * on the back stack, so back returns to that fragment. Does nothing while it is shown.
     */
    public static void show(FragmentActivity activity, int containerId) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag(TAG) != null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment current = fragmentManager.findFragmentById(containerId);
        if (current != null) {
            // The previous fragment is hidden, not removed, so it keeps its view and state;
            // popping the back stack removes the search and shows it again.
            transaction.hide(current);
        }
        transaction.add(containerId, new SearchHostFragment(), TAG)
                .addToBackStack(TAG)
                .commit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    public void initView(View view) {
        edtSearch = (EditText) view.findViewById(R.id.edtSearch);
        lvSuggest = (ListView) view.findViewById(R.id.lvSuggest);
        vpSearch = (ViewPager) view.findViewById(R.id.vpSearch);
        TabLayout tabSearch = (TabLayout) view.findViewById(R.id.tabSearch);

        vpSearch.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Large screens get SearchResultFragment with an int type of 0 or 1. Phones get
                // SearchFragment with "movie" or "tv".
                if (Utils.isLargeScreen(getFragmentContext())) {
                    SearchResultFragment fragment = SearchResultFragment.newInstance();
                    fragment.getArguments().putInt("type", position);
                    return fragment;
                }
                SearchFragment fragment = SearchFragment.newInstance();
                fragment.getArguments().putString("type", Utils.getMediaType(position));
                return fragment;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // super returns the fragment the FragmentManager already holds for this position
                // when one was restored, so pages always refers to the live page.
                pages[position] = (Fragment) super.instantiateItem(container, position);
                return pages[position];
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.movies : R.string.tv_shows);
            }

            @Override
            public int getCount() {
                // Two pages, matching the slots in pages: 0 movies, 1 shows.
                return pages.length;
            }
        });
        tabSearch.setupWithViewPager(vpSearch);

        suggestAdapter = new SearchSuggestAdapter(suggests, getFragmentContext());
        lvSuggest.setAdapter(suggestAdapter);
        lvSuggest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored keywords and web titles are both Movies with a title, so either kind
                // submits its title.
                submit(suggests.get(position).getTitle());
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the setText in submit.
                loadSuggest(s.toString().trim());
            }
        });
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is what a hardware Enter key sends, so Enter submits as the keyboard's
                // search action does.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    submit(edtSearch.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void loadData() {
        // loadSuggest and submit read historyTable, so they rely on this having run; onDestroyView
        // closes it.
        historyTable = new SearchHistoryTable(getFragmentContext());
        edtSearch.requestFocus();
        // The recent keywords, until something is typed.
        loadSuggest(edtSearch.getText().toString().trim());
    }

    /**
     * Past keywords first (the newest when keyword is empty, else those containing it), then the
     * movies and the shows the web service suggests for it.
     */
    private void loadSuggest(final String keyword) {
        if (requestSuggest != null) {
            // Cancels the reply for the previous keyword before the list is rebuilt.
            requestSuggest.dispose();
        }
        // Cleared at once, so titles for older text disappear before the new results come in.
        suggests.clear();
        List<String> keywords = TextUtils.isEmpty(keyword) ? historyTable.getHistorySearch(SUGGEST_LIMIT)
                : historyTable.getSuggestFromDb(keyword, SUGGEST_LIMIT);
        for (String past : keywords) {
            Movie movie = new Movie();
            movie.setTitle(past);
            suggests.add(movie);
        }
        showSuggest();
        if (TextUtils.isEmpty(keyword)) {
            // An empty keyword shows only history and makes no web request.
            return;
        }
        requestSuggest = TraktMovieApi.getSuggest(getFragmentContext(), keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(JsonElement jsonElement) throws Exception {
                        DatabaseHelper databaseHelper = new DatabaseHelper(getFragmentContext());
                        // Type 0 is movies and 1 is shows, so the list reads keywords, then
                        // movies, then shows. A null parse result adds nothing.
                        for (int type = 0; type < 2; type++) {
                            ArrayList<Movie> titles = ResponseParser.parseSearchResults(jsonElement, type, databaseHelper);
                            if (titles != null) {
                                suggests.addAll(titles);
                            }
                        }
                        showSuggest();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The past keywords stay.
                    }
                });
    }

    private void showSuggest() {
        suggestAdapter.notifyDataSetChanged();
        // The list is hidden while empty, for example on an empty field with no history.
        lvSuggest.setVisibility(suggests.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Saves the query as a keyword and searches it on both pages. An empty query does nothing.
     */
    public void submit(String query) {
        // Trimmed, so " x " is saved and searched as "x".
        query = query.trim();
        if (TextUtils.isEmpty(query)) {
            return;
        }
        historyTable.insertKeyword(query);
        // The field is rewritten only when it differs, as after a suggestion tap or trimming; the
        // cursor then moves to the end.
        if (!query.equals(edtSearch.getText().toString())) {
            edtSearch.setText(query);
            edtSearch.setSelection(query.length());
        }
        // Comes after setText because setText triggers loadSuggest through the text watcher; the
        // request and list that starts are cancelled and hidden here.
        if (requestSuggest != null) {
            requestSuggest.dispose();
        }
        lvSuggest.setVisibility(View.GONE);
        InputMethodManager inputMethodManager = (InputMethodManager) getFragmentContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
        // Null pages fail instanceof and are skipped; each existing page gets the query through
        // its own method.
        for (Fragment page : pages) {
            if (page instanceof SearchFragment) {
                ((SearchFragment) page).performSearch(query);
            } else if (page instanceof SearchResultFragment) {
                ((SearchResultFragment) page).setQuery(query);
            }
        }
        // Moves focus from the field to the results pager.
        vpSearch.requestFocus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (requestSuggest != null) {
            requestSuggest.dispose();
        }
        // Closes the table loadData opened.
        historyTable.close();
    }
}

/*
 * Feeds search suggestions into a list, one text row per movie. Each row shows the title and, when
 * the movie has a year, that year in parentheses. The count treats a null list as empty. Rows are
 * recycled through a holder whose single view is filled in getView.
 */
package com.mellelix.co.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mellelix.co.R;
import com.mellelix.co.model.Movie;

import java.util.ArrayList;

public class SearchSuggestAdapter extends ArrayAdapter<Movie> {
    private ArrayList<Movie> movies;
    private Context context;
    private final LayoutInflater layoutInflater;

    public SearchSuggestAdapter(ArrayList<Movie> data, Context context) {
        super(context, 0, data);
        movies = data;
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the view asks for no rows at all.
        return movies == null ? 0 : movies.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            view = layoutInflater.inflate(R.layout.item_suggest, parent, false);
            // Only the name view is looked up.
            holder = new ViewHolder();
            holder.tvName = view.findViewById(R.id.tvName);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // When the position is not inside the list, the row is returned unchanged instead of
        // throwing, and it still holds whatever text it was last given.
        if (movies.size() > position) {
            Movie movie = movies.get(position);
            // Title plus year in spaced parentheses. For example, "Alien" with "1979" gives "Alien
            // ( 1979 )".
            // A row with no year, such as a past keyword, shows its text alone.
            holder.tvName.setText(TextUtils.isEmpty(movie.getYear()) ? movie.getTitle() : movie.getTitle() + " ( " + movie.getYearSplit() + " )");
        }
        return view;
    }

    @Override
    public @Nullable
    Movie getItem(int position) {
        return movies.get(position);
    }

    /**
     * Holds only the name view; getView assigns it directly, since there is no constructor.
     */
    static class ViewHolder {
        private TextView tvName;
    }
}

/*
 * Lists languages by title and two-letter code, drawing the active one in red and every other one
 * in white. It reads the list passed to its constructor, and it reuses cell views through a holder
 * kept in each view's tag.
 */
package com.mellelix.co.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mellelix.co.R;
import com.mellelix.co.model.Lang;

import java.util.ArrayList;

public class LanguageAdapter extends ArrayAdapter<Lang> {
    private ArrayList<Lang> langs;
    private Context context;
    private final LayoutInflater layoutInflater;

    public LanguageAdapter(ArrayList<Lang> data, Context context) {
        super(context, 0, data);
        langs = data;
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return langs.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without attaching to the parent, because the list view adds the returned
            // row itself.
            view = layoutInflater.inflate(R.layout.item_lang, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // The entry is fetched once and used for both texts and the colour choice.
        Lang lang = langs.get(position);
        holder.tvName.setText(lang.getTitle());
        holder.tvCode.setText(lang.getCode_alpha2());
        // Both colours are set on every bind, white included. A recycled cell may still be red
        // from a language that was active when it was last bound, and the else branch resets it.
        if (lang.isActive()) {
            holder.tvName.setTextColor(Color.RED);
            holder.tvCode.setTextColor(Color.RED);
        } else {
            holder.tvName.setTextColor(Color.WHITE);
            holder.tvCode.setTextColor(Color.WHITE);
        }
        return view;
    }

    @Override
    public @Nullable
    Lang getItem(int position) {
        // Reads the held list; a position outside it throws IndexOutOfBoundsException.
        return langs.get(position);
    }

    /**
     * Caches the two text views of a row so that binding a recycled row needs no lookups.
     */
    static class ViewHolder {
        private TextView tvName;
        private TextView tvCode;

        public ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvCode = (TextView) view.findViewById(R.id.tvCode);
        }
    }
}

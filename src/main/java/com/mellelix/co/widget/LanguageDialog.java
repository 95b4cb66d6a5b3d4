/*
 * Builds and shows the subtitle-language chooser. Each array entry is split on ':' into alpha-3,
 * alpha-2 and name, then wrapped in a Lang whose flag marks the stored alpha-3 code, and listed
 * through LanguageAdapter. The click handler re-splits the raw array entry at the tapped index, so
 * list positions must keep the array's order.
 */
package com.mellelix.co.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.mellelix.co.R;
import com.mellelix.co.adapter.LanguageAdapter;
import com.mellelix.co.commons.Constants;
import com.mellelix.co.commons.TinDB;
import com.mellelix.co.model.Lang;

import java.util.ArrayList;

/**
 * The settings chooser of the subtitle language: the languages of R.array.subtitle_languages
 * ("alpha3:alpha2:name"), the stored one marked. A tap stores the choice under
 * COUNTRY_CODE_ALPHA3 / COUNTRY_CODE_ALPHA2 / COUNTRY_NAME, which the subtitle searches read.
 */
public class LanguageDialog {

    public static AlertDialog show(Context context) {
        final TinDB tinDB = new TinDB(context);
        final String[] items = context.getResources().getStringArray(R.array.subtitle_languages);
        // "eng" is the fallback when nothing is stored yet, so English is the marked entry on
        // first use.
        String active = tinDB.getStringDefaultValue(Constants.COUNTRY_CODE_ALPHA3, "eng");
        ArrayList<Lang> langs = new ArrayList<>();
        for (String item : items) {
            String[] parts = item.split(":");
            // Lang gets the name, the alpha-2 code and the active flag. An entry with fewer than
            // three ':'-separated parts would throw here.
            langs.add(new Lang(parts[2], parts[1], parts[0].equals(active)));
        }
        return new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                .setTitle(R.string.subtitle_language)
                .setAdapter(new LanguageAdapter(langs, context), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the adapter position, so it indexes items directly. A list tap
                        // on an AlertDialog also dismisses it, so no explicit dismiss is needed.
                        String[] parts = items[which].split(":");
                        tinDB.putString(Constants.COUNTRY_CODE_ALPHA3, parts[0]);
                        tinDB.putString(Constants.COUNTRY_CODE_ALPHA2, parts[1]);
                        tinDB.putString(Constants.COUNTRY_NAME, parts[2]);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}

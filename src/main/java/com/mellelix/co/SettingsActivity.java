/*
 * Builds the whole settings screen once in initViews. Each toggle or choice row reads its key
 * through TinDB, shows it, and writes it back on every change, so other screens see the new value
 * on their next read. The language row rereads the stored country name whenever its dialog closes.
 * The Trakt row either starts the device sign-in or clears the token, and showAccount redraws it.
 * Network calls run on the io scheduler and deliver on the main thread, and every subscription
 * goes into one CompositeDisposable that onDestroy disposes.
 */
package com.mellelix.co;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mellelix.co.base.BaseActivity;
import com.mellelix.co.commons.Constants;
import com.mellelix.co.commons.TinDB;
import com.mellelix.co.commons.Utils;
import com.mellelix.co.network.TraktMovieApi;
import com.mellelix.co.widget.LanguageDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * The drawer's settings: a row per setting the app reads, each writing its key with the type and the
 * default of the line that reads it; the subtitle language (LanguageDialog); and the Trakt device
 * sign-in, whose token the favourites' sync and the detail screens send.
 */
public class SettingsActivity extends BaseActivity {
    /**
     * Created at the start of initViews, before any row reads through it.
     */
    private TinDB tinDB;
    /**
     * Kept as a field because showAccount redraws it on start, after sign-in and after sign-out.
     */
    private TextView tvTrakt;
    /**
     * Holds the account lookup, the code request and each token poll, so onDestroy can stop all of
     * them at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void initViews() {
        tinDB = new TinDB(getApplicationContext());
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());

        // MainActivity and HomeFragment: 0 Movies, else TV Shows.
        choice(R.id.vDefaultTab, R.id.tvDefaultTab, R.string.setting_default_tab, Constants.DEFAULT_TAB, 0,
                getResources().getStringArray(R.array.setting_tabs), null);
        // Utils.getColumnCount: 0..2, default 1.
        choice(R.id.vPosterSize, R.id.tvPosterSize, R.string.setting_poster_size, Constants.MEDIA_POSTER_SIZE, 1,
                getResources().getStringArray(R.array.setting_poster_sizes), null);
        toggle(R.id.swHidePoster, Constants.HIDE_POSTER, false);
        toggle(R.id.swHideTitle, Constants.HIDE_TITLE_AND_YEAR, false);
        toggle(R.id.swHideEpisodeThumb, Constants.HIDE_EPISODE_THUMB, false);
        toggle(R.id.swAdult, Constants.ADULT, false);
        toggle(R.id.swFilterLanguage, Constants.IS_FILTER_OUT_LANGUAGE, false);
        toggle(R.id.swAutoPlayNext, Constants.IS_AUTO_PLAY_NEXT_EPISODE, true);
        toggle(R.id.swAutoRunSub, Constants.AUTO_RUN_SUB, false);
        // PlayerActivityVer2: 0 ask, 1 resume, 2 start over.
        choice(R.id.vContinueAction, R.id.tvContinueAction, R.string.setting_continue_action, Constants.CONTINUE_ACTION_INDEX, 0,
                getResources().getStringArray(R.array.setting_continue_actions), null);
        // The player's index into Utils.createSizeSub(): 15 on TVs, else 4, when unset.
        choice(R.id.vSubtitleSize, R.id.tvSubtitleSize, R.string.setting_subtitle_size, Constants.INDEX_SUBTITLE_SIZE,
                Utils.isDirectTv(getApplicationContext()) ? 15 : 4, Utils.createSizeSub(), null);
        // LinkActivity.clickLink: -1 asks, else the link_action_codes code it resolves a link with.
        String[] actions = getResources().getStringArray(R.array.link_actions);
        // link_action_codes needs one entry per link_actions name, because choice reads values[i]
        // for every name.
        int[] codes = getResources().getIntArray(R.array.link_action_codes);
        // Prepends "Ask" with the value -1 to both arrays. For example, actions [A, B] and codes
        // [3, 7] become names [Ask, A, B] and values [-1, 3, 7], so a stored 7 shows B.
        String[] names = new String[actions.length + 1];
        int[] values = new int[codes.length + 1];
        names[0] = getString(R.string.setting_ask);
        values[0] = -1;
        System.arraycopy(actions, 0, names, 1, actions.length);
        System.arraycopy(codes, 0, values, 1, codes.length);
        // The default of -1 makes an unset key show and check "Ask".
        choice(R.id.vLinkAction, R.id.tvLinkAction, R.string.setting_link_action, Constants.ACTION_DEFAULT_CLICK_LINK, -1, names, values);

        final TextView tvLanguage = findViewById(R.id.tvLanguage);
        // "English" is shown only while nothing is stored under COUNTRY_NAME.
        tvLanguage.setText(tinDB.getStringDefaultValue(Constants.COUNTRY_NAME, "English"));
        // The stored name is reread however the dialog closes, so the row follows whatever the
        // dialog saved.
        findViewById(R.id.vLanguage).setOnClickListener(v -> LanguageDialog.show(this).setOnDismissListener(
                dialog -> tvLanguage.setText(tinDB.getStringDefaultValue(Constants.COUNTRY_NAME, "English"))));

        tvTrakt = findViewById(R.id.tvTrakt);
        findViewById(R.id.vTrakt).setOnClickListener(v -> {
            // TinDB.getString returns "" for a missing key, so a missing or cleared token both
            // mean signed out and the tap starts the sign-in.
            if (TextUtils.isEmpty(tinDB.getString(Constants.TOKEN_TRAKT))) {
                signIn();
            } else {
                // Signing out stores "" rather than removing the key, which every isEmpty check
                // here reads as signed out.
                tinDB.putString(Constants.TOKEN_TRAKT, "");
                showAccount();
            }
        });
        // Sets the row's first text, and starts a name lookup when a token is already stored.
        showAccount();
    }

    private void toggle(int id, final String key, boolean defaultValue) {
        SwitchCompat row = findViewById(id);
        // The stored state is applied before the listener is attached, so setting up the switch
        // writes nothing back.
        row.setChecked(tinDB.getBoolean(key, defaultValue));
        row.setOnCheckedChangeListener((button, checked) -> tinDB.putBoolean(key, checked));
    }

    /**
     * A choice row: shows the name of the stored value; a tap lists the names and stores the value of
     * the one chosen (values[i], or i when values is null).
     */
    private void choice(int rowId, int valueId, final int titleId, final String key, int defaultValue,
                        final String[] names, final int[] values) {
        final TextView tvValue = findViewById(valueId);
        // A one-element array lets the dialog's lambda update the selection. -1 means the stored
        // value matches no entry, so no name is shown and no row is checked.
        final int[] chosen = {-1};
        int stored = tinDB.getInt(key, defaultValue);
        for (int i = 0; i < names.length; i++) {
            // With duplicate values the last match wins.
            if ((values == null ? i : values[i]) == stored) chosen[0] = i;
        }
        // With no match, the value view keeps its layout text.
        if (chosen[0] >= 0) tvValue.setText(names[chosen[0]]);
        findViewById(rowId).setOnClickListener(v -> new AlertDialog.Builder(this, R.style.ExitPlayer_theme)
                .setTitle(titleId)
                .setSingleChoiceItems(names, chosen[0], (dialog, which) -> {
                    // Updating chosen makes the dialog check the new row the next time it opens.
                    chosen[0] = which;
                    // Stores values[which], or the index itself for rows without a values array.
                    // For example, the poster-size row stores 2 for its third name.
                    tinDB.putInt(key, values == null ? which : values[which]);
                    tvValue.setText(names[which]);
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.cancel, null)
                .show());
    }

    /** The account row: "Sign in" without a token, else the user's name. */
    private void showAccount() {
        String token = tinDB.getString(Constants.TOKEN_TRAKT);
        if (TextUtils.isEmpty(token)) {
            tvTrakt.setText(R.string.setting_trakt_sign_in);
            return;
        }
        // The name placeholder stays if the lookup fails, because the error handler does nothing.
        tvTrakt.setText(getString(R.string.setting_trakt_signed_in, "…"));
        // Reads the name from user.username in the response. A missing field throws inside the
        // success handler.
        disposables.add(TraktMovieApi.getUserTrakt(token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> tvTrakt.setText(getString(R.string.setting_trakt_signed_in,
                        user.getAsJsonObject().getAsJsonObject("user").get("username").getAsString())), error -> { }));
    }

    /**
     * The device sign-in: shows the user code and the address to enter it at, then polls for the token
     * at the interval given until one comes (stored) or the code expires. Closing the dialog stops it.
     */
    private void signIn() {
        // Step one requests a device code. If that request fails, no dialog exists yet, so failed
        // receives null.
        disposables.add(TraktMovieApi.getCodeTrakt().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(code -> {
                    final JsonObject device = code.getAsJsonObject();
                    final AlertDialog dialog = new AlertDialog.Builder(this, R.style.ExitPlayer_theme)
                            .setTitle(R.string.setting_trakt)
                            .setMessage(getString(R.string.setting_trakt_code, device.get("verification_url").getAsString(),
                                    device.get("user_code").getAsString()))
                            .setNegativeButton(R.string.cancel, null)
                            .show();
                    // The poll period in seconds, taken from the code response.
                    int interval = device.get("interval").getAsInt();
                    // Ticks every interval seconds, at most expires_in / interval times; for
                    // example, 600 and 5 give 120 polls, the first after 5 s. concatMap sends one
                    // token request at a time. A failed request becomes empty so polling goes on.
                    // firstElement stops at the first token. Running out of ticks completes empty,
                    // which calls failed(dialog).
                    Disposable poll = Observable.interval(interval, TimeUnit.SECONDS)
                            .take(device.get("expires_in").getAsInt() / interval)
                            .concatMap(tick -> TraktMovieApi.getTokenTrakt(device.get("device_code").getAsString())
                                    .onErrorResumeNext(Observable.<JsonElement>empty()))
                            .firstElement()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(token -> {
                                // Stores the access_token first, so the showAccount call below
                                // finds it.
                                tinDB.putString(Constants.TOKEN_TRAKT, token.getAsJsonObject().get("access_token").getAsString());
                                // Dismissing runs the dismiss listener, which disposes the poll.
                                dialog.dismiss();
                                showAccount();
                            }, error -> failed(dialog), () -> failed(dialog));
                    // Added as well so that onDestroy also stops a poll that is still running.
                    disposables.add(poll);
                    // Cancel, back, a successful sign-in and failed() all dismiss the dialog, and
                    // each of these ends the poll.
                    dialog.setOnDismissListener(d -> poll.dispose());
                }, error -> failed(null)));
    }

    private void failed(AlertDialog dialog) {
        // dialog is null when the code request failed before any dialog was shown.
        if (dialog != null) dialog.dismiss();
        Toast.makeText(getApplicationContext(), R.string.setting_trakt_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops every pending request and poll so no callback touches this screen's views after it
        // is destroyed.
        disposables.dispose();
    }
}

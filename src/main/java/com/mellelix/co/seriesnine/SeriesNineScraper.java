/*
 * Builds playable Link objects for a movie or episode from one hard-coded site. searchByTitle
 * turns the title into a page URL and hands it to scrapeServers for movies or to scrapeEpisode for
 * series. Both fetch the page with the stored cookie for baseUrl, read each .le-server block and
 * keep player links only for a few recognised hosts. Links from two of those hosts become a Link
 * right away, while the third host needs fetchSources to call a JSON endpoint that lists its files
 * by quality. Results reach the LinkListener on the main thread, and cancel disposes the page and
 * source requests.
 */
package com.mellelix.co.seriesnine;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mellelix.co.commons.TinDB;
import com.mellelix.co.commons.Utils;
import com.mellelix.co.model.Link;
import com.mellelix.co.model.SearchQuery;
import com.mellelix.co.network.TraktMovieApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class SeriesNineScraper {

    private LinkListener listener;
    /**
     * Key used to look up the stored cookie sent with every page request; searchByTitle builds its
     * page URLs on the same root.
     */
    private String baseUrl = "https://ww3.series9.ac";
    /**
     * searchDisposable holds the page request from scrapeServers or scrapeEpisode, and
     * pageDisposable holds the JSON request from fetchSources; each new call replaces the stored
     * reference.
     */
    private Disposable searchDisposable, pageDisposable;

    /**
     * Reads a JSON object whose data array holds items with file and label strings, and emits one
     * Link for each non-empty file. The size value comes from the first label match in the order
     * 1080, 720, 480, so 1080p gives 2.0, 720p gives 1.3, 480p gives 0.9 and any other label gives
     * 0.6. The label itself becomes the quality text.
     */
    private void fetchSources(String href) {
        pageDisposable = TraktMovieApi.getJson(href)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement json) {
                        Log.e("href", "series nine success = " + json);
                        if (json != null) {
                            JsonObject rootObject = json.getAsJsonObject();
                            // A missing key or a non-object item throws inside this consumer.
                            // RxJava then routes the exception to the error consumer below, which
                            // logs it, and the remaining items are not processed.
                            JsonArray data = rootObject.get("data").getAsJsonArray();
                            if (data != null && data.size() > 0) {
                                for (JsonElement item : data) {
                                    if (item != null) {
                                        JsonObject it = item.getAsJsonObject();
                                        String file = it.get("file").getAsString();
                                        if (!TextUtils.isEmpty(file)) {
                                            String label = it.get("label").getAsString();
                                            Link link = new Link();
                                            if (label.contains("1080")) {
                                                link.setRealSize(2.0);
                                            } else if (label.contains("720")) {
                                                link.setRealSize(1.3);
                                            } else if (label.contains("480")) {
                                                link.setRealSize(0.9);
                                            } else {
                                                link.setRealSize(0.6);
                                            }
                                            link.setQuality(label);
                                            link.setUrl(file);
                                            link.setInfoTwo("[ speed: high, quality: high ]");
                                            link.setColorCode(Color.WHITE);
                                            link.setColorTwo(Color.WHITE);
                                            link.setHost("SeriesNine - GG");
                                            listener.onLink(link);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {
                        Log.e("getcdn", "series nine error = " + throwable.toString());
                    }
                });
    }

    /**
     * Disposing stops any pending callbacks, so no further Links arrive from the page request or
     * the source request.
     */
    public void cancel() {
        if (searchDisposable != null) searchDisposable.dispose();
        if (pageDisposable != null) pageDisposable.dispose();
    }

    /**
     * Movie path: each .le-server block holds one player button. The button's player-data
     * attribute is the link, and the block's .les-title text names the server in the host label.
     */
    public void scrapeServers(Context context, String href) {
        searchDisposable = TraktMovieApi.getHtmlWithCookie(href, Utils.getCookie(new TinDB(context), baseUrl))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String response) {

                        // Any exception while parsing, including one thrown from the listener, is
                        // caught here and ends the scan of the rest of the page.
                        try {
                            Element parsedDocument = Jsoup.parse(response);
                            if (parsedDocument != null) {
                                ArrayList<Element> items = parsedDocument.select(".le-server");
                                if (items != null && items.size() > 0) {
                                    for (Element node : items) {
                                        if (node != null) {
                                            String href = node.select(".btn-eps").attr("player-data");
                                            String quality = node.select(".les-title").text();
                                            if (!TextUtils.isEmpty(href)) {
                                                if (href.startsWith("//")) href = "https:".concat(href);
                                                // Rewriting /f/ to /e/ first lets the next check,
                                                // which looks for the /e form, accept links given in
                                                // either form.
                                                if (href.contains("mixdrop.co/f")) {
                                                    href = href.replace("/f/", "/e/");
                                                }
                                                Log.e("series", "series nine movie href = " + href);
                                                // Links for these two hosts are emitted directly
                                                // with a fixed quality of 720p and a size of 1.3.
                                                if (href.contains("vidnext.net") || href.contains("mixdrop.co/e")) {
                                                    Link link = new Link();
                                                    link.setQuality("720p");
                                                    link.setUrl(href);
                                                    link.setRealSize(1.3);
                                                    link.setInfoTwo("[ speed: high, quality: high ]");
                                                    link.setColorCode(Color.WHITE);
                                                    link.setColorTwo(Color.WHITE);
                                                    link.setHost("SeriesNine - " + quality);
                                                    listener.onLink(link);
                                                }
                                                if (href.contains("fcdn.stream")) {
                                                    String sourceUrl = href.replace("/v/", "/api/source/");
                                                    int hashIndex = sourceUrl.indexOf("#");
                                                    String url = hashIndex >= 0 ? sourceUrl.substring(0, hashIndex) : sourceUrl;
                                                    fetchSources(url);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {

                    }
                });
    }

    /**
     * Series path: works like scrapeServers, but each server block holds one button per episode
     * and only buttons whose episode-data equals episode are used. The whole season page is loaded
     * once, so several servers can each yield a link for the same episode.
     */
    public void scrapeEpisode(Context context, String href, int episode) {
        searchDisposable = TraktMovieApi.getHtmlWithCookie(href, Utils.getCookie(new TinDB(context), baseUrl))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String response) {
                        try {
                            Element parsedDocument = Jsoup.parse(response);
                            if (parsedDocument != null) {
                                ArrayList<Element> items = parsedDocument.select(".le-server");
                                if (items != null && items.size() > 0) {
                                    for (Element node : items) {
                                        if (node != null) {
                                            ArrayList<Element> buttons = node.select(".btn-eps");
                                            String quality = node.select(".les-title").text();
                                            for (Element btn : buttons) {
                                                String ep = btn.attr("episode-data");
                                                // Integer.parseInt throws on a non-numeric
                                                // attribute, and the catch below then ends the scan
                                                // of the page.
                                                if (!TextUtils.isEmpty(ep) && Integer.parseInt(ep) == episode) {
                                                    String href = btn.attr("player-data");
                                                    if (!TextUtils.isEmpty(href)) {
                                                        if (href.startsWith("//")) href = "https:".concat(href);
                                                        if (href.contains("mixdrop.co/f")) {
                                                            href = href.replace("/f/", "/e/");
                                                        }
                                                        Log.e("series", "series nine href = " + href);
                                                        if (href.contains("vidnext.net") || href.contains("mixdrop.co/e")) {
                                                            Link link = new Link();
                                                            link.setQuality("720p");
                                                            link.setUrl(href);
                                                            link.setRealSize(1.3);
                                                            link.setInfoTwo("[ speed: high, quality: high ]");
                                                            link.setColorCode(Color.WHITE);
                                                            link.setColorTwo(Color.WHITE);
                                                            link.setHost("SeriesNine - " + quality);
                                                            listener.onLink(link);
                                                        }
                                                        if (href.contains("fcdn.stream")) {
                                                            String sourceUrl = href.replace("/v/", "/api/source/");
                                                            int hashIndex = sourceUrl.indexOf("#");
                                                            String url = hashIndex >= 0 ? sourceUrl.substring(0, hashIndex) : sourceUrl;
                                                            fetchSources(url);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {

                    }
                });
    }

    /**
     * Builds the page slug from the title: spaces and apostrophes become hyphens, dots are
     * dropped, & becomes and, and letter case is kept. Mr. Smith & Co first becomes
     * Mr.-Smith-&-Co, then Mr-Smith-&-Co, then Mr-Smith-and-Co. Type 1 loads the season page and
     * filters by episode; every other type loads the movie page with ep=0.
     */
    public void searchByTitle(SearchQuery movieInfo, Context context) {
        String transformTitle = "https://ww3.series9.ac/film/".concat(movieInfo.getTitle().replaceAll(" ", "-")
                .replaceAll("'", "-").replaceAll("\\.", "").replaceAll("&", "and"));
        if (movieInfo.getType() == 1) {
            // Season 2 gives .../film/Slug-season-2/watching.html?ep=1; the episode itself is
            // picked later from the buttons on that page.
            transformTitle = transformTitle.concat("-season-") + movieInfo.getSeason() +
                    "/watching.html?ep=1";
            scrapeEpisode(context, transformTitle, movieInfo.getEpisode());
        } else {
            scrapeServers(context, transformTitle.concat("/watching.html?ep=0"));
        }
    }

    /**
     * Must be set before scraping, because every Link that is found goes straight to it.
     */
    public void setListener(LinkListener listener) {
        this.listener = listener;
    }
}

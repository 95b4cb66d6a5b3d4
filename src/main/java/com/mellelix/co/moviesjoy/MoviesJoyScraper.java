/*
 * Finds stream links for a movie or episode on one hard-coded site in three chained stages.
 * searchMovie fetches the search page and picks the first matching result, scanProperLinks
 * collects the candidate links on that result page, and checkLink requests each link and reports
 * it to the StreamListener if its final URL and page text pass the filters. Every request runs on
 * the io scheduler and delivers its result on the Android main thread. The disposable fields let
 * cancel stop whichever stage is running, and setListener must be called before a search because
 * checkLink calls the listener directly.
 */
package com.mellelix.co.moviesjoy;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.mellelix.co.model.SearchQuery;
import com.mellelix.co.network.TraktMovieApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import retrofit2.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class MoviesJoyScraper {

    private StreamListener listener;
    /**
     * These hold the subscriptions of the search and result-page stages so that cancel can dispose
     * them.
     */
    private Disposable searchDisposable, pageDisposable;
    /**
     * Collects every link-check subscription, because one result page can start many of them;
     * checkLink creates it on first use.
     */
    private CompositeDisposable compositeDisposable;

    private String extractHost(String url) {
        Pattern pattern = Pattern.compile("(\\/\\/.*?[\\/$])");
        Matcher matcher = pattern.matcher(url);
        while (matcher.find()) {
            String host = matcher.group();
            if (!TextUtils.isEmpty(host) && host.startsWith("//") && host.endsWith("/")) {
                return host.replaceAll("/", "");
            }

        }
        return "";
    }

    /**
     * Second stage: loads the chosen result page and sends every .propper-link element to
     * checkLink.
     */
    private void scanProperLinks(String href) {
        pageDisposable = TraktMovieApi.getHtml(href)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String response) {
                        Element parsedDocument = Jsoup.parse(response);
                        if (parsedDocument != null) {
                            ArrayList<Element> items = parsedDocument.select(".propper-link");
                            if (items != null && items.size() > 0) {
                                for (Element node : items) {
                                    if (node != null) {
                                        // The href is appended as-is, so a relative path such as
                                        // /go/1 becomes the site root followed by /go/1.
                                        String link = "https://moviesjoy.cam".concat(node.attr("href"));
                                        checkLink(link);
                                    }
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {

                    }
                });
    }

    /**
     * Final stage: requests the link and reports it only if two checks pass. The URL comes from
     * the request behind the final response, so after redirects it names where the link actually
     * led. That URL is matched against a fixed list of excluded hosts, and then the body text is
     * scanned for common removed-file or missing-file messages.
     */
    private void checkLink(String href) {
        // The composite is reused after cancel, because cancel only clears it and a cleared
        // CompositeDisposable still accepts new subscriptions.
        if (compositeDisposable == null) compositeDisposable = new CompositeDisposable();
        compositeDisposable.add(
                TraktMovieApi.getResponse(href)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Response<ResponseBody>>() {
                            @Override
                            public void accept(@NonNull Response<ResponseBody> response) {
                                String url = response.raw().request().url().toString();
                                if (!TextUtils.isEmpty(url)
                                        && !url.contains("cloudvideo.tv")
                                        && !url.contains("dood")
                                        && !url.contains("vidtodo.com")
                                        && !url.contains("vidup.io")
                                        && !url.contains("clipwatching")
                                        && !url.contains("streamtape")
                                        && !url.contains("strcloud.link")
                                        && !url.contains("highstream.tv")
                                        && !url.contains("youdbox.net")
                                        && !url.contains("voe.sx")
                                        && !url.contains("ninjastream.to")
                                        && !url.contains("userload.co")
                                        && !url.contains("vshare.eu")) {
                                    try {
                                        // string() reads the whole body and can throw IOException;
                                        // the catch below keeps a failed read confined to this one
                                        // link.
                                        String responseText = response.body().string();
                                        if (!TextUtils.isEmpty(responseText)
                                                && !responseText.contains("Error. The video was deleted")
                                                && !responseText.contains("File was deleted")
                                                && !responseText.contains("Not Found")
                                                && !responseText.contains("file was deleted")
                                                && !responseText.contains("Oops!")
                                                && !responseText.contains("404 Video not found")
                                                && !responseText.contains("Oopps. The page")
                                                && !responseText.contains("Error 404")
                                                && !responseText.contains("Forbidden")
                                                && !responseText.contains("Video Was Deleted")
                                                && !responseText.contains("has been deleted")
                                                && !responseText.contains("WE ARE SORRY")
                                                && !responseText.contains("We're Sorry")
                                                && !responseText.contains("has been removed")
                                                && !responseText.contains("Has Been Removed")) {
                                            Log.e("movies", "movies joy url = " + url);
                                            // The listener receives the final URL, its bare host
                                            // from extractHost, and the constant 2 as the type
                                            // argument.
                                            String host = extractHost(url);
                                            listener.onStream(url, host, 2);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) {

                            }
                        })
        );
    }

    /**
     * Stops all stages. The single subscriptions are disposed, while the composite is only cleared
     * so that later link checks can still be added to it; disposing the composite would make every
     * later add dispose its subscription immediately.
     */
    public void cancel() {
        if (searchDisposable != null) searchDisposable.dispose();
        if (pageDisposable != null) pageDisposable.dispose();
        if (compositeDisposable != null) compositeDisposable.clear();
    }

    /**
     * Entry point: searches the site for the query title and follows the first result whose link
     * title contains both the title and the year. Type 0 is handled as a movie. Any other type
     * also requires the href to contain the episode slug, so season 2 episode 5 needs
     * season-2-episode-5. The break means at most one result page is scanned per search.
     */
    public void searchMovie(SearchQuery mediaInfo) {
        // Uri.encode percent-encodes the title so that spaces and symbols stay inside the s query
        // parameter.
        searchDisposable = TraktMovieApi.getHtml("https://moviesjoy.cam/?s=" + Uri.encode(mediaInfo.getTitle()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String response) {
                        Element parsedDocument = Jsoup.parse(response);
                        if (parsedDocument != null) {
                            ArrayList<Element> items = parsedDocument.select(".index_item");
                            if (items != null && items.size() > 0) {
                                for (Element element : items) {
                                    // Only the first anchor in each result item is read for its
                                    // href and title attributes.
                                    Element node = element.selectFirst("a");
                                    if (node != null) {
                                        String href = node.attr("href");
                                        String title = node.attr("title");
                                        if (mediaInfo.getType() == 0) {
                                            if (!TextUtils.isEmpty(href)
                                                    && title.contains(mediaInfo.getTitle())
                                                    && title.contains(mediaInfo.getYear())) {
                                                scanProperLinks(href);
                                                break;
                                            }
                                        } else {
                                            if (!TextUtils.isEmpty(href) && title.contains(mediaInfo.getTitle()) && title.contains(mediaInfo.getYear())
                                                    && href.contains("season-".concat(String.valueOf(mediaInfo.getSeason())).concat("-episode-").concat(String.valueOf(mediaInfo.getEpisode())))) {
                                                scanProperLinks(href);
                                                break;
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {

                    }
                });
    }

    /**
     * Must be set before searching, because checkLink calls it for every accepted link.
     */
    public void setListener(StreamListener listener) {
        this.listener = listener;
    }
}

package com.mellelix.co.seriesnine;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.mellelix.co.api.ApiClient;
import com.mellelix.co.data.AppUtils;
import com.mellelix.co.data.Prefs;
import com.mellelix.co.model.Link;
import com.mellelix.co.search.SearchQuery;

import f.b.f.i_2;
import f.b.f.l_2;
import f.b.f.o_2;

import i.a.t0.f_2;
import i.a.u0.c_2;
import i.a.x0.g_2;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class SeriesNineScraper {

    private LinkListener listener;
    private String baseUrl = "https://ww3.series9.ac";
    private c_2 searchDisposable, pageDisposable;

    private void fetchSources(String href) {
        pageDisposable = ApiClient.getJson(href)
                .c(i.a.e1.b.b())
                .a(i.a.s0.d.a.a())
                .b(new g_2<l_2>() {
                    @Override
                    public void a(@f_2 l_2 json) {
                        Log.e("href", "series nine success = " + json);
                        if (json != null) {
                            o_2 rootObject = json.s();
                            i_2 data = rootObject.get("data").o();
                            if (data != null && data.size() > 0) {
                                for (l_2 item : data) {
                                    if (item != null) {
                                        o_2 it = item.s();
                                        String file = it.get("file").C();
                                        if (!TextUtils.isEmpty(file)) {
                                            String label = it.get("label").C();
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
                }, new g_2<Throwable>() {
                    @Override
                    public void a(@f_2 Throwable throwable) {
                        Log.e("getcdn", "series nine error = " + throwable.toString());
                    }
                });
    }

    public void cancel() {
        if (searchDisposable != null) searchDisposable.dispose();
        if (pageDisposable != null) pageDisposable.dispose();
    }

    public void scrapeServers(Context context, String href) {
        searchDisposable = ApiClient.getHtmlWithCookie(href, AppUtils.getCookie(Prefs.getInstance(context), baseUrl))
                .c(i.a.e1.b.b())
                .a(i.a.s0.d.a.a())
                .b(new g_2<String>() {
                    @Override
                    public void a(@f_2 String response) {

                        try {
                            Element parsedDocument = Jsoup.parse(response);
                            if (parsedDocument != null) {
                                ArrayList<Element> items = parsedDocument.select(".le-server");
                                if (items != null && items.size() > 0) {
                                    for (Element node : items) {
                                        if (node != null) {
                                            String href = node.selectFirst(".btn-eps").attr("player-data");
                                            String quality = node.selectFirst(".les-title").text();
                                            if (!TextUtils.isEmpty(href)) {
                                                if (href.startsWith("//")) href = "https:".concat(href);
                                                if (href.contains("mixdrop.co/f")) {
                                                    href = href.replace("/f/", "/e/");
                                                }
                                                Log.e("series", "series nine movie href = " + href);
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
                                                    String div_id = href.replace("/v/", "/api/source/");
                                                    int indexOf = div_id.indexOf("#");
                                                    String url = div_id.substring(0, indexOf);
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
                }, new g_2<Throwable>() {
                    @Override
                    public void a(@f_2 Throwable throwable) {

                    }
                });
    }

    public void scrapeEpisode(Context context, String href, int episode) {
        searchDisposable = ApiClient.getHtmlWithCookie(href, AppUtils.getCookie(Prefs.getInstance(context), baseUrl))
                .c(i.a.e1.b.b())
                .a(i.a.s0.d.a.a())
                .b(new g_2<String>() {
                    @Override
                    public void a(@f_2 String response) {
                        try {
                            Element parsedDocument = Jsoup.parse(response);
                            if (parsedDocument != null) {
                                ArrayList<Element> items = parsedDocument.select(".le-server");
                                if (items != null && items.size() > 0) {
                                    for (Element node : items) {
                                        if (node != null) {
                                            ArrayList<Element> buttons = node.select(".btn-eps");
                                            String quality = node.selectFirst(".les-title").text();
                                            for (Element btn : buttons) {
                                                String ep = btn.attr("episode-data");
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
                                                            String div_id = href.replace("/v/", "/api/source/");
                                                            int indexOf = div_id.indexOf("#");
                                                            String url = div_id.substring(0, indexOf);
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
                }, new g_2<Throwable>() {
                    @Override
                    public void a(@f_2 Throwable throwable) {

                    }
                });
    }

    public void searchByTitle(SearchQuery movieInfo, Context context) {
        String transformTitle = "https://ww3.series9.ac/film/".concat(movieInfo.getTitle().replaceAll(" ", "-")
                .replaceAll("'", "-").replaceAll("\\.", "").replaceAll("&", "and"));
        if (movieInfo.getType() == 1) {
            transformTitle = transformTitle.concat("-season-") + movieInfo.getSeason() +
                    "/watching.html?ep=1";
            scrapeEpisode(context, transformTitle, movieInfo.getEpisode());
        } else {
            scrapeServers(context, transformTitle.concat("/watching.html?ep=0"));
        }
    }

    public void setListener(LinkListener listener) {
        this.listener = listener;
    }
}

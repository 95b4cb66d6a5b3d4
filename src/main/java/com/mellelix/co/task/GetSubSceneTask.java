/*
 * Scrapes subtitle download links for one title from a subtitle website and reports each one to
 * the listener as soon as it is found. doInBackground builds a slug URL from the title, adding a
 * season word for tv, and appends the saved first language name. getSub reads the listing table,
 * opens every row's detail page and takes the download button's href. Results are delivered one by
 * one from doInBackground, so listener calls happen on the background thread and the task's own
 * result is always null. Season and episode must be set before execute.
 */
package com.mellelix.co.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.mellelix.co.callback.GetSubsceneListener;
import com.mellelix.co.commons.Constants;
import com.mellelix.co.commons.TinDB;
import com.mellelix.co.commons.Utils;
import com.mellelix.co.model.Subtitles;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class GetSubSceneTask extends AsyncTask<Void, Void, ArrayList<Subtitles>> {

    private String mType;
    private int mCurrentSeason;
    private int mCurrentEpisode;
    private String nameMovie;
    private GetSubsceneListener getSubsceneListener;
    private String year;
    private Context context;
    private TinDB tinDB;

    public GetSubSceneTask(Context context, String year,String type,String name,GetSubsceneListener getSubsceneListener){
        this.getSubsceneListener = getSubsceneListener;
        this.year = year;
        this.mType=type;
        this.nameMovie = name;
        this.context = context;
        this.tinDB = new TinDB(context);
    }

    public void setCurrentEpisode(int currentEpisode) {
        mCurrentEpisode = currentEpisode;
    }

    public void setCurrentSeason(int currentSeason) {
        mCurrentSeason = currentSeason;
    }

    /**
     * Returns the first search-result link whose anchor text contains name and either year (for
     * movies) or the type argument (otherwise). It returns an empty string when nothing matches or
     * the page fetch throws IOException. The movie check reads the field mType, not the type
     * parameter.
     */
    private String searchMovies(String url, String name, String year, String type) {

        try {
            Document document = Jsoup.connect(Utils.resolveUrl(context, url)).get();
            ArrayList<Element> elementDatas = document.getElementsByClass("title");
            if (elementDatas != null && elementDatas.size() > 0) {
                for (Element element : elementDatas) {
                    ArrayList<Element> elementsLinks = element.getElementsByTag("a");

                    if (elementsLinks != null && elementsLinks.size() > 0) {
                        String titleMovie = elementsLinks.get(0).text();
                        if ("movie".equals(mType)) {
                            if (titleMovie.contains(name) && titleMovie.contains(year)) {
                                // The href is site-relative, so the host is put in front of it.
                                String link = "https://subscene.com" + elementsLinks.get(0).attr("href");
                                return link;
                            }
                        } else {
                            if (titleMovie.contains(name) && titleMovie.contains(type)) {
                                String link = "https://subscene.com" + elementsLinks.get(0).attr("href");
                                return link;
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected ArrayList<Subtitles> doInBackground(Void... voids) {
        String link = "";
           // Turns the title into a slug. Apostrophes and dots are dropped, ": " and " - " each
           // become one dash, and the remaining spaces become dashes. " - " must be replaced
           // before single spaces, or "A - B" would become "A---B". Example: Grey's Anatomy: Part
           // 2 becomes Greys-Anatomy-Part-2.
           String replace = nameMovie.replaceAll("'","").replaceAll("\\.","").replaceAll(": ","-").replaceAll(" - ","-").replaceAll(" ","-");
            if ("tv".equals(mType)) {
                // seasons outside 1..14 leave the suffix empty
                String type = "";
                if (mCurrentSeason == 1){
                    type = "first-season";
                }
                if (mCurrentSeason == 2){
                    type = "second-season";
                }
                if (mCurrentSeason == 3){
                    type = "third-season";
                }
                if (mCurrentSeason == 4){
                    type = "fourth-season";
                }
                if (mCurrentSeason == 5){
                    type = "fifth-Season";
                }
                if (mCurrentSeason == 6){
                    type = "sixth-season";
                }
                if (mCurrentSeason == 7){
                    type = "seventh-season";
                }
                if (mCurrentSeason == 8){
                    type = "eighth-season";
                }
                if (mCurrentSeason == 9){
                    type = "ninth-season";
                }
                if (mCurrentSeason == 10){
                    type = "tenth-season";
                }
                if (mCurrentSeason == 11){
                    type = "eleventh-season";
                }
                if (mCurrentSeason == 12){
                    type = "twelfth-season";
                }
                if (mCurrentSeason == 13){
                    type = "thirteenth-season";
                }
                if (mCurrentSeason == 14){
                    type = "fourteenth-season";
                }

                // For season 2 of Greys-Anatomy this gives the path
                // subtitles/greys-anatomy-second-season after lowercasing.
                link = "https://subscene.com/subtitles/" + replace + "-" + type;
            } else {
                link = "https://subscene.com/subtitles/" + replace;
            }

        // Lowercasing the whole link also evens out the case of the season word, such as
        // fifth-Season.
        String linkData = link.toLowerCase();
        try {
            if (!TextUtils.isEmpty(linkData)){
                String country = "";
                // Only the first language setting is used (default English), and getSub always
                // gets index 1.
                country = tinDB.getStringDefaultValue(Constants.COUNTRY_NAME,"English");

                    // The lowercased language name becomes the last path segment, e.g.
                    // .../greys-anatomy/english.
                    getSub(linkData + "/" +country.toLowerCase(),1,country);


            }

        } catch (NullPointerException nullPointer) {
            // getSub runs inside this try, so a missing table, link or span anywhere in the scrape
            // ends it here quietly; results already sent stay sent.
            nullPointer.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
        }
        // Always null: results reach the listener from getSub instead.
        return null;

    }

    /**
     * Expects the page to hold at least one tbody; without one, get(0) throws
     * IndexOutOfBoundsException, which is caught in doInBackground.
     */
    private void getSub(String url, int index, String country) {
        try {
            Document document = Jsoup.connect(Utils.resolveUrl(context, url)).method(Connection.Method.GET).execute().parse();
            for (int i = 0; i < document.getElementsByTag("tbody").get(0).getElementsByTag("tr").size(); i++) {
                // Rows without an a1 cell containing a link are skipped.
                if (document.getElementsByTag("tbody").get(0).getElementsByTag("tr").get(i).getElementsByClass("a1").size() > 0 &&
                        document.getElementsByTag("tbody").get(0).getElementsByTag("tr").get(i).getElementsByClass("a1").get(0).getElementsByTag("a").size() > 0) {

                    String linkSub =document.getElementsByTag("tbody").get(0).getElementsByTag("tr").get(i)
                            .getElementsByClass("a1").get(0).getElementsByTag("a").get(0).getElementsByAttribute("href").first().attr("href");
                    // The name is the own text of the second span inside the link; a row with
                    // fewer than two spans throws and ends the whole scrape.
                    String name = document.getElementsByTag("tbody").get(0).getElementsByTag("tr").get(i)
                            .getElementsByClass("a1").get(0).getElementsByTag("a").get(0).getElementsByTag("span").get(1).ownText();
                    // A season's page lists all its episodes: only the current episode's ("S01E02" in the name) is kept.
                    if ("tv".equals(mType) && mCurrentEpisode > 0 && !name.toUpperCase(Locale.ROOT).contains(String.format(Locale.ROOT, "S%02dE%02d", mCurrentSeason, mCurrentEpisode))) continue;
                    String link =   "https://subscene.com"+linkSub;
                    if (!TextUtils.isEmpty(link)){
                        // Makes one extra request per kept row. ignoreHttpErrors lets an error
                        // page be parsed instead of throwing, and such a page simply lacks a
                        // download element.
                        Document document1 = Jsoup.connect(Utils.resolveUrl(context, link)).ignoreHttpErrors(true).method(Connection.Method.GET).execute().parse();
                        if (document1.getElementsByClass("download").size() > 0){
                            // The href of the downloadButton element is used only if it is
                            // non-empty and the first download element also holds a link.
                            String sub  = document1.getElementById("downloadButton").getElementsByAttribute("href").first().attr("href");
                            if (document1.getElementsByClass("download").get(0).getElementsByTag("a").size() > 0 && !TextUtils.isEmpty(sub)){
                                String downloadUrl = "https://subscene.com" + sub;
                                Subtitles subtitles = new Subtitles();
                                subtitles.setName(name);
                                subtitles.setUrl(downloadUrl);
                                subtitles.setSource(Constants.SUBSCENE_SOURCE);
                                subtitles.setIndex(index);
                                subtitles.setCountryName(country);
                                // Called on the background thread, once for each subtitle found.
                                getSubsceneListener.getSubSceneSuccess(subtitles);
                            }
                        }
                    }

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPostExecute(ArrayList<Subtitles> subtitles) {
        // Adds nothing: every result has already been delivered from doInBackground.
        super.onPostExecute(subtitles);
    }
}

/*
 * Turns Gson JSON trees from two kinds of web response into the app's model lists: `Category`,
 * `Recent`, `Episode`, `History`, `Movie` and `Season`. Some payloads are keyed by a "tmdb" id
 * inside an "ids" object; others carry flat fields such as "results", "seasons" and "episodes".
 * Every method is static and takes an already-parsed `JsonElement`. Each one walks an array, reads
 * fixed keys and builds one model object per kept item. The two "Collection" and "Home" movie
 * parsers also query the passed `DatabaseHelper` once per kept item to flag favorites and watch
 * history. A null input makes every parser return null.
 */
package com.mellelix.co.commons;

import android.text.TextUtils;

import com.mellelix.co.database.DatabaseHelper;
import com.mellelix.co.model.Category;
import com.mellelix.co.model.Episode;
import com.mellelix.co.model.History;
import com.mellelix.co.model.Movie;
import com.mellelix.co.model.Recent;
import com.mellelix.co.model.Season;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

/**
 * Stateless holder of static parsers; nothing is cached between calls, so calls may happen in any
 * order.
 */
public class JsonUtils {

    /**
     * Expects an object whose "genres" key holds an array of objects, each with an int "id" and a
     * string "name"; a missing key makes the chained `get` return null and throws.
     */
    public static ArrayList<Category> parseCategory(JsonElement jsonElement) {
        if (jsonElement != null) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            jsonElement = jsonObject.get("genres");
            // `getAsJsonArray` throws instead of returning null when the value is not an array, so
            // the null check below only matters for an actual array.
            JsonArray array = jsonElement.getAsJsonArray();
            if (array != null) {
                ArrayList<Category> list = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    jsonObject = array.get(i).getAsJsonObject();
                    int id = jsonObject.get("id").getAsInt();
                    String name = jsonObject.get("name").getAsString();
                    // The genre whose id is 16 is dropped; every other genre is kept in input
                    // order.
                    if (id != 16) {
                        Category category = new Category();
                        category.setId(id);
                        category.setName(name);
                        list.add(category);
                    }

                }
                // An empty "genres" array gives an empty list here, not null.
                return list;
            }
        }
        // Only reached when the input element itself is null.
        return null;
    }

    /**
     * Expects a top-level array of wrappers; `type` picks which wrapped object is read, and
     * returns null for an empty array rather than an empty list.
     */
    public static ArrayList<Recent> parseDataRecent(JsonElement jsonElement, String type) {
        if (jsonElement != null) {
            JsonArray array = jsonElement.getAsJsonArray();
            if (array.size() > 0) {
                ArrayList<Recent> list = new ArrayList<>();
                JsonObject jsonObject1;
                for (int i = 0; i < array.size(); i++) {
                    jsonObject1 = array.get(i).getAsJsonObject();
                    // Any `type` other than "movie" reads the "show" sub-object, so for example
                    // both "tv" and "show" take the same path.
                    if (type.equals("movie")) {
                        jsonObject1 = jsonObject1.get("movie").getAsJsonObject();
                    } else {
                        jsonObject1 = jsonObject1.get("show").getAsJsonObject();
                    }
                    String name = "";
                    // A JSON null title leaves the name empty, which later causes the item to be
                    // skipped; an absent "title" key would throw instead.
                    if (!jsonObject1.get("title").isJsonNull()) {
                        name = jsonObject1.get("title").getAsString();
                    }
                    long id = 0;
                    // `jsonObject1` is reassigned to the "ids" object here, so no field of the
                    // outer movie or show object can be read after this point.
                    if (!jsonObject1.get("ids").isJsonNull()) {
                        jsonObject1 = jsonObject1.get("ids").getAsJsonObject();
                        if (!jsonObject1.get("tmdb").isJsonNull()) {
                            id = jsonObject1.get("tmdb").getAsLong();
                        }
                    }
                    // An item is kept only when both a nonzero "tmdb" id and a non-empty title
                    // were found. For example, {"title":"X","ids":{"tmdb":null}} leaves id at 0
                    // and is dropped.
                    if (id != 0 && !TextUtils.isEmpty(name)) {
                        Recent recent = new Recent();
                        recent.setTitle(name);
                        recent.setmMovieId(id);
                        recent.setType(type);
                        list.add(recent);
                    }
                }
                return list;
            }
        }
        // Reached both for null input and for an empty array.
        return null;
    }

    /**
     * Reads the "episodes" array of a season object. When `isCheckDate` is true, episodes with a
     * parseable air date are kept only if that date is at least a day in the past; episodes
     * without an air date are always kept. Returns null for null input or an empty array.
     */
    public static ArrayList<Episode> parseEpisodes(JsonElement jsonElement, boolean isCheckDate) {
        ArrayList<Episode> list = null;
        if (jsonElement != null) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            jsonElement = jsonObject.get("episodes");
            // "overview" and "name" must be JSON strings here, because a JSON null would make
            // `getAsString` throw; only "still_path" and "air_date" tolerate null.
            JsonArray array = jsonElement.getAsJsonArray();
            if (array != null && array.size() > 0) {
                list = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    jsonObject = array.get(i).getAsJsonObject();
                    int id = jsonObject.get("id").getAsInt();
                    String name = jsonObject.get("name").getAsString();
                    String overview = jsonObject.get("overview").getAsString();
                    int episodeNumber = jsonObject.get("episode_number").getAsInt();
                    int number = jsonObject.get("season_number").getAsInt();
                    String filePath = "";
                    if (!jsonObject.get("still_path").isJsonNull()) {
                        filePath = jsonObject.get("still_path").getAsString();
                    }
                    String date = "";
                    if (!jsonObject.get("air_date").isJsonNull()) {
                        date = jsonObject.get("air_date").getAsString();
                    }
                    // The three branches below build identical `Episode` objects; they differ only
                    // in whether the date test gates the add.
                    if (isCheckDate) {
                        if (!TextUtils.isEmpty(date)) {
                            // The date is expected as "yyyy-MM-dd"; fewer than three parts throws
                            // `ArrayIndexOutOfBoundsException`, and non-numeric parts throw
                            // `NumberFormatException`.
                            String[] strings = date.split("-");
                            Calendar calendarRelease = Calendar.getInstance();
                            // `Calendar` months are zero-based, so "2020-03-05" becomes set(2020,
                            // 2, 5). `getInstance()` keeps the current clock time, so the
                            // comparison is effectively against the same time of day on the air
                            // date plus one day. An episode dated today always fails the test, and
                            // one dated two days ago passes.
                            calendarRelease.set(Integer.parseInt(strings[0]), Integer.parseInt(strings[1]) - 1,
                                    Integer.parseInt(strings[2]));
                            // only episodes aired more than a day ago
                            if ((calendarRelease.getTimeInMillis()
                                    + 86400000L)
                                    < System.currentTimeMillis()) {
                                Episode episode = new Episode();
                                episode.setId(id);
                                episode.setName(name);
                                episode.setThumb(filePath);
                                episode.setOverview(overview);
                                episode.setEpisode_number(episodeNumber);
                                episode.setSeason_number(number);
                                episode.setDate(date);
                                list.add(episode);
                            }
                        } else {
                            Episode episode = new Episode();
                            episode.setId(id);
                            episode.setName(name);
                            episode.setThumb(filePath);
                            episode.setOverview(overview);
                            episode.setEpisode_number(episodeNumber);
                            episode.setSeason_number(number);
                            episode.setDate(date);
                            list.add(episode);
                        }
                    } else {
                        Episode episode = new Episode();
                        episode.setId(id);
                        episode.setName(name);
                        episode.setThumb(filePath);
                        episode.setOverview(overview);
                        episode.setEpisode_number(episodeNumber);
                        episode.setSeason_number(number);
                        episode.setDate(date);
                        list.add(episode);
                    }
                }
            }
        }
        // Stays null if the "episodes" array was empty, so callers must handle null as well as a
        // filled list.
        return list;
    }

    /**
     * Each array item must have a "movie" object with a string "title". Items lacking "ids", with
     * a null "ids" or "tmdb", or with a tmdb id of 0 are silently skipped. Returns null for an
     * empty array.
     */
    public static ArrayList<History> parseHistoryMovie(JsonElement jsonElement) {
        if (jsonElement != null) {
            JsonObject jsonObject;
            JsonArray array = jsonElement.getAsJsonArray();
            if (array.size() > 0) {
                ArrayList<History> list = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    // The outer wrapper is discarded immediately; only the nested "movie" object
                    // is read.
                    jsonObject = array.get(i).getAsJsonObject().get("movie").getAsJsonObject();
                    String title = jsonObject.get("title").getAsString();
                    if (jsonObject.has("ids")) {
                        if (!jsonObject.get("ids").isJsonNull()) {
                            jsonObject = jsonObject.get("ids").getAsJsonObject();
                            if (!jsonObject.get("tmdb").isJsonNull()) {
                                long id = jsonObject.get("tmdb").getAsLong();
                                // The type is fixed to "movie", which `parseHistoryShow` mirrors
                                // with "tv".
                                if (id != 0) {
                                    History history = new History();
                                    history.setmFilmId(id);
                                    history.setmTitle(title);
                                    history.setmType("movie");
                                    list.add(history);
                                }
                            }
                        }
                    }
                }
                return list;
            }
        }
        return null;
    }

    /**
     * Flattens a watched-show array into one `History` per watched episode, each carrying the show
     * title, tmdb id, season number and episode number. For example, a show with season 1 holding
     * episodes 1 and 2 and season 2 holding episode 1 yields three entries.
     */
    public static ArrayList<History> parseHistoryShow(JsonElement jsonElement) {
        if (jsonElement != null) {
            JsonObject jsonObject;
            JsonObject jsonObject2;
            JsonArray array = jsonElement.getAsJsonArray();
            if (array.size() > 0) {
                ArrayList<History> list = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    // 'show' information
                    jsonObject2 = array.get(i).getAsJsonObject();
                    // Show fields are read first into `s_title` and `s_id`, and the same array
                    // element is reread below for its "seasons"; both reads must refer to index
                    // `i`.
                    jsonObject2 = jsonObject2.get("show").getAsJsonObject();
                    String s_title = "";
                    long s_id = 0;
                    // The title is only read when "ids" is present, so a show with null ids keeps
                    // an empty title and a zero id and contributes nothing.
                    if (!jsonObject2.get("ids").isJsonNull()) {
                        s_title = jsonObject2.get("title").getAsString();
                        JsonObject jsonIds = jsonObject2.get("ids").getAsJsonObject();
                        if (!jsonIds.get("tmdb").isJsonNull()) {
                            s_id = jsonIds.get("tmdb").getAsLong();
                        }
                    }
                    // 'store season, episodes' information
                    jsonObject = array.get(i).getAsJsonObject();
                    // Items without a "seasons" key add nothing but do not stop the loop.
                    if (jsonObject.has("seasons")) {
                        JsonArray mArrayFilmSeason = jsonObject.get("seasons").getAsJsonArray();
                        if (mArrayFilmSeason != null) {
                            if (mArrayFilmSeason.size() > 0) {
                                for (int j = 0; j < mArrayFilmSeason.size(); j++) {
                                    JsonObject mJsonFilmSeason = mArrayFilmSeason.get(j).getAsJsonObject();
                                    if (mJsonFilmSeason != null) {
                                        // Every season object needs an int "number" even if it has
                                        // no "episodes", since this read comes before that check.
                                        int number = mJsonFilmSeason.get("number").getAsInt();

                                        if (mJsonFilmSeason.has("episodes")) {
                                            JsonArray array1 = mJsonFilmSeason.get("episodes").getAsJsonArray();
                                            if (array1 != null && array1.size() > 0) {
                                                for (int k = 0; k < array1.size(); k++) {
                                                    int episodeNumber = array1.get(k).getAsJsonObject().get("number").getAsInt();
                                                    // The id check sits inside the innermost loop, so a
                                                    // show lacking a tmdb id still has its seasons and
                                                    // episodes walked but produces no entries.
                                                    if (s_id != 0) {
                                                        History history = new History();
                                                        history.setmTitle(s_title);
                                                        history.setmFilmId(s_id);
                                                        history.setmType("tv");
                                                        history.setEpisodeNumber(episodeNumber);
                                                        history.setSeasonNumber(number);
                                                        list.add(history);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // May be an empty list when no item had a usable id and episodes.
                return list;
            }
        }
        return null;
    }

    /**
     * Parses a "results" array of movies or shows. `type` "movie" reads "title" and
     * "release_date"; anything else reads "name" and "first_air_date". No database lookups are
     * made, so favorite and history flags are left at their defaults.
     */
    public static ArrayList<Movie> parseListMovie(JsonElement jsonElement, String type) {
        if (jsonElement != null) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            JsonArray array = jsonObject.get("results").getAsJsonArray();
            // Unlike the other list parsers, an empty "results" array yields an empty list rather
            // than null.
            ArrayList<Movie> list = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                jsonObject = array.get(i).getAsJsonObject();
                long id = jsonObject.get("id").getAsLong();
                String overview = jsonObject.get("overview").getAsString();
                String thumb = "";
                if (!jsonObject.get("poster_path").isJsonNull()) {
                    thumb = jsonObject.get("poster_path").getAsString();
                }
                String cover = "";
                if (!jsonObject.get("backdrop_path").isJsonNull()) {
                    cover = jsonObject.get("backdrop_path").getAsString();
                }
                String name;
                String year = "";
                // "year" holds the whole date string as given, for example "2019-07-02", not just
                // the year part.
                if (type.equals("movie")) {
                    name = jsonObject.get("title").getAsString();
                    if (jsonObject.has("release_date")) {
                        if (!jsonObject.get("release_date").isJsonNull()) {
                            year = jsonObject.get("release_date").getAsString();
                        }
                    }
                } else {
                    name = jsonObject.get("name").getAsString();
                    if (jsonObject.has("first_air_date")) {
                        if (!jsonObject.get("first_air_date").isJsonNull()) {
                            year = jsonObject.get("first_air_date").getAsString();
                        }
                    }
                }
                Movie movie = new Movie();
                movie.setId(id);
                movie.setTitle(name);
                movie.setType(type);
                // Thumb and cover setters are skipped for null or empty paths, so the `Movie`
                // keeps whatever defaults it has for those fields.
                if (!TextUtils.isEmpty(thumb)) {
                    movie.setThumb(thumb);
                }
                if (!TextUtils.isEmpty(cover)) {
                    movie.setCover(cover);
                }
                movie.setOverview(overview);
                movie.setYear(year);
                list.add(movie);
            }
            // Null is returned only when the input element is null.
            return list;
        }
        return null;
    }

    /**
     * Like `parseListMovie`, but keeps only results whose "media_type" equals `type`, and adds
     * favorite and watched flags from the database for each kept item. Returns null for a
     * missing-but-empty "results" array or for null input.
     */
    public static ArrayList<Movie> parseListMovieCollection(JsonElement jsonElement, String type, DatabaseHelper databaseHelper) {
        if (jsonElement != null) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            JsonArray array = jsonObject.get("results").getAsJsonArray();
            // The null part of this check cannot fire, because `getAsJsonArray` either returns an
            // array or throws; only the size test has effect.
            if (array != null && array.size() > 0) {
                ArrayList<Movie> list = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    jsonObject = array.get(i).getAsJsonObject();
                    // Every result must carry a string "media_type"; items of the other kind are
                    // skipped before any database call is made.
                    String kind = jsonObject.get("media_type").getAsString();
                    if (!TextUtils.isEmpty(kind)) {
                        if (kind.equals(type)) {
                            long id = jsonObject.get("id").getAsLong();
                            String overview = jsonObject.get("overview").getAsString();
                            String thumb = "";
                            if (!jsonObject.get("poster_path").isJsonNull()) {
                                thumb = jsonObject.get("poster_path").getAsString();
                            }
                            String cover = "";
                            if (!jsonObject.get("backdrop_path").isJsonNull()) {
                                cover = jsonObject.get("backdrop_path").getAsString();
                            }
                            // The second argument of `isFavorite` is 1 for movies and 0 for
                            // anything else, so the database must use the same encoding.
                            boolean isFavorite = databaseHelper.isFavorite(id, type.equals("movie") ? 1 : 0);
                            String name;
                            boolean isHistory = false;
                            String year = "";
                            // Watch history is queried only for movies; shows always get
                            // `isHistory` false.
                            if (type.equals("movie")) {
                                isHistory = databaseHelper.isHistoryMovie(id);
                                name = jsonObject.get("title").getAsString();
                                if (jsonObject.has("release_date")) {
                                    if (!jsonObject.get("release_date").isJsonNull()) {
                                        year = jsonObject.get("release_date").getAsString();
                                    }
                                }
                            } else {
                                name = jsonObject.get("name").getAsString();
                                if (jsonObject.has("first_air_date")) {
                                    if (!jsonObject.get("first_air_date").isJsonNull()) {
                                        year = jsonObject.get("first_air_date").getAsString();
                                    }
                                }
                            }
                            Movie movie = new Movie();
                            movie.setId(id);
                            movie.setTitle(name);
                            // `kind` is known to equal `type` here, so this matches
                            // `setType(type)` in the other parsers.
                            movie.setType(kind);

                            movie.setHistory(isHistory);
                            movie.setFavorite(isFavorite);
                            if (!TextUtils.isEmpty(thumb)) {
                                movie.setThumb(thumb);
                            }
                            if (!TextUtils.isEmpty(cover)) {
                                movie.setCover(cover);
                            }
                            movie.setOverview(overview);
                            movie.setYear(year);
                            list.add(movie);
                        }
                    }
                }
                // Can be empty when no result matched `type`.
                return list;
            }
        }
        return null;
    }

    /**
     * Parses a "results" array like `parseListMovieCollection`, without a media-type filter. When
     * `checkUSA` is true and `type` is "tv", it also drops shows whose "origin_country" does not
     * mention "US". Each kept item costs one favorite lookup and, for movies, one history lookup.
     */
    public static ArrayList<Movie> parseListMovieHome(boolean checkUSA, JsonElement jsonElement, String type, DatabaseHelper databaseHelper) {
        if (jsonElement != null) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            JsonArray array = jsonObject.get("results").getAsJsonArray();
            ArrayList<Movie> list = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                jsonObject = array.get(i).getAsJsonObject();
                // Read for every item but only consulted for tv results with `checkUSA` set.
                JsonElement jsonCountry = jsonObject.get("origin_country");
                if (type.equals("tv")) {
                    // A missing "origin_country" key gives null and skips the show.
                    if (checkUSA) {
                        if (jsonCountry == null) {
                            continue;
                        } else {
                            // The check is a substring test on the JSON text, so ["US","CA"]
                            // passes and ["GB"] is skipped. A JSON null value prints as null and
                            // is skipped too.
                            if (!jsonCountry.toString().contains("US")) {
                                continue;
                            }
                        }
                    }
                }
                long id = jsonObject.get("id").getAsLong();
                String overview = jsonObject.get("overview").getAsString();
                String thumb = "";
                if (!jsonObject.get("poster_path").isJsonNull()) {
                    thumb = jsonObject.get("poster_path").getAsString();
                }
                String cover = "";
                if (!jsonObject.get("backdrop_path").isJsonNull()) {
                    cover = jsonObject.get("backdrop_path").getAsString();
                }
                // Same encoding as in `parseListMovieCollection`: 1 for "movie", 0 otherwise.
                boolean isFavorite = databaseHelper.isFavorite(id, type.equals("movie") ? 1 : 0);
                boolean isHistory = false;
                String name;
                String year = "";
                if (type.equals("movie")) {
                    isHistory = databaseHelper.isHistoryMovie(id);
                    name = jsonObject.get("title").getAsString();
                    if (jsonObject.has("release_date")) {
                        if (!jsonObject.get("release_date").isJsonNull()) {
                            year = jsonObject.get("release_date").getAsString();
                        }
                    }
                } else {
                    name = jsonObject.get("name").getAsString();
                    if (jsonObject.has("first_air_date")) {
                        if (!jsonObject.get("first_air_date").isJsonNull()) {
                            year = jsonObject.get("first_air_date").getAsString();
                        }
                    }
                }
                Movie movie = new Movie();
                movie.setId(id);
                movie.setTitle(name);
                movie.setType(type);
                movie.setHistory(isHistory);
                movie.setFavorite(isFavorite);
                if (!TextUtils.isEmpty(thumb)) {
                    movie.setThumb(thumb);
                }
                if (!TextUtils.isEmpty(cover)) {
                    movie.setCover(cover);
                }
                movie.setOverview(overview);
                movie.setYear(year);
                list.add(movie);
            }

            // An empty "results" array, or one where every show was filtered out, yields an empty
            // list rather than null.
            return list;
        }
        return null;
    }

    /**
     * Reads a show's "seasons" array into `Season` objects, using an iterator rather than an
     * index. When `isCheckDate` is true, seasons with a parseable air date are kept only once that
     * date has passed by a fixed margin. Returns null for null input or an empty array.
     */
    public static ArrayList<Season> parseSeason(JsonElement jsonElement, boolean isCheckDate) {
        if (jsonElement != null) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            JsonArray array = jsonObject.get("seasons").getAsJsonArray();
            if (array != null && array.size() > 0) {
                ArrayList<Season> list = new ArrayList<>();
                // The iterator walks the same elements in the same order as an indexed loop would.
                Iterator<JsonElement> iterator = array.iterator();
                while (iterator.hasNext()) {
                    jsonObject = iterator.next().getAsJsonObject();
                    long id = jsonObject.get("id").getAsLong();
                    String name = jsonObject.get("name").getAsString();
                    int number = jsonObject.get("season_number").getAsInt();
                    String filePath = "";
                    if (!jsonObject.get("poster_path").isJsonNull()) {
                        filePath = jsonObject.get("poster_path").getAsString();
                    }
                    String date = "";
                    if (!jsonObject.get("air_date").isJsonNull()) {
                        date = jsonObject.get("air_date").getAsString();
                    }
                    // As in `parseEpisodes`, the three branches build identical `Season` objects
                    // and differ only in whether the date test gates the add.
                    if (isCheckDate) {
                        if (!TextUtils.isEmpty(date)) {
                            String[] strings = date.split("-");
                            Calendar calendarRelease = Calendar.getInstance();
                            // Same date handling as in `parseEpisodes`: zero-based month, the
                            // current time of day kept, and the same exceptions for malformed
                            // dates.
                            calendarRelease.set(Integer.parseInt(strings[0]), Integer.parseInt(strings[1]) - 1,
                                    Integer.parseInt(strings[2]));
                            // The margin added here is 360000 ms, much smaller than the 86400000
                            // ms used for episodes. A season dated today therefore passes once
                            // that many milliseconds of the current time of day have elapsed,
                            // rather than being excluded outright.
                            if ((calendarRelease.getTimeInMillis()
                                    + 360000L)
                                    < System.currentTimeMillis()) {
                                Season season = new Season();
                                season.setId(id);
                                season.setName(name);
                                if (!TextUtils.isEmpty(filePath)) {
                                    season.setThumb(filePath);
                                }
                                season.setYear(date);
                                season.setNumber(number);
                                list.add(season);
                            }
                        } else {
                            // A season without an air date is kept even when checking dates, and
                            // gets an empty year.
                            Season season = new Season();
                            season.setId(id);
                            season.setName(name);
                            if (!TextUtils.isEmpty(filePath)) {
                                season.setThumb(filePath);
                            }
                            season.setYear(date);
                            season.setNumber(number);
                            list.add(season);
                        }
                    } else {
                        Season season = new Season();
                        season.setId(id);
                        season.setName(name);
                        if (!TextUtils.isEmpty(filePath)) {
                            season.setThumb(filePath);
                        }
                        season.setYear(date);
                        season.setNumber(number);
                        list.add(season);
                    }
                }
                return list;
            }
        }
        // Reached both for null input and for an empty "seasons" array.
        return null;
    }

}

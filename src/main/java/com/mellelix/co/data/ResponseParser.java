/*
 * Turns Gson JSON trees from movie-database and Trakt responses into the app's model lists:
 * Recent, Category, Episode, Season, Movie and History. Every method is static and keeps no state
 * between calls, and each builds a new list in array order. A null argument always returns null.
 * For array inputs, some methods also return null when the array is empty, while others return an
 * empty list. The movie versus TV choice compares against AppConfig.MOVIE_TYPE_CODE, and any other
 * code counts as TV. The search and discover parsers query a DatabaseHelper to set favorite and
 * watched flags. The episode and season parsers can leave out entries whose air date is not far
 * enough in the past.
 */
package com.mellelix.co.data;

import android.text.TextUtils;

import com.mellelix.co.commons.Utils;
import com.mellelix.co.database.DatabaseHelper;
import com.mellelix.co.model.Category;
import com.mellelix.co.model.Episode;
import com.mellelix.co.model.History;
import com.mellelix.co.model.Movie;
import com.mellelix.co.model.Recent;
import com.mellelix.co.model.Season;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Only static methods, so callers never create an instance. Exceptions from missing or wrongly
 * typed fields are not caught here and reach the caller.
 */
public class ResponseParser {

    /**
     * Reads one flat JSON object that must contain all eleven fields with non-null values; a
     * missing key makes get() return null, and the next getAs call then throws. A null or empty
     * string returns null without parsing.
     */
    public static Recent parseRecent(String response) {
        Recent recent = null;
        if (!TextUtils.isEmpty(response)) {
            Gson gson = new Gson();
            JsonObject jsonObject =
                    gson.fromJson(response, JsonObject.class);

            // The JSON names differ from the setter names. countDuration goes to setDuration,
            // currentDuration goes to setPositionDuration, and the current episode and season go
            // to setEpisode_number and setSeason_number.
            long duration = jsonObject.get("countDuration").getAsLong();
            int episodeCount = jsonObject.get("count_episode").getAsInt();
            int seasonCount = jsonObject.get("count_season").getAsInt();
            long currentDuration = jsonObject.get("currentDuration").getAsLong();
            int currentEpisode = jsonObject.get("currentEpisode").getAsInt();
            int currentSeason = jsonObject.get("currentSeason").getAsInt();
            String mMovieId = jsonObject.get("mMovieId").getAsString();
            String name = jsonObject.get("name").getAsString();
            String thumbnail = jsonObject.get("thumbnail").getAsString();
            int type = jsonObject.get("type").getAsInt();
            String year = jsonObject.get("year").getAsString();

            recent = new Recent();
            recent.setDuration(duration);
            recent.setEpisode_count(episodeCount);
            recent.setSeason_count(seasonCount);
            recent.setPositionDuration(currentDuration);
            recent.setEpisode_number(currentEpisode);
            recent.setSeason_number(currentSeason);

            // mMovieId arrives as text and is parsed here. For example, "550" becomes 550L, while
            // text that is not digits throws NumberFormatException.
            recent.setmMovieId(Long.parseLong(mMovieId));
            recent.setTitle(name);
            recent.setThumbnail(thumbnail);
            recent.setDate(year);
            // The integer type is stored as decimal text, so 1 becomes "1".
            recent.setType(String.valueOf(type));
        }
        return recent;
    }

    /**
     * Expects an object whose "genres" array holds {id, name} pairs, and keeps their order. For
     * example, [{id:28},{id:16},{id:35}] gives Categories 28 and 35. An empty array gives an empty
     * list, not null. If the "genres" key is absent, get() returns null and the call on it throws.
     */
    public static ArrayList<Category> parseGenres(JsonElement jsonElement) {
        ArrayList<Category> genreList = null;
        if (jsonElement != null) {

            JsonObject jsonObject = jsonElement.getAsJsonObject();
            JsonArray genreArray = jsonObject.get("genres").getAsJsonArray();

            if (genreArray != null) {

                genreList = new ArrayList<Category>();

                for (int i = 0; i < genreArray.size(); i++) {
                    int tempId = genreArray.get(i).getAsJsonObject().get("id").getAsInt();
                    String tempName =
                            genreArray.get(i).getAsJsonObject().get("name").getAsString();

                    // genre id 16 is left out of the list
                    if (tempId != 16) {

                        Category category = new Category();
                        category.setId(tempId);
                        category.setName(tempName);
                        genreList.add(category);

                    }

                }
            }

        }
        return genreList;
    }

    /**
     * Expects a top-level array. An empty array returns null. A non-empty array in which no entry
     * qualifies returns an empty list.
     */
    public static ArrayList<Recent> parseTraktRecentList(JsonElement jsonElement, int mediaType) {

        ArrayList<Recent> traktRecentList = null;
        if (jsonElement != null) {

            JsonArray jsonArray = jsonElement.getAsJsonArray();

            if (jsonArray.size() > 0) {

                traktRecentList = new ArrayList<Recent>();

                for (int i = 0; i < jsonArray.size(); i++) {

                    JsonObject tempJsonObject =
                            jsonArray.get(i).getAsJsonObject();

                    String title = "";
                    long filmId = 0;

                    JsonObject tempObject;
                    // Only MOVIE_TYPE_CODE reads the "movie" sub-object; every other code reads
                    // "show". That sub-object must exist, because a missing key leads to a call on
                    // null.
                    if (mediaType == AppConfig.MOVIE_TYPE_CODE) {
                        tempObject =
                                tempJsonObject.get("movie").getAsJsonObject();
                    } else {
                        tempObject =
                                tempJsonObject.get("show").getAsJsonObject();

                    }
                    // "title" and "ids" may hold JSON null but must be present, since isJsonNull()
                    // is called on what get() returns.
                    if (!tempObject.get("title").isJsonNull()) {
                        title = tempObject.get("title").getAsString();
                    }
                    if (!tempObject.get("ids").isJsonNull()) {
                        JsonObject idsObject = tempObject.get("ids").getAsJsonObject();
                        if (!idsObject.get("tmdb").isJsonNull()) {
                            filmId = idsObject.get("tmdb").getAsLong();
                        }
                    }

                    // An entry is kept only with a non-zero tmdb id and a non-empty title. For
                    // example, {title:"X", ids:{tmdb:null}} is dropped because filmId stays 0.
                    if (filmId != 0 && !TextUtils.isEmpty(title)) {
                        Recent recentHistory = new Recent();
                        recentHistory.setTitle(title);
                        recentHistory.setmMovieId(filmId);
                        recentHistory.setType(Utils.getMediaType(mediaType));
                        traktRecentList.add(recentHistory);

                    }
                }
            }
        }
        return traktRecentList;
    }

    /**
     * Filters a mixed results array down to one media type, then fills each match from the object
     * and from favoritesStore. Empty results return null. media_type must be present and a string
     * on every element, including elements that are later skipped.
     */
    public static ArrayList<Movie> parseSearchResults(JsonElement jsonElement
            , int codeType, DatabaseHelper favoritesStore) {
        ArrayList<Movie> movieList = null;
        if (jsonElement != null) {

            JsonArray movieArray = jsonElement.getAsJsonObject()
                    .get("results").getAsJsonArray();

            if (movieArray != null && movieArray.size() > 0) {

                movieList = new ArrayList<Movie>();

                for (int i = 0; i < movieArray.size(); i++) {
                    JsonObject tempObject =
                            movieArray.get(i).getAsJsonObject();
                    String movieType = tempObject.get("media_type").getAsString();
                    String codeMovieType = Utils.getMediaType(codeType);
                    // Only elements whose media_type text equals what Utils.getMediaType gives for
                    // codeType pass this test; every other element is skipped without being read
                    // further.
                    if (!TextUtils.isEmpty(movieType)
                            && movieType.equals(codeMovieType)) {

                        long filmId =
                                tempObject.get("id").getAsLong();
                        String title;
                        String overview =
                                tempObject.get("overview").getAsString();
                        String thumb = "";
                        if (!tempObject.get("poster_path").isJsonNull()) {
                            thumb =
                                    tempObject.get("poster_path").getAsString();
                        }

                        String cover = "";
                        if (!tempObject.get("backdrop_path").isJsonNull()) {
                            cover =
                                    tempObject.get("backdrop_path").getAsString();
                        }

                        // The favorite query uses a flag that runs the opposite way from the type
                        // codes: the movie code 0 is sent as 1, and the TV code 1 or any other
                        // code is sent as 0.
                        boolean isFavorite = favoritesStore.isFavorite(filmId,
                                codeType == AppConfig.MOVIE_TYPE_CODE ? 1 : 0);
                        boolean isHistory = false;
                        String year = "";


                        if (codeType == AppConfig.MOVIE_TYPE_CODE) {
                            title =
                                    tempObject.get("title").getAsString();

                            // Date keys are checked with has() because they may be absent.
                            // poster_path and backdrop_path are checked only for JSON null, so
                            // they must be present.
                            if (tempObject.has("release_date")
                                    && !tempObject.get("release_date").isJsonNull()) {
                                year =
                                        tempObject.get("release_date").getAsString();
                            }

                            // Watch history is looked up only for movies; TV results always keep
                            // isHistory false.
                            isHistory =
                                    favoritesStore.isHistoryMovie(filmId);

                        } else {
                            title =
                                    tempObject.get("name").getAsString();

                            if (tempObject.has("first_air_date")
                                    && !tempObject.get("first_air_date").isJsonNull()) {
                                year =
                                        tempObject.get("first_air_date").getAsString();
                            }
                        }

                        Movie movie = new Movie();
                        movie.setId(filmId);
                        movie.setTitle(title);
                        movie.setType(codeType);
                        movie.setHistory(isHistory);
                        movie.setFavorite(isFavorite);

                        // Empty poster or backdrop paths are not set, so the Movie keeps whatever
                        // default it already holds.
                        if (!TextUtils.isEmpty(thumb)) {
                            movie.setThumb(thumb);
                        }

                        if (!TextUtils.isEmpty(cover)) {
                            movie.setCover(cover);
                        }

                        movie.setOverview(overview);

                        // year receives the full date string as returned, not just the year part,
                        // or "" when the date is missing.
                        movie.setYear(year);

                        movieList.add(movie);

                    }
                }
            }

        }

        return movieList;
    }

    /**
     * Reads the "episodes" array; empty or absent content behaves as in the other results parsers,
     * with an empty array giving null. id, name, overview and the two numbers must be present and
     * non-null, or the getAs calls throw. still_path and air_date may be JSON null and then become
     * "".
     */
    public static ArrayList<Episode> parseEpisodes(JsonElement jsonElement, boolean checkDateAiring) {
        ArrayList<Episode> episodeList = null;
        if (jsonElement != null) {

            JsonArray episodeArray = jsonElement.getAsJsonObject()
                    .get("episodes").getAsJsonArray();

            if (episodeArray != null && episodeArray.size() > 0) {

                episodeList = new ArrayList<Episode>();

                for (int i = 0; i < episodeArray.size(); i++) {

                    JsonObject episodeObject = episodeArray.get(i).getAsJsonObject();


                    int episodeId =
                            episodeObject.get("id").getAsInt();
                    String episodeName =
                            episodeObject.get("name").getAsString();
                    String episodeOverview =
                            episodeObject.get("overview").getAsString();
                    int episodeNumber =
                            episodeObject.get("episode_number").getAsInt();
                    int episodeSeasonNumber =
                            episodeObject.get("season_number").getAsInt();

                    String thumb = "";

                    if (!episodeObject.get("still_path").isJsonNull()) {
                        thumb =
                                episodeObject.get("still_path").getAsString();
                    }
                    String dateOfRelease = "";
                    if (!episodeObject.get("air_date").isJsonNull()) {
                        dateOfRelease = episodeObject.get("air_date").getAsString();
                    }

                    // When checkDateAiring is true, an episode with no air date is still kept.
                    // Only dated episodes go through the time test.
                    if (checkDateAiring) {
                        if (!TextUtils.isEmpty(dateOfRelease)) {
                            // The date must be "year-month-day" with numeric parts. Fewer than
                            // three parts throw ArrayIndexOutOfBoundsException, and non-digits
                            // throw NumberFormatException.
                            String[] myDateList = dateOfRelease.split("-");

                            int year = Integer.parseInt(myDateList[0]);
                            // Calendar months count from zero, so "-03-" becomes 2.
                            int month = Integer.parseInt(myDateList[1]) - 1;
                            int date = Integer.parseInt(myDateList[2]);

                            // getInstance() starts from the current time in the default time zone,
                            // and set() changes only the date fields, so c keeps the present time
                            // of day. Under the one-day margin, today's or a later date fails. A
                            // date two days back passes. Yesterday passes only by the milliseconds
                            // between the two clock reads.
                            Calendar c = Calendar.getInstance();
                            c.set(year, month, date);
                            // keep only episodes that aired more than a day ago
                            if (c.getTimeInMillis() + 24 * 60 * 60 * 1000 < System.currentTimeMillis()) {
                                Episode episode = new Episode();

                                episode.setId(episodeId);
                                episode.setName(episodeName);
                                episode.setThumb(thumb);
                                episode.setOverview(episodeOverview);
                                episode.setEpisode_number(episodeNumber);
                                episode.setSeason_number(episodeSeasonNumber);
                                episode.setDate(dateOfRelease);

                                episodeList.add(episode);
                            }
                        } else {
                            Episode episode = new Episode();

                            episode.setId(episodeId);
                            episode.setName(episodeName);
                            episode.setThumb(thumb);
                            episode.setOverview(episodeOverview);
                            episode.setEpisode_number(episodeNumber);
                            episode.setSeason_number(episodeSeasonNumber);
                            episode.setDate(dateOfRelease);

                            episodeList.add(episode);
                        }
                    }
                    else {
                        Episode episode = new Episode();

                        episode.setId(episodeId);
                        episode.setName(episodeName);
                        episode.setThumb(thumb);
                        episode.setOverview(episodeOverview);
                        episode.setEpisode_number(episodeNumber);
                        episode.setSeason_number(episodeSeasonNumber);
                        episode.setDate(dateOfRelease);

                        episodeList.add(episode);
                    }
                }
            }

        }
        return episodeList;
    }

    /**
     * Same field handling as parseSearchResults, but it does not filter on media_type and takes
     * the type from movieType. Unlike the search parser, empty results give an empty list, not
     * null.
     */
    public static ArrayList<Movie> parseDiscoverMovies(boolean limitCountryCodes, JsonElement jsonElement, int movieType
            , DatabaseHelper favoritesStore) {
        ArrayList<Movie> movieList = null;
        if (jsonElement != null) {

            JsonArray movieArray = jsonElement.
                    getAsJsonObject().get("results").getAsJsonArray();

            movieList = new ArrayList<Movie>();

            for (int i = 0; i < movieArray.size(); i++) {
                JsonObject tempObject =
                        movieArray.get(i).getAsJsonObject();

                JsonElement originCountries = tempObject.get("origin_country");

                // TV results can be limited to those from the US
                if (movieType == AppConfig.TV_TYPE_CODE) {
                    // Applies only to TV results when limitCountryCodes is true. The serialized
                    // JSON text of origin_country is checked for "US", so ["US","CA"] is kept,
                    // ["GB"] is skipped, and a missing field is skipped.
                    if (limitCountryCodes) {
                        if (originCountries == null || !originCountries.toString().contains("US")) {
                            continue;
                        }
                    }

                }
                long filmId =
                        tempObject.get("id").getAsLong();
                String overview =
                        tempObject.get("overview").getAsString();
                String thumb = "";
                if (!tempObject.get("poster_path").isJsonNull()) {
                    thumb =
                            tempObject.get("poster_path").getAsString();
                }

                String cover = "";
                if (!tempObject.get("backdrop_path").isJsonNull()) {
                    cover =
                            tempObject.get("backdrop_path").getAsString();
                }

                // Uses the same reversed favorite flag as the search parser: movie code 0 is sent
                // as 1 and any other code as 0.
                boolean isFavorite =
                        favoritesStore.isFavorite(filmId, movieType == AppConfig.MOVIE_TYPE_CODE ? 1 : 0);
                String title = "";
                boolean isHistory = false;
                String year = "";

                if (movieType == AppConfig.MOVIE_TYPE_CODE) {
                    title =
                            tempObject.get("title").getAsString();
                    if (tempObject.has("release_date")
                            && !tempObject.get("release_date").isJsonNull()) {
                        year =
                                tempObject.get("release_date").getAsString();
                    }

                    isHistory =
                            favoritesStore.isHistoryMovie(filmId);

                } else {
                    title =
                            tempObject.get("name").getAsString();
                    if (tempObject.has("first_air_date")
                            && !tempObject.get("first_air_date").isJsonNull()) {
                        year =
                                tempObject.get("first_air_date").getAsString();
                    }
                }

                Movie movie = new Movie();
                movie.setId(filmId);
                movie.setTitle(title);
                movie.setType(movieType);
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

                movieList.add(movie);

            }

        }
        return movieList;
    }

    /**
     * Expects an array of {movie:{title, ids:{tmdb}}}. An empty array returns null. Each "movie"
     * object and its "title" must be present and non-null. "ids" may be absent or null, but then
     * no entry is produced.
     */
    public static ArrayList<History> parseTraktWatchedMovies(JsonElement jsonElement) {
        ArrayList<History> filmList = null;
        if (jsonElement != null) {

            JsonArray jsonArray = jsonElement.getAsJsonArray();

            if (jsonArray.size() > 0) {

                filmList = new ArrayList<History>();

                for (int i = 0; i < jsonArray.size(); i++) {

                    JsonObject tempJsonObject =
                            jsonArray.get(i).getAsJsonObject();

                    long filmId = 0;

                    JsonObject tempObject =
                            tempJsonObject.get("movie").getAsJsonObject();

                    String title = tempObject.get("title").getAsString();
                    if (tempObject.has("ids")
                            && !tempObject.get("ids").isJsonNull()) {
                        JsonObject idsObject = tempObject.get("ids").getAsJsonObject();
                        if (!idsObject.get("tmdb").isJsonNull()) {
                            filmId = idsObject.get("tmdb").getAsLong();
                        }
                    }

                    if (filmId != 0) {
                        History recentWatch = new History();
                        recentWatch.setmFilmId(filmId);
                        recentWatch.setmTitle(title);
                        // Every item is tagged with the "movie" text constant, not the integer
                        // code.
                        recentWatch.setmType(AppConfig.MOVIE_TYPE);
                        filmList.add(recentWatch);
                    }
                }
            }
        }
        return filmList;
    }

    /**
     * Parses the same result shape as parseDiscoverMovies but makes no database lookups and
     * applies no country filter, so the favorite and history flags keep the Movie defaults. Empty
     * results give an empty list.
     */
    public static ArrayList<Movie> parseMovieResults(JsonElement jsonElement, int movieType) {
        ArrayList<Movie> movieList = null;
        if (jsonElement != null) {

            JsonArray movieArray = jsonElement.getAsJsonObject()
                    .get("results").getAsJsonArray();

            movieList = new ArrayList<Movie>();

            for (int i = 0; i < movieArray.size(); i++) {
                JsonObject tempObject =
                        movieArray.get(i).getAsJsonObject();

                long filmId =
                        tempObject.get("id").getAsLong();
                String overview =
                        tempObject.get("overview").getAsString();
                String thumb = "";
                if (!tempObject.get("poster_path").isJsonNull()) {
                    thumb =
                            tempObject.get("poster_path").getAsString();
                }

                String cover = "";
                if (!tempObject.get("backdrop_path").isJsonNull()) {
                    cover =
                            tempObject.get("backdrop_path").getAsString();
                }

                String title = "";
                String year = "";

                if (movieType == AppConfig.MOVIE_TYPE_CODE) {
                    title =
                            tempObject.get("title").getAsString();
                    if (tempObject.has("release_date")
                            && !tempObject.get("release_date").isJsonNull()) {
                        year =
                                tempObject.get("release_date").getAsString();
                    }

                } else {
                    title =
                            tempObject.get("name").getAsString();
                    if (tempObject.has("first_air_date")
                            && !tempObject.get("first_air_date").isJsonNull()) {
                        year =
                                tempObject.get("first_air_date").getAsString();
                    }
                }

                Movie movie = new Movie();
                movie.setId(filmId);
                movie.setTitle(title);
                movie.setType(movieType);

                if (!TextUtils.isEmpty(thumb)) {
                    movie.setThumb(thumb);
                }

                if (!TextUtils.isEmpty(cover)) {
                    movie.setCover(cover);
                }

                movie.setOverview(overview);

                movie.setYear(year);

                movieList.add(movie);

            }

        }
        return movieList;
    }

    /**
     * Reads the "seasons" array. id, name and season_number must be present and non-null.
     * overview, poster_path and air_date may be JSON null and then become "". An empty array
     * returns null. When checkDateAiring is true, undated seasons are kept.
     */
    public static ArrayList<Season> parseSeasons(JsonElement jsonElement, boolean checkDateAiring) {
        ArrayList<Season> seasonList = null;
        if (jsonElement != null) {

            JsonArray seasonArray = jsonElement.getAsJsonObject()
                    .get("seasons").getAsJsonArray();

                if (seasonArray != null && seasonArray.size() > 0) {

                seasonList = new ArrayList<Season>();

                for (JsonElement seasonElement : seasonArray) {
                    JsonObject jsonObject =
                            seasonElement.getAsJsonObject();
                    long seasonId =
                            jsonObject.get("id").getAsLong();
                    String name =
                            jsonObject.get("name").getAsString();
                    String overview = "";
                    if (!jsonObject.get("overview").isJsonNull()) {
                        overview =
                                jsonObject.get("overview").getAsString();
                    }

                    int number =
                            jsonObject.get("season_number").getAsInt();
                    String thumb = "";

                    if (!jsonObject.get("poster_path").isJsonNull()) {
                        thumb =
                                jsonObject.get("poster_path").getAsString();
                    }
                    String dateOfRelease = "";
                    if (!jsonObject.get("air_date").isJsonNull()) {
                        dateOfRelease = jsonObject.get("air_date").getAsString();
                    }

                    if (checkDateAiring) {
                        if (!TextUtils.isEmpty(dateOfRelease)) {
                            String[] myDateList = dateOfRelease.split("-");

                            int year = Integer.parseInt(myDateList[0]);
                            int month = Integer.parseInt(myDateList[1]) - 1;
                            int date = Integer.parseInt(myDateList[2]);

                            Calendar c = Calendar.getInstance();
                            c.set(year, month, date);

                            // keep only seasons whose air date lies more than six minutes back
                            if (c.getTimeInMillis() + 6 * 60 * 1000 < System.currentTimeMillis()) {
                                Season season = new Season();
                                season.setId(seasonId);
                                season.setName(name);
                                if (!TextUtils.isEmpty(thumb)) {
                                    season.setThumb(thumb);
                                }
                                season.setOverview(overview);
                                // setYear receives the full air date text, or "" when none was
                                // given.
                                season.setYear(dateOfRelease);
                                season.setNumber(number);

                                seasonList.add(season);
                            }
                        } else {
                            Season season = new Season();
                            season.setId(seasonId);
                            season.setName(name);
                            if (!TextUtils.isEmpty(thumb)) {
                                season.setThumb(thumb);
                            }
                            season.setOverview(overview);
                            season.setYear(dateOfRelease);
                            season.setNumber(number);

                            seasonList.add(season);
                        }
                    }
                    else {
                        Season season = new Season();
                        season.setId(seasonId);
                        season.setName(name);
                        if (!TextUtils.isEmpty(thumb)) {
                            season.setThumb(thumb);
                        }
                        season.setOverview(overview);
                        season.setYear(dateOfRelease);
                        season.setNumber(number);

                        seasonList.add(season);
                    }

                }

            }
        }
        return seasonList;
    }

    /**
     * Flattens each watched show into one History per watched episode. For example, a show with
     * tmdb id 42 and seasons [{number:1, episodes:[{number:1},{number:2}]}] gives two entries,
     * S1E1 and S1E2, with the same id and title. An empty array returns null.
     */
    public static ArrayList<History> parseTraktWatchedShows(JsonElement jsonElement) {
        ArrayList<History> recentList = null;
        if (jsonElement != null) {

            JsonArray jsonArray = jsonElement.getAsJsonArray();

            if (jsonArray.size() > 0) {

                recentList = new ArrayList<History>();

                for (int i = 0; i < jsonArray.size(); i++) {

                    JsonObject jsonObject =
                            jsonArray.get(i).getAsJsonObject();

                    JsonObject showObject =
                            jsonObject.get("show").getAsJsonObject();

                    String title = "";
                    long filmId = 0;

                    // The title is read only when "ids" is not JSON null. "ids" must be present,
                    // and when it is null filmId stays 0, so the show adds nothing.
                    if (!showObject.get("ids").isJsonNull()) {
                        title =
                                showObject.get("title").getAsString();
                        JsonObject idsObject = showObject.get("ids").getAsJsonObject();
                        if (!idsObject.get("tmdb").isJsonNull()) {
                            filmId = idsObject.get("tmdb").getAsLong();
                        }
                    }

                    // Shows without a "seasons" key, or seasons without "episodes", add no
                    // entries. Each season's "number" must still be readable.
                    if (jsonObject.has("seasons")) {
                        JsonArray seasonArray = jsonObject.get("seasons").getAsJsonArray();

                        if (seasonArray != null && seasonArray.size() > 0) {
                            for (int j = 0; j < seasonArray.size(); j++) {
                                JsonObject seasonObject =
                                        seasonArray.get(j).getAsJsonObject();
                                if (seasonObject != null) {
                                    int seasonNumber = seasonObject.get("number").getAsInt();
                                    if (seasonObject.has("episodes")) {
                                        JsonArray episodesArray = seasonObject.get("episodes").getAsJsonArray();
                                        if (episodesArray != null && episodesArray.size() > 0) {
                                            for (int k = 0; k < episodesArray.size(); k++) {
                                                JsonObject epObject = episodesArray.get(k).getAsJsonObject();
                                                int episodeNumber = epObject.get("number").getAsInt();
                                                // The id check sits inside the episode loop, so a
                                                // show whose tmdb id is null still walks its seasons
                                                // and episodes but adds nothing.
                                                if (filmId != 0) {
                                                    History recent = new History();
                                                    recent.setmTitle(title);
                                                    recent.setmFilmId(filmId);
                                                    recent.setmType(AppConfig.TV_TYPE);
                                                    recent.setEpisodeNumber(episodeNumber);
                                                    recent.setSeasonNumber(seasonNumber);
                                                    recentList.add(recent);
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

        }
        return recentList;
    }
}

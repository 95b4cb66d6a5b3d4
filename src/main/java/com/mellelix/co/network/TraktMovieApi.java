/*
 * Builds the outgoing requests for the app's media, account, subtitle and link services and
 * returns each service call's Observable to the caller without adding operators, except that the
 * page-fetching methods at the end map bodies to strings. Each method puts its query or form
 * values into a HashMap and hands them to a service object obtained from a TraktMovieApiRequest
 * factory: getRequest with the Trakt base URL, getRequestTmdb(context), the debrid, subtitle, TVDB
 * and lite-mode instances, or getWeb for full URLs. The class holds no fields of its own. The TMDB
 * methods open a new TinDB on the given Context and read the stored key and flags while the method
 * runs, so a setting changed after the Observable is built is not seen by it. User-specific Trakt
 * and TVDB calls send the token as "Bearer " plus the token.
 */
package com.mellelix.co.network;

import android.content.Context;

import com.mellelix.co.commons.Constants;
import com.mellelix.co.commons.TinDB;
import com.mellelix.co.commons.Utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;

public class TraktMovieApi {
    /**
     * Sends title and year as a two-entry map through the getInstanceStatus client, not the Trakt
     * base URL; null values are stored as they are, since HashMap accepts them.
     */
    public static Observable<JsonElement> getStatus(String title, String year) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("title",title);
        fields.put("year",year);
        return TraktMovieApiRequest.getInstanceStatus()
                .getStatus(fields);
    }
    /**
     * Sends only client_id; unlike getTokenTrakt, no client_secret or code is included.
     */
    public static Observable<JsonElement> getCodeTrakt() {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("client_id","YOUR_TRAKT_CLIENT_ID");
        String s = "getCode fields = " + fields;
        return TraktMovieApiRequest
                .getRequest("https://api.trakt.tv")
                .getCodeTrakt(fields);
    }

    /**
     * The parameter order differs from the service call: type goes first, then date, then a fixed
     * "1" as the third argument.
     */
    public static Observable<JsonElement> getCalendar(String date, String type) {
        return TraktMovieApiRequest
                .getRequest("https://api.trakt.tv")
                .getCalendar(type, date,"1");
    }
    /**
     * The body is a one-entry map whose key is the second argument and whose value is the array,
     * so passing "movies" yields {movies=[...]}; authToken becomes "Bearer " + authToken.
     */
    public static Observable<JsonElement> addCollectionTrakt(JsonArray request,String access_token,String authToken) {
        HashMap<String, Object> value = new HashMap<>();
        value.put(access_token,request);
        return TraktMovieApiRequest
                .getRequest("https://api.trakt.tv")
                .addCollectionTrakt(value,"Bearer " + authToken);
    }
    /**
     * Same body shape as addCollectionTrakt: the second argument is the only map key and the array
     * is its value.
     */
    public static Observable<JsonElement> addWatchList(JsonArray request,String access_token,String authToken) {
        HashMap<String, Object> value = new HashMap<>();
        value.put(access_token,request);
        return TraktMovieApiRequest
                .getRequest("https://api.trakt.tv")
                .addWatchlist(value,"Bearer " + authToken);
    }
    /**
     * typePage goes to the service unchanged; only the token is prefixed with "Bearer ".
     */
    public static Observable<JsonElement> getWatchlistType(String typePage, String access_token) {
        return TraktMovieApiRequest
                .getRequest("https://api.trakt.tv")
                .getWatchList(typePage,"Bearer " + access_token);
    }
    /**
     * The body is a one-entry map keyed by the second argument, as in addWatchList; the third
     * argument is the token that gets the "Bearer " prefix.
     */
    public static Observable<JsonElement> removeWatchlist(JsonArray request,String access_token,String accsetToken) {
        HashMap<String, Object> value = new HashMap<>();
        value.put(access_token,request);
        return TraktMovieApiRequest
                .getRequest("https://api.trakt.tv")
                .removeWatchList(value,"Bearer " + accsetToken);
    }
    /**
     * Same one-entry body and header pattern as removeWatchlist, sent to the addHistory endpoint.
     */
    public static Observable<JsonElement> addHistory(JsonArray request,String access_token,String accsetToken) {
        HashMap<String, Object> value = new HashMap<>();
        value.put(access_token,request);
        return TraktMovieApiRequest
                .getRequest("https://api.trakt.tv")
                .addHistory(value,"Bearer " + accsetToken);
    }
    /**
     * Mirrors addHistory with the same body and header, but calls removeHistory.
     */
    public static Observable<JsonElement> removeHistory(JsonArray request,String access_token,String accsetToken) {

        HashMap<String, Object> value = new HashMap<>();
        value.put(access_token,request);
        return TraktMovieApiRequest
                .getRequest("https://api.trakt.tv")
                .removeHistory(value,"Bearer " + accsetToken);
    }
    /**
     * Mirrors addCollectionTrakt, but calls removeCollectionTrakt with the same one-entry body
     * keyed by the second argument.
     */
    public static Observable<JsonElement> removeCollectionTrakt(JsonArray requestBody,String access_token,String accsetToken) {

        HashMap<String, Object> value = new HashMap<>();
        value.put(access_token,requestBody);
        return TraktMovieApiRequest
                .getRequest("https://api.trakt.tv")
                .removeCollectionTrakt(value,"Bearer " + accsetToken);
    }
    /**
     * Only the Authorization value is sent, built as "Bearer " + token.
     */
    public static Observable<JsonElement> getUserTrakt(String token) {
        return TraktMovieApiRequest
                .getRequest("https://api.trakt.tv")
                .getUserTrakt("Bearer " + token);
    }
    /**
     * typePage is passed as given, and the token is prefixed with "Bearer ".
     */
    public static Observable<JsonElement> getCollectionTrakt(String typePage,String token) {
        return TraktMovieApiRequest
                .getRequest("https://api.trakt.tv")
                .getCollectionTrakt(typePage,"Bearer " + token);
    }
    /**
     * The parameters are declared token first, but the service receives type first and then the
     * prefixed token.
     */
    public static Observable<JsonElement> getHistory(String token,String type) {
        return TraktMovieApiRequest
                .getRequest("https://api.trakt.tv")
                .getHistory(type,"Bearer " + token);
    }
    /**
     * The form carries client_id, client_secret and the code argument; a null code is put into the
     * map as null.
     */
    public static Observable<JsonElement> getTokenTrakt(String code) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("client_id","YOUR_TRAKT_CLIENT_ID");
        fields.put("client_secret","YOUR_TRAKT_CLIENT_SECRET");
        fields.put("code",code);
        return TraktMovieApiRequest
                .getRequest("https://api.trakt.tv")
                .getTokenTrak(fields);
    }
    /**
     * Unlike the other Trakt calls here, token is passed to the service unchanged, with no "Bearer
     * " prefix added.
     */
    public static Observable<JsonElement> getItemCustomList(String user_nam,String list_id,String token) {
        return TraktMovieApiRequest
                .getRequest("https://api.trakt.tv")
                .getItemCustomList(user_nam,list_id,token);
    }

    /**
     * Reads the TMDB key through Utils.getTMBDKey on a fresh TinDB, then sends it with a fixed
     * en-US language; tv_id and season_number pass through as strings.
     */
    public static Observable<JsonElement> getListEpisode(Context context, String tv_id, String season_number) {
        TinDB tinDB = new TinDB(context);
        String api_key = Utils.getTMBDKey(tinDB);
        HashMap<String, String> fields = new HashMap<>();
        fields.put("api_key",api_key);
        fields.put("language","en-US");
        return TraktMovieApiRequest
                .getRequestTmdb(context)
                .getListEpisode(tv_id,season_number,fields);
    }
    /**
     * movieId is turned into a path string with String.valueOf, e.g. 550 becomes "550"; mediaType
     * is passed through unchanged.
     */
    public static Observable<JsonElement> getDetails(Context context,String mediaType,long movieId){
        TinDB tinDB = new TinDB(context);
        String api_key = Utils.getTMBDKey(tinDB);
        HashMap<String, String> fields = new HashMap<>();
        fields.put("api_key",api_key);
        fields.put("language","en-US");
        return TraktMovieApiRequest
                .getRequestTmdb(context)
                .getDetails(mediaType,String.valueOf(movieId),fields);

    }
    /**
     * Only tv_id is converted to a string; season and episode numbers reach the service as ints.
     */
    public static Observable<JsonElement> getDetailEpisode(Context context, long tv_id, int season_number, int episode_number) {
        TinDB tinDB = new TinDB(context);
        String api_key = Utils.getTMBDKey(tinDB);
        HashMap<String, String> fields = new HashMap<>();
        fields.put("api_key",api_key);
        fields.put("language","en-US");
        return TraktMovieApiRequest
                .getRequestTmdb(context)
                .getDetailEpisode(String.valueOf(tv_id),season_number,episode_number,fields);
    }

    /**
     * Picks the action from type: "movie" gives getMovieEmb, and any other value, such as "tv",
     * keeps getEpisodeEmb. A null type throws NullPointerException, because equals is called on
     * it. url selects the client through getInstanceFlix.
     */
    public static Observable<JsonElement> getEmbedFlix(String url,String id,String token,String type){
        HashMap<String, String> fields = new HashMap<>();
        String action = "getEpisodeEmb";
        if (type.equals("movie")){
            action = "getMovieEmb";
        }
        // idEl carries the caller's id, and the other fields are fixed values sent unchanged.
        fields.put("idEl", id);
        fields.put("elid", "asdasd");
        fields.put("nopop", "");
        fields.put("action", action);
        return TraktMovieApiRequest.getInstanceFlix(url).getEmbedFlix(fields);
    }

    /**
     * Sends a single date field through the getRequestCalendar client; the string is not checked
     * or reformatted.
     */
    public static Observable<JsonElement> getListCalendar(String date) {
        String s = "date = " + date;
        HashMap<String, String> fields = new HashMap<>();
        fields.put("date",date);
        return TraktMovieApiRequest
                .getRequestCalendar()
                .getListCalendar(fields);
    }
    /**
     * Builds a TMDB discover query from two stored flags (adult and language filtering) plus the
     * year in date. The media-type branch chooses between the TV and movie date fields.
     */
    public static Observable<JsonElement> getDisCover(Context context, int page, String date, String mediaType){
        TinDB tinDB = new TinDB(context);
        boolean adult = tinDB.getBoolean(Constants.ADULT);
        String api_key = Utils.getTMBDKey(tinDB);
        boolean filter_out_language = tinDB.getBoolean(Constants.IS_FILTER_OUT_LANGUAGE);
        HashMap<String, String> fields = new HashMap<>();
        fields.put("api_key",api_key);
        // When the stored filter flag is true, language is left out completely rather than set to
        // another value.
        if (!filter_out_language){
            fields.put("language","en-US");
        }
        fields.put("sort_by","popularity.desc");
        // Boolean.toString produces "true" or "false" from the stored flag.
        fields.put("include_adult", Boolean.toString(adult));
        fields.put("include_video", Boolean.toString(true));
        // SimpleDateFormat.format accepts the millisecond long from Calendar as a Number and
        // renders it in the default time zone, so both the Calendar and the formatter agree on the
        // local day.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Only the exact string "tv" takes this branch; a null mediaType throws
        // NullPointerException here.
        if (mediaType.equals("tv")){
            fields.put("first_air_date_year",date);
            fields.put("first_air_date.gte", "2000-01-01");
            // TMDB takes these bounds as yyyy-MM-dd dates; the upper bound is today on the device clock.
            fields.put("first_air_date.lte", day.format(Calendar.getInstance().getTimeInMillis()));

        }else {
            // Every other mediaType, including "movie" and unexpected values, uses the
            // release-date fields, with the same fixed 2000-01-01 lower bound.
            fields.put("primary_release_year",date);
            fields.put("primary_release_date.gte", "2000-01-01");
            fields.put("primary_release_date.lte", day.format(Calendar.getInstance().getTimeInMillis()));

        }
        // The page number is added after both branches, so it is sent for either media type.
        fields.put("page",String.valueOf(page));

        return TraktMovieApiRequest
                .getRequestTmdb(context)
                .getDiscover(mediaType,fields);

    }

    /**
     * codePage is sent as the page field, e.g. 2 becomes "2"; mediaType picks the trending path.
     */
    public static Observable<JsonElement> getTrending(Context context, int codePage, String mediaType) {
        TinDB tinDB = new TinDB(context);
        String api_key = Utils.getTMBDKey(tinDB);
        HashMap<String, String> fields = new HashMap<>();
        fields.put("api_key", api_key);
        fields.put("language", "en-US");
        fields.put("page",String.valueOf(codePage));
        return TraktMovieApiRequest
                .getRequestTmdb(context)
                .getTrending(mediaType,fields);
    }
    /**
     * No page field is sent, so the request depends only on mediaType and the fixed language.
     */
    public static Observable<JsonElement> getListLatest(Context context, String mediaType) {
        TinDB tinDB = new TinDB(context);
        String api_key = Utils.getTMBDKey(tinDB);
        HashMap<String, String> fields = new HashMap<>();
        fields.put("api_key", api_key);
        fields.put("language", "en-US");
        return TraktMovieApiRequest
                .getRequestTmdb(context)
                .getListLatest(mediaType,fields);
    }
    /**
     * mediaType and type are both passed to the service as they are, with the page number as a
     * string.
     */
    public static Observable<JsonElement> getListType(Context context, int codePage,String mediaType,String type) {
        TinDB tinDB = new TinDB(context);
        String api_key = Utils.getTMBDKey(tinDB);
        HashMap<String, String> fields = new HashMap<>();
        fields.put("api_key", api_key);
        fields.put("language", "en-US");
        fields.put("page",String.valueOf(codePage));
        return TraktMovieApiRequest
                .getRequestTmdb(context)
                .getListType(mediaType,type,fields);
    }
    /**
     * The page is fixed at "1", so only the first page of related titles is requested.
     */
    public static Observable<JsonElement> getSeeAlso(Context context, String mediaType, long id) {
        TinDB tinDB = new TinDB(context);
        String api_key = Utils.getTMBDKey(tinDB);
        HashMap<String, String> fields = new HashMap<>();
        fields.put("api_key", api_key);
        fields.put("language", "en-US");
        fields.put("page","1");
        return TraktMovieApiRequest
                .getRequestTmdb(context)
                .getSeeAlso(mediaType,String.valueOf(id),fields);

    }
    /**
     * The id is converted with String.valueOf and sent with the key and en-US language.
     */
    public static Observable<JsonElement> getCast(Context context, String mediaType, long code) {
        TinDB tinDB = new TinDB(context);
        String api_key = Utils.getTMBDKey(tinDB);
        HashMap<String, String> fields = new HashMap<>();
        fields.put("api_key", api_key);
        fields.put("language", "en-US");
        return TraktMovieApiRequest
                .getRequestTmdb(context)
                .getCasts(mediaType,String.valueOf(code),fields);
    }
    /**
     * Results are requested in release_date.desc order, and the page comes from the caller.
     */
    public static Observable<JsonElement> getTMDBCollection(Context context, String code,int page) {
        TinDB tinDB = new TinDB(context);
        String api_key = Utils.getTMBDKey(tinDB);
        HashMap<String, String> fields = new HashMap<>();
        fields.put("api_key", api_key);
        fields.put("sort_by","release_date.desc");
        fields.put("page",String.valueOf(page));
        fields.put("language", "en-US");
        return TraktMovieApiRequest
                .getRequestTmdb(context)
                .getTMDBCollections(code,fields);
    }

    /**
     * Only the key is sent; no language field is added, unlike most other TMDB calls here.
     */
    public static Observable<JsonElement> getTrailer(Context context, String mediaType, long id) {
        TinDB tinDB = new TinDB(context);
        String api_key = Utils.getTMBDKey(tinDB);
        HashMap<String, String> fields = new HashMap<>();
        fields.put("api_key", api_key);
        return TraktMovieApiRequest
                .getRequestTmdb(context)
                .getTrailer(mediaType,String.valueOf(id),fields);
    }
    /**
     * tv_series is passed as the media path value, and tmdb_id is turned into a string.
     */
    public static Observable<JsonElement> getExternalIds(Context context, String tv_series, long tmdb_id) {
        TinDB tinDB = new TinDB(context);
        String api_key = Utils.getTMBDKey(tinDB);
        HashMap<String, String> fields = new HashMap<>();
        fields.put("api_key", api_key);
        fields.put("language", "en-US");
        return TraktMovieApiRequest
                .getRequestTmdb(context)
                .getExternalIds(tv_series,String.valueOf(tmdb_id),fields);
    }
    /**
     * idYoutube is passed as the id path value. include_image_language is limited to "en" on top
     * of the en-US language.
     */
    public static Observable<JsonElement> getImageRequest(Context context, String mediaType, String idYoutube) {
        TinDB tinDB = new TinDB(context);
        String api_key = Utils.getTMBDKey(tinDB);
        Map<String, String> fields = new HashMap<>();
        fields.put("api_key", api_key);
        fields.put("language", "en-US");
        fields.put("include_image_language", "en");
        return TraktMovieApiRequest
                .getRequestTmdb(context)
                .getImages(mediaType, idYoutube, fields);
    }

    /**
     * Uses the same discover endpoint as getDisCover, but always sends the language, adds a genre
     * filter, and asks for external_ids to be appended. It sets only the year field, with no date
     * bounds.
     */
    public static Observable<JsonElement> getDetailCategory(Context context, String genre_id,int pageNumber, String type, String year_Select) {
        TinDB tinDB = new TinDB(context);
        boolean adult = tinDB.getBoolean(Constants.ADULT);
        String api_key = Utils.getTMBDKey(tinDB);
        HashMap<String, String> fields = new HashMap<>();
        fields.put("api_key", api_key);
        fields.put("language", "en-US");
        fields.put("sort_by","popularity.desc");
        fields.put("include_adult", Boolean.toString(adult));
        fields.put("append_to_response", "external_ids");
        fields.put("include_video", Boolean.toString(true));
        // "tv" sets first_air_date_year, and any other type sets primary_release_year; a null type
        // throws NullPointerException.
        if (type.equals("tv")){
            fields.put("first_air_date_year",year_Select);
        }else {
            fields.put("primary_release_year",year_Select);
        }
        // genre_id is sent as given, so a comma-separated list passes through unchanged.
        fields.put("with_genres",genre_id);
        fields.put("page",String.valueOf(pageNumber));
        return TraktMovieApiRequest
                .getRequestTmdb(context)
                .getDiscover(type,fields);

    }
    /**
     * key goes straight to getPinAllDebrid on the getInstanceAllDebrid client, with no fields map.
     */
    public static Observable<JsonElement> getTokenAllDebrid(String key) {
        return TraktMovieApiRequest
                .getInstanceAllDebrid()
                .getPinAllDebrid(key);
    }
    public static Observable<JsonElement> getPinnAllDebrid(String key) {
        return TraktMovieApiRequest
                .getInstanceAllDebrid()
                .getPinAllDebrid(key);
    }

    public static Observable<JsonElement> getLinkAllDebrid(String key) {
        return TraktMovieApiRequest
                .getInstanceAllDebrid()
                .getPinAllDebrid(key);
    }

    /**
     * client_id is passed straight through to the getInstanceDebrid client.
     */
    public static Observable<JsonElement> getCodeRealDebrid(String client_id) {
        return TraktMovieApiRequest
                .getInstanceDebrid()
                .getCodeRealDebrid(client_id);
    }
    /**
     * key is passed straight through to getSecretKeyRealDebrid on the same getInstanceDebrid
     * client.
     */
    public static Observable<JsonElement> getSecretKeyRealDebrid(String key) {
        return TraktMovieApiRequest
                .getInstanceDebrid()
                .getSecretKeyRealDebrid(key);

    }
    /**
     * Sends the client id, the secret, the code and a fixed grant_type as form fields to the
     * getInstanceDebrid client.
     */
    public static Observable<JsonElement> getTokenRealDebrid(String client_id,String client_secret,String code) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("client_id", client_id);
        fields.put("client_secret", client_secret);
        fields.put("code", code);
        fields.put("grant_type", "http://oauth.net/grant_type/device/1.0");
        return TraktMovieApiRequest
                .getInstanceDebrid()
                .getTokenRealDebrid(fields);

    }
    /**
     * The header is token_type, a space, and accessToken, so "Bearer" and "abc" give "Bearer abc".
     * The caller supplies the scheme word instead of this method hard-coding it.
     */
    public static Observable<JsonElement> getLinkRealDebrid(String link,String token_type,String accessToken) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("link", link);
        return TraktMovieApiRequest
                .getInstanceDebrid()
                .getLinkRealDebrid(fields,token_type + " " + accessToken);

    }

    /**
     * url is handed to the getInstanceMyApi client as it is; the local map is not passed anywhere.
     */
    public static Observable<JsonElement> getLinkVideo(String url) {
        HashMap<String, String> fields = new HashMap<>();
        return TraktMovieApiRequest
                .getInstanceMyApi()
                .getLinkVideo(url);

    }
    /**
     * The key is sent as apikey together with a fixed en-US language.
     */
    public static Observable<JsonElement> loginPremiumize(String key) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("apikey", key);
        fields.put("language", "en-US");
        return TraktMovieApiRequest
                .getRequestPremiumize()
                .loginPremiumize(fields);
    }
    /**
     * videoFile goes to the service as a separate argument, and src is the only field in the map.
     */
    public static Observable<JsonElement> directLink(String videoFile, String src) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("src", src);
        return TraktMovieApiRequest
                .getRequestPremiumize()
                .directDl(videoFile, fields);
    }
    /**
     * The four text parts and the file part are forwarded in the same order to uploadFile on the
     * getServiceUpload client.
     */
    public static Observable<JsonElement> uploadSubtitles(
            RequestBody imdbid,
            RequestBody sublanguageid,
            RequestBody subformat,
            RequestBody subcontent,
            MultipartBody.Part fileSubBody) {
        return TraktMovieApiRequest
                .getServiceUpload()
                .uploadFile(imdbid,sublanguageid,subformat,subcontent,fileSubBody);
    }
    /**
     * Each value is prefixed with its field name and a hyphen, so imdbid "tt0111161" and "eng"
     * become "imdbid-tt0111161" and "sublanguageid-eng". A fixed user-agent value is sent with
     * them.
     */
    public static Observable<JsonElement> getOpensubMovie(String imdbid, String sublanguageid) {
        String imdbidValue = "imdbid-" + imdbid;
        String sublanguageidValue = "sublanguageid-" + sublanguageid;
        return TraktMovieApiRequest
                .getInstanceRequestOpensub()
                .getOpensubMovies(imdbidValue,sublanguageidValue, "YOUR_OPENSUBTITLES_USER_AGENT");
    }
    /**
     * Prefixed the same way as getOpensubMovie; season 2, episode 5 becomes "season-2" and
     * "episode-5". Note the service receives the episode value before the season value.
     */
    public static Observable<JsonElement> getOpensubTvShow(int season, int episode, String imdbid, String sublanguageid) {
        String episodeValue = "episode-" + episode ;
        String seasonValue = "season-" + season ;
        String imdbidValue = "imdbid-" + imdbid;
        String sublanguageidValue = "sublanguageid-" + sublanguageid;
        return TraktMovieApiRequest
                .getInstanceRequestOpensub()
                .getOpensubTvshows(episodeValue, seasonValue, imdbidValue, sublanguageidValue, "YOUR_OPENSUBTITLES_USER_AGENT");
    }
    /**
     * Takes no arguments and uses the getRequestOpenSub client, not the getInstanceRequestOpensub
     * one the searches use.
     */
    public static Observable<JsonElement> getLanguageSubtitle() {
        return TraktMovieApiRequest
                .getRequestOpenSub()
                .getSubtitleLanguage();
    }
    /**
     * The limit is fixed at "100", and type and keyword are sent unchanged.
     */
    public static Observable<JsonElement> searchLiteMode(String type, String keyword) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("type", type);
        fields.put("keyword", keyword);
        fields.put("limit", "100");
        return TraktMovieApiRequest
                .getRequestLiteMode()
                .searchLiteMode(fields);

    }
    /**
     * Only id is put into the fields; id_type is not added to the request.
     */
    public static Observable<JsonElement> getLiteModeDetail(String id_type, String id) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("id", id);
        return TraktMovieApiRequest
                .getRequestLiteMode()
                .getLiteModeDetail(fields);

    }
    /**
     * codePage is sent directly as start, so 3 becomes start "3", while limit stays "20".
     */
    public static Observable<JsonElement> getLiteModelist(int codePage, String type_media) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("type", type_media);
        String page = String.valueOf(codePage);
        fields.put("start", page);
        fields.put("limit", "20");
        return TraktMovieApiRequest
                .getRequestLiteMode()
                .getLiteModeList(fields);

    }

    /**
     * Sends a fixed apikey field through the getRequestTvdb client built from the Context.
     */
    public static Observable<JsonElement> loginTvdb(Context context) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("apikey", "YOUR_TVDB_API_KEY");
        return TraktMovieApiRequest
                .getRequestTvdb(context)
                .loginTvdb(fields);
    }
    /**
     * item is sent as the name field, and the token gets the "Bearer " prefix.
     */
    public static Observable<JsonElement> searchThetvdb(Context context,String item,String token) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("name", item);
        return TraktMovieApiRequest
                .getRequestTvdb(context)
                .searchTvdb(fields,"Bearer " + token);
    }
    /**
     * item is passed as the series path value along with the "Bearer " header.
     */
    public static Observable<JsonElement> getDetailSeriesTVDB(Context context,String item,String token) {
        return TraktMovieApiRequest
                .getRequestTvdb(context)
                .getDetailTvdbShow(item,"Bearer " + token);
    }
    /**
     * Uses the Trakt base URL with page, a fixed limit of 20 and extended=full; no token is sent.
     */
    public static Observable<JsonElement> getTrendingMovie(int page) {
        Map<String, String> fields = new HashMap<>();
        fields.put("page", String.valueOf(page));
        fields.put("limit", "20");
        fields.put("extended", "full");
        return TraktMovieApiRequest
                .getRequest("https://api.trakt.tv")
                .getTrendingMovie(fields);
    }
    /**
     * The int collection id is turned into a path string, and the page and en-US language are sent
     * with the key.
     */
    public static Observable<JsonElement> getCollectionThemovieDb(int id_collections,Context context,int page) {
        TinDB tinDB = new TinDB(context);
        String api_key = Utils.getTMBDKey(tinDB);
        HashMap<String, String> fields = new HashMap<>();
        fields.put("api_key", api_key);
        fields.put("page", String.valueOf(page));
        fields.put("language", "en-US");
        return TraktMovieApiRequest
                .getRequestTmdb(context)
                .getCollectionThemovieDb(String.valueOf(id_collections), fields);
    }
    /**
     * Any media_type other than exactly "movie" is sent as "tv", so "person" and null both become
     * "tv". This does not throw, because equals is called on the literal.
     */
    public static Observable<JsonElement> getCredits(Context context, String media_type, long code) {
        TinDB tinDB = new TinDB(context);
        String api_key = Utils.getTMBDKey(tinDB);
        HashMap<String, String> fields = new HashMap<>();
        fields.put("api_key", api_key);
        String type = "movie";
        if (!"movie".equals(media_type)) {
            type = "tv";
        }
        return TraktMovieApiRequest
                .getRequestTmdb(context)
                .getCredits(type,String.valueOf(code),fields);
    }
    /**
     * The service receives the id string before media_type, the reverse of this method's parameter
     * order.
     */
    public static Observable<JsonElement> getDetailCast(Context context, String media_type, long code) {
        TinDB tinDB = new TinDB(context);
        String api_key = Utils.getTMBDKey(tinDB);
        HashMap<String, String> fields = new HashMap<>();
        fields.put("api_key", api_key);
        fields.put("language", "en-US");
        return TraktMovieApiRequest
                .getRequestTmdb(context)
                .getDetailCast(String.valueOf(code),media_type,fields);
    }
    /**
     * s becomes the query field and type picks the search path; pageNumber is sent as a string.
     */
    public static Observable<JsonElement> searchData(Context context, String s, int pageNumber,String type) {
        TinDB tinDB = new TinDB(context);
        String api_key = Utils.getTMBDKey(tinDB);
        HashMap<String, String> fields = new HashMap<>();
        fields.put("api_key", api_key);
        fields.put("language", "en-US");
        fields.put("page", String.valueOf(pageNumber));
        fields.put("query", s);

        return TraktMovieApiRequest
                .getRequestTmdb(context)
                .searchData(type,fields);

    }
    /**
     * Fixed to page "1", with the keyword as the query; no media type is passed.
     */
    public static Observable<JsonElement> getSuggest(Context context, String keyword) {
        TinDB tinDB = new TinDB(context);
        String api_key = Utils.getTMBDKey(tinDB);
        HashMap<String, String> fields = new HashMap<>();
        fields.put("api_key", api_key);
        fields.put("language", "en-US");
        fields.put("page","1");
        fields.put("query", keyword);
        return TraktMovieApiRequest
                .getRequestTmdb(context)
                .getSuggestSearch(fields);

    }

    // The stream-link sites' pages, JSON and redirects, by full URL (TraktMovieApiRequest.Web).
    public static Observable<String> getHtml(String url) {
        // ResponseBody.string reads the whole body into memory and closes it; an IOException from
        // reading reaches subscribers as an onError.
        return TraktMovieApiRequest.getWeb().get(url).map(ResponseBody::string);
    }

    /**
     * Same as getHtml, but the cookie string is handed to getWithCookie to send with the request.
     */
    public static Observable<String> getHtmlWithCookie(String url, String cookie) {
        return TraktMovieApiRequest.getWeb().getWithCookie(url, cookie).map(ResponseBody::string);
    }

    /**
     * Returns the parsed JsonElement from getJson directly, without any string conversion.
     */
    public static Observable<JsonElement> getJson(String url) {
        return TraktMovieApiRequest.getWeb().getJson(url);
    }

    /**
     * Returns Retrofit's Response wrapper, so callers can read the status code and headers, not
     * just the body.
     */
    public static Observable<Response<ResponseBody>> getResponse(String url) {
        return TraktMovieApiRequest.getWeb().getResponse(url);
    }
}

/*
 * Gives the rest of the app one static factory per remote API, each returning a Retrofit interface
 * whose methods yield RxJava Observables of parsed JSON or raw bodies. Every factory hands its
 * base URL and interface to create. Most factories take no Context and get the running application
 * from appContext; when that lookup fails, the base URL is used without rewriting. Web is the
 * exception: it is built over WEB_CLIENT, whose interceptor follows redirects itself, so each hop
 * is rewritten and the final real URL stays readable.
 */
package com.mellelix.co.network;

import android.content.Context;

import com.google.gson.JsonElement;
import com.mellelix.co.commons.Constants;
import com.mellelix.co.commons.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The Retrofit services behind TraktMovieApi. Every base URL goes through Utils.resolveUrl, so with
 * the server_base setting https://HOST/PATH becomes server_base/HOST/PATH; the paths are relative
 * to keep the HOST segment. A Retrofit is built per call (server_base may change), over one client;
 * requests run on the io scheduler.
 */
public class TraktMovieApiRequest {
    // Hosts the app's services run on but the code never names: placeholders like the keys in Constants.
    private static final String STATUS_HOST = "https://YOUR_STATUS_HOST/";
    private static final String CALENDAR_HOST = "https://YOUR_CALENDAR_HOST/";
    private static final String MY_API_HOST = "https://YOUR_MY_API_HOST/";
    private static final String LITE_MODE_HOST = "https://YOUR_LITE_MODE_HOST/";
    private static final String UPLOAD_HOST = "https://YOUR_UPLOAD_HOST/";

    private static final String TRAKT_VERSION = "trakt-api-version: 2";
    private static final String TRAKT_KEY = "trakt-api-key: " + Constants.TRAKT_CLIENT_ID;

    /**
     * Shared by every service that create builds, so they all share one connection pool and
     * dispatcher; WEB_CLIENT comes from it through newBuilder and shares them too.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private static <T> T create(Context context, String url, Class<T> service) {
        if (!url.endsWith("/")) {
            url += "/";
        }
        return new Retrofit.Builder()
                .baseUrl(context == null ? url : Utils.resolveUrl(context, url))
                .client(CLIENT)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }

    /** The running application, for the factories whose callers pass no Context. */
    private static Context appContext() {
        // ActivityThread.currentApplication is static, hence invoke(null); any failure of the
        // reflective lookup returns null, which both create and followThroughServerBase read as
        // "send the URL unrewritten".
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    // The web pages and files of the stream-link sites, fetched by full URL. Redirects are followed
    // here hop by hop, so that every hop goes through Utils.resolveUrl; the reply keeps the real URL
    // of its last hop as its request URL.
    private static final OkHttpClient WEB_CLIENT = CLIENT.newBuilder()
            .followRedirects(false)
            .followSslRedirects(false)
            .addInterceptor(TraktMovieApiRequest::followThroughServerBase)
            .build();

    private static okhttp3.Response followThroughServerBase(Interceptor.Chain chain) throws IOException {
        okhttp3.Request request = chain.request();
        // Looked up once per intercepted call; a null context sends every hop unrewritten.
        Context context = appContext();
        for (int hop = 0; ; hop++) {
            String url = request.url().toString();
            okhttp3.Response response = chain.proceed(request.newBuilder()
                    .url(context == null ? url : Utils.resolveUrl(context, url)).build());
            String location = response.header("Location");
            // HttpUrl.resolve gives null for a Location that can't form an http(s) URL, which ends
            // the loop and returns the redirect reply itself.
            HttpUrl next = location == null ? null : request.url().resolve(location);
            if (!response.isRedirect() || next == null || hop == 20) {
                // The reply's request is swapped for the real one, so
                // response.raw().request().url() shows the last hop's real address and not its
                // server_base form.
                return response.newBuilder().request(request).build();
            }
            // The redirect reply must be closed before the next proceed, or OkHttp will not let
            // the chain make another request on it.
            response.close();
            // Only the URL changes; the method, headers and body of the first request carry over
            // to every hop.
            request = request.newBuilder().url(next).build();
        }
    }

    public static Web getWeb() {
        return new Retrofit.Builder()
                .baseUrl("https://localhost/")
                .client(WEB_CLIENT)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Web.class);
    }

    public static Trakt getRequest(String baseUrl) {
        return create(appContext(), baseUrl, Trakt.class);
    }

    /**
     * The scheme is joined directly to Constants.TMDB_DOMAIN, so that constant must begin with
     * "://" for the result to be a valid URL.
     */
    public static Tmdb getRequestTmdb(Context context) {
        return create(context, "https" + Constants.TMDB_DOMAIN + "/3/", Tmdb.class);
    }

    public static Tvdb getRequestTvdb(Context context) {
        return create(context, "https://api.thetvdb.com/", Tvdb.class);
    }

    public static OpenSub getInstanceRequestOpensub() {
        return create(appContext(), "https://rest.opensubtitles.org/", OpenSub.class);
    }

    public static OpenSubLanguages getRequestOpenSub() {
        return create(appContext(), "https://api.opensubtitles.com/api/v1/", OpenSubLanguages.class);
    }

    public static Upload getServiceUpload() {
        return create(appContext(), UPLOAD_HOST, Upload.class);
    }

    public static Flix getInstanceFlix(String url) {
        return create(appContext(), url, Flix.class);
    }

    public static Status getInstanceStatus() {
        return create(appContext(), STATUS_HOST, Status.class);
    }

    public static ListCalendar getRequestCalendar() {
        return create(appContext(), CALENDAR_HOST, ListCalendar.class);
    }

    public static MyApi getInstanceMyApi() {
        return create(appContext(), MY_API_HOST, MyApi.class);
    }

    public static LiteMode getRequestLiteMode() {
        return create(appContext(), LITE_MODE_HOST, LiteMode.class);
    }

    public static AllDebrid getInstanceAllDebrid() {
        return create(appContext(), "https://api.alldebrid.com/v4/", AllDebrid.class);
    }

    public static RealDebrid getInstanceDebrid() {
        return create(appContext(), "https://api.real-debrid.com/", RealDebrid.class);
    }

    public static Premiumize getRequestPremiumize() {
        return create(appContext(), "https://www.premiumize.me/api/", Premiumize.class);
    }

    public interface Trakt {
        /**
         * The two oauth/device calls make up the device login. Each HashMap body is written by
         * Gson as a flat JSON object of strings.
         */
        @POST("oauth/device/code")
        @Headers({TRAKT_VERSION, TRAKT_KEY})
        Observable<JsonElement> getCodeTrakt(@Body HashMap<String, String> body);

        @POST("oauth/device/token")
        @Headers({TRAKT_VERSION, TRAKT_KEY})
        Observable<JsonElement> getTokenTrak(@Body HashMap<String, String> body);

        @GET("calendars/all/{type}/{start_date}/{days}")
        @Headers({TRAKT_VERSION, TRAKT_KEY})
        Observable<JsonElement> getCalendar(@Path("type") String type, @Path("start_date") String startDate, @Path("days") String days);

        /**
         * The add and remove pairs all take a HashMap body that Gson serialises, so nested Lists
         * and Maps inside it become JSON arrays and objects. The Authorization value is sent
         * exactly as the caller passes it.
         */
        @POST("sync/collection")
        @Headers({TRAKT_VERSION, TRAKT_KEY})
        Observable<JsonElement> addCollectionTrakt(@Body HashMap<String, Object> body, @Header("Authorization") String auth);

        @POST("sync/collection/remove")
        @Headers({TRAKT_VERSION, TRAKT_KEY})
        Observable<JsonElement> removeCollectionTrakt(@Body HashMap<String, Object> body, @Header("Authorization") String auth);

        @POST("sync/watchlist")
        @Headers({TRAKT_VERSION, TRAKT_KEY})
        Observable<JsonElement> addWatchlist(@Body HashMap<String, Object> body, @Header("Authorization") String auth);

        @POST("sync/watchlist/remove")
        @Headers({TRAKT_VERSION, TRAKT_KEY})
        Observable<JsonElement> removeWatchList(@Body HashMap<String, Object> body, @Header("Authorization") String auth);

        @POST("sync/history")
        @Headers({TRAKT_VERSION, TRAKT_KEY})
        Observable<JsonElement> addHistory(@Body HashMap<String, Object> body, @Header("Authorization") String auth);

        @POST("sync/history/remove")
        @Headers({TRAKT_VERSION, TRAKT_KEY})
        Observable<JsonElement> removeHistory(@Body HashMap<String, Object> body, @Header("Authorization") String auth);

        @GET("sync/watchlist/{type}")
        @Headers({TRAKT_VERSION, TRAKT_KEY})
        Observable<JsonElement> getWatchList(@Path("type") String type, @Header("Authorization") String auth);

        @GET("sync/collection/{type}")
        @Headers({TRAKT_VERSION, TRAKT_KEY})
        Observable<JsonElement> getCollectionTrakt(@Path("type") String type, @Header("Authorization") String auth);

        @GET("sync/watched/{type}")
        @Headers({TRAKT_VERSION, TRAKT_KEY})
        Observable<JsonElement> getHistory(@Path("type") String type, @Header("Authorization") String auth);

        @GET("users/settings")
        @Headers({TRAKT_VERSION, TRAKT_KEY})
        Observable<JsonElement> getUserTrakt(@Header("Authorization") String auth);

        @GET("users/{user}/lists/{list_id}/items")
        @Headers({TRAKT_VERSION, TRAKT_KEY})
        Observable<JsonElement> getItemCustomList(@Path("user") String user, @Path("list_id") String listId, @Header("Authorization") String auth);

        /**
         * Each map entry becomes a query parameter; a null value in the map makes Retrofit throw
         * before any request is sent.
         */
        @GET("movies/trending")
        @Headers({TRAKT_VERSION, TRAKT_KEY})
        Observable<JsonElement> getTrendingMovie(@QueryMap Map<String, String> query);
    }

    public interface Web {
        @GET
        Observable<ResponseBody> get(@Url String url);

        /**
         * The whole cookie string is sent as a single Cookie header, for example "a=1; b=2".
         */
        @GET
        Observable<ResponseBody> getWithCookie(@Url String url, @Header("Cookie") String cookie);

        @GET
        Observable<JsonElement> getJson(@Url String url);

        // Streamed: the caller reads the body or closes it.
        @GET
        @Streaming
        Observable<Response<ResponseBody>> getResponse(@Url String url);
    }

    public interface Tmdb {
        @GET("tv/{tv_id}/season/{season_number}")
        Observable<JsonElement> getListEpisode(@Path("tv_id") String tvId, @Path("season_number") String season, @QueryMap HashMap<String, String> query);

        /**
         * Season and episode are ints, written into the path as plain decimals.
         */
        @GET("tv/{tv_id}/season/{season_number}/episode/{episode_number}")
        Observable<JsonElement> getDetailEpisode(@Path("tv_id") String tvId, @Path("season_number") int season, @Path("episode_number") int episode, @QueryMap HashMap<String, String> query);

        /**
         * One {type}/{id} pattern serves every media kind the caller names in type.
         */
        @GET("{type}/{id}")
        Observable<JsonElement> getDetails(@Path("type") String type, @Path("id") String id, @QueryMap HashMap<String, String> query);

        @GET("discover/{type}")
        Observable<JsonElement> getDiscover(@Path("type") String type, @QueryMap HashMap<String, String> query);

        @GET("trending/{type}/week")
        Observable<JsonElement> getTrending(@Path("type") String type, @QueryMap HashMap<String, String> query);

        @GET("{type}/latest")
        Observable<JsonElement> getListLatest(@Path("type") String type, @QueryMap HashMap<String, String> query);

        @GET("{type}/{list}")
        Observable<JsonElement> getListType(@Path("type") String type, @Path("list") String list, @QueryMap HashMap<String, String> query);

        @GET("{type}/{id}/similar")
        Observable<JsonElement> getSeeAlso(@Path("type") String type, @Path("id") String id, @QueryMap HashMap<String, String> query);

        @GET("{type}/{id}/credits")
        Observable<JsonElement> getCasts(@Path("type") String type, @Path("id") String id, @QueryMap HashMap<String, String> query);

        @GET("{type}/{id}/credits")
        Observable<JsonElement> getCredits(@Path("type") String type, @Path("id") String id, @QueryMap HashMap<String, String> query);

        @GET("{type}/{id}/videos")
        Observable<JsonElement> getTrailer(@Path("type") String type, @Path("id") String id, @QueryMap HashMap<String, String> query);

        @GET("{type}/{id}/external_ids")
        Observable<JsonElement> getExternalIds(@Path("type") String type, @Path("id") String id, @QueryMap HashMap<String, String> query);

        @GET("{type}/{id}/images")
        Observable<JsonElement> getImages(@Path("type") String type, @Path("id") String id, @QueryMap Map<String, String> query);

        @GET("list/{list_id}")
        Observable<JsonElement> getTMDBCollections(@Path("list_id") String listId, @QueryMap HashMap<String, String> query);

        @GET("collection/{collection_id}")
        Observable<JsonElement> getCollectionThemovieDb(@Path("collection_id") String collectionId, @QueryMap HashMap<String, String> query);

        /**
         * The segment is built by suffix: a media_type of "movie" gives person/ID/movie_credits.
         */
        @GET("person/{person_id}/{media_type}_credits")
        Observable<JsonElement> getDetailCast(@Path("person_id") String personId, @Path("media_type") String mediaType, @QueryMap HashMap<String, String> query);

        @GET("search/{type}")
        Observable<JsonElement> searchData(@Path("type") String type, @QueryMap HashMap<String, String> query);

        @GET("search/multi")
        Observable<JsonElement> getSuggestSearch(@QueryMap HashMap<String, String> query);
    }

    /**
     * loginTvdb returns the token the other two methods need, and the caller sends the full
     * Authorization value.
     */
    public interface Tvdb {
        @POST("login")
        Observable<JsonElement> loginTvdb(@Body HashMap<String, String> body);

        @GET("search/series")
        Observable<JsonElement> searchTvdb(@QueryMap HashMap<String, String> query, @Header("Authorization") String auth);

        @GET("series/{id}")
        Observable<JsonElement> getDetailTvdbShow(@Path("id") String id, @Header("Authorization") String auth);
    }

    public interface OpenSub {
        @GET("search/{imdbid}/{sublanguageid}")
        Observable<JsonElement> getOpensubMovies(@Path("imdbid") String imdbid, @Path("sublanguageid") String sublanguageid, @Header("X-User-Agent") String userAgent);

        // The REST search takes its path segments in alphabetical order.
        @GET("search/{episode}/{imdbid}/{season}/{sublanguageid}")
        Observable<JsonElement> getOpensubTvshows(@Path("episode") String episode, @Path("season") String season, @Path("imdbid") String imdbid, @Path("sublanguageid") String sublanguageid, @Header("X-User-Agent") String userAgent);
    }

    public interface OpenSubLanguages {
        @GET("infos/languages")
        @Headers("Api-Key: YOUR_OPENSUBTITLES_API_KEY")
        Observable<JsonElement> getSubtitleLanguage();
    }

    public interface Upload {
        @Multipart
        @POST("upload")
        Observable<JsonElement> uploadFile(@Part("imdbid") RequestBody imdbid, @Part("sublanguageid") RequestBody sublanguageid, @Part("subformat") RequestBody subformat, @Part("subcontent") RequestBody subcontent, @Part MultipartBody.Part file);
    }

    public interface Flix {
        @FormUrlEncoded
        @POST(".")
        Observable<JsonElement> getEmbedFlix(@FieldMap HashMap<String, String> fields);
    }

    public interface Status {
        @GET("status")
        Observable<JsonElement> getStatus(@QueryMap HashMap<String, String> query);
    }

    public interface ListCalendar {
        @GET("calendar")
        Observable<JsonElement> getListCalendar(@QueryMap HashMap<String, String> query);
    }

    public interface MyApi {
        /**
         * The url value is percent-encoded by Retrofit as a single query parameter.
         */
        @GET("link")
        Observable<JsonElement> getLinkVideo(@Query("url") String url);
    }

    public interface LiteMode {
        @GET("search")
        Observable<JsonElement> searchLiteMode(@QueryMap HashMap<String, String> query);

        @GET("detail")
        Observable<JsonElement> getLiteModeDetail(@QueryMap HashMap<String, String> query);

        @GET("list")
        Observable<JsonElement> getLiteModeList(@QueryMap HashMap<String, String> query);
    }

    public interface AllDebrid {
        @GET("pin/get")
        Observable<JsonElement> getPinAllDebrid(@Query("agent") String agent);
    }

    public interface RealDebrid {
        /**
         * The fixed new_credentials query in the path and the client_id parameter are merged into
         * one query string.
         */
        @GET("oauth/v2/device/code?new_credentials=yes")
        Observable<JsonElement> getCodeRealDebrid(@Query("client_id") String clientId);

        // Real-Debrid's client id for open-source apps, which the device code was asked with.
        @GET("oauth/v2/device/credentials?client_id=YOUR_REALDEBRID_CLIENT_ID")
        Observable<JsonElement> getSecretKeyRealDebrid(@Query("code") String code);

        @FormUrlEncoded
        @POST("oauth/v2/token")
        Observable<JsonElement> getTokenRealDebrid(@FieldMap HashMap<String, String> fields);

        @FormUrlEncoded
        @POST("rest/1.0/unrestrict/link")
        Observable<JsonElement> getLinkRealDebrid(@FieldMap HashMap<String, String> fields, @Header("Authorization") String auth);
    }

    public interface Premiumize {
        @GET("account/info")
        Observable<JsonElement> loginPremiumize(@QueryMap HashMap<String, String> query);

        @FormUrlEncoded
        @POST("transfer/directdl")
        Observable<JsonElement> directDl(@Query("apikey") String apikey, @FieldMap HashMap<String, String> fields);
    }
}

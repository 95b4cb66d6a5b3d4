/*
 * Searches an XML-RPC subtitle service for one title on a background thread and hands the matches
 * to a listener on the main thread. doInBackground logs in with empty credentials and stores the
 * returned token in TinDB. It then searches by title, adding season and episode for tv, with a
 * language code chosen by mPos. onPostExecute turns each result map into a Subtitles object,
 * filtering movies by year. The season, episode and mPos setters must be called before execute,
 * since doInBackground reads them. Any caught failure or empty result produces no listener call.
 */
package com.mellelix.co.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.mellelix.co.callback.GetOpenSubListener;
import com.mellelix.co.commons.Constants;
import com.mellelix.co.commons.TinDB;
import com.mellelix.co.commons.Utils;
import com.mellelix.co.model.Subtitles;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

public class GetOpenSubTask extends AsyncTask<Void, Void, Object[]> {
    private GetOpenSubListener getOpenSubListener;
    private String mYear = "";
    private String title = "";
    /**
     * Only "tv" adds season and episode to the search, and only "movie" turns on the year filter;
     * any other value skips both.
     */
    private String mType = "movie";
    private int mCurrentEpisode;
    private int mCurrentSeason;
    /**
     * A value of 1 selects the first saved language and country settings; any other value selects
     * the second pair. It is also stored as each result's index.
     */
    private int mPos;
    private Context context;
    private TinDB tinDB;

    public GetOpenSubTask(String mYear, String title, String mType, GetOpenSubListener getOpenSubListener, Context context) {
        this.mYear = mYear;
        this.getOpenSubListener = getOpenSubListener;
        this.title = title;
        this.mType = mType;
        this.context = context;
        this.tinDB = new TinDB(context);
    }

    public void setCurrentEpisode(int currentEpisode) {
        mCurrentEpisode = currentEpisode;
    }

    public void setCurrentSeason(int currentSeason) {
        mCurrentSeason = currentSeason;
    }

    public void setmPos(int pos) {
        mPos = pos;
    }

    @Override
    protected Object[] doInBackground(Void... voids) {
        try {
            XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
            config.setServerURL(new URL(Utils.resolveUrl(context, "http://api.opensubtitles.org/xml-rpc")));

            XmlRpcClient client = new XmlRpcClient();
            client.setConfig(config);
            String user_agent = tinDB.getString("op_user_agent");
            // LogIn takes username, password, language and user agent, with the username and
            // password sent empty. A saved op_user_agent wins; the fixed fallback is used only
            // when it is empty.
            Object args[] = new Object[]{
                    "", "", "en",
                    TextUtils.isEmpty(user_agent) ? "SolEol 0.0.8" : user_agent
            };

            // A reply that is not a Map throws ClassCastException, which is caught below.
            Map loginMap = (Map) client.execute("LogIn", args);
            String token = (String) loginMap.get("token");
            String listLang = "";
            String log = "open sub = " + loginMap;
            // Without a token no search runs and doInBackground returns null.
            if (!TextUtils.isEmpty(token)) {
                tinDB.putString(Constants.TOKEN_OPENSUB_DEFAULT, token);

                Map<String, Object> params = new HashMap<>();
                params.put("query", title);
                if ("tv".equals(mType)) {
                    params.put("season", mCurrentSeason);
                    params.put("episode", mCurrentEpisode);
                }
                if (mPos == 1) {
                    // Both settings fall back to "eng" when nothing is saved.
                    listLang = tinDB.getStringDefaultValue(Constants.COUNTRY_CODE_ALPHA3,"eng");
                } else {
                    listLang =tinDB.getStringDefaultValue(Constants.COUNTRY_CODE_ALPHA3_TWO,"eng");
                }

                params.put("sublanguageid", listLang);
                Map<String, Object> params2 = new HashMap<>();
                // The options map caps the search at 12 results.
                params2.put("limit", 12);
                // The search criteria go as an array holding one map, followed by the options map
                // and after the token.
                Map subtitles = (Map) client.execute("SearchSubtitles", new Object[]{token,
                        new Object[]{params}, params2});
                log = "login open 1 = " + subtitles;

                // If the reply has no data key this is null, and onPostExecute then reports
                // nothing.
                Object[] result = (Object[]) subtitles.get("data");

                return result;

            }

        } catch (ClassCastException e) {
            // Each listed exception only prints its trace and falls through to return null, so the
            // listener is never told about errors.
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (XmlRpcException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object[] objects) {
        super.onPostExecute(objects);
        if (objects != null && objects.length > 0) {
            ArrayList<Subtitles> list = new ArrayList<>();
            for (int i = 0; i < objects.length; i++) {
                String name = (String) ((Map) objects[i]).get("SubFileName");
                String urlSub = (String) ((Map) objects[i]).get("ZipDownloadLink");
                String movieYear = (String) ((Map) objects[i]).get("MovieYear");
                String encoding = (String) ((Map) objects[i]).get("SubEncoding");
                // For movies a result is kept only when its MovieYear and mYear are both non-empty
                // and equal. For example, mYear 2010 keeps MovieYear 2010 and drops 2011 or a
                // blank year. Every other type keeps all results.
                if ("movie".equals(mType)){
                    if (!TextUtils.isEmpty(movieYear) && !TextUtils.isEmpty(mYear)){
                        if (movieYear.equals(mYear)){
                            list.add(createSubTitles(name,urlSub,encoding));
                        }
                    }
                }else {
                    list.add(createSubTitles(name,urlSub,encoding));
                }
            }
            // A list emptied by the year filter is not reported.
            if (list.size() > 0 ){
                getOpenSubListener.getSubOpenSubSuccess(list);
            }
        }


    }

    /**
     * Reads the country name again on every call, from the setting pair that matches mPos,
     * defaulting to English.
     */
    private Subtitles createSubTitles(String name, String urlSub,String encoding){
        String country ;
        if (mPos == 1) {
            country = tinDB.getStringDefaultValue(Constants.COUNTRY_NAME,"English");
        } else {
            country = tinDB.getStringDefaultValue(Constants.COUNTRY_NAME_TWO,"English");
        }
        Subtitles subtitles = new Subtitles();
        subtitles.setUrl(urlSub);
        subtitles.setName(name);
        subtitles.setIndex(mPos);
        subtitles.setEncoding(encoding);
        subtitles.setSource(Constants.OPENSUB_SOURCES);
        subtitles.setCountryName(country);

        return subtitles;
    }
}

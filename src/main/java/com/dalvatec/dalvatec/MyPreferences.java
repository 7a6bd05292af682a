/*
 * Stores favourites, watch history and two settings in one private SharedPreferences file. Id sets
 * are kept as string sets under a prefix plus the type, and rows are kept as JSON array strings.
 * Every change reads the stored value, edits a copy and writes it back with apply. Videos and
 * sounds share the array helpers and differ only in their key and in how a row is turned into and
 * out of a JSONObject.
 */
package com.dalvatec.dalvatec;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dalvatec.dalvatec.data_classes.SoundsListRow;
import com.dalvatec.dalvatec.data_classes.VideosListRow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Everything the app keeps on the device, in one preferences file: the favourite and history ids
 * per type ("video" or "sound"), the favourite and history rows as JSON arrays, the with-music
 * switch and the selected songs tab title.
 */
public class MyPreferences {

    static final String PREFS_NAME = "dalvatec_prefs";
    /**
     * Prefixes with the type appended, so favourite video ids live under fav_ids_video.
     */
    static final String FAV_IDS = "fav_ids_";
    static final String HISTORY_IDS = "history_ids_";
    static final String FAV_VIDEOS = "fav_videos_list";
    static final String FAV_SOUNDS = "fav_sounds_list";
    static final String HISTORY_VIDEOS = "history_videos_list";
    static final String HISTORY_SOUNDS = "history_sounds_list";
    static final String WITH_MUSIC = "with_music";
    static final String SELECTED_SONGS_TAB_TITLE = "selected_songs_tab_title";

    /**
     * Each method reopens the file through the given context; MODE_PRIVATE keeps the file to this
     * app.
     */
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // ---- id sets ----

    static Set<String> loadIds(Context context, String key) {
        // The stored set must not be changed in place, so a copy is handed out.
        return new HashSet<String>(prefs(context).getStringSet(key, new HashSet<String>()));
    }

    /**
     * apply writes to disk in the background, but later reads through prefs already see the new
     * set.
     */
    static void saveIds(Context context, String key, Set<String> ids) {
        prefs(context).edit().putStringSet(key, ids).apply();
    }

    /**
     * Ids are stored as decimal strings, so the id 42 is looked up as "42".
     */
    public static Boolean checkId(Context context, String type, int id) {
        return loadIds(context, FAV_IDS + type).contains("" + id);
    }

    /**
     * Read, change, write back; adding an id that is already present leaves the set as it was.
     */
    public static void saveId(Context context, String type, int id) {
        Set<String> ids = loadIds(context, FAV_IDS + type);
        ids.add("" + id);
        saveIds(context, FAV_IDS + type, ids);
    }

    /**
     * Removing an id that is not there writes back the same set.
     */
    public static void deleteId(Context context, String type, int id) {
        Set<String> ids = loadIds(context, FAV_IDS + type);
        ids.remove("" + id);
        saveIds(context, FAV_IDS + type, ids);
    }

    /**
     * History ids use their own key, so favourite and viewed ids never mix.
     */
    public static Boolean checkHistoryId(Context context, String type, int id) {
        return loadIds(context, HISTORY_IDS + type).contains("" + id);
    }

    public static void saveHistoryId(Context context, String type, int id) {
        Set<String> ids = loadIds(context, HISTORY_IDS + type);
        ids.add("" + id);
        saveIds(context, HISTORY_IDS + type, ids);
    }

    // ---- favourite rows ----

    public static void saveSharedPreferencesLogVideosList(Context context, VideosListRow row) {
        // appendRow does not look for an existing row, so saving the same row twice stores it
        // twice.
        appendRow(context, FAV_VIDEOS, videoToJson(row));
    }

    public static List<VideosListRow> loadSharedPreferencesLogVideosList(Context context) {
        return loadVideos(context, FAV_VIDEOS);
    }

    public static void removeVideoElement(Context context, VideosListRow row) {
        // Drops every stored row whose videoId equals the given one, duplicates included.
        removeRows(context, FAV_VIDEOS, "videoId", row.videoId);
    }

    public static void saveSharedPreferencesLogSoundsList(Context context, SoundsListRow row) {
        appendRow(context, FAV_SOUNDS, soundToJson(row));
    }

    public static List<SoundsListRow> loadSharedPreferencesLogSoundsList(Context context) {
        return loadSounds(context, FAV_SOUNDS);
    }

    public static void removeSoundElement(Context context, SoundsListRow row) {
        removeRows(context, FAV_SOUNDS, "soundId", row.soundId);
    }

    // ---- history rows ----

    public static void saveHistoryLogVideosList(Context context, VideosListRow row) {
        appendRow(context, HISTORY_VIDEOS, videoToJson(row));
    }

    public static List<VideosListRow> loadHistoryLogVideosList(Context context) {
        return loadVideos(context, HISTORY_VIDEOS);
    }

    public static void saveHistoryLogSoundsList(Context context, SoundsListRow row) {
        appendRow(context, HISTORY_SOUNDS, soundToJson(row));
    }

    public static List<SoundsListRow> loadHistoryLogSoundsList(Context context) {
        return loadSounds(context, HISTORY_SOUNDS);
    }

    // ---- settings ----

    /**
     * True (the default) plays the effects urls, false the urls without effects.
     */
    public static Boolean getWithMusicStatus(Context context) {
        // Defaults to true when the switch was never changed, so the result is never null.
        return prefs(context).getBoolean(WITH_MUSIC, true);
    }

    public static void setWithMusicStatus(Context context, boolean withMusic) {
        // Written with apply; MainActivity calls this on each toggle of its switch.
        prefs(context).edit().putBoolean(WITH_MUSIC, withMusic).apply();
    }

    /**
     * Returns the literal "" itself when nothing is saved, as the caller compares with !=.
     */
    public static String getSelectedSongsTabTitle(Context context) {
        String title = prefs(context).getString(SELECTED_SONGS_TAB_TITLE, null);
        if (title == null) {
            return "";
        }
        return title;
    }

    // ---- JSON helpers shared by videos and sounds ----

    static JSONArray loadArray(Context context, String key) {
        // A missing key and text that is not a JSON array both give an empty array.
        String json = prefs(context).getString(key, null);
        if (json != null) {
            try {
                return new JSONArray(json);
            } catch (JSONException e) {
                Log.i("MyPreferences", "bad list " + key + ": " + e);
            }
        }
        return new JSONArray();
    }

    /**
     * The whole array is rewritten as one string on each change.
     */
    static void saveArray(Context context, String key, JSONArray array) {
        prefs(context).edit().putString(key, array.toString()).apply();
    }

    /**
     * Reads, adds at the end and rewrites, so the array keeps save order, oldest first.
     */
    static void appendRow(Context context, String key, JSONObject row) {
        JSONArray array = loadArray(context, key);
        array.put(row);
        saveArray(context, key, array);
    }

    /**
     * Builds a new array from the rows to keep instead of removing in place. optInt returns 0 for
     * a missing or non-numeric field, so removing id 0 also drops such rows. For stored ids 3, 5,
     * 3, removing 3 keeps only 5.
     */
    static void removeRows(Context context, String key, String idName, int id) {
        JSONArray array = loadArray(context, key);
        JSONArray kept = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            // Entries that are not objects are dropped too.
            if (obj != null && obj.optInt(idName) != id) {
                kept.put(obj);
            }
        }
        saveArray(context, key, kept);
    }

    /**
     * A null field is left out of the object, so it reads back as null.
     */
    static String str(JSONObject obj, String name) {
        // isNull is true both for a missing name and for JSON null; any other value comes back as
        // text, e.g. the number 7 as "7".
        return obj.isNull(name) ? null : obj.optString(name);
    }

    /**
     * Ints go in as numbers and strings as text. If a put throws, the object filled so far is
     * still returned.
     */
    static JSONObject videoToJson(VideosListRow row) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", row.type);
            obj.put("videoId", row.videoId);
            obj.put("starId", row.starId);
            obj.put("title", row.title);
            obj.put("videoEffictsUrl", row.videoEffictsUrl);
            obj.put("videoNoEffictsUrl", row.videoNoEffictsUrl);
            obj.put("lyrics", row.lyrics);
            obj.put("destributer", row.destributer);
            obj.put("writer", row.writer);
            obj.put("director", row.director);
            obj.put("imageUrl", row.imageUrl);
            obj.put("starName", row.starName);
            obj.put("starImage", row.starImage);
        } catch (JSONException e) {
            Log.i("MyPreferences", "video row: " + e);
        }
        return obj;
    }

    /**
     * Each stored object becomes one row, in stored order; type and videoId fall back to 0 when
     * missing.
     */
    static List<VideosListRow> loadVideos(Context context, String key) {
        JSONArray array = loadArray(context, key);
        List<VideosListRow> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            // The constructor takes imageUrl sixth, before lyrics.
            VideosListRow row = new VideosListRow(obj.optInt("type"), obj.optInt("videoId"), str(obj, "title"),
                    str(obj, "videoEffictsUrl"), str(obj, "videoNoEffictsUrl"), str(obj, "imageUrl"),
                    str(obj, "lyrics"), str(obj, "destributer"), str(obj, "writer"), str(obj, "director"),
                    str(obj, "starName"));
            // starId and starImage are not constructor arguments, so they are set afterwards; a
            // missing starId gives 0.
            row.starId = obj.optInt("starId");
            row.starImage = str(obj, "starImage");
            list.add(row);
        }
        return list;
    }

    /**
     * Same layout as videoToJson without starId and starImage, which sound rows are not saved
     * with.
     */
    static JSONObject soundToJson(SoundsListRow row) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", row.type);
            obj.put("soundId", row.soundId);
            obj.put("title", row.title);
            obj.put("soundEffictsUrl", row.soundEffictsUrl);
            obj.put("soundNoEffictsUrl", row.soundNoEffictsUrl);
            obj.put("lyrics", row.lyrics);
            obj.put("destributer", row.destributer);
            obj.put("writer", row.writer);
            obj.put("director", row.director);
            obj.put("imageUrl", row.imageUrl);
            obj.put("starName", row.starName);
        } catch (JSONException e) {
            Log.i("MyPreferences", "sound row: " + e);
        }
        return obj;
    }

    static List<SoundsListRow> loadSounds(Context context, String key) {
        JSONArray array = loadArray(context, key);
        List<SoundsListRow> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            // Entries that are not objects are skipped, as in loadVideos.
            if (obj == null) {
                continue;
            }
            // The constructor takes imageUrl tenth, after director.
            list.add(new SoundsListRow(obj.optInt("type"), obj.optInt("soundId"), str(obj, "title"),
                    str(obj, "soundEffictsUrl"), str(obj, "soundNoEffictsUrl"), str(obj, "lyrics"),
                    str(obj, "destributer"), str(obj, "writer"), str(obj, "director"),
                    str(obj, "imageUrl"), str(obj, "starName")));
        }
        return list;
    }
}

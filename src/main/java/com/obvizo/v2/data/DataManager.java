/*
 * Runs every item and push page request in turn on one background thread and hands each result or
 * failure to the listener through a post to the main thread. Answers are kept in memory maps:
 * first pages by URL for items and by section id for pushes, every parsed item by id, decoded
 * images by URL and fonts by URL; each map is guarded by synchronizing on itself. Images load on
 * their own pool and show only when the view still carries their URL as its tag. Every JSON answer
 * also overwrites the deactivated flag.
 */
package com.obvizo.v2.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBFacebookPageinfo;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBPush;
import com.obvizo.v2.models.GBTwitter;
import com.obvizo.v2.models.GBTwitterPageInfos;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the sections' content from the backend on a background thread and hands it to the
 * listeners on the main thread.
 */
public class DataManager {
    private static final String TAG = DataManager.class.getSimpleName();
    /**
     * Created eagerly when the class loads, so instance() never returns null.
     */
    private static final DataManager sInstance = new DataManager();

    // One loader for the content, so that answers arrive in the order they were asked for.
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Images use their own four threads, so they neither wait behind page requests nor hold them
     * up.
     */
    private final ExecutorService mImageExecutor = Executors.newFixedThreadPool(4);
    /**
     * Listener callbacks and view updates are posted here so they run on the UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by page URL; filled only by loads made with keepPage.
     */
    private final Map<String, IDataManager.ItemsContainer> mItemsCache = new HashMap<String, IDataManager.ItemsContainer>();
    /**
     * Keyed by section id; only page 1 is stored.
     */
    private final Map<String, IDataManager.PushsContainer> mPushsCache = new HashMap<String, IDataManager.PushsContainer>();
    /**
     * Filled by parseItems; clearItemsCache leaves it as is.
     */
    private final Map<String, GBItem> mItemsById = new HashMap<String, GBItem>();
    private final Map<String, Bitmap> mImages = new HashMap<String, Bitmap>();
    private final Map<String, Typeface> mTypefaces = new HashMap<String, Typeface>();
    /**
     * Volatile because the loader thread writes it and any thread may read it.
     */
    private volatile boolean mAppDeactivate = false;

    public static DataManager instance() {
        return sInstance;
    }

    /**
     * Sends a request and returns the answer's body; an HTTP error is an IOException.
     */
    public static String request(String method, String url, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        // Times in milliseconds: 10 s to connect, 20 s to read.
        c.setConnectTimeout(10000);
        c.setReadTimeout(20000);
        // Without a body nothing is written and no content type is set.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        try {
            // A status of 400 or more throws with method, URL and status; the error body is not
            // read.
            if (c.getResponseCode() >= 400) throw new IOException(method + " " + url + ": HTTP " + c.getResponseCode());
            return new String(readAll(c.getInputStream()), "UTF-8");
        } finally {
            // The connection is released whether the body was read or an error was thrown.
            c.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // The stream is closed here, so callers hand it over and must not reuse it.
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Copies 8 KB chunks until read reports the end of the stream.
            for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /**
     * Reads a JSON answer; an answer saying that the app is deactivated is an IOException.
     */
    private JSONObject load(String url) throws IOException, JSONException {
        // An answer that is not a JSON object throws JSONException.
        JSONObject json = new JSONObject(request("GET", url, null));
        // optBoolean defaults to false, so a later answer without the key resets the flag.
        mAppDeactivate = json.optBoolean("deactivated");
        if (mAppDeactivate) throw new IOException("app deactivated");
        return json;
    }

    /**
     * Loads the section's first page; with useCache, the page kept from an earlier load is handed
     * back instead.
     */
    public void getItems(final IDataManager.ItemsListener listener, String sectionId, int subsectionIndex, boolean useCache) {
        // Index -1 means the section's own content URL; any other index picks that subsection's
        // URL.
        String url = subsectionIndex == -1 ? Settings.getGbsettingsSectionsContentUrl(sectionId)
                : Settings.getGbsettingsSectionsSubsectionsContentUrl(sectionId, subsectionIndex);
        synchronized (mItemsCache) {
            // A hit is still posted to the main thread, so the listener is reached the same way as
            // after a network answer.
            final IDataManager.ItemsContainer cached = useCache ? mItemsCache.get(url) : null;
            if (cached != null) {
                mMainHandler.post(new Runnable() {
                    public void run() {
                        listener.itemsRetrieved(cached);
                    }
                });
                return;
            }
        }
        // On a miss, the answer is stored under its URL, since keepPage is true.
        getItems(listener, url, sectionId, subsectionIndex, null, true, false, true, false);
    }

    public void getItemsByGeoloc(IDataManager.ItemsListener listener, String url, String sectionId, int subsectionIndex,
                                 String sortingName, boolean keepPage, boolean isRTLM, boolean showLoading) {
        // With no known location the placeholder becomes empty.
        Location loc = GBGeolocManager.getInstance().getLastLocation();
        // A location of 48.85, 2.35 turns "[GEOLOC]" into "48.85,2.35".
        url = url.replace("[GEOLOC]", loc == null ? "" : loc.getLatitude() + "," + loc.getLongitude());
        getItems(listener, url, sectionId, subsectionIndex, sortingName, keepPage, isRTLM, showLoading, false);
    }

    /**
     * Loads the page at the URL; with keepPage, the answer is kept as the first page of its URL.
     */
    public void getItems(final IDataManager.ItemsListener listener, final String url, String sectionId, int subsectionIndex,
                         String sortingName, boolean keepPage, final boolean isRTLM, boolean showLoading, boolean fromSearch) {
        // A null key means the answer is not stored.
        final String cacheKey = keepPage ? url : null;
        mExecutor.execute(new Runnable() {
            public void run() {
                IDataManager.ItemsContainer container = null;
                try {
                    // Any placeholder still in the URL is removed, so a URL that did not come
                    // through getItemsByGeoloc asks without coordinates.
                    container = parseItems(load(url.replace("[GEOLOC]", "")), isRTLM);
                    // A failed load leaves any stored page for the URL untouched.
                    if (cacheKey != null) synchronized (mItemsCache) {
                        mItemsCache.put(cacheKey, container);
                    }
                } catch (IOException | JSONException e) {
                    // A failure is only logged here; the listener then gets itemsNotRetrieved.
                    GBLog.w(TAG, url + ": " + e);
                }
                // A final copy so the posted runnable can read the result.
                final IDataManager.ItemsContainer result = container;
                mMainHandler.post(new Runnable() {
                    public void run() {
                        if (result != null) listener.itemsRetrieved(result);
                        else listener.itemsNotRetrieved();
                    }
                });
            }
        });
    }

    private IDataManager.ItemsContainer parseItems(JSONObject json, boolean isRTLM) throws JSONException {
        IDataManager.ItemsContainer c = new IDataManager.ItemsContainer();
        c.isRTLM = isRTLM;
        // isNull is also true for a missing key, so no next page gives null.
        c.nextPage = json.isNull("next_page") ? null : json.getString("next_page");
        // A missing items array throws, and the whole page fails.
        JSONArray items = json.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject o = items.getJSONObject(i);
            String type = o.optString("type");
            // "article" and "tweet" pick their own classes; any other type, or none, gives a plain
            // GBItem.
            GBItem item = type.equals("article") ? new GBArticle(o) : type.equals("tweet") ? new GBTwitter(o) : new GBItem(o);
            c.items.add(item);
            synchronized (mItemsById) {
                // An item with an id already seen replaces the earlier one.
                mItemsById.put(item.getId(), item);
            }
        }
        JSONObject infos = json.optJSONObject("infos");
        if (infos != null) {
            // Infos of type "twitter" give Twitter page infos; any other type gives Facebook page
            // infos.
            c.infos = infos.optString("type").equals("twitter") ? new GBTwitterPageInfos(infos) : new GBFacebookPageinfo(infos);
        }
        return c;
    }

    /**
     * An item already loaded, by its id (the detail screens get ids).
     */
    public GBItem getItem(String id) {
        synchronized (mItemsById) {
            return mItemsById.get(id);
        }
    }

    /** With useCache, the section's kept first page answers whatever page is asked. */
    public void getPushs(final IDataManager.PushsListener listener, String sectionId, final int page, final boolean isRTLM,
                         boolean useCache, boolean showLoading, boolean fromUser) {
        // Only page 1 is stored, under the section id.
        final String cacheKey = page == 1 ? sectionId : null;
        synchronized (mPushsCache) {
            final IDataManager.PushsContainer cached = useCache ? mPushsCache.get(sectionId) : null;
            if (cached != null) {
                mMainHandler.post(new Runnable() {
                    public void run() {
                        listener.pushsRetrieved(cached);
                    }
                });
                return;
            }
        }
        // The page number fills the URL's "[PAGE]" placeholder.
        final String url = Settings.getGbsettingsSectionsPushsUrl(sectionId).replace("[PAGE]", String.valueOf(page));
        mExecutor.execute(new Runnable() {
            public void run() {
                IDataManager.PushsContainer container = null;
                try {
                    JSONObject json = load(url);
                    container = new IDataManager.PushsContainer();
                    container.isRTLM = isRTLM;
                    // A missing next_page gives -1.
                    container.nextPage = json.optInt("next_page", -1);
                    JSONArray pushs = json.getJSONArray("pushs");
                    // A missing pushs array throws and fails the whole page.
                    for (int i = 0; i < pushs.length(); i++) container.pushs.add(new GBPush(pushs.getJSONObject(i)));
                    if (cacheKey != null) synchronized (mPushsCache) {
                        mPushsCache.put(cacheKey, container);
                    }
                } catch (IOException | JSONException e) {
                    GBLog.w(TAG, url + ": " + e);
                    // The container exists before parsing ends, so it is reset here to keep a
                    // partly filled one from reaching the listener.
                    container = null;
                }
                final IDataManager.PushsContainer result = container;
                mMainHandler.post(new Runnable() {
                    public void run() {
                        if (result != null) listener.pushsRetrieved(result);
                        else listener.pushsNotRetrieved();
                    }
                });
            }
        });
    }

    /**
     * True when the backend's last answer said that the app is deactivated.
     */
    public boolean isAppDeactivate() {
        return mAppDeactivate;
    }

    /**
     * Only the kept first pages go; items by id, images and fonts stay.
     */
    public void clearItemsCache() {
        synchronized (mItemsCache) {
            mItemsCache.clear();
        }
        synchronized (mPushsCache) {
            mPushsCache.clear();
        }
    }

    /**
     * The font at the URL, downloaded once; the default typeface when there is none.
     */
    public Typeface getTypeface(String fontUrl) {
        // An invalid URL is answered without downloading or storing anything.
        if (!Utils.isStringValid(fontUrl)) return Typeface.DEFAULT;
        // The download runs on the calling thread while holding the lock, so other font requests
        // wait for it.
        synchronized (mTypefaces) {
            Typeface t = mTypefaces.get(fontUrl);
            if (t == null) {
                try {
                    // The file name comes from the URL's hash, so a second download of the same
                    // URL overwrites the same file.
                    File f = new File(GBApplication.getInstance().getCacheDir(), "font" + fontUrl.hashCode());
                    try (OutputStream out = new FileOutputStream(f)) {
                        out.write(readAll(new URL(fontUrl).openStream()));
                    }
                    t = Typeface.createFromFile(f);
                } catch (IOException | RuntimeException e) {
                    GBLog.w(TAG, fontUrl + ": " + e);
                    // A failure stores the default typeface too, so that URL is not tried again.
                    t = Typeface.DEFAULT;
                }
                mTypefaces.put(fontUrl, t);
            }
            return t;
        }
    }

    /**
     * The background of a navbar button: its color, while a texture URL loads into the image cache.
     */
    public static Drawable getDefaultDrawable(String url, int color) {
        // A null view makes loadImage only fill the image cache.
        if (Utils.isStringValid(url)) sInstance.loadImage(url, null);
        return new ColorDrawable(color);
    }

    /**
     * Shows the image at the URL in the view (null only fills the cache).
     */
    public void loadImage(final String url, final ImageView view) {
        // An invalid URL leaves the view's image and tag as they were.
        if (!Utils.isStringValid(url)) return;
        // Tagging before the cache check makes the latest request for a view win: an earlier
        // download finishing later fails the tag check below.
        if (view != null) view.setTag(url);
        synchronized (mImages) {
            Bitmap cached = mImages.get(url);
            if (cached != null) {
                // A cached image is set at once on the calling thread.
                if (view != null) view.setImageBitmap(cached);
                return;
            }
        }
        mImageExecutor.execute(new Runnable() {
            public void run() {
                try {
                    byte[] data = readAll(new URL(url).openStream());
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // Data that does not decode caches nothing and leaves the view unchanged.
                    if (bitmap == null) return;
                    synchronized (mImages) {
                        mImages.put(url, bitmap);
                    }
                    if (view != null) mMainHandler.post(new Runnable() {
                        public void run() {
                            // A recycled view that now shows another URL keeps its image.
                            if (url.equals(view.getTag())) view.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    // A failed download is only logged; the view keeps what it showed.
                    GBLog.w(TAG, url + ": " + e);
                }
            }
        });
    }
}

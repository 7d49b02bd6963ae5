/*
 * Fetches one feed, or a list of DownloadTaskItems in turn, through retrieve. retrieve chooses
 * between the cache and the network, downloads the bytes, hands them to parse and writes them back
 * to the cache. Parsed JSON is left in the shared result field, which onPostExecute passes to
 * whichever listener the chosen constructor set; XML results stay inside the caller's SAX handler.
 * The setters return the task for chaining and must run before execute, because doInBackground
 * reads their flags. In batch mode runTask appends each item's list and status to itemLists and
 * itemStatuses at matching indexes.
 */
package com.talredex.Straxis.FeedDownloader;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Parser.BaseJSONReader;
import com.talredex.Straxis.Common.Parser.BaseParser;
import com.talredex.Straxis.Utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Downloads a feed, or reads it back from the cache, and parses it with a SAX handler (XML) or
 * Gson (JSON). The listener is called on the UI thread with 200 on success.
 * <p>
 * The reply is kept in the cache directory under the module name (XML) or the cache name (JSON).
 * Without force update a cached reply younger than CACHE_LIFETIME is used instead of the
 * network, and an older one when the network fails; with force update the cache is only written.
 * setCacheMode(false) never reads the cache.
 * A BaseParser that asks for it also has its model written through Utils.writeToCache.
 * <p>
 * Failures report -1, or with setStatusRequired(true) the HTTP status of the reply (then a
 * stale cached reply is not used, so the caller sees e.g. 401).
 */
public class DownloadOrRetreiveTask extends AsyncTask<Void, Void, Integer> {

	/**
	 * Chooses how parse reads the bytes and which name keys the cache file: XML uses moduleName,
	 * and both JSON kinds use cacheName.
	 */
	public enum FeedType {
		XML, JSON, JSON_LIST
	}

	private static final String TAG = "DownloadOrRetreiveTask";
	private static final int TIMEOUT = 30000;
	/**
	 * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
	 */
	private static final long CACHE_LIFETIME = 60 * 60 * 1000;
	private static final int FAILED = -1;

	private FeedType feedType = FeedType.XML;
	private String moduleName;
	private String cacheName;
	private String url;
	private List<NameValuePair> nameValuePairs;
	/**
	 * retrieve only compares this value, case-insensitively, with POST, so any other value is sent
	 * as GET.
	 */
	private String httpMethod = "GET";
	private DefaultHandler parser;
	private Class modelClass;
	/**
	 * modelClass is the Gson target for a single object, and modelType for JSON_LIST, whose result
	 * is later cast to ArrayList.
	 */
	private Type modelType;
	private BaseJSONReader jsonReader;
	private boolean forceUpdate;

	/**
	 * Non-null only with the batch constructors, and then doInBackground goes through runTask.
	 */
	private ArrayList<DownloadTaskItem> items;
	/**
	 * Holds one entry per item handled by runTask, or null for feeds that are not lists. Its index
	 * matches itemStatuses and items.
	 */
	private ArrayList<ArrayList<?>> itemLists = new ArrayList<ArrayList<?>>();
	private ArrayList<Integer> itemStatuses = new ArrayList<Integer>();

	private OnFeedRetreivedListener feedListener;
	private OnGsonRetreivedListener gsonListener;
	private OnGsonListRetreivedListener gsonListListener;
	private OnGsonListArrayListener gsonListArrayListener;

	/**
	 * Gates only reading: a successful download still writes the cache file when this is false.
	 */
	private boolean cacheMode = true;
	/**
	 * Only adds the request header; decompression depends on the reply's Content-Encoding, not on
	 * this flag.
	 */
	private boolean gzipMode = false;
	private boolean statusRequired = false;

	/**
	 * Set by parse for JSON feeds and cleared at the start of each retrieve, so after a failure it
	 * is null. In batch mode it is overwritten for each item.
	 */
	private Object result;

	/**
	 * XML feed parsed into the given SAX handler and cached under moduleName.
	 */
	public DownloadOrRetreiveTask(Context context, String moduleName, String feedName, String url,
			DefaultHandler parser, boolean forceUpdate, OnFeedRetreivedListener listener) {
		this.moduleName = moduleName;
		this.url = url;
		this.parser = parser;
		this.forceUpdate = forceUpdate;
		this.feedListener = listener;
	}

	/**
	 * The form fields go into the query for GET and into the body for POST.
	 */
	public DownloadOrRetreiveTask(Context context, String moduleName, String feedName, String url,
			List<NameValuePair> nameValuePairs, String httpMethod, DefaultHandler parser,
			boolean forceUpdate, OnFeedRetreivedListener listener) {
		this(context, moduleName, feedName, url, parser, forceUpdate, listener);
		this.nameValuePairs = nameValuePairs;
		this.httpMethod = httpMethod;
	}

	/**
	 * One JSON object read into modelClass by Gson and cached under cacheName.
	 */
	public DownloadOrRetreiveTask(Context context, String moduleName, String feedName,
			String cacheName, String url, Object model, Class modelClass, boolean forceUpdate,
			OnGsonRetreivedListener listener) {
		this.feedType = FeedType.JSON;
		this.moduleName = moduleName;
		this.cacheName = cacheName;
		this.url = url;
		this.modelClass = modelClass;
		this.forceUpdate = forceUpdate;
		this.gsonListener = listener;
	}

	public DownloadOrRetreiveTask(Context context, String moduleName, String feedName,
			String cacheName, String url, Object model, Class modelClass, BaseJSONReader jsonReader,
			boolean forceUpdate, OnGsonRetreivedListener listener) {
		this(context, moduleName, feedName, cacheName, url, model, modelClass, forceUpdate, listener);
		// A non-null jsonReader takes over from Gson and supplies the result through getData.
		this.jsonReader = jsonReader;
	}

	public DownloadOrRetreiveTask(Context context, String moduleName, String feedName,
			String cacheName, String url, Type modelType, boolean forceUpdate,
			OnGsonListRetreivedListener listener) {
		this.feedType = FeedType.JSON_LIST;
		this.moduleName = moduleName;
		this.cacheName = cacheName;
		this.url = url;
		this.modelType = modelType;
		this.forceUpdate = forceUpdate;
		this.gsonListListener = listener;
	}

	/**
	 * Batch of XML items: the listener gets only runTask's overall status.
	 */
	public DownloadOrRetreiveTask(ArrayList<DownloadTaskItem> items, OnFeedRetreivedListener listener) {
		this.items = items;
		this.feedListener = listener;
	}

	/**
	 * Each item's JSON list reaches onGsonListItemReceived with the item id, then all lists
	 * together reach onGsonListReceived.
	 */
	public DownloadOrRetreiveTask(ArrayList<DownloadTaskItem> items, Type modelType,
			boolean forceUpdate, OnGsonListArrayListener listener) {
		this.feedType = FeedType.JSON_LIST;
		this.items = items;
		this.modelType = modelType;
		this.forceUpdate = forceUpdate;
		this.gsonListArrayListener = listener;
	}

	/**
	 * For runTask, which works on the calling thread and calls no listener.
	 */
	public DownloadOrRetreiveTask(Context context) {
	}

	public DownloadOrRetreiveTask setCacheMode(boolean cacheMode) {
		this.cacheMode = cacheMode;
		return this;
	}

	public DownloadOrRetreiveTask setGzipMode(boolean gzipMode) {
		this.gzipMode = gzipMode;
		return this;
	}

	/**
	 * With true, a failure returns the real status, or -1 when the exchange threw, and the
	 * stale-cache fallback is skipped.
	 */
	public DownloadOrRetreiveTask setStatusRequired(boolean statusRequired) {
		this.statusRequired = statusRequired;
		return this;
	}

	/**
	 * Fills each item's parser on the calling thread. Returns 200 when every item succeeded, else
	 * the first failure.
	 */
	public int runTask(ArrayList<DownloadTaskItem> taskItems) {
		// Starts at 200 and is replaced only by the first non-200 item. For example, statuses 200,
		// -1 and 404 give -1.
		int status = HttpURLConnection.HTTP_OK;
		for (DownloadTaskItem item : taskItems) {
			// After cancel() the items not yet reached get no entry in itemLists or itemStatuses.
			if (isCancelled())
				break;
			String key = feedType == FeedType.XML ? item.getModuleName() : item.getCacheName();
			// The item's own post data wins; name-value pairs are encoded only when it has none.
			String body = item.getPostData();
			if (body == null && item.getNameValuePairs() != null)
				body = Utils.encodePostBody(item.getNameValuePairs());
			int itemStatus = retrieve(item.getStrFeedURL(), item.getHttpMethod(), body, key,
					item.getParser(), item.isForceUpdate() || forceUpdate);
			// Each item appends exactly one entry to both lists, so index i lines up with
			// items.get(i) in onPostExecute.
			itemLists.add(feedType == FeedType.JSON_LIST ? (ArrayList<?>) result : null);
			itemStatuses.add(itemStatus);
			if (itemStatus != HttpURLConnection.HTTP_OK && status == HttpURLConnection.HTTP_OK)
				status = itemStatus;
		}
		return status;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		if (items != null)
			return runTask(items);
		// Without name-value pairs, no query and no body is sent.
		String body = nameValuePairs != null ? Utils.encodePostBody(nameValuePairs) : null;
		return retrieve(url, httpMethod, body, feedType == FeedType.XML ? moduleName : cacheName,
				parser, forceUpdate);
	}

	@Override
	protected void onPostExecute(Integer status) {
		// Each constructor sets at most one listener, so the first non-null one is the one meant
		// to be called.
		if (feedListener != null)
			feedListener.onFeedRetrevied(status);
		else if (gsonListener != null)
			gsonListener.onGsonReceived(result, status);
		else if (gsonListListener != null)
			gsonListListener.onGsonListReceived((ArrayList<?>) result, status);
		else if (gsonListArrayListener != null) {
			// Merges the non-null item lists and gives each item its own callback. A return other
			// than 1 ends the loop early. For example, with three items and 0 returned at the
			// second, all holds the first two lists, and onGsonListReceived still runs.
			ArrayList<Object> all = new ArrayList<Object>();
			for (int i = 0; i < itemLists.size(); i++) {
				ArrayList<?> list = itemLists.get(i);
				if (list != null)
					all.addAll(list);
				if (gsonListArrayListener.onGsonListItemReceived(list, itemStatuses.get(i), items.get(i).getItemId()) != 1)
					break;
			}
			gsonListArrayListener.onGsonListReceived(all, status);
		}
	}

	private int retrieve(String strUrl, String method, String body, String cacheKey,
			DefaultHandler handler, boolean force) {
		// Cleared first so a failed fetch never leaves the previous item's result behind.
		result = null;
		// A null key means no cache at all: it is neither read nor written.
		File cacheFile = cacheKey != null ? new File(getCacheDir(), cacheKey) : null;
		boolean cached = cacheMode && cacheFile != null && cacheFile.isFile();
		// Fresh path: a cache file modified less than an hour ago, for example 59 minutes, answers
		// without any network call. If that file fails to parse, the code falls through to the
		// download.
		if (cached && !force && System.currentTimeMillis() - cacheFile.lastModified() < CACHE_LIFETIME
				&& parseCache(cacheFile, handler))
			return HttpURLConnection.HTTP_OK;

		int status = FAILED;
		byte[] data = null;
		HttpURLConnection connection = null;
		try {
			String requestUrl = strUrl;
			boolean isPost = "POST".equalsIgnoreCase(method);
			// For GET the encoded fields become the query, joined with & when one exists already:
			// "a?x=1" plus "y=2" gives "a?x=1&y=2".
			if (!isPost && body != null)
				requestUrl += (strUrl.contains("?") ? "&" : "?") + body;
			connection = (HttpURLConnection) new URL(requestUrl).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod(isPost ? "POST" : "GET");
			if (gzipMode)
				connection.setRequestProperty("Accept-Encoding", "gzip");
			if (isPost) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				// A POST with no fields still sends an empty body.
				out.write((body != null ? body : "").getBytes("UTF-8"));
				out.close();
			}
			status = connection.getResponseCode();
			// Only a 200 body is read; any other status leaves data null and ends in the fallback
			// below.
			if (status == HttpURLConnection.HTTP_OK) {
				InputStream in = connection.getInputStream();
				// The stream is unwrapped only when the reply itself says it is gzip-encoded.
				if ("gzip".equalsIgnoreCase(connection.getContentEncoding()))
					in = new GZIPInputStream(in);
				data = readAll(in);
			}
		} catch (Exception e) {
			Log.d(TAG, "Download failed for " + strUrl + ": " + e);
			status = FAILED;
		} finally {
			if (connection != null)
				connection.disconnect();
		}

		if (data != null) {
			// A download that does not parse is reported as failed before the cache is touched, so
			// the older cached copy survives.
			if (!parse(data, handler))
				return FAILED;
			// The raw bytes are cached only after a successful parse.
			if (cacheFile != null)
				writeCache(cacheFile, data);
			if (handler instanceof BaseParser && ((BaseParser) handler).isToCache())
				writeModel((BaseParser) handler);
			return HttpURLConnection.HTTP_OK;
		}
		// Stale fallback: a cached copy of any age is parsed when the download failed, as long as
		// neither force nor statusRequired is set.
		if (cached && !force && !statusRequired && parseCache(cacheFile, handler))
			return HttpURLConnection.HTTP_OK;
		return statusRequired ? status : FAILED;
	}

	private boolean parse(byte[] data, DefaultHandler handler) {
		try {
			// XML fills the caller's handler as a side effect and sets no result; the JSON
			// branches set result.
			switch (feedType) {
			case XML:
				SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(data), handler);
				break;
			case JSON:
				if (jsonReader != null) {
					jsonReader.readJsonStream(new ByteArrayInputStream(data));
					result = jsonReader.getData();
				} else
					result = new Gson().fromJson(new String(data, "UTF-8"), modelClass);
				break;
			case JSON_LIST:
				result = new Gson().fromJson(new String(data, "UTF-8"), modelType);
				break;
			}
			return true;
		} catch (Exception e) {
			Log.e(TAG, "Parsing failed for " + (moduleName != null ? moduleName : cacheName), e);
			result = null;
			return false;
		}
	}

	/**
	 * Reads the whole file into memory and reuses parse, so cached and downloaded data go through
	 * the same code.
	 */
	private boolean parseCache(File cacheFile, DefaultHandler handler) {
		try {
			InputStream in = new FileInputStream(cacheFile);
			return parse(readAll(in), handler);
		} catch (IOException e) {
			Log.d(TAG, "Cache unreadable: " + cacheFile);
			return false;
		}
	}

	/**
	 * Overwrites the file. A failed write is only logged and does not change the returned status.
	 */
	private void writeCache(File cacheFile, byte[] data) {
		try {
			OutputStream out = new FileOutputStream(cacheFile);
			out.write(data);
			out.close();
		} catch (IOException e) {
			Log.d(TAG, "Cache not written: " + cacheFile);
		}
	}

	private void writeModel(BaseParser baseParser) {
		// Parcelable parsers store their single model and the others their model list; a null
		// model or list writes nothing.
		if (baseParser.getParcelType() == BaseParser.ParcelType.TYPE_PARCELABLE) {
			if (baseParser.getModelData() != null)
				Utils.writeToCache(getCacheDir(), baseParser.getModelData(), baseParser.getCacheFileName());
		} else if (baseParser.getModelList() != null) {
			Utils.writeToCache(getCacheDir(), baseParser.getModelList(), baseParser.getCacheFileName());
		}
	}

	private static String getCacheDir() {
		// Prefers ApplicationController.cacheDir and falls back to the context's cache directory
		// when that value is null or empty.
		String dir = ApplicationController.cacheDir;
		if ((dir == null || dir.length() == 0) && ApplicationController.getContext() != null)
			dir = ApplicationController.getContext().getCacheDir().getAbsolutePath();
		return dir;
	}

	/**
	 * Reads to the end of the stream and closes it; retrieve disconnects the connection
	 * separately.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1)
			out.write(buffer, 0, count);
		in.close();
		return out.toByteArray();
	}
}

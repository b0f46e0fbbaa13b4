package com.melsalia.jo.kafaa.parser;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.melsalia.jo.kafaa.bean.ComplexJSONItem;
import com.melsalia.jo.kafaa.bean.JSONItem;
import com.melsalia.jo.kafaa.bean.SubJSONItem;
import com.melsalia.jo.kafaa.util.DirectoryRoute;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Fetches the HR web service's answers over HTTP GET and turns them into the app's JSON shapes.
 * Meant for background threads.
 */
public class JSONParser {

    private static final String TAG = "JSONParser";
    /**
     * Milliseconds: 20 seconds to connect and 60 seconds to read the answer.
     */
    private static final int CONNECT_TIMEOUT = 20000;
    private static final int READ_TIMEOUT = 60000;
    /**
     * At most five redirects are followed; a sixth throws.
     */
    private static final int MAX_REDIRECTS = 5;
    /**
     * Lower case, because it is searched for in the lower-cased address.
     */
    private static final String SERVICE_PATH = "/db/include/api-v2/";

    public JSONParser() {
    }

    /**
     * Returns the body of the answer, or "" when there is no usable answer (no connection, an
     * HTTP error), so that the screens show their error or no-data text.
     */
    public String getStringFromUrl(String url, Context context) {
        try {
            return fetch(url, context);
        } catch (IOException e) {
            Log.e(TAG, "request to " + endpointOf(url) + " failed: " + e.getMessage());
            return "";
        }
    }

    public JSONObject getJSONFromUrl(String url, Context context) throws IOException, JSONException {
        return getJSONFromContent(fetch(url, context));
    }

    public JSONArray getJSONArrayFromUrl(String url, Context context) throws IOException, JSONException {
        // Unlike getJSONArray, an answer that is not an array throws instead of returning null.
        return new JSONArray(stripBom(fetch(url, context)));
    }

    /**
     * Returns null when the answer is not a JSON array (an error object, for instance).
     */
    public JsonArray getJSONArray(String url, Context context) throws IOException, JSONException {
        // Gson parse errors are rethrown as JSONException, so callers handle a single exception
        // type for bad content.
        JsonElement element;
        try {
            element = JsonParser.parseString(stripBom(fetch(url, context)));
        } catch (JsonParseException e) {
            throw new JSONException("not JSON from " + endpointOf(url) + ": " + e.getMessage());
        }
        if (element.isJsonArray()) {
            return element.getAsJsonArray();
        }
        Log.d(TAG, "not a JSON array from " + endpointOf(url));
        return null;
    }

    public JSONObject getJSONFromContent(String content) throws JSONException {
        // A null content becomes a JSONException instead of a NullPointerException.
        if (content == null) {
            throw new JSONException("no content");
        }
        return new JSONObject(stripBom(content));
    }

    /**
     * Reads an answer of the form {"code": "name", ...} (system codes, countries, cities ...) into
     * one item per entry: key is the code, text and value the entry's content as text.
     */
    public ArrayList<JSONItem> convertJSONObjectToArrayListFromURL(String url, Context context) throws IOException, JSONException {
        JSONObject object = getJSONFromUrl(url, context);
        ArrayList<JSONItem> items = new ArrayList<JSONItem>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Every value is kept as text; a nested object or array becomes its JSON text.
            String value = object.get(key).toString();
            JSONItem item = new JSONItem();
            item.setKey(key);
            item.setText(value);
            item.setValue(value);
            items.add(item);
        }
        return items;
    }

    /**
     * Turns one row of a request list into its items. A plain value stays in value; an object
     * {"text": label, "value": content} becomes the item's SubJSONItem and its value.
     */
    public ArrayList<ComplexJSONItem> convertComplexJSONObjectToArrayList(JsonObject object) {
        return convertComplexJSONObject(object, false);
    }

    /**
     * As convertComplexJSONObjectToArrayList, for HR and financial transactions: an object that
     * has no text/value pair (the "Details" group) is kept whole, as JSON text, in a SubJSONItem
     * labelled with its key.
     */
    public ArrayList<ComplexJSONItem> convertComplexJSONObjectToArrayListHR(JsonObject object) {
        return convertComplexJSONObject(object, true);
    }

    private ArrayList<ComplexJSONItem> convertComplexJSONObject(JsonObject object, boolean keepGroups) {
        ArrayList<ComplexJSONItem> items = new ArrayList<ComplexJSONItem>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            ComplexJSONItem item = new ComplexJSONItem();
            item.setKey(entry.getKey());
            JsonElement element = entry.getValue();
            // An object with both "text" and "value" is read as a labelled value, even when groups
            // are kept.
            if (element.isJsonObject() && isLabelledValue(element.getAsJsonObject())) {
                JsonObject labelled = element.getAsJsonObject();
                SubJSONItem subItem = new SubJSONItem();
                subItem.setText(asText(labelled.get("text")));
                subItem.setValue(asText(labelled.get("value")));
                item.setSubJSONItem(subItem);
                item.setValue(subItem.getValue());
            } else if (element.isJsonObject() && keepGroups) {
                SubJSONItem subItem = new SubJSONItem();
                subItem.setText(entry.getKey());
                subItem.setValue(element.toString());
                item.setSubJSONItem(subItem);
                item.setValue(subItem.getValue());
            } else {
                // Plain values and arrays: a string gives its text without quotes, null gives "",
                // an array its JSON text.
                item.setValue(asText(element));
            }
            items.add(item);
        }
        return items;
    }

    private static boolean isLabelledValue(JsonObject object) {
        return object.has("text") && object.has("value");
    }

    /**
     * Returns "" for a missing or JSON null element, never null.
     */
    private static String asText(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return "";
        }
        if (element.isJsonPrimitive()) {
            return element.getAsString();
        }
        return element.toString();
    }

    /**
     * GET with redirects followed by hand, so that a move to another address (http to https, or
     * another folder) is both followed and noticed. An answer that is not 2xx throws.
     */
    private static String fetch(String url, Context context) throws IOException {
        String current = url;
        for (int redirects = 0; ; redirects++) {
            HttpURLConnection connection = (HttpURLConnection) new URL(current).openConnection();
            try {
                // HttpURLConnection does not follow a redirect to another protocol, such as http
                // to https, so each hop is taken by hand.
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Accept-Charset", "UTF-8");
                int code = connection.getResponseCode();
                // 304 is not a move and has no Location; it is treated as an error by the 2xx
                // check below.
                if (code >= 300 && code < 400 && code != HttpURLConnection.HTTP_NOT_MODIFIED) {
                    String location = connection.getHeaderField("Location");
                    // redirects counts hops already taken, so the check at 5 allows five redirects
                    // before failing.
                    if (location == null || redirects >= MAX_REDIRECTS) {
                        throw new IOException("HTTP " + code + " without a usable redirect from " + endpointOf(current));
                    }
                    // Location may be relative; it is resolved against the address that answered.
                    current = new URL(new URL(current), location).toString();
                    // The finally block still disconnects this connection before the next one
                    // opens.
                    continue;
                }
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code + " from " + endpointOf(current));
                }
                String body = readBody(connection.getInputStream());
                // Stored only after a successful answer, so a redirect chain that fails is not
                // remembered.
                if (!current.equals(url)) {
                    rememberRedirect(url, current, context);
                }
                return body;
            } finally {
                connection.disconnect();
            }
        }
    }

    private static String readBody(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Always decoded as UTF-8, matching the charset asked for, whatever the answer's
            // headers say.
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * A leading UTF-8 byte order mark reaches the text as U+FEFF, which the JSON parsers do not
     * accept.
     */
    private static String stripBom(String text) {
        if (text != null && text.startsWith("\uFEFF")) {
            return text.substring(1);
        }
        return text;
    }

    /**
     * When the address asked for redirected to the service at another address, that address
     * (the part before /DB/Include/API-V2/) is kept for the setup screen.
     */
    private static void rememberRedirect(String requested, String answered, Context context) {
        String requestedBase = serverBaseOf(requested);
        String answeredBase = serverBaseOf(answered);
        // A redirect that keeps the same base, or an address without the service path, stores
        // nothing.
        if (context != null && answeredBase != null && !answeredBase.equals(requestedBase)) {
            DirectoryRoute.setTempUrl(context, answeredBase);
        }
    }

    private static String serverBaseOf(String url) {
        int index = url.toLowerCase(Locale.ENGLISH).indexOf(SERVICE_PATH);
        return index < 0 ? null : url.substring(0, index);
    }

    /**
     * Logs and error messages carry only the address before '?', not the query that holds the
     * request data.
     */
    private static String endpointOf(String url) {
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }
}

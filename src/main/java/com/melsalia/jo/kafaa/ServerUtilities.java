/*
 * Sends push-messaging registration and unregistration requests for this device to a server whose
 * base URL comes from saved settings. register and unregister each build a query string of
 * company, branch, shared key, an operation code (1 to register, 2 to unregister), the GCM
 * registration id and employee credentials. They pass it through Encryption.encrypt and send it as
 * the vars parameter of a GET to mobileUsersAPI.php through Volley. When the server answers, they
 * set GCMRegistrar's registered-on-server flag and show the reply via
 * CommonUtilities.displayMessage. post is a separate blocking HttpURLConnection helper that sends
 * form pairs.
 */
package com.melsalia.jo.kafaa;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gcm.GCMRegistrar;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * Helper class used to communicate with the server.
 */
public final class ServerUtilities {

	private static final int MAX_ATTEMPTS = 5;

	private static final int BACKOFF_MILLI_SECONDS = 2000;

	private static final Random random = new Random();

	
	/**
	 * Unregister this account/device pair within the server.
	 */
	public static void unregister(final Context context, final String regId) {
		Log.i("MenaMe_GCM", "unregistering device (regId = " + regId	+ ")");
		
		// These empty defaults remain when a file cannot be read; a key missing from a map that
		// was read yields null, which the concatenation below renders as the text "null".
		String companyCode = "", branchCode = "", urlSettings = "", sharedKey="";
		String thisEmployeeCode = "", thisPassword = "";

		// Read settings preferences
		FileWriting fileWriting = new FileWriting(context);
		HashMap<String, String> values = fileWriting.readSettingsValues();
		if (values != null) {
			companyCode = values.get("companyCode");
			branchCode = values.get("branchCode");
			urlSettings = values.get("urlSettings");
			sharedKey = values.get("sharedKey");
		}
		
		// Read login preferences
		HashMap<String, String> loginInformation = fileWriting.readLoginValues();
		if (loginInformation != null) {
			thisEmployeeCode = loginInformation.get("employeeCode");
			thisPassword = loginInformation.get("employeePassword");
		}
		
		// The language string opens the phrase with no key of its own, and the whole phrase is
		// encrypted before it is appended to the URL, so the server sees only the encrypted form.
		String encryptedPhrase = Encryption
				.encrypt(context.getResources().getString(R.string.language)
						+ "&companyCode=" + companyCode + "&branchCode="
						+ branchCode + "&sharedKey=" + sharedKey + "&operation=2&deviceType=android&gcmRegID=" + regId
						+ "&soundEnabled=1&employeeCode=" + thisEmployeeCode
						+ "&sourceChannel=android&password=" + thisPassword + "&return=2");
		String url = urlSettings
				+ "/DB/Include/API-V2/mobileUsersAPI.php?vars=" + encryptedPhrase;

		// Only failures while building or queueing the request land in this catch; network
		// failures arrive later and asynchronously in onErrorResponse.
		try {
			StringRequest postRequest = new StringRequest(Request.Method.GET,url,
	        	new Response.Listener<String>()
	            {
	                @Override
	                public void onResponse(String response) {
	                	
	                    Log.d("GCMRegistrar Response", response);
	                	// The flag is cleared only once the server replies; an error response
	                	// leaves it as it was.
	                	GCMRegistrar.setRegisteredOnServer(context, false);
	                    CommonUtilities.displayMessage(context, response);
	                }
	            }, 
	            new Response.ErrorListener()
	            {
	                @Override
	                public void onErrorResponse(VolleyError error) {
	                    // error
	                    Log.d("ERROR","error => "+error.toString());
	                }
	            }
	            ){
	                @Override
	                protected Map<String, String> getParams() 
	                { 
	                    // All data travels in the URL of a GET, so no body parameters are
	                    // supplied.
	                    Map<String, String>  params = new HashMap<String, String>();
	                    return params;
	                }
	            };
			// Timeout of 20000 ms with zero retries, so a single failed attempt goes straight to
			// the error listener.
			postRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// Each call builds a new request queue rather than sharing one.
			RequestQueue queue = Volley.newRequestQueue(context);
			queue.add(postRequest);

		} catch (Exception e) {

		}
	}


	/**
	 * Issue a POST request to the server.
	 * 
	 * @param endpoint
	 *            POST address.
	 * @param params
	 *            request parameters.
	 * 
	 * @throws IOException
	 *             propagated from POST.
	 */
	private static void post(String endpoint, Map<String, String> params)
			throws IOException {
		URL url;
		try {
			url = new URL(endpoint);
		} catch (MalformedURLException e) {
			// Turns a malformed URL into an unchecked exception, so the declared IOException
			// covers only network and HTTP failures.
			throw new IllegalArgumentException("invalid url: " + endpoint);
		}

		StringBuilder bodyBuilder = new StringBuilder();
		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

		// constructs the POST body using the parameters
		while (iterator.hasNext()) {
			Map.Entry<String, String> param = iterator.next();
			bodyBuilder.append(param.getKey()).append('=')
					.append(param.getValue());
			if (iterator.hasNext()) {
				bodyBuilder.append('&');
			}
		}

		String body = bodyBuilder.toString();
		Log.v("MenaMe_GCM", "Posting '" + body + "' to " + url);
		// Uses the platform default charset; the resulting byte count is what fixed-length
		// streaming mode must match exactly.
		byte[] bytes = body.getBytes();

		HttpURLConnection conn = null;
		try {
			Log.e("URL", "> " + url);

			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");

			// post the request
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();

			// handle the response
			int status = conn.getResponseCode();
			// Any status other than 200, including other 2xx codes, is reported as a failure.
			if (status != 200) {
				throw new IOException("Post failed with error code " + status);
			}
		} finally {
			// Runs on success and on exception alike, releasing the connection either way.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	

	/**
	 * Register this account/device pair within the server.
	 * 
	 * @param context
	 * @param regId
	 * @param employeeCode
	 * @param companyCode
	 * @param branchCode
	 * @param urlSettings
	 * @param sharedKey
	 * @param password
	 * @param soundType
	 * @throws Exception
	 */
	public static void register(final Context context, final String regId,
			final String employeeCode, final String companyCode,
			final String branchCode, final String urlSettings, final String sharedKey,
			final String password, final String soundType) throws Exception {
		Log.i("MenaMe_GCM", "registering device (regId = " + regId + ")");

		String encryptedPhrase = "";
		String soundEnabled = "1";
		String customSound = "";

		// Case-insensitive match against the localized "none" string disables sound and sends an
		// empty SoundType; otherwise "Bell" becomes customSound "Bell.ogg", sent lowercased as
		// "bell.ogg".
		if(soundType.toLowerCase().equals(context.getString(R.string.none).toLowerCase())){
			soundEnabled = "0";
		}else{
			customSound = soundType+".ogg";
		}

		// Encrypt parameters
		encryptedPhrase = Encryption.encrypt(context.getResources().getString(R.string.language) + "&companyCode="
				+ companyCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey +
				"&operation=1&deviceType=android&gcmRegID=" + regId + "&soundEnabled="
				+ soundEnabled + "&SoundType="+customSound.toLowerCase()+"&employeeCode=" + employeeCode + "&sourceChannel=android&password="
				+ password + "&return=2");

		String url = urlSettings + "/DB/Include/API-V2/mobileUsersAPI.php?vars=" + encryptedPhrase;

		StringRequest postRequest = new StringRequest(Request.Method.GET,url,
				new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response) {
						Log.d("GCMRegistrar Response", response);
						// Set to true only after the server replies; on error the flag keeps its
						// previous value.
						GCMRegistrar.setRegisteredOnServer(context, true);
						CommonUtilities.displayMessage(context, response);
					}
				}, 
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error) {
						// error
						Log.d("ERROR","error => "+error.toString());
					}
				}
				){
			@Override
			protected Map<String, String> getParams() 
			{ 
				Map<String, String>  params = new HashMap<String, String>();
				return params;
			}
		};
		// Same single 20-second attempt with no retries as unregister.
		postRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		RequestQueue queue = Volley.newRequestQueue(context);
		queue.add(postRequest);
	}
}

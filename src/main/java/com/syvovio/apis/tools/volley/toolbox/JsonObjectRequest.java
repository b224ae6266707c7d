/*
 * Runs the base class's JSON parse on the response and, only when that parse succeeds, writes the
 * raw response bytes to path/fileName. This happens inside parseNetworkResponse, on a Volley
 * worker thread, so the file is written before the listener gets the parsed object.
 */
package com.syvovio.apis.tools.volley.toolbox;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * A JSON request that also keeps the raw body of a good response in path/fileName, overwriting
 * it, before the listener runs.
 */
public class JsonObjectRequest extends com.android.volley.toolbox.JsonObjectRequest {
	private final String mPath;
	private final String mFileName;

	public JsonObjectRequest(int method, String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
			String path, String fileName, boolean shouldCache) {
		super(method, url, jsonRequest, listener, errorListener);
		mPath = path;
		mFileName = fileName;
		// Whether Volley's disk cache keeps this response is chosen per request, separately from
		// the kept file.
		setShouldCache(shouldCache);
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> parsed = super.parseNetworkResponse(response);
		// A failed parse writes nothing, so the kept file still holds the last body that parsed.
		if (parsed.isSuccess()) {
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(new File(mPath, mFileName));
				out.write(response.data);
			} catch (IOException e) {
				// A write failure is only logged; the parsed response is still returned and
				// delivered.
				Log.e("JsonObjectRequest", "cannot keep " + mFileName, e);
			} finally {
				// A failure while closing is ignored so it cannot replace the parsed result.
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
				}
			}
		}
		return parsed;
	}
}

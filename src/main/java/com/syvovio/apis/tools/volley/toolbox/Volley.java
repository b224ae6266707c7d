/*
 * Builds a RequestQueue from a size-limited DiskBasedCache, a BasicNetwork over HurlStack and the
 * given number of network threads.
 */
package com.syvovio.apis.tools.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Builds a started Volley queue with its disk cache in rootDirectory/volley, so the cache never
 * deletes the other files kept in rootDirectory.
 */
public class Volley {

	public static RequestQueue newRequestQueue(Context context, String rootDirectory,
			int maxCacheSizeInBytes, int threadPoolSize) {
		// The cache lives in the volley subfolder, so trimming it to maxCacheSizeInBytes only
		// touches that folder.
		RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(rootDirectory, "volley"),
				maxCacheSizeInBytes), new BasicNetwork(new HurlStack()), threadPoolSize);
		// The queue is started here, so requests added by the caller are dispatched at once.
		queue.start();
		return queue;
	}
}

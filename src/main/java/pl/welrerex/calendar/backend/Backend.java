/*
 * Builds a single Retrofit client for BackendService on the first call to instance, and every
 * later call returns that same object. The client uses OkHttp with a Stetho network interceptor,
 * and Gson with the shared DATE_FORMAT for dates. Its base URL comes from getBackendUrl.
 */
package pl.welrerex.calendar.backend;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Backend {

	/**
	 * Also used by DateJsonSerializer; the z letter writes a general time zone, either as a name
	 * or as a GMT offset.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssz";

	private static BackendService service;

	private static final String BACKEND_URL_PROD = "https://prod.backend.example";
	private static final String BACKEND_URL_DEV = "http://dev.backend.example";
	private static final String BACKEND_URL_LOCALHOST = "http://10.0.2.2:8080";

	private Backend() {

	}

	public static BackendService instance() {
		if (service == null) {
			OkHttpClient.Builder okHttp = new OkHttpClient.Builder();
			okHttp.networkInterceptors().add(new StethoInterceptor());

			Gson gson = new GsonBuilder().setDateFormat(DATE_FORMAT).create();

			Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

			retrofitBuilder.client(okHttp.build());
			retrofitBuilder.baseUrl(getBackendUrl());
			retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
			// Replies reach the callbacks on the main thread, as Retrofit does on a device, also off Dalvik.
			retrofitBuilder.callbackExecutor(new Handler(Looper.getMainLooper())::post);

			service = retrofitBuilder.build().create(BackendService.class);
		}

		return service;
	}

	@NonNull
	private static String getBackendUrl() {
		// The system property "backend.url", when set, wins over the host key (e.g. a local server).
		if (System.getProperty("backend.url") != null) {
			return System.getProperty("backend.url");
		}
		// host is fixed to "prod", so without the system property the production URL is always
		// returned.
		String host = "prod";
		String backendUrl;
		if ("localhost".equals(host)) {
			backendUrl = BACKEND_URL_LOCALHOST;
		} else if ("dev".equals(host)) {
			backendUrl = BACKEND_URL_DEV;
		} else {
			backendUrl = BACKEND_URL_PROD;
		}
		return backendUrl;
	}

}

/*
 * Resolves the app's channel label and sends asynchronous HTTP calls through OkHttp.
 * makeLionHttpRequest first ensures the X509 trust manager is loaded, then builds a client for
 * each call with 30-second timeouts. It enqueues the request so the callback runs when the call
 * completes. The trust manager is looked up once and kept in a static field, and without it the
 * client keeps OkHttp's default TLS setup.
 */
package base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.raltanor.flashlight.caller.screen.show.ApplicationEx;
import com.raltanor.flashlight.caller.screen.show.manager.LocalStorageManager;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpUtil {
    /**
     * Set by getTrustManager on the first successful lookup; while null, clients are built without
     * an explicit socket factory.
     */
    private static X509TrustManager sTrustManager;

    public static String getChannel() {
        Context context = ApplicationEx.getInstance();
        // Lookup order: stored "channel", then stored "from", then the manifest meta-data
        // "channel", and finally the literal "empty". Nothing found here is written back to
        // storage.
        String channel = LocalStorageManager.getString("channel", "");
        String statFrom = LocalStorageManager.getString("from", "");
        if (TextUtils.isEmpty(channel)) {
            if (TextUtils.isEmpty(statFrom)) {
                ApplicationInfo appInfo = null;
                try {
                    appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
                    // metaData is null when the manifest declares no meta-data; the resulting
                    // exception is swallowed so the fallback below applies.
                    channel = statFrom = appInfo.metaData.getString("channel");
                } catch (Exception e) {
                }
                if (TextUtils.isEmpty(statFrom)) {
                    statFrom = "empty";
                }
                channel = statFrom;
            } else {
                channel = statFrom;
            }
        }
        return channel;
    }

    public static Call makeLionHttpRequest(String url, Map<String, Object> params, Callback responseCallback) {
        OkHttpClient client = null;

        // Fills sTrustManager on the first call, and later calls reuse it.
        getTrustManager();
        if (sTrustManager != null) {
            // The trust manager comes from the platform's default store, so certificate checks
            // follow the system's trusted certificates.
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .sslSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault(), sTrustManager)
                    .build();
        } else {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        // Params go out as a form body in a POST; with none the request is a plain GET to url.
        FormBody.Builder body = new FormBody.Builder();

        Request.Builder builder = new Request.Builder()
                .url(url);
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                body.add(param.getKey(), String.valueOf(param.getValue()));
            }
            builder.post(body.build());
        }
        Request request = builder.build();

        Call call = client.newCall(request);
        // enqueue returns at once and runs the call on OkHttp's dispatcher threads. The returned
        // Call lets the caller cancel it.
        call.enqueue(responseCallback);

        return call;
    }

    /**
     * 获取用于信任SSL证书的TrustManager
     */
    private static void getTrustManager() {
        if (sTrustManager == null) {
            TrustManagerFactory factory = null;
            try {
                // A missing algorithm leaves factory null, and sTrustManager stays unset.
                factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            } catch (NoSuchAlgorithmException e) {
            }
            if (factory != null) {
                try {
                    // A null KeyStore initializes the factory with the platform's default trusted
                    // certificates.
                    factory.init((KeyStore) null);
                } catch (KeyStoreException e) {
                }
                TrustManager[] trustManagers = factory.getTrustManagers();

                // The first X509TrustManager found is cached, and the loop stops there.
                for (TrustManager trustManager : trustManagers) {
                    if (trustManager instanceof X509TrustManager) {
                        sTrustManager = (X509TrustManager) trustManager;
                        return;
                    }
                }
            }
        }
    }
}

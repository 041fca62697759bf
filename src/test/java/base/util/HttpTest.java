/*
 * Sends HttpUtil.makeLionHttpRequest to a local MockWebServer and checks both what reaches the
 * server and what the callback gets. The request helper turns the OkHttp callback into a future
 * that completes with either the IOException or the status code and body, so tests block on it
 * with a timeout. Null params send a GET, and a map sends a form POST.
 */
package base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import com.raltanor.flashlight.caller.screen.show.Host;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A GET (a POST with params) through OkHttp to a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    @Rule
    public final Host host = new Host();

    private static CompletableFuture<Object> request(String url, Map<String, Object> params) {
        CompletableFuture<Object> result = new CompletableFuture<>();
        // The callback runs on an OkHttp thread, so results come back through the future rather
        // than through assertions inside it.
        HttpUtil.makeLionHttpRequest(url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                result.complete(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Status and body joined by a space, for example "200 ok"; string() also reads the
                // body to the end and closes it.
                result.complete(response.code() + " " + response.body().string());
            }
        });
        return result;
    }

    @Test
    public void getReachesTheServerAndTheCallbackGetsTheResponse() throws Exception {
        MockWebServer server = new MockWebServer();
        // Queued responses are served in order, one per request, so the first call gets the JSON
        // and the second gets ok.
        server.enqueue(new MockResponse().setBody("{\"ok\":1}"));
        server.enqueue(new MockResponse().setBody("ok"));
        server.start();
        try {
            assertEquals("200 {\"ok\":1}", request(server.url("/api/configure.json").toString(), null).get(10, TimeUnit.SECONDS));
            // takeRequest returns recorded requests in arrival order, matching the two calls.
            RecordedRequest recorded = server.takeRequest();
            assertEquals("GET", recorded.getMethod());
            assertEquals("/api/configure.json", recorded.getPath());

            // params go out as a posted form
            assertEquals("200 ok", request(server.url("/api").toString(), Map.of("ch", "facebook")).get(10, TimeUnit.SECONDS));
            recorded = server.takeRequest();
            assertEquals("POST", recorded.getMethod());
            assertEquals("ch=facebook", recorded.getBody().readUtf8());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void unreachableServerGivesTheFailure() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        String url = server.url("/").toString();
        // Shutting the server down after taking its URL leaves the port with no listener, so the
        // request can only fail; the wait allows up to 40 seconds for that.
        server.shutdown();
        assertTrue(request(url, null).get(40, TimeUnit.SECONDS) instanceof IOException);
    }
}

/*
 * Robolectric tests that a device token and fixed parameters are attached to the app's outgoing
 * requests. A MockWebServer listens where the app's base_url setting points and records each
 * request. The first test launches MainActivity, posts a DeviceTokenUPdate event and checks that
 * the splash config request made after a pause and resume carries the token. The second sends
 * form, multipart, JSON and empty bodies through an OkHttpClient with LogInterceptor and checks
 * which of them gain token, gameid and an MD5 sign, recomputing the sign from the sorted fields.
 * Every request needs a response queued first, or takeRequest waits its full ten seconds.
 */
package com.zaldatra.bz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldatra.bz.contants.PreferencesKey;
import com.zaldatra.bz.event.DeviceTokenUPdate;
import com.zaldatra.bz.net.network.LogInterceptor;
import com.zaldatra.bz.net.util.SignUtil;
import com.zaldatra.bz.util.CacheDateUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The pushed device token, and the common parameters and signature of requests.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenAndParamsTest {
    /**
     * JUnit builds a new test object for each test method, so each test gets its own server,
     * started in startServer and shut down in stopServer.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        // The server must bind to the host and port of base_url so that requests the app builds
        // from that setting reach it.
        HttpUrl base = HttpUrl.get(RuntimeEnvironment.getApplication().getString(R.string.base_url));
        server.start(InetAddress.getByName(base.host()), base.port());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void pushedTokenRidesOnTheNextSplashRequest() throws Exception {
        // One queued answer for the splash request made at launch and one for the request after
        // resume; MockWebServer replays queued responses in order.
        server.enqueue(new MockResponse().setBody("{\"code\":500}"));
        server.enqueue(new MockResponse().setBody("{\"code\":500}"));
        ActivityController<MainActivity> app = Host.launch();
        // No token has been saved at launch, so the first splash request carries an empty token
        // parameter.
        assertEquals("", server.takeRequest(10, TimeUnit.SECONDS).getRequestUrl().queryParameter("token"));
        EventBus.getDefault().post(new DeviceTokenUPdate("device-token-1"));
        // The pause and resume must produce a second splash request, which is expected to carry
        // the token from the event posted just before.
        app.pause().resume();
        RecordedRequest next = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("GET", next.getMethod());
        HttpUrl url = next.getRequestUrl();
        assertEquals("/api/splash/config", url.encodedPath());
        assertEquals("device-token-1", url.queryParameter("token"));
        assertEquals("3.5.2", url.queryParameter("version"));
        assertEquals("com.zaldatra.bz", url.queryParameter("gameid"));
    }

    /**
     * Queues "answer", sends the body to /api/post through a client with LogInterceptor, and
     * returns the request as the server got it, after the interceptor has changed it.
     */
    private RecordedRequest post(RequestBody body) throws Exception {
        server.enqueue(new MockResponse().setBody("answer"));
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new LogInterceptor()).build();
        Request request = new Request.Builder().url(server.url("/api/post")).post(body).build();
        // The log check at the end of the second test needs this body in the interceptor's log, so
        // this check shows the caller can still read the body after the interceptor has read it.
        assertEquals("answer", client.newCall(request).execute().body().string());
        return server.takeRequest(10, TimeUnit.SECONDS);
    }

    /**
     * Reads a urlencoded form body as the query of a placeholder URL, so HttpUrl splits it into
     * fields and decodes the escapes.
     */
    private static HttpUrl form(RecordedRequest request) {
        return HttpUrl.get("http://form/?" + request.getBody().readUtf8());
    }

    @Test
    public void postsGetTheCommonParametersAndFormsAreSigned() throws Exception {
        // The token saved here must override the form's own "old" token, as the check on token
        // below shows.
        CacheDateUtil.setString(PreferencesKey.PushDeviceToken, "tok");

        HttpUrl signed = form(post(new FormBody.Builder().add("a", "x y").add("token", "old").build()));
        assertEquals("x y", signed.queryParameter("a"));
        assertEquals("tok", signed.queryParameter("token"));
        assertEquals("com.zaldatra.bz", signed.queryParameter("gameid"));
        // The TreeSet sorts the field names, and every field but sign is written as
        // name=URL-encoded value followed by '&'. URLEncoder turns the space in "x y" into '+', so
        // the text holds a=x+y& and ends with '&' right before key=.
        StringBuilder text = new StringBuilder();
        for (String name : new TreeSet<>(signed.queryParameterNames())) {
            if (!name.equals("sign")) {
                text.append(name).append('=').append(URLEncoder.encode(signed.queryParameter(name), "UTF-8")).append('&');
            }
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest((text + "key=" + SignUtil.SECRET_KEY).getBytes("UTF-8"));
        // %032x of the positive BigInteger pads the digest to 32 lowercase hex digits, so leading
        // zero bytes still count.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), signed.queryParameter("sign"));

        // A multipart form keeps its file part and gains the token as a part of its own. The
        // checked text is that part's header, Content-Length 3 for "tok", a blank line, then the
        // value. No sign is checked here.
        String multipart = post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("photo", "p.png", RequestBody.create(MediaType.parse("image/png"), "PNGDATA"))
                .build()).getBody().readUtf8();
        assertTrue(multipart.contains("PNGDATA"));
        assertTrue(multipart.contains("name=\"token\"\r\nContent-Length: 3\r\n\r\ntok"));

        // A JSON body must reach the server byte for byte unchanged.
        RecordedRequest json = post(RequestBody.create(MediaType.parse("application/json"), "{\"q\":1}"));
        assertEquals("{\"q\":1}", json.getBody().readUtf8());
        // An empty body with no media type is treated as a form: it gains the token and a
        // 32-character sign.
        HttpUrl empty = form(post(RequestBody.create(null, new byte[0])));
        assertEquals("tok", empty.queryParameter("token"));
        assertEquals(32, empty.queryParameter("sign").length());

        // This test made four POSTs (form, multipart, JSON, empty). Each must be logged under the
        // LogInterceptor tag as a message that starts with the POST marker and holds the response
        // body.
        assertEquals(4, ShadowLog.getLogsForTag("LogInterceptor").stream()
                .filter(log -> log.msg.startsWith("-------start:POST") && log.msg.contains("answer")).count());
    }
}

/*
 * Robolectric tests of GLHttpRequest and its helpers against the local server. They check the GET
 * query, the form POST body, the exact multipart layout, the signed headers on every kind of
 * request, the UTF-8 reply of HttpHelper.uploadMultipart, and the proxy that ProxyConfigurator
 * sets on a cmwap network. setUp registers the key "secret" and the sid "sid1", which
 * signedHeaders then expects on each request. sent() filters the server's request log so the
 * requests can be checked by index.
 */
package com.nornetia.gameplus.api.impl.network;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.http.HttpHelper;
import com.nornetia.gameplus.util.AppContext;
import com.nornetia.gameplus.util.ProxyConfigurator;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import server.GamePlusServer;
import support.Harness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GLHttpRequestTest {

    private String url;

    @Before
    public void setUp() throws Exception {
        url = Harness.serve();
        GamePlus.registerGame(RuntimeEnvironment.getApplication(), "YOUR_GAME_ID", "secret");
        // This sid is what every request must carry in its SID header.
        GamePlus.setUserSid("sid1");
    }

    /**
     * "a b&c" tests encoding: the form POST sends it as a+b%26c, while the multipart part carries
     * it raw.
     */
    private static ArrayList<BasicNameValuePair> params() {
        return new ArrayList<BasicNameValuePair>(Arrays.asList(new BasicNameValuePair("action", "thirdlog"),
                new BasicNameValuePair("name", "a b&c")));
    }

    /**
     * The file goes in the app's cache folder, and its name becomes the part's filename.
     */
    private File file(String name, String content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file;
    }

    private static List<GamePlusServer.Request> sent() {
        // Requests to "/hz.php" are left out, so sent() holds only this test's own requests, in
        // order.
        return GamePlusServer.requests().stream().filter(r -> !r.path.equals("/hz.php")).collect(Collectors.toList());
    }

    private static String md5(String s) throws Exception {
        // Lowercase hex MD5. With signum 1, BigInteger reads the digest as positive, and %032x
        // puts back the leading zeros it would drop; a digest starting with byte 0x0a gives "0a…".
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    /** A GET, a form POST and a multipart upload reach the server; the upload's 404 only gets logged. */
    @Test
    public void getPostAndUploadReachServer() throws Exception {
        // run() is called on the test thread, and the indexes read below depend on each request
        // being recorded in call order.
        new GLHttpRequest(url + "/misc.php?action=log_login").run();
        new GLHttpRequest(url + "/misc.php", GLHttpRequest.POST, params()).run();
        new GLHttpRequest(url + "/upload.php", GLHttpRequest.POST, params(),
                new ArrayList<File>(Arrays.asList(file("a.txt", "hello")))).run();

        GamePlusServer.Request get = sent().get(0);
        assertEquals("GET action=log_login", get.method + " " + get.query);
        GamePlusServer.Request post = sent().get(1);
        // The form body encodes the space as "+" and "&" as "%26".
        assertEquals("POST action=thirdlog&name=a+b%26c", post.method + " " + post.body);
        GamePlusServer.Request upload = Harness.request("/upload.php");
        // The header has no space between the semicolon and "boundary=".
        assertTrue(upload.headers.get("Content-Type").startsWith("multipart/form-data;boundary="));
        assertTrue(upload.body.contains("\r\n\r\nhello\r\n"));
    }

    /** Each part is delimited by the boundary, text parts carry their name, files are file0, file1, ...; the body ends with the closing delimiter. */
    @Test
    public void multipartBody() throws Exception {
        new GLHttpRequest(url + "/upload.php", GLHttpRequest.POST, params(),
                new ArrayList<File>(Arrays.asList(file("a.txt", "hello"), file("b.bin", "xy")))).run();
        GamePlusServer.Request upload = Harness.request("/upload.php");
        // The delimiter is "--" followed by the boundary taken from the header.
        String b = "--" + upload.headers.get("Content-Type").substring("multipart/form-data;boundary=".length());
        // Headers of a text part, which follow its name and come before the blank line and the raw
        // value.
        String text = "\r\nContent-Type: text/plain; charset=UTF-8\r\nContent-Transfer-Encoding: 8bit\r\n\r\n";
        // A file part starts with the quote that closes its filename and carries no
        // transfer-encoding line.
        String binary = "\"\r\nContent-Type: application/octet-stream; charset=UTF-8\r\n\r\n";
        // The text parts come first, in list order, then the files as file0 and file1. Every value
        // ends with CRLF, and the body closes with the delimiter followed by "--".
        assertEquals(b + "\r\nContent-Disposition: form-data; name=\"action\"" + text + "thirdlog\r\n"
                + b + "\r\nContent-Disposition: form-data; name=\"name\"" + text + "a b&c\r\n"
                + b + "\r\nContent-Disposition: form-data; name=\"file0\"; filename=\"a.txt" + binary + "hello\r\n"
                + b + "\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"b.bin" + binary + "xy\r\n"
                + b + "--\r\n", upload.body);
    }

    /** Every kind of request carries the version, session, game, channel and SDK headers and a fresh seed signed with the secret key. */
    @Test
    public void signedHeaders() throws Exception {
        // Lower bound for the seed, taken before the first request.
        long before = System.currentTimeMillis();
        new GLHttpRequest(url + "/misc.php?action=log_login").run();
        new GLHttpRequest(url + "/misc.php", GLHttpRequest.POST, params()).run();
        new GLHttpRequest(url + "/upload.php", GLHttpRequest.POST, params(),
                new ArrayList<File>(Arrays.asList(file("a.txt", "hello")))).run();
        assertEquals(3, sent().size());
        for (GamePlusServer.Request request : sent()) {
            assertEquals("1.0.0.0", request.headers.get("GAMELIVE-VERSION"));
            assertEquals("sid1", request.headers.get("SID"));
            assertEquals("YOUR_GAME_ID", request.headers.get("GAME-ID"));
            assertEquals("A267", request.headers.get("GAMELIVE-CHANNEL"));
            assertEquals("8", request.headers.get("SDK-ID"));
            String seed = request.headers.get("GAME-SEED");
            // The seed is a millisecond time, so it must fall between before and the moment of
            // this check.
            assertTrue(seed, Long.parseLong(seed) >= before && Long.parseLong(seed) <= System.currentTimeMillis());
            // Worked example: a seed of "12345" gives GAME-SKEY = md5(md5("secret12345")).
            assertEquals(md5(md5("secret" + seed)), request.headers.get("GAME-SKEY"));
        }
    }

    /** An upload's reply is read as UTF-8 text. */
    @Test
    public void uploadReadsUtf8Reply() throws Exception {
        // Called with null params and files. The Chinese message only matches if the reply is
        // decoded as UTF-8.
        String reply = HttpHelper.uploadMultipart(url + "/misc.php?action=thirdlog", null, null);
        assertTrue(reply, reply.contains("\"message\":\"已记录\""));
    }

    /** On a cmwap network whose preferred APN has no row, the carrier proxy is set on the client and on the connection that is handed back. */
    @Test
    public void wapNetworkGoesThroughCarrierProxy() throws Exception {
        // A connected mobile network.
        NetworkInfo wap = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // Extra info of "cmwap" sends ProxyConfigurator down its carrier-proxy path.
        shadowOf(wap).setExtraInfo("cmwap");
        shadowOf(AppContext.getContext().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wap);
        // Every query to the "telephony" authority gets a cursor with a "user" column and no rows,
        // so the preferred-APN lookup finds nothing.
        ShadowContentResolver.registerProviderInternal("telephony", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return new MatrixCursor(new String[] {"user"}); }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        URL target = new URL(url + "/upload.php");
        HttpClient client = new DefaultHttpClient();
        // The assertions check the connection that applyProxy returns, not the one passed in.
        HttpURLConnection connection = ProxyConfigurator.applyProxy((HttpURLConnection) target.openConnection(), client, target);
        assertTrue(connection.usingProxy());
        // The client's default route must be this host and port.
        assertEquals(new HttpHost("10.0.0.172", 80), client.getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY));
    }
}

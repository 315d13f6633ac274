package com.nornetia.gameplus.api.impl.network;

import com.nornetia.gameplus.GamePlus;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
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

@RunWith(RobolectricTestRunner.class)
public class GLHttpRequestTest {

    private String url;

    @Before
    public void setUp() throws Exception {
        url = Harness.serve();
        GamePlus.registerGame(RuntimeEnvironment.getApplication(), "YOUR_GAME_ID", "secret");
        GamePlus.setUserSid("sid1");
    }

    private static ArrayList<BasicNameValuePair> params() {
        return new ArrayList<BasicNameValuePair>(Arrays.asList(new BasicNameValuePair("action", "thirdlog"),
                new BasicNameValuePair("name", "a b&c")));
    }

    private File file(String name, String content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file;
    }

    private static List<GamePlusServer.Request> sent() {
        return GamePlusServer.requests().stream().filter(r -> !r.path.equals("/hz.php")).collect(Collectors.toList());
    }

    private static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    /** A GET, a form POST and a multipart upload reach the server; the upload's 404 only gets logged. */
    @Test
    public void getPostAndUploadReachServer() throws Exception {
        new GLHttpRequest(url + "/misc.php?action=log_login").run();
        new GLHttpRequest(url + "/misc.php", GLHttpRequest.POST, params()).run();
        new GLHttpRequest(url + "/upload.php", GLHttpRequest.POST, params(),
                new ArrayList<File>(Arrays.asList(file("a.txt", "hello")))).run();

        GamePlusServer.Request get = sent().get(0);
        assertEquals("GET action=log_login", get.method + " " + get.query);
        GamePlusServer.Request post = sent().get(1);
        assertEquals("POST action=thirdlog&name=a+b%26c", post.method + " " + post.body);
        GamePlusServer.Request upload = Harness.request("/upload.php");
        assertTrue(upload.headers.get("Content-Type").startsWith("multipart/form-data;boundary="));
        assertTrue(upload.body.contains("\r\n\r\nhello\r\n"));
    }

    /** Each part is delimited by the boundary, text parts carry their name, files are file0, file1, ...; the body ends with the closing delimiter. */
    @Test
    public void multipartBody() throws Exception {
        new GLHttpRequest(url + "/upload.php", GLHttpRequest.POST, params(),
                new ArrayList<File>(Arrays.asList(file("a.txt", "hello"), file("b.bin", "xy")))).run();
        GamePlusServer.Request upload = Harness.request("/upload.php");
        String b = "--" + upload.headers.get("Content-Type").substring("multipart/form-data;boundary=".length());
        String text = "\r\nContent-Type: text/plain; charset=UTF-8\r\nContent-Transfer-Encoding: 8bit\r\n\r\n";
        String binary = "\"\r\nContent-Type: application/octet-stream; charset=UTF-8\r\n\r\n";
        assertEquals(b + "\r\nContent-Disposition: form-data; name=\"action\"" + text + "thirdlog\r\n"
                + b + "\r\nContent-Disposition: form-data; name=\"name\"" + text + "a b&c\r\n"
                + b + "\r\nContent-Disposition: form-data; name=\"file0\"; filename=\"a.txt" + binary + "hello\r\n"
                + b + "\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"b.bin" + binary + "xy\r\n"
                + b + "--\r\n", upload.body);
    }

    /** Every kind of request carries the version, session, game, channel and SDK headers and a fresh seed signed with the secret key. */
    @Test
    public void signedHeaders() throws Exception {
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
            assertTrue(seed, Long.parseLong(seed) >= before && Long.parseLong(seed) <= System.currentTimeMillis());
            assertEquals(md5(md5("secret" + seed)), request.headers.get("GAME-SKEY"));
        }
    }
}

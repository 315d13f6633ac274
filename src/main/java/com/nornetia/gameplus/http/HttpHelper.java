/*
 * Sends GET, form POST and multipart upload requests and returns the response body as a string.
 * Each method adds the same SDK headers: version, user sid, game id, a fresh timestamp and
 * signature token, the channel when known, and an sdk id. Each tries to route through
 * ProxyConfigurator and carries on without it if that throws. Any status outside 200 to 399
 * returns null. Every throwable, checked or not, is passed through sneakyThrow so it reaches the
 * caller unchanged.
 */
package com.nornetia.gameplus.http;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.sign.AuthToken;
import com.nornetia.gameplus.sign.AuthTokenBuilder;
import com.nornetia.gameplus.sign.HeaderKeys;
import com.nornetia.gameplus.log.DebugLog;
import com.nornetia.gameplus.util.AppInfo;
import com.nornetia.gameplus.util.ProxyConfigurator;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Each call builds its own client. Errors are rethrown as they are through sneakyThrow; the
 * methods declare IOException, so callers can catch it.
 */
public final class HttpHelper {
	
	/**
	 * http get request
	 * @return the response body, or null if the status is not in [200, 400)
	 */
	public static String httpGet (String url) throws IOException {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			applyHeaders(get);
			try {
				// Only the HttpClient argument is given here; if proxy setup throws, the trace is
				// printed and the request goes out directly.
				ProxyConfigurator.applyProxy(null, httpClient, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			HttpResponse response = httpClient.execute(get);
			int respCode = response.getStatusLine().getStatusCode();
			// Redirect codes count as success: 302 passes and its body is read, while 404 or 500
			// returns null.
			if (respCode < 200 || respCode >= 400) {
				return null;
			}
			StringBuilder sb = new StringBuilder();
			// Lines are joined without their line breaks, so a body "a\nb" comes back as "ab".
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			String line = reader.readLine();
			while (line != null) {
				sb.append(line);
				line = reader.readLine();
			}
			reader.close();
			{
	        	DebugLog.printInfo("HTTP GET:" + url.toString());
	        	DebugLog.printInfo("Response:" + sb.toString());
	        }
		    return sb.toString();
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	
	/**
	 * http post request
	 * @return the response body, or null if the status is not in [200, 400)
	 */
	public static String httpPost (String url, List<NameValuePair> params) throws IOException {
		try {
			HttpClient httpClient = new DefaultHttpClient();
	        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
		    HttpPost post = new HttpPost(url);
		    applyHeaders(post);
		    post.setEntity(entity);
		    try {
				ProxyConfigurator.applyProxy(null, httpClient, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		    HttpResponse response = httpClient.execute(post);
		    int respCode = response.getStatusLine().getStatusCode();
		    // Same rule as httpGet: 200 to 399 reads the body, anything else returns null.
		    if (respCode < 200 || respCode >= 400) {
		    	return null;
		    }
		    StringBuilder sb = new StringBuilder();
		    BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
		    String line = reader.readLine();
		    while (line != null) {
		      sb.append(line);
		      line = reader.readLine();
		    }
		    reader.close();
		    {
	        	DebugLog.printInfo("HTTP POST:" + url.toString());
	        	DebugLog.printInfo("Response:" + sb.toString());
	        }
		    return sb.toString();
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	
	/**
	 * Called before each request is sent, so every request gets a new token, and the sid and game
	 * id headers carry whatever GamePlus holds at that moment.
	 */
	private static void applyHeaders(HttpRequestBase request) {
		if (request != null) {
			request.setHeader(HeaderKeys.versionHeader, GamePlus.VERSION);
			request.setHeader(HeaderKeys.sidHeader, GamePlus.getUserSid());
			request.setHeader(HeaderKeys.gameIdHeader, GamePlus.getGameId());
			// Timestamp and signature come from one token, so the two headers belong together.
			AuthToken token = AuthTokenBuilder.createToken();
			request.setHeader(HeaderKeys.gameSeedHeader, token.getTimestamp());
			request.setHeader(HeaderKeys.gameSkeyHeader, token.getSign());
			if (AppInfo.getChannel() != null) {
				request.setHeader(HeaderKeys.channelHeader, AppInfo.getChannel());
			}
			if ("8".length() > 0) {
				request.setHeader(HeaderKeys.sdkIdHeader, "8");
			}
		}
	}
	
	public static String uploadMultipart(String url, List<NameValuePair> params, List<File> files) throws IOException {	
		// A new random boundary for each call makes it unlikely to occur inside a field value or
		// file.
		String BOUNDARY = java.util.UUID.randomUUID().toString();  
        String PREFIX = "--", LINE_END = "\r\n";  
        String CONTENT_TYPE = "multipart/form-data";
        String encode = "UTF-8";
        URL urlForUpload = null;
        try {
			urlForUpload = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) urlForUpload.openConnection();	
		    // On a carrier WAP network the request goes through a connection opened on its proxy,
		    // so the settings below are made on that one.
		    try {
				conn = ProxyConfigurator.applyProxy(conn, null, urlForUpload);
			} catch (Exception e) {
				e.printStackTrace();
			}
		    // Only a 5 s read timeout is set; the connect timeout is left at the connection's
		    // default.
		    conn.setReadTimeout(5 * 1000);  
		    conn.setDoInput(true);  
		    conn.setDoOutput(true);  
		    conn.setUseCaches(false); 
		    
		    conn.setRequestMethod("POST");  
		    conn.setRequestProperty("connection", "keep-alive");  
		    conn.setRequestProperty("Charsert", "UTF-8");  
		    // The boundary given here must match the delimiter lines written into the body below.
		    conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);  
		    
		    if (conn != null) {
		    	conn.setRequestProperty(HeaderKeys.versionHeader, GamePlus.VERSION);
		    	conn.setRequestProperty(HeaderKeys.sidHeader, GamePlus.getUserSid());
		    	conn.setRequestProperty(HeaderKeys.gameIdHeader, GamePlus.getGameId());
		    	AuthToken token = AuthTokenBuilder.createToken();
		    	conn.setRequestProperty(HeaderKeys.gameSeedHeader, token.getTimestamp());
		    	conn.setRequestProperty(HeaderKeys.gameSkeyHeader, token.getSign());
		    	if (AppInfo.getChannel() != null) {
		    		conn.setRequestProperty(HeaderKeys.channelHeader, AppInfo.getChannel());
		    	}
		    	if ("8".length() > 0) {
		    		conn.setRequestProperty(HeaderKeys.sdkIdHeader, "8");
		    	}
		    }
		    
		    // Each text field becomes one part: a boundary line, a disposition with the field
		    // name, a plain-text type, a blank line, then the value and CRLF; field uid=7 yields
		    // "--B", the headers, an empty line, "7".
		    StringBuilder sb = new StringBuilder();  
		    if (params != null) {
			    for (NameValuePair entry : params) {
			        sb.append(PREFIX);  
			        sb.append(BOUNDARY);  
			        sb.append(LINE_END);  
			        sb.append("Content-Disposition: form-data; name=\"" + entry.getName() + "\"" + LINE_END);  
			        sb.append("Content-Type: text/plain; " + "charset=" + encode + LINE_END);
			        sb.append("Content-Transfer-Encoding: 8bit" + LINE_END);  
			        sb.append(LINE_END);  
			        sb.append(entry.getValue());  
			        sb.append(LINE_END);   
			    }
		    }
		    
		    DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());  
		    outStream.write(sb.toString().getBytes());  
		    if (files != null) {
			    // Parts are named file0, file1 and so on in list order; the file's own name goes
			    // only into filename.
			    int index = 0;
			    for (File file : files) {
			    	StringBuilder split = new StringBuilder();  
			    	split.append(PREFIX);  
			    	split.append(BOUNDARY);  
			    	split.append(LINE_END);  
	
			    	split.append("Content-Disposition: form-data; " + "name=\"file" + (index++) + "\"; filename=\"" 
			    			+ file.getName() + "\"" + LINE_END);  
			    	split.append("Content-Type: application/octet-stream; " + "charset=" + encode + LINE_END);  
			    	split.append(LINE_END);  
				    outStream.write(split.toString().getBytes());  
				    // The file is copied in 1 KB chunks, and the finally closes it even when a
				    // write fails.
				    InputStream is = new FileInputStream(file);  
				    byte[] buffer = new byte[1024];  
				    int len = 0;  
				    try {
				        while ((len = is.read(buffer)) != -1) {  
				            outStream.write(buffer, 0, len);  
				        }  
				    } finally {
				        is.close();   
				    }
				    // CRLF ends the file part before the next boundary line or the closing
				    // delimiter.
				    outStream.write(LINE_END.getBytes());   
			    }
		    }
		   
		    // The closing delimiter is the boundary with a trailing "--", telling the server no
		    // more parts follow.
		    byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();   
	        outStream.write(end_data);  
	        outStream.flush();   
			
        	// Waits for the server's status after the body is written; the same 200 to 399 rule
        	// decides between reading and null.
        	int respCode = conn.getResponseCode();
    	    if (respCode < 200 || respCode >= 400) {
    	    	return null;
    	    }
    	    
    	    InputStreamReader inStream = new InputStreamReader(conn.getInputStream(), "UTF-8");
    	    int oneChar;
    	    StringBuilder resultBuilder = new StringBuilder();
            // The reply is read as UTF-8 text, one char at a time.
            while ((oneChar = inStream.read()) != -1) {
            	resultBuilder.append((char)oneChar);
            }   
            {
            	DebugLog.printInfo("HTTP POST:" + urlForUpload.toString());
            	DebugLog.printInfo("Response:" + resultBuilder.toString());
            }
            return resultBuilder.toString();
        
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}	
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to the inferred T is unchecked, so the original throwable, such as an
		// IOException, leaves as is. The RuntimeException return type lets callers write "throw
		// sneakyThrow(...)" so the compiler sees the method end there.
		throw (T) thrown;
	}

}

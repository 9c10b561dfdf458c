// Stands in for Twitter's API server (OAuth 1.0a sign-in and tweets) for twitter4j, on this machine's loopback.
package twitter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves request_token, authorize, access_token, statuses/update.json and update_with_media.json.
 * The sign-in page is not rebuilt: authorize sends the browser straight back to the app's callback
 * with a verifier. Tweets received are kept in {@link #tweets} (text, plus " +media" with an image).
 */
public class TwitterServerStandIn {

	public final List<String> tweets = new CopyOnWriteArrayList<>();
	private final Map<String, String> callbacks = new ConcurrentHashMap<>();
	private final AtomicLong ids = new AtomicLong();
	private final HttpServer server;

	public TwitterServerStandIn() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
	}

	/** Points twitter4j at this server through its own system properties. */
	public TwitterServerStandIn point() {
		System.setProperty("twitter4j.restBaseURL", url() + "1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", url() + "oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", url() + "oauth/authorize");
		System.setProperty("twitter4j.oauth.accessTokenURL", url() + "oauth/access_token");
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String out = "";
		int code = 200;
		if (path.endsWith("oauth/request_token")) {
			String t = "rt" + ids.incrementAndGet();
			callbacks.put(t, param(body, "oauth_callback"));
			out = "oauth_token=" + t + "&oauth_token_secret=s" + t + "&oauth_callback_confirmed=true";
		} else if (path.endsWith("oauth/authorize")) {
			String t = param(x.getRequestURI().getQuery(), "oauth_token");
			x.getResponseHeaders().add("Location", callbacks.get(t) + "?oauth_token=" + t + "&oauth_verifier=v" + t);
			code = 302;
		} else if (path.endsWith("oauth/access_token")) {
			String v = param(body, "oauth_verifier");
			out = "oauth_token=at" + v + "&oauth_token_secret=s" + v + "&screen_name=" + v;
		} else if (path.endsWith("statuses/update.json") || path.endsWith("statuses/update_with_media.json")) {
			String text = param(body, "status");
			tweets.add(text + (body.contains("name=\"media[]\"") ? " +media" : ""));
			out = "{\"id\":" + ids.incrementAndGet() + ",\"text\":\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"}";
		} else {
			code = 404;
		}
		byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
		x.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream os = x.getResponseBody()) {
			os.write(bytes);
		}
	}

	/** A form field, from a multipart body or an url-encoded one. */
	private static String param(String body, String name) throws IOException {
		Matcher m = Pattern.compile("name=\"" + Pattern.quote(name) + "\"\r\n(?:[^\r\n]+\r\n)*\r\n([\\s\\S]*?)\r\n--").matcher(body);
		if (m.find()) {
			return m.group(1);
		}
		for (String kv : body.split("&")) {
			if (kv.startsWith(name + "=")) {
				return URLDecoder.decode(kv.substring(name.length() + 1), "UTF-8");
			}
		}
		return null;
	}
}

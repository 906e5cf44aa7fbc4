// Part of the server stand-in (stands in for the app's server): HTTPS server, frame dispatcher, customer API.
package stub.server;

import com.google.protobuf.MessageLite;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

/**
 * Answers the app's protobuf frames (2-byte big-endian protocol number + message) on /reg, /servant,
 * /order and /msg, Qiniu uploads on /upload and the URL shortener on /create.php, from a {@link State}.
 */
public class StandInServer {

	/** Handles one request message; the reply carries the number the app decodes into the type it tests. */
	public interface Handler {
		Reply handle(byte[] body) throws IOException;
	}

	public static final class Reply {
		final int number;
		final byte[] body;

		Reply(int number, byte[] body) {
			this.number = number;
			this.body = body;
		}
	}

	/** The generic sc_code reply number. */
	public static final int SC_CODE = 103;

	private final State state;
	private final Map<Integer, Handler> handlers = new HashMap<>();
	private HttpsServer server;
	private ExecutorService pool;

	public StandInServer() throws IOException {
		try (InputStream in = StandInServer.class.getResourceAsStream("/stub/server/seed.txt")) {
			state = State.load(in);
		}
		AccountHandlers.register(this);
		HomeHandlers.register(this);
		ProfileHandlers.register(this);
		OrderHandlers.register(this);
		WorkTimeHandlers.register(this);
		MoneyHandlers.register(this);
	}

	public static void main(String[] args) throws Exception {
		StandInServer s = new StandInServer();
		s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
		System.out.println("server stand-in on https://127.0.0.1:" + s.getPort());
	}

	public State state() {
		return state;
	}

	public void on(int number, Handler h) {
		handlers.put(number, h);
	}

	public static Reply reply(int number, MessageLite m) {
		return new Reply(number, m.toByteArray());
	}

	public static Reply code(int number, int returncode) {
		return reply(number, Op.sc_code.newBuilder()
				.setReturncode(Data.return_code.newBuilder().setReturncode(returncode)).build());
	}

	public synchronized void start(int port) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		char[] pwd = "changeit".toCharArray();
		try (InputStream in = StandInServer.class.getResourceAsStream("/stub/server/server.p12")) {
			ks.load(in, pwd);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pwd);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (String path : new String[] {"/reg", "/servant", "/order", "/msg"}) {
			server.createContext(path, this::frame);
		}
		server.createContext("/upload", this::upload);
		server.createContext("/create.php", this::shorten);
		server.createContext("/s/", this::expand);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "server-stand-in");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			pool.shutdownNow();
			server = null;
		}
	}

	/** The last SMS code "sent" to a phone, or null. */
	public String lastSmsCode(String phone) {
		synchronized (state) {
			int[] c = state.smsCodes.get(phone);
			return c == null ? null : String.valueOf(c[0]);
		}
	}

	// ---- what a customer does (becomes the servant's notifications) ----

	/** The customer books a servant on the day of {@code day} (seconds) from hour start to end; type 5. */
	public long bookOrder(String servantId, long day, int start, int end) {
		synchronized (state) {
			State.Order o = state.addOrder(state.customer(), servantId, day, start, end, State.NEW);
			state.notify(o, 0, State.NEW, o.fid, "新订单 " + State.when(o));
			return o.id;
		}
	}

	/** The customer pays an accepted order; type 6. False if it was not waiting for payment. */
	public boolean payOrder(long orderId) {
		synchronized (state) {
			State.Order o = state.order(orderId);
			if (o == null || o.state != State.ACCEPTED) return false;
			o.state = State.PAID;
			state.notify(o, 0, State.PAID, o.fid, "订单已支付 " + State.when(o));
			return true;
		}
	}

	/** The customer writes in the chat of an order (msgtype 1). */
	public void sendChat(long orderId, String text) {
		synchronized (state) {
			State.Order o = state.order(orderId);
			State.Chat c = new State.Chat();
			c.orderId = orderId;
			c.from = o.fid;
			c.to = o.rid;
			c.text = text;
			c.time = System.currentTimeMillis() / 1000;
			state.chats.add(c);
			state.notify(o, 1, o.state, o.fid, text);
		}
	}

	/** The customer asks for more hours after an order: a new add-time order (type 18); its id. */
	public long askMoreTime(long orderId, int hours) {
		synchronized (state) {
			State.Order o = state.order(orderId);
			State.Order add = state.addOrder(state.customer(o.fid), o.rid, o.orderdate, o.duration,
					o.duration + hours, State.ADD_TIME);
			add.parent = o.id;
			add.address = o.address;
			state.notify(add, 0, State.ADD_TIME, o.fid, "客户请求加钟" + hours + "小时 " + State.when(add));
			return add.id;
		}
	}

	// ---- HTTP ----

	private void frame(HttpExchange ex) throws IOException {
		byte[] in = ex.getRequestBody().readAllBytes();
		Handler h = in.length < 2 ? null : handlers.get(((in[0] & 0xFF) << 8) | (in[1] & 0xFF));
		if (h == null) {
			send(ex, 404, new byte[0], "text/plain");
			return;
		}
		Reply r;
		try {
			synchronized (state) {
				r = h.handle(Arrays.copyOfRange(in, 2, in.length));
			}
		} catch (IOException e) {
			send(ex, 400, new byte[0], "text/plain");
			return;
		}
		byte[] out = new byte[r.body.length + 2];
		out[0] = (byte) (r.number >> 8);
		out[1] = (byte) r.number;
		System.arraycopy(r.body, 0, out, 2, r.body.length);
		send(ex, 200, out, "application/octet-stream");
	}

	/** POST stores the body under ?key= (one is made if absent) and answers {"key":...}; GET reads it, also at /upload/<key>. */
	private void upload(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String key = path.startsWith("/upload/") ? path.substring(8) : query(ex.getRequestURI().getRawQuery()).get("key");
		synchronized (state) {
			if ("GET".equals(ex.getRequestMethod())) {
				byte[] b = key == null ? null : state.uploads.get(key);
				if (b == null) send(ex, 404, new byte[0], "text/plain");
				else send(ex, 200, b, "application/octet-stream");
				return;
			}
			if (key == null || key.isEmpty()) key = "u" + state.nextId();
			// The request body is kept whole as the file, and no upload token is checked in this
			// stub, unlike Qiniu, which takes a multipart form upload and refuses one without a
			// valid token.
			state.uploads.put(key, ex.getRequestBody().readAllBytes());
		}
		// The reply carries only the key, while a Qiniu upload reply normally also gives the
		// file's hash.
		send(ex, 200, ("{\"key\":\"" + key + "\"}").getBytes(StandardCharsets.UTF_8), "application/json");
	}

	private void shorten(HttpExchange ex) throws IOException {
		String url = query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("url");
		if (url == null) {
			send(ex, 200, "{\"status\":-1,\"err_msg\":\"no url\"}".getBytes(StandardCharsets.UTF_8), "application/json");
			return;
		}
		String tiny;
		synchronized (state) {
			tiny = "https://127.0.0.1:" + getPort() + "/s/" + Long.toString(state.nextId(), 36);
			state.shortUrls.put(tiny, url);
		}
		String json = "{\"status\":0,\"tinyurl\":\"" + tiny + "\",\"longurl\":\"" + url.replace("\"", "\\\"") + "\"}";
		send(ex, 200, json.getBytes(StandardCharsets.UTF_8), "application/json");
	}

	private void expand(HttpExchange ex) throws IOException {
		String url;
		synchronized (state) {
			url = state.shortUrls.get("https://127.0.0.1:" + getPort() + ex.getRequestURI().getPath());
		}
		if (url == null) {
			send(ex, 404, new byte[0], "text/plain");
			return;
		}
		ex.getResponseHeaders().set("Location", url);
		send(ex, 302, new byte[0], "text/plain");
	}

	private static Map<String, String> query(String q) {
		Map<String, String> m = new HashMap<>();
		if (q == null) return m;
		for (String pair : q.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}

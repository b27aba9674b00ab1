package ddzstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for the game's servers, on 127.0.0.1, told by a run or a test what to answer:
 * - HTTP on HTTP_PORT (R.string.connecturl and R.string.download_host point here):
 *   GET /ddz/... answers config (404 while it is null); any other GET /NAME serves files, with Range;
 *   PUT /upload/NAME keeps the body in uploads; POST anywhere else keeps the body in posts.
 * - the version check on versionPort(), in libCheckVersion's frames (stubs/native/CheckVersion.c):
 *   each request's text goes to versionRequests and versionAnswer is sent back (waited for up to
 *   3 s while it is null).
 */
public class GameServer {
	public static final int HTTP_PORT = 18090;
	public static final String HOST = "127.0.0.1";
	private static GameServer sServer;

	public volatile String config;
	public volatile byte[] versionAnswer;
	public final List<String> configRequests = new CopyOnWriteArrayList<String>();
	public final List<String> versionRequests = new CopyOnWriteArrayList<String>();
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	public final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	public final List<String> posts = new CopyOnWriteArrayList<String>();
	/** Each file asked for: "NAME" or "NAME RANGE". */
	public final List<String> fileRequests = new CopyOnWriteArrayList<String>();
	private final ServerSocket mVersion;

	private GameServer() throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(HOST, HTTP_PORT), 16);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		mVersion = new ServerSocket(0, 16, InetAddress.getByName(HOST));
		Thread accept = new Thread(this::acceptVersionChecks, "version-server");
		accept.setDaemon(true);
		accept.start();
	}

	/** The one server of this JVM, started on first use and emptied. */
	public static synchronized GameServer get() throws IOException {
		if (sServer == null)
			sServer = new GameServer();
		sServer.reset();
		return sServer;
	}

	public void reset() {
		config = null;
		versionAnswer = null;
		configRequests.clear();
		versionRequests.clear();
		files.clear();
		uploads.clear();
		posts.clear();
		fileRequests.clear();
	}

	public int versionPort() {
		return mVersion.getLocalPort();
	}

	public String url(String path) {
		return "http://" + HOST + ":" + HTTP_PORT + "/" + path;
	}

	/** The config that points the version check here, with maintenance keys extkey0 and extkey1. */
	public void answerConfig(String extkey0, String extkey1) {
		config = "{\"dnsip\":\"" + HOST + "\",\"dnsport\":\"" + versionPort() + "\",\"authip\":\"" + HOST
				+ "\",\"authport\":\"" + HTTP_PORT + "\",\"extkey0\":\"" + extkey0 + "\",\"extkey1\":\"" + extkey1 + "\"}";
	}

	/** A version answer: result id, then apk, so and res as {check result, version, url} each. */
	public static byte[] versionFrame(int result, Object[]... upgrades) {
		ByteBuffer frame = ByteBuffer.allocate(4096);
		frame.putInt(0).putShort((short) 2).putShort((short) result);
		for (Object[] upgrade : upgrades) {
			byte[] url = ((String) upgrade[2]).getBytes(StandardCharsets.UTF_8);
			frame.putShort(((Integer) upgrade[0]).shortValue()).putInt((Integer) upgrade[1]).putShort((short) url.length).put(url);
		}
		frame.putInt(0, frame.position());
		byte[] out = new byte[frame.position()];
		frame.flip();
		frame.get(out);
		return out;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		byte[] body = readAll(exchange.getRequestBody());
		if (method.equals("GET") && path.startsWith("/ddz/")) {
			configRequests.add(path);
			String answer = config;
			send(exchange, answer == null ? 404 : 200, answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8), 0);
		} else if (method.equals("GET")) {
			byte[] file = files.get(path.substring(1));
			String range = exchange.getRequestHeaders().getFirst("Range");
			fileRequests.add(path.substring(1) + (range != null ? " " + range : ""));
			int from = range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
			if (file == null) {
				send(exchange, 404, new byte[0], 0);
			} else if (from >= file.length && from > 0) {
				send(exchange, 416, new byte[0], 0);
			} else {
				if (from > 0)
					exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
				send(exchange, from > 0 ? 206 : 200, file, from);
			}
		} else if (method.equals("PUT") && path.startsWith("/upload/")) {
			uploads.put(path.substring("/upload/".length()), body);
			send(exchange, 200, new byte[0], 0);
		} else if (method.equals("POST")) {
			posts.add(path + " " + new String(body, StandardCharsets.UTF_8));
			send(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8), 0);
		} else {
			send(exchange, 404, new byte[0], 0);
		}
	}

	private static void send(HttpExchange exchange, int code, byte[] data, int from) throws IOException {
		int length = data.length - from;
		exchange.getResponseHeaders().add("Connection", "close");
		exchange.sendResponseHeaders(code, length == 0 ? -1 : length);
		OutputStream out = exchange.getResponseBody();
		out.write(data, from, length);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private void acceptVersionChecks() {
		while (true) {
			try {
				final Socket client = mVersion.accept();
				new Thread(() -> answerVersionCheck(client), "version-check").start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void answerVersionCheck(Socket client) {
		try (Socket socket = client) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] frame = new byte[in.readInt() - 4];
			in.readFully(frame);
			int textLength = ((frame[2] & 0xff) << 8) | (frame[3] & 0xff);
			versionRequests.add(new String(frame, 4, textLength, StandardCharsets.UTF_8));
			// a test may tell the answer a moment after the request came
			for (int wait = 0; versionAnswer == null && wait < 300; wait++)
				Thread.sleep(10);
			byte[] answer = versionAnswer;
			if (answer != null) {
				socket.getOutputStream().write(answer);
				socket.getOutputStream().flush();
			}
			while (in.read() != -1) {
				// keep the connection until the client closes it
			}
		} catch (IOException | InterruptedException e) {
			// the client went away
		}
	}
}

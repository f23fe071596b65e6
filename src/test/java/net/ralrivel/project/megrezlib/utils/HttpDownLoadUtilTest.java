/*
 * Runs HttpDownLoadUtil against a local JDK HTTP server and checks the message it posts for a new
 * file, a file already present and a missing one. download starts the transfer, then polls the
 * main looper until the handler has copied the reply. Every reply must carry the same arg1 and the
 * file name, and arg2 tells the outcome.
 */
package net.ralrivel.project.megrezlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.os.Handler;
import android.os.Message;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpDownLoadUtilTest {

	/**
	 * The only content the server serves, compared byte for byte with the saved file.
	 */
	private static final byte[] SEGMENT = "segment-bytes".getBytes();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;

	private String baseUrl;

	private Message reply;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back into baseUrl once the server
		// runs.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// Only /v/seg0.ts exists; any other path gets 404 with no body, which is how the
				// failure case is produced.
				if (exchange.getRequestURI().getPath().equals("/v/seg0.ts")) {
					exchange.sendResponseHeaders(200, SEGMENT.length);
					OutputStream out = exchange.getResponseBody();
					out.write(SEGMENT);
					out.close();
				} else {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
				}
			}
		});
		server.start();
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/v/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private Message download(String fileName, String saveDir) throws Exception {
		// Reset so a reply left by an earlier call cannot end the wait.
		reply = null;
		new HttpDownLoadUtil(baseUrl + fileName, saveDir).downAndSavefile(fileName, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Copied because Android recycles a Message once handleMessage returns.
				reply = Message.obtain(msg);
			}
		});
		// The reply arrives asynchronously; idling the main looper delivers the handler's message,
		// and the ten-second limit turns a hang into a failed assertion.
		long end = System.currentTimeMillis() + 10000;
		while (reply == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertNotNull("no reply from HttpDownLoadUtil", reply);
		assertEquals(629145, reply.arg1);
		assertEquals(fileName, reply.obj);
		return reply;
	}

	@Test
	public void savesTheDownloadedFile() throws Exception {
		// The save folder does not exist yet; arg2 0 means saved, and the file must hold the
		// served bytes.
		String saveDir = folder.getRoot().getPath() + "/demo01/";
		assertEquals(0, download("seg0.ts", saveDir).arg2);
		assertEquals("segment-bytes", new String(Files.readAllBytes(new File(saveDir, "seg0.ts").toPath())));
	}

	@Test
	public void reportsAFileThatIsAlreadyThere() throws Exception {
		File existing = new File(folder.getRoot(), "seg0.ts");
		FileOutputStream out = new FileOutputStream(existing);
		out.write("old".getBytes());
		out.close();

		// arg2 1 reports the existing file, whose content stays unchanged.
		assertEquals(1, download("seg0.ts", folder.getRoot().getPath() + "/").arg2);
		assertEquals("old", new String(Files.readAllBytes(existing.toPath())));
	}

	@Test
	public void reportsAFailedDownloadAndKeepsNoFile() throws Exception {
		// arg2 -1 reports the failure, and no file is left behind.
		assertEquals(-1, download("missing.ts", folder.getRoot().getPath() + "/").arg2);
		assertFalse(new File(folder.getRoot(), "missing.ts").exists());
	}
}

/*
 * Drives DirectTest's doDirectFile, doDirectQuery and doDirectSubmit against a ReportServer on a
 * free loopback port. A one-time setup puts the three URLs, the server's public key and a small
 * zip path into system properties. Each test then starts its own server with a chosen password and
 * stops it in finally. Query and submit results are read back from what those calls print.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * DirectTest's three interfaces against the stand-in platform (stubs/ReportServer) on a free loopback port.
 */
class DirectTestTest {

	private static int port;

	@BeforeAll
	static void pointDirectTestAtTheStandIn() throws Exception {
		// Port 0 lets the system pick a free port; the socket is closed at once so each test's
		// server can bind that port.
		ServerSocket socket = new ServerSocket(0);
		port = socket.getLocalPort();
		socket.close();
		String base = "http://127.0.0.1:" + port + "/pof/v1/report/";
		System.setProperty("fileUrl", base + "direct-file.do");
		System.setProperty("queryUrl", base + "direct-query.do");
		System.setProperty("submitUrl", base + "direct-submit.do");
		System.setProperty("publicKey", ReportServer.PUBLIC_KEY);
		// createTempFile adds random characters after the prefix, so the zip name only starts with
		// the report-style text; its single entry holds <xbrl/>.
		File zip = File.createTempFile("CN_1003C_PB0001_2022-07-31", ".zip");
		zip.deleteOnExit();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("CN_1003C_PB0001_2022-07-31.xbrl"));
		out.write("<xbrl/>".getBytes("UTF-8"));
		out.close();
		System.setProperty("localFile", zip.getPath());
	}

	@Test
	void fileQueryAndSubmitAReport() throws Exception {
		// With user demoUser and this password the signed file call is expected to pass the
		// server's check and get a handle.
		HttpServer server = ReportServer.start(port, "demoUser", "<DIRECT_PASSWORD>");
		try {
			final String handle = DirectTest.doDirectFile();
			assertNotNull(handle);
			// The printed query answer is parsed and the first item of result taken; a filed
			// handle reports state received.
			JSONObject state = JSON.parseObject(printed(() -> DirectTest.doDirectQuery(handle))).getJSONArray("result").getJSONObject(0);
			assertEquals(handle, state.getString("handle"));
			assertEquals("received", state.getString("state"));
			assertEquals("100", JSON.parseObject(printed(() -> DirectTest.doDirectSubmit(handle))).getString("processCode"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	void aRefusedSignGivesNoHandle() throws Exception {
		// A different password makes the server's sign check answer 401, and doDirectFile is then
		// expected to return null.
		HttpServer server = ReportServer.start(port, "demoUser", "another password");
		try {
			assertNull(DirectTest.doDirectFile());
		} finally {
			server.stop(0);
		}
	}

	/**
	 * Captures call's output by swapping System.out; finally restores the console even if call
	 * throws, and the bytes decode with the default charset.
	 */
	private static String printed(Runnable call) {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try {
			call.run();
		} finally {
			System.setOut(console);
		}
		return out.toString();
	}
}

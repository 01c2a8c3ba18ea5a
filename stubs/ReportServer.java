/*
 * Stand-in for the fund reporting platform's direct-connection API, for trying DirectTest on this
 * machine; it is not the platform. It listens on 127.0.0.1 only, accepts one account, checks the
 * signed headers and the SM2-encrypted SM3 checksum, and keeps the reports in memory under their
 * handles. The platform's XBRL content validation is not rebuilt: a received file stays "received".
 *
 * Start: ReportServer userName password [port]   (port 10080 by default)
 */
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.util.encoders.Hex;

public class ReportServer {
	private static final Charset ENCODING = Charset.forName("UTF-8");
	private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");
	// 替身的sm2私钥(固定), 仅供本机试用
	private static final BigInteger PRIVATE_KEY = new BigInteger("e1d5f8b2b3fa0bf6f1d0139507563c94953e101318adb12f1197a16d4ce456d1", 16);
	// 对应的压缩公钥, 即客户端的 publicKey
	public static final String PUBLIC_KEY = Hex.toHexString(CURVE.getG().multiply(PRIVATE_KEY).getEncoded(true));

	private final String userName;
	private final String password;
	private final Map<String, JSONObject> reports = new ConcurrentHashMap<String, JSONObject>();

	private ReportServer(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 2 ? Integer.parseInt(args[2]) : 10080;
		start(port, args[0], args[1]);
		System.out.println("ReportServer on http://127.0.0.1:" + port + "/pof/v1/report/, publicKey " + PUBLIC_KEY);
	}

	public static HttpServer start(int port, String userName, String password) throws IOException {
		ReportServer platform = new ReportServer(userName, password);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/pof/v1/report/", platform::handle);
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		JSONObject answer;
		try {
			answer = answer(exchange);
		} catch (RuntimeException e) {
			answer = result("400", "请求无法处理: " + e);
		}
		byte[] out = answer.toJSONString().getBytes(ENCODING);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(200, out.length);
		OutputStream body = exchange.getResponseBody();
		body.write(out);
		body.close();
	}

	private JSONObject answer(HttpExchange exchange) throws IOException {
		Headers headers = exchange.getRequestHeaders();
		String salt = headers.getFirst("salt");
		String sign = Sm3Utils.encrypt(userName + salt + Sm3Utils.encrypt32(password));
		if (salt == null || !userName.equals(headers.getFirst("userName")) || !sign.equals(headers.getFirst("sign"))) {
			return result("401", "用户名或签名校验失败");
		}
		JSONObject request = JSON.parseObject(exchange.getRequestBody(), JSONObject.class);
		String path = exchange.getRequestURI().getPath();
		if (path.endsWith("/direct-file.do")) {
			return file(request);
		} else if (path.endsWith("/direct-query.do")) {
			return query(request.getJSONArray("handle"));
		} else if (path.endsWith("/direct-submit.do")) {
			return submit(request.getString("handle"));
		}
		return result("404", "无此接口: " + path);
	}

	// 接口1: 校验 checksum, 登记报告并返回句柄
	private JSONObject file(JSONObject request) {
		byte[] buffer = Base64.getDecoder().decode(request.getString("body"));
		if (!Sm3Utils.encrypt(buffer).equals(decrypt(request.getString("checksum")))) {
			return result("201", "文件校验值不一致");
		}
		JSONObject report = new JSONObject();
		for (String field : new String[] { "entityCode", "reportType", "reportEndDate", "xbrlFileName" }) {
			report.put(field, request.getString(field));
		}
		String handle = UUID.randomUUID().toString().replace("-", "");
		report.put("handle", handle);
		report.put("size", buffer.length);
		report.put("state", "received");
		reports.put(handle, report);
		return result("100", null).fluentPut("handle", handle);
	}

	// 接口2: 每个句柄的状态
	private JSONObject query(JSONArray handles) {
		JSONArray states = new JSONArray();
		for (Object handle : handles) {
			JSONObject report = reports.get(String.valueOf(handle));
			states.add(report != null ? report : new JSONObject().fluentPut("handle", handle).fluentPut("state", "unknown"));
		}
		return result("100", null).fluentPut("result", states);
	}

	// 接口3: 提交句柄对应的报告
	private JSONObject submit(String handle) {
		JSONObject report = reports.get(handle);
		if (report == null) {
			return result("202", "句柄不存在: " + handle);
		}
		report.put("state", "submitted");
		return result("100", null);
	}

	private static String decrypt(String checksum) {
		SM2Engine engine = new SM2Engine();
		engine.init(false, new ECPrivateKeyParameters(PRIVATE_KEY, new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN())));
		byte[] cipher = Hex.decode(checksum);
		try {
			return new String(engine.processBlock(cipher, 0, cipher.length), ENCODING);
		} catch (InvalidCipherTextException e) {
			return null;
		}
	}

	private static JSONObject result(String processCode, String message) {
		return new JSONObject().fluentPut("processCode", processCode).fluentPut("message", message);
	}
}

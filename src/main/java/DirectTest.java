/*
 * Runs a direct-reporting client flow against an HTTP service: main uploads a local xbrl zip
 * through doDirectFile and, if a handle comes back, waits and asks doDirectQuery for its status.
 * Each of the three request methods builds its own POST with the same signed headers (userName, a
 * millisecond salt, and an SM3 sign over userName, salt and a truncated password digest) and a
 * UTF-8 JSON body, then prints the raw response text. Endpoint URLs, the server SM2 public key and
 * the local file path can be overridden by system properties; the other settings are fixed
 * constants.
 */
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;

public class DirectTest {

	/**
	 * 报送系个性化配置信息
	 */
	// 提交文件地址
	private static final String fileUrl = System.getProperty("fileUrl", "http://report-api.example:10080/pof/v1/report/direct-file.do");
	// 查询地址
	private static final String queryUrl = System.getProperty("queryUrl", "http://report-api.example:10080/pof/v1/report/direct-query.do");
	// 报告提交地址
	private static final String submitUrl = System.getProperty("submitUrl", "http://report-api.example:10080/pof/v1/report/direct-submit.do");
	// 用户名
	private static final String userName = "demoUser";
	// 密码
	private static final String directPwd = "<DIRECT_PASSWORD>";

	// 基金管理人代码
	private static final String entityCode = "1003C";
	// 报告类型
	private static final String reportType = "PB0001";
	// 报告期止日期
	private static final String reportEndDate = "2022-07-31";
	// 系统内xbrl文件名称
	private static final String xbrlFileName = "CN_1003C_PB0001_2022-07-31.zip";
	// 服务端的sm2公钥
	private static final String publicKey = System.getProperty("publicKey", "02556ebadc8680275ff894307164e9421598700d230a55267d9f070e567c4b4bc7");

	/**
	 * Read fully into memory by doDirectFile; a missing file throws IOException before any request
	 * is sent, so main skips the query.
	 */
	private static final String localFile = System.getProperty("localFile", "E:\\Users\\demo\\Desktop\\直连测试样例\\1\\CN_1003C_PB0001_2022-07-31.zip");

	public static void main(String[] args) throws InterruptedException {
		// 执行接口1
		String handle = null;
		try {
			// Only a handle from a response whose processCode is "100" is returned; any other
			// outcome yields null.
			handle = doDirectFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (handle != null) {
			// Waits 3000 ms between upload and status query; the query is skipped entirely when no
			// handle came back.
			Thread.sleep(3000);
			// 执行接口2
			doDirectQuery(handle);
		}

	}

	/**
	 * 执行xbrl文件提交操作，接口1
	 */

	public static String doDirectFile() throws IOException {
		String returnHandle = null;
		// 创建post请求
		HttpPost post = new HttpPost(fileUrl);

		// The password itself is not sent: only the first 32 hex characters of its SM3 digest
		// enter the signature.
		String pwd = Sm3Utils.encrypt32(directPwd);

		// 调用服务端接口时间戳
		String salt = String.valueOf(System.currentTimeMillis());
		// 生成sign值
		String sign = Sm3Utils.encrypt(userName + salt + pwd);

		// sign is derived from userName and salt, so these three headers must come from the same
		// call; salt is the current millisecond count, so each call signs differently.
		post.addHeader("userName", userName);
		post.addHeader("salt", salt);
		post.addHeader("sign", sign);
		post.addHeader("Content-Type", "application/json");
		post.addHeader("User-Agent", "imgfornote");

		DirectFileRequest dirReq = new DirectFileRequest();
		dirReq.setEntityCode(entityCode);
		dirReq.setReportType(reportType);
		dirReq.setReportEndDate(reportEndDate);
		dirReq.setXbrlFileName(xbrlFileName);
		byte[] buffer = Files.readAllBytes(Paths.get(localFile));
		
		// A 3-byte chunk becomes 4 characters, so a 3 MB zip is sent as about 4 MB of text.
		dirReq.setBody(new String(Base64.getEncoder().encode(buffer)));
		
		// The checksum covers the raw file bytes, not the Base64 text; its SM3 hex is then passed
		// to Sm2Utils.encrypt with the server public key.
		String checksum = Sm3Utils.encrypt(buffer);
		
		checksum = Sm2Utils.encrypt(publicKey, checksum);
		dirReq.setChecksum(checksum);

		// fastjson serializes through the getters, so the JSON keys follow the DirectFileRequest
		// getter names.
		StringEntity requestEntity = new StringEntity(JSON.toJSONString(dirReq), "utf-8");
		requestEntity.setContentEncoding("UTF-8");
		requestEntity.setContentType(new BasicHeader("Content-Type", "application/json"));
		requestEntity.setContentType("application/json");
		post.setEntity(requestEntity);

		CloseableHttpClient httpclient = HttpClients.createDefault();
		try {
			CloseableHttpResponse iResponse = httpclient.execute(post);
			try {
				HttpEntity entity = iResponse.getEntity();
				if (entity != null) {
					// 将返回结果转化成字符串
					String s = EntityUtils.toString(entity);
					DirectFileResponse response = JSONObject.parseObject(s, DirectFileResponse.class);
					// A null parse result or any processCode other than "100" leaves returnHandle
					// null, which main treats as failure.
					if (response != null && "100".equals(response.getProcessCode())) {
						returnHandle = response.getHandle();
					}
					// 输出结果
					System.out.println(s);
				}
			} finally {
				// The response and the client are closed once the body has been handled, whether
				// parsing succeeded or threw.
				iResponse.close();
				httpclient.close();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Network and protocol errors are printed and swallowed above, so callers see them only as
		// a null return.
		return returnHandle;
	}

	/**
	 * 执行xbrl文件直连验证操作，接口2
	 */

	public static void doDirectQuery(String handle) {
		// 创建post请求
		HttpPost post = new HttpPost(queryUrl);

		// Same signing scheme as doDirectFile, with a fresh salt for this call.
		String pwd = Sm3Utils.encrypt32(directPwd);

		// 调用服务端接口时间戳
		String salt = String.valueOf(System.currentTimeMillis());
		// 生成sign值
		String sign = Sm3Utils.encrypt(userName + salt + pwd);

		post.addHeader("userName", userName);
		post.addHeader("salt", salt);
		post.addHeader("sign", sign);
		post.addHeader("Content-Type", "application/json");
		post.addHeader("User-Agent", "imgfornote");

		DirectQueryRequest dirReq = new DirectQueryRequest();
		// The query body carries handles as a JSON array, even when there is only one.
		dirReq.addHandle(handle);

		StringEntity requestEntity = new StringEntity(JSON.toJSONString(dirReq), "utf-8");
		requestEntity.setContentEncoding("UTF-8");
		requestEntity.setContentType(new BasicHeader("Content-Type", "application/json"));
		requestEntity.setContentType("application/json");
		post.setEntity(requestEntity);

		CloseableHttpClient httpclient = HttpClients.createDefault();
		try {
			CloseableHttpResponse iResponse = httpclient.execute(post);
			try {
				HttpEntity entity = iResponse.getEntity();
				if (entity != null) {
					// 将返回结果转化成字符串
					String s = EntityUtils.toString(entity);
					// 输出结果
					System.out.println(s);
				}
			} finally {
				iResponse.close();
				httpclient.close();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 执行xbrl文件直连提交操作，接口3
	 */

	public static void doDirectSubmit(String handle) {
		// 创建post请求
		HttpPost post = new HttpPost(submitUrl);

		String pwd = Sm3Utils.encrypt32(directPwd);

		// 调用服务端接口时间戳
		String salt = String.valueOf(System.currentTimeMillis());
		// 生成sign值
		String sign = Sm3Utils.encrypt(userName + salt + pwd);

		post.addHeader("userName", userName);
		post.addHeader("salt", salt);
		post.addHeader("sign", sign);
		post.addHeader("Content-Type", "application/json");
		post.addHeader("User-Agent", "imgfornote");

		JSONObject query = new JSONObject();
		// Here handle is a plain string field, unlike the array used by the query; a null argument
		// becomes the text "null" through String.valueOf.
		query.put("handle", String.valueOf(handle));
		String queryStr = query.toJSONString();

		StringEntity requestEntity = new StringEntity(queryStr, "utf-8");
		requestEntity.setContentEncoding("UTF-8");
		requestEntity.setContentType(new BasicHeader("Content-Type", "application/json"));
		requestEntity.setContentType("application/json");
		post.setEntity(requestEntity);

		CloseableHttpClient httpclient = HttpClients.createDefault();
		try {
			CloseableHttpResponse iResponse = httpclient.execute(post);
			try {
				HttpEntity entity = iResponse.getEntity();
				if (entity != null) {
					// 将返回结果转化成字符串
					String s = EntityUtils.toString(entity);
					// 输出结果
					System.out.println(s);
				}
			} finally {
				iResponse.close();
				httpclient.close();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}

/*
 * Computes SM3 digests with Bouncy Castle and renders them as hex text: the String overload
 * encodes UTF-8 bytes and delegates to the byte overload, which calls hash, and encrypt32 shortens
 * the hex result.
 */
import java.nio.charset.Charset;

import org.apache.commons.lang.StringUtils;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.pqc.math.linearalgebra.ByteUtils;

public class Sm3Utils {
	private static final Charset ENCODING = Charset.forName("UTF-8");

	/**
	 * SM3取前32个字符
	 */
	public static String encrypt32(String text) {
		String hexText = encrypt(text);
		// SM3 yields 32 bytes, which is 64 hex characters, so this keeps the first 16 bytes'
		// worth; any other length passes through unchanged.
		return hexText == null || hexText.length() != 64 ? hexText : hexText.substring(0, 32);
	}

	/**
	 * SM3报文摘要，空值按空串处理
	 */
	public static String encrypt(String text) {
		// Null and empty input both hash the zero-length byte array, so they give identical
		// digests.
		if (StringUtils.isEmpty(text)) {
			text = "";
		}
		byte[] srcData = text.getBytes(ENCODING);
		return encrypt(srcData);
	}

	/**
	 * SM3报文摘要
	 * 
	 * @param srcData
	 *            byte[]
	 * @return 十六进制摘要字符串
	 */
	public static String encrypt(byte[] srcData) {
		byte[] resultHash = hash(srcData);
		return ByteUtils.toHexString(resultHash);
	}

	public static byte[] hash(byte[] srcData) {
		// A null array returns null instead of a digest.
		if (srcData == null) {
			return null;
		}
		SM3Digest digest = new SM3Digest();
		digest.update(srcData, 0, srcData.length);
		byte[] hash = new byte[digest.getDigestSize()];
		digest.doFinal(hash, 0);
		return hash;
	}
}

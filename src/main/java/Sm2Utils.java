/*
 * Encrypts a UTF-8 string with SM2 on the sm2p256v1 curve under a hex public key and returns the
 * ciphertext as hex. The curve and domain parameters are built once as static constants and shared
 * by every call, while each call builds its own key and engine, so calls hold no shared mutable
 * state.
 */
import java.nio.charset.Charset;
import java.security.SecureRandom;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.util.encoders.Hex;

public class Sm2Utils {
	private static final Charset ENCODING = Charset.forName("UTF-8");
	private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");
	private static final ECDomainParameters DOMAIN = new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN());

	/**
	 * SM2公钥加密
	 * 
	 * @param publicKey
	 *            十六进制公钥, 压缩(02/03)或非压缩(04)格式
	 * @param data
	 *            明文, 按UTF-8编码
	 * @return 十六进制密文
	 */
	public static String encrypt(String publicKey, String data) {
		// decodePoint accepts the 02/03 compressed or 04 uncompressed encoding and throws
		// IllegalArgumentException for bytes that are not a point on the curve; Hex.decode fails
		// first on non-hex text.
		ECPublicKeyParameters key = new ECPublicKeyParameters(CURVE.getCurve().decodePoint(Hex.decode(publicKey)), DOMAIN);
		SM2Engine engine = new SM2Engine();
		// A new SecureRandom per call makes two encryptions of the same text differ; the
		// no-argument engine writes the C1C2C3 layout.
		engine.init(true, new ParametersWithRandom(key, new SecureRandom()));
		byte[] srcData = data.getBytes(ENCODING);
		try {
			return Hex.toHexString(engine.processBlock(srcData, 0, srcData.length));
		} catch (InvalidCipherTextException e) {
			// The checked exception is rethrown unchecked, so callers need no throws clause.
			throw new IllegalStateException(e);
		}
	}
}

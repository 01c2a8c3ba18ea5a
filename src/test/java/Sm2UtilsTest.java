/*
 * Checks that Sm2Utils.encrypt works with a compressed public key. It generates a fresh sm2p256v1
 * key pair and encrypts an SM3 hex digest with the public half. It then decrypts with the private
 * half and expects the same text back.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.security.SecureRandom;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.Test;

class Sm2UtilsTest {

	@Test
	void encryptsForTheHolderOfTheCompressedPublicKey() throws Exception {
		X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
		ECKeyPairGenerator generator = new ECKeyPairGenerator();
		generator.init(new ECKeyGenerationParameters(
				new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN()), new SecureRandom()));
		AsymmetricCipherKeyPair pair = generator.generateKeyPair();
		// getEncoded(true) gives the compressed form, a 02 or 03 byte followed by x, which encrypt
		// must decode.
		String publicKey = Hex.toHexString(((ECPublicKeyParameters) pair.getPublic()).getQ().getEncoded(true));
		String checksum = Sm3Utils.encrypt("xbrl");

		byte[] cipher = Hex.decode(Sm2Utils.encrypt(publicKey, checksum));
		SM2Engine engine = new SM2Engine();
		// A default engine decrypts the same C1C2C3 layout that encrypt writes.
		engine.init(false, pair.getPrivate());
		assertEquals(checksum, new String(engine.processBlock(cipher, 0, cipher.length), "UTF-8"));
	}
}

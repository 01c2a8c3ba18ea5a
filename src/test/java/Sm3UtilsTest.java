/*
 * Pins Sm3Utils to fixed hex digests: encrypt gives 64 hex characters and encrypt32 the first 32
 * of them, while null digests the same as "".
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class Sm3UtilsTest {

	private static final String ABC = "66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0";
	private static final String EMPTY = "1ab21d8355cfa17f8e61194831e81a8f22bec8c728fefb747ed035eb5082aa2b";

	@Test
	void digestsMatchTheStandardVector() {
		assertEquals(ABC, Sm3Utils.encrypt("abc"));
		assertEquals(ABC.substring(0, 32), Sm3Utils.encrypt32("abc"));
	}

	@Test
	void nullAndEmptyDigestLikeTheEmptyString() {
		assertEquals(EMPTY, Sm3Utils.encrypt((String) null));
		assertEquals(EMPTY, Sm3Utils.encrypt(""));
	}
}

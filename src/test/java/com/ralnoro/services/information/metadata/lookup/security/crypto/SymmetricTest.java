/*
 * Checks that Symmetric is reversible: encrypting a UTF-8 byte array must change it, and
 * decrypting the result with the same instance must restore the exact bytes.
 */
package com.ralnoro.services.information.metadata.lookup.security.crypto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class SymmetricTest {
	@Test
	void encryptThenDecryptGivesThePlainTextBack() {
		Symmetric symmetric = new Symmetric();
		byte[] plain = "secret password".getBytes(StandardCharsets.UTF_8);
		// The inequality check guards against encrypt returning its input unchanged, which would
		// make the round trip below pass trivially.
		byte[] cipher = symmetric.encrypt(plain);
		assertFalse(Arrays.equals(plain, cipher));
		assertArrayEquals(plain, symmetric.decrypt(cipher));
	}
}

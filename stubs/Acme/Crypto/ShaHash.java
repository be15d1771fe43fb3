// Stand-in for Acme.Crypto.ShaHash, an outside library that no package registry serves:
// SHA-1 through java.security.MessageDigest.
package Acme.Crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ShaHash {
	private final MessageDigest digest;

	public ShaHash() {
		try {
			digest = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	// one byte per character
	public void addASCII(String s) {
		for (int t = 0; t < s.length(); t++) digest.update((byte) s.charAt(t));
	}

	public byte[] get() {
		return digest.digest();
	}
}

// Stand-in for Acme.Crypto.CryptoUtils, an outside library that no package registry serves.
package Acme.Crypto;

public class CryptoUtils {
	// "[" + lower-case hex digits + "]"
	public static String toStringBlock(byte[] b) {
		StringBuffer s = new StringBuffer("[");
		for (int t = 0; t < b.length; t++) s.append(Integer.toHexString((b[t] & 0xff) | 0x100).substring(1));
		return s.append("]").toString();
	}
}

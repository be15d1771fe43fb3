// Stand-in for Acme.Crypto.EncryptedInputStream, an outside library that no package registry serves:
// returns bytes unchanged until decrypting is switched on, then sends each through the cipher.
// It never reads ahead, so the switch happens at the exact byte where the caller makes it.
package Acme.Crypto;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class EncryptedInputStream extends FilterInputStream {
	private final Rc4Cipher cipher;
	private boolean decrypting = true;

	public EncryptedInputStream(Rc4Cipher cipher, InputStream in) {
		super(in);
		this.cipher = cipher;
	}

	public void setDecrypting(boolean on) {
		decrypting = on;
	}

	public int read() throws IOException {
		int b = in.read();
		return b < 0 || !decrypting ? b : cipher.crypt(b);
	}

	public int read(byte[] b, int off, int len) throws IOException {
		int n = in.read(b, off, len);
		if (decrypting)
			for (int t = 0; t < n; t++) b[off + t] = (byte) cipher.crypt(b[off + t]);
		return n;
	}

	public long skip(long n) throws IOException {
		long t = 0;
		while (t < n && read() >= 0) t++;
		return t;
	}

	public boolean markSupported() {
		return false;
	}
}

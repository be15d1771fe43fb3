// Stand-in for Acme.Crypto.EncryptedOutputStream, an outside library that no package registry serves:
// passes bytes unchanged until encrypting is switched on, then sends each through the cipher.
package Acme.Crypto;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class EncryptedOutputStream extends FilterOutputStream {
	private final Rc4Cipher cipher;
	private boolean encrypting = true;

	public EncryptedOutputStream(Rc4Cipher cipher, OutputStream out) {
		super(out);
		this.cipher = cipher;
	}

	public void setEncrypting(boolean on) {
		encrypting = on;
	}

	public void write(int b) throws IOException {
		out.write(encrypting ? cipher.crypt(b) : b);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		if (!encrypting) {
			out.write(b, off, len);
			return;
		}
		byte[] c = new byte[len];
		for (int t = 0; t < len; t++) c[t] = (byte) cipher.crypt(b[off + t]);
		out.write(c);
	}
}

// Stand-in for Acme.Crypto.Rc4Cipher, an outside library that no package registry serves:
// a small RC4 stream cipher written from its callers (dalvario.client.comm.ServerConnReal).
package Acme.Crypto;

public class Rc4Cipher {
	private final int[] state = new int[256];
	private int i, j;

	public Rc4Cipher(String key) {
		setKey(key.getBytes());
	}

	// key schedule over every byte of the key (the JDK's ARCFOUR refuses a 256-byte key)
	public void setKey(byte[] key) {
		for (int t = 0; t < 256; t++) state[t] = t;
		for (int t = 0, k = 0; t < 256; t++) {
			k = (k + state[t] + (key[t % key.length] & 0xff)) & 0xff;
			swap(t, k);
		}
		i = j = 0;
	}

	// the next byte of the keystream combined with b
	public int crypt(int b) {
		i = (i + 1) & 0xff;
		j = (j + state[i]) & 0xff;
		swap(i, j);
		return (b ^ state[(state[i] + state[j]) & 0xff]) & 0xff;
	}

	private void swap(int a, int b) {
		int s = state[a];
		state[a] = state[b];
		state[b] = s;
	}
}

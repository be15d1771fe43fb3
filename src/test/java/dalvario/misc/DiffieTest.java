package dalvario.misc;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.junit.Test;

import Acme.Crypto.EncryptedInputStream;
import Acme.Crypto.EncryptedOutputStream;
import Acme.Crypto.Rc4Cipher;

public class DiffieTest {
	@Test
	public void bothEndsAgreeAndTheKeyDecryptsWhatItEncrypted() throws Exception {
		PipedInputStream clientIn = new PipedInputStream(), serverIn = new PipedInputStream();
		final DataOutputStream serverOut = new DataOutputStream(new PipedOutputStream(clientIn));
		DataOutputStream clientOut = new DataOutputStream(new PipedOutputStream(serverIn));
		final DataInputStream serverDis = new DataInputStream(serverIn);
		final byte[][] serverKey = new byte[1][];
		Thread server = new Thread() {
			public void run() {
				try {
					serverKey[0] = Diffie.createKey(serverDis, serverOut, 256);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		server.start();
		byte[] clientKey = Diffie.createKey(new DataInputStream(clientIn), clientOut, 256);
		server.join(10000);
		assertEquals(256, clientKey.length);
		assertArrayEquals(clientKey, serverKey[0]);

		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		EncryptedOutputStream eos = new EncryptedOutputStream(new Rc4Cipher("0"), wire);
		eos.setEncrypting(false);
		eos.write('x');
		Rc4Cipher out = new Rc4Cipher("0");
		out.setKey(clientKey);
		eos = new EncryptedOutputStream(out, wire);
		eos.setEncrypting(true);
		new DataOutputStream(eos).writeUTF("hello world");
		byte[] sent = wire.toByteArray();
		assertEquals('x', sent[0]);
		assertFalse(new String(sent).contains("hello"));

		assertEquals("hello world", readBack(sent, serverKey[0]));
		assertNotEquals("hello world", readBack(sent, new byte[256]));
	}

	private static String readBack(byte[] sent, byte[] key) throws Exception {
		Rc4Cipher in = new Rc4Cipher("0");
		EncryptedInputStream eis = new EncryptedInputStream(in, new ByteArrayInputStream(sent));
		eis.setDecrypting(false);
		assertEquals('x', eis.read());
		in.setKey(key);
		eis.setDecrypting(true);
		byte[] rest = new byte[sent.length - 1];
		new DataInputStream(eis).readFully(rest);
		return new String(rest, 2, rest.length - 2, "UTF-8");
	}
}

/*
 * Runs the key agreement from both ends over two crossed pipes and checks that both ends get the
 * same 256-byte key.
 */
package dalvario.misc;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.junit.Test;

public class DiffieTest {
	@Test
	public void bothEndsAgreeOnTheKey() throws Exception {
		PipedInputStream clientIn = new PipedInputStream(), serverIn = new PipedInputStream();
		final DataOutputStream serverOut = new DataOutputStream(new PipedOutputStream(clientIn));
		DataOutputStream clientOut = new DataOutputStream(new PipedOutputStream(serverIn));
		final DataInputStream serverDis = new DataInputStream(serverIn);
		final byte[][] serverKey = new byte[1][];
		// The server end runs on its own thread because each side blocks reading what the other
		// writes; an exception leaves serverKey[0] null, which fails the last assert.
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
		// Waits at most 10 s for the server side.
		server.join(10000);
		assertEquals(256, clientKey.length);
		assertArrayEquals(clientKey, serverKey[0]);
	}
}

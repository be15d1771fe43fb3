/*
 * Derives shared key bytes by Diffie-Hellman over a stream pair, using generator 3 and the fixed
 * modulus p. The public createKey repeats single exchanges and concatenates their shared secrets
 * until the requested count is filled. Both peers must therefore request the same byte count so
 * they run the same number of exchanges. main separately searches for moduli of the form 2q+1 with
 * q also probably prime.
 */
package dalvario.misc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

// class for diffie-hellman key-exchange
public class Diffie
{
	private static BigInteger p = new BigInteger("caadedbbba8ada3bcc553571113e88" + 
								     "97ab621aea14c5e019bfe277fdd74aa96b2537" +
								     "ebb6676a82d8b366347ab945f141ba0bbe48af" +
								     "961d024a65aa44710db18c46f44f58f9a28998c" +
								     "1226c4236f12e0fa635b7ad5e728d825f84309" +
								     "b068379f46354b812923611cb593027736ee40" +
								     "182d3550c36e7a6ddda3779a6f3cac02ca3", 16);
	private static int g = 3; 

	// test for candidates for p
	public static void main(String args[]) 
	{
		Random rand = new Random();
		int cnt = 0;
		for(;;) {
			Dbg.dbgln(""+(cnt++));
			// p2 is a 1023-bit probable prime, so p = 2*p2+1 has 1024 bits. The cheap certainty-1
			// test filters candidates before the certainty-10 tests on both values.
			BigInteger p2 = new BigInteger(1023, 1, rand);
			BigInteger p = p2.shiftLeft(1).add(new BigInteger("1"));
			if(p.isProbablePrime(1)) {
				Dbg.dbgln("!");
				if(p.isProbablePrime(10) && p2.isProbablePrime(10))
					Dbg.infoln("Found valid p: " + p.toString(16));
			}
		}
	}

	// creates bytes random bytes using the diffie-hellman key-exchange
	public static byte[] createKey(DataInputStream dis, DataOutputStream dos, int bytes) throws IOException
	{
		byte[] rc = new byte[bytes];

		int pos = 0;
		while(pos < bytes)
		{
			byte[] b = createKey(dis, dos);
			int len = b.length;
			// Example: if each exchange yields 128 bytes, a request for 200 copies 128 bytes from
			// the first exchange and 72 from the second.
			if(len > bytes - pos) len = bytes - pos;

			System.arraycopy(b, 0, rc, pos, len);
			pos += len;
		}
		return rc;
	}
	
	private static byte[] createKey(DataInputStream dis, DataOutputStream dos) throws IOException
	{
		BigInteger alpha = new BigInteger(p.bitCount(), new SecureRandom());
		BigInteger a = (new BigInteger("" + g)).modPow(alpha, p);
			
		// send a to other party
		byte[] abytes = a.toByteArray();
		
		// Sending the length first lets the peer size its read, since toByteArray's length varies
		// with the value and its sign byte.
		dos.writeInt(abytes.length);
		dos.write(abytes);
		dos.flush();

		// get other a
		int len = dis.readInt();
		// Lengths outside 1 up to p's own encoded length are rejected before allocating, which
		// bounds the buffer by the modulus size.
		if(len <= 0 || len > p.toByteArray().length)
			throw new IOException("Invalid key length: " + len);
		byte bbytes[] = new byte[len];
		dis.readFully(bbytes);

		BigInteger b = new BigInteger(bbytes);
		// Only 1 < b < p-1 is accepted. This excludes 0, 1, p-1, negative values and values at or
		// above p, whose powers are trivial or out of range.
		if(b.compareTo(BigInteger.ONE) <= 0 || b.compareTo(p.subtract(BigInteger.ONE)) >= 0)
			throw new IOException("Invalid key value");
		
		BigInteger key = b.modPow(alpha, p);
		
		return key.toByteArray();
	}
	
}

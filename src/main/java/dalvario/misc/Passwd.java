/*
 * Hashes a name and password with SHA into a printable string; main prints the hash of its first
 * argument with an empty name.
 */
package dalvario.misc;

import Acme.Crypto.CryptoUtils;
import Acme.Crypto.ShaHash;

public class Passwd {

	public static void main( String[] args )
	{
		try
		{
			String c = crypt( "", args[ 0 ] );
			Dbg.dbgln( args[ 0 ] + " -> '" + c + "'" );
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}


	public static String crypt( String name, String passwd )
		throws Exception
	{
		ShaHash    hash;
		byte[]     b;
		String     s;

		hash = new ShaHash();
		// The hash input is the name, a newline, then the password, so one password under
		// different names gives different results.
		hash.addASCII( name );
		hash.addASCII( "\n" );
		hash.addASCII( passwd );
		b = hash.get();
		s = CryptoUtils.toStringBlock( b );

		return s;
	}
}

/*
 * Checks that Passwd.crypt gives the same result for the same name and password and a different
 * one when either changes, even by one letter's case.
 */
package dalvario.misc;

import static org.junit.Assert.*;

import org.junit.Test;

public class PasswdTest {
	@Test
	public void cryptIsStableAndDependsOnNameAndPassword() throws Exception {
		String c = Passwd.crypt("alice", "secret");
		assertEquals(c, Passwd.crypt("alice", "secret"));
		assertNotEquals(c, Passwd.crypt("alice", "secreT"));
		assertNotEquals(c, Passwd.crypt("bob", "secret"));
	}
}

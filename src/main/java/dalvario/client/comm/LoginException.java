/*
 * Checked login failure carrying a reason; its package-private constructor lets only this package
 * create it.
 */
package dalvario.client.comm;

public class LoginException extends Exception {
    LoginException(String m) {
        super(m);
    }
}

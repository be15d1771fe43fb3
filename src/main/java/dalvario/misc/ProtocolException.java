/*
 * Unchecked exception that carries only a message and needs no throws clause.
 */
package dalvario.misc;

public class ProtocolException extends RuntimeException {
  public ProtocolException(String s) {
    super(s);
  }
}

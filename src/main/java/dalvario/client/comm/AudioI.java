/*
 * Declares one callback, setBackgroundActive, that receives an on/off flag.
 */
package dalvario.client.comm;

public interface AudioI {
    public void setBackgroundActive(boolean active);
}

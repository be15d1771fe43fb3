/*
 * Receives each ClientBeing as Beings stores it and before Beings drops it.
 */
package dalvario.client.display;

public interface BeingsNotifyI {

    public void add(ClientBeing b);
    
    public void remove(ClientBeing b);
    
}

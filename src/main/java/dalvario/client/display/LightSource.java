/*
 * A map position that may emit light, counted by MapCache.
 */
package dalvario.client.display;

interface LightSource {
    int getX();
    int getY();

    boolean lightIsActive();
}

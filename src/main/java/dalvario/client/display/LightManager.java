/*
 * Registration interface for light sources, implemented by MapCache.
 */
package dalvario.client.display;

interface LightManager {
    void addLightSource(LightSource ls);
    void removeLightSource(LightSource ls);
}

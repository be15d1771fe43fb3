/*
 * Empty marker type that drag payloads such as DDItem and DDMapItem implement.
 */
package dalvario.client.client2;

interface DragData {

}

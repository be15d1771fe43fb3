/*
 * Drag payload that carries a single client item and no position.
 */
package dalvario.client.client2;

import dalvario.client.display.ClientItemImpl;

class DDItem implements DragData {

  protected ClientItemImpl item;

  DDItem(ClientItemImpl item) 
    { this.item=item; }
}

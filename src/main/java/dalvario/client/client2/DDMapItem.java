/*
 * Drag payload carrying a client item together with the x and y given at construction.
 */
package dalvario.client.client2;

import dalvario.client.display.ClientItemImpl;

class DDMapItem implements DragData {
  
  protected int x,y;
  protected ClientItemImpl item;
  
  DDMapItem(ClientItemImpl item, int x, int y) {
    this.item=item;
    this.x=x;
    this.y=y;
  }
}

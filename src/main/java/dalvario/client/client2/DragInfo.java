/*
 * Pairs a drag payload with a cell image held as the cursor, and renders both in toString as
 * DragInfo[data,cursor].
 */
package dalvario.client.client2;

import dalvario.client.display.CellImage;

class DragInfo {

  protected DragData data;
  protected CellImage cursor;
  
  public String toString() {
    return new StringBuffer("DragInfo[")
      .append(data)
      .append(",")
      .append(cursor)
      .append("]").toString();
  }
  
  DragInfo(DragData data, CellImage cursor) {
    this.data=data;
    this.cursor=cursor;
  }
}

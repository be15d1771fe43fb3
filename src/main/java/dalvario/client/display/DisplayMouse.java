package dalvario.client.display;

public interface DisplayMouse {
    /** users clicked on the display */
    public void clickedLeft(int x,int y,boolean doubleClick);

    public void clickedRight(int x,int y,boolean doubleClick);

    /** users clicked on the overview: navigate to given map position*/
    public void clickedOverview(int x,int y);

    /**
     * Gets both map (real) and pixel coordinates of the drag.
     */
    public void dragged(int realX,int realY,int pixX,int pixY);

    /**
     * Gets the press position in map coordinates, the current position, and the offset dragged.
     */
    public void released(int realDownX,int realDownY,int curX,int curY,int dx,int dy);

    public void moveDisp(int dx,int dy);
}

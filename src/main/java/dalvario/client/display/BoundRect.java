package dalvario.client.display;

/**
 * A width * height rectangle that is checked for mouse
 * clicks. The x and y coordinates are in map-coordinates.
 * <br><br>
 * All fields are package-accessible only.
 */
class BoundRect {
    /**
     * Width and height are copied from the image when coordinates are set, so later image changes
     * are not reflected until setCoordinates runs again.
     */
    protected int x,y,z,width,height;
    protected CellImage img = null;
    protected boolean isItem = false;
    
    protected void setCoordinates(CellImage img, int mapx, int mapy, int mapz) {
        x = mapx;
        y = mapy;
        z = mapz;
        width = img.width;
        height = img.height;
        this.img = img;
    }
    
    public String toString() {
        return "BoundRect ["+x+","+y+","+width+","+height+"]";
    }
    
    protected BoundRect(boolean isItem) {
        this.isItem = isItem;
    }
}

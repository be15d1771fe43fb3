package dalvario.tools.editor;

/**
 * Interface for different fill types.
 */
interface Filler
{
	/**
	 * Fills the map area spanned by the two corner cells.
	 */
	public void fill(Editor editor,int x1,int y1,int x2,int y2);
}

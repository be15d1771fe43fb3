package dalvario.tools.editor;

/**
 * Receives a click at a map position in the given editor.
 */
interface ClickListener
{
	/**
	 * The click event has fallen
	 * @param editor
	 * @param mapx
	 * @param mapy
	 */
	public void clicked(final Editor editor, final int mapx, final int mapy);
}

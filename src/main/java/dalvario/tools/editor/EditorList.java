/*
 * Keeps one table of open editors keyed by their File, a list of click listeners and a running
 * counter, all in static fields shared by every caller. Registration keeps at most one editor per
 * file. save writes each named editor as numbered entries in the Editors section, and load reads
 * the same keys back, so the two must agree on the key format.
 */
package dalvario.tools.editor;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import dalvario.misc.IniFile;

/**
 * Class to manage a list of all registered editors (=edited files).
 */
class EditorList
{
	private static Hashtable editors=new Hashtable();
	private static int number=0;
	private static Vector clickListeners=new Vector();

	/**
	 * Register an editor (=edited file). If a filename is specified the list may not have any
	 * duplicate filenames in it.
	 */
	static void register(Editor editor)
	{
		if (exists(editor)) throw new RuntimeException("File exists");
		editors.put(editor.getFile(),editor);
	}
	/**
	 * Check if a file already exists in the list.
	 */
	static boolean exists(Editor editor)
	{
		return editors.containsKey(editor.getFile());
	}
	/**
	 * The old entry is removed first so that an editor whose file is unchanged does not trip the
	 * duplicate check in register.
	 */
	static void reregister(Editor editor,File oldFile)
	{
		if (!editors.containsKey(oldFile)) throw new RuntimeException("File doesn't exist");
		editors.remove(oldFile);
		register(editor);
	}
	static void deregister(Editor editor)
	{
		if (!exists(editor)) throw new RuntimeException("File doesn't exist");
		editors.remove(editor.getFile());
	}

	static void registerClickListener(ClickListener l)
	{
		clickListeners.addElement(l);
	}
	/**
	 * Listeners run in registration order, and one that was added twice is called twice.
	 */
	static void notifyClickListeners(Editor editor,int x,int y)
	{
		for (Enumeration e=clickListeners.elements();e.hasMoreElements();) {
			ClickListener l=(ClickListener)(e.nextElement());
			l.clicked(editor,x,y);
		}
	}
	/**
	 * Post-increment, so the first call returns 0, then 1, 2 and so on.
	 */
	static int nextNumber()
	{
		return number++;
	}

	static void save(IniFile ini)
	{
		int cnt=0;
		for (Enumeration e=editors.keys();e.hasMoreElements();) {
			File file=(File)(e.nextElement());
			// Untitled files are skipped and cnt grows only for kept ones, so the indices stay
			// contiguous: three editors with one untitled give count 2 and entries 0 and 1.
			if (!file.getName().startsWith("Untitled")) {
				Editor editor=(Editor)editors.get(file);
				ini.set("Editors","editor["+cnt+"].file",file.getAbsolutePath());
				editor.save(ini,cnt);
				cnt++;
			}
		}
		ini.set("Editors","count",cnt);
		ini.set("Editors","path",Editor.lastDirectory.getAbsolutePath());
	}

	static void load(IniFile ini)
	{
		int cnt=ini.getInt("Editors","count",0);
		for (int t=0;t<cnt;t++) {
			try {
				File file=new File(ini.getString("Editors","editor["+t+"].file"));
				// Files missing from disk are skipped, and an exception on one entry is swallowed
				// so the remaining entries still load.
				if (file.exists()) {
					Editor e=new Editor(file);
					e.load(ini,t);
				}
			} catch (Exception e) {
			}
		}
		String s=ini.getString("Editors","path",null);
		if (s!=null) Editor.lastDirectory=new File(s);
	}
}

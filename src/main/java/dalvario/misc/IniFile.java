package dalvario.misc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

/**
   Read and write files like this:
   <pre>
   [section1]
   # comment line
   key1 = value1
   key2 = value2
   
   [section2]
   apples = 3
   pears = 4
   </pre>
   Usage:
   <pre>
   // save
   IniFile f = new IniFile();
   f.set(bla);
   f.save("my.ini");
   // read
   IniFile f = new IniFile(bla);
   f.get(bla).
   </pre>
   Comments begin with '#', there is special syntax for
   writing streams (<code>set(section, key, OutputStream stream)</code>).
*/
public class IniFile {
	private String sectionPrefix = "";
	private Hashtable sections = new Hashtable();
	private String fileName;

	private void init(URL url, boolean mustExist) throws IniFileException, IOException {
		// Kept only for error messages; with an include it is overwritten by the included file's
		// URL.
		fileName = url.toString();
		// open stream 
		InputStream is = null;
		DataInputStream dis = null;
		try {
			is = url.openStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			dis = new DataInputStream(bis);
		}
		catch (Exception e) {
			// A missing file with mustExist false just leaves this instance empty.
			if (mustExist)
				error(0, "File not found");
			return;
		}
		// parse stream
		parseStream(dis);
		// clean up
		is.close();
	}
	// ---------------------------------------- 
	// ---------------------------------------- get
	// ---------------------------------------- 
	/**
	   Sets a prefix for all following {get|set}* calls.
	   By default, the prefix is "".
	   <pre>
	   File is:
	   [linux_specific]
	   my_key = hallo
	   [windows_specific]
	   my_key = holla
	   </pre>
	   <pre>
	   if (System.getProperty("os.name").equals("Linux"))
	   ini.setSectionPrefix("linux_specific");
	   else
	   ini.setSectionPrefix("windows_specific");
	   
	   System.out.println(ini.getString("", "my_key"));// "hallo" or "holla"
	   </pre>
	   @param prefix null means ""
	*/
	public void setSectionPrefix(String prefix) {
		sectionPrefix = prefix == null ? "" : prefix;
	}

	/**
	   @param default_ Placeholder. It is used if no such key is set in that section.
	   @see #getInt(String section, String key, int default_)
	*/
	public long getLong(String section, String key, long default_) {
		Hashtable h = getSection(section, false, false);
		if (h == null) return default_;
		Object o = h.get(key);
		if (o == null) return default_;
		return getLong(section, key);
	}
	/**
	   @throws IniFileException If the value is no long or the key is not set.
	*/
	public long getLong(String section, String key) {
		String val = getString(section, key);
		try {
			return Long.parseLong(val);
		} catch (NumberFormatException e) {
			error(section, key, "The value '"+val+"' is no long.");
			return 0;
		}
	}
	
	/**
	   @param default_ Placeholder. It is used if no such key is set in that section.
	*/
	public int getInt(String section, String key, int default_) {
		Hashtable h = getSection(section, false, false);
		if (h == null) return default_;
		Object o = h.get(key);
		if (o == null) return default_;
		return getInt(section, key);
	}
	/**
	   @throws IniFileException If the value is no integer or the key is not set.
	*/
	public int getInt(String section, String key) {
		String val = getString(section, key);
		try {
			return Integer.parseInt(val);
		} catch (NumberFormatException e) {
			error(section, key, "The value '"+val+"' is no integer.");
			return 0;
		}
	}
	/**
	   @throws IniFileException If the value is neither true nor false or the key is not set.
	*/
	public boolean getBool(String section, String key) {
		String val = getString(section, key);
		// valid are "true" and "false" and nothing else
		val = val.toLowerCase();
		if (val.equals("true")) return true;
		if (val.equals("false")) return false;
		error(section, key, "The value '"+val+"' is no boolean.");
		return false;
	}
	/**
	   @throws IniFileException If the value is neither true nor false.
	*/
	public boolean getBool(String section, String key, boolean default_) {
		String val = getString(section, key, null);
		if (val == null) return default_;
		// valid are "true" and "false" and nothing else
		val = val.toLowerCase();
		if (val.equals("true")) return true;
		if (val.equals("false")) return false;
		error(section, key, "The value '"+val+"' is no boolean.");
		return false;
	}
	/**
	   Returns the string value set for key in section.
	   It does not do character substitution.
	   @param default_ Placeholder. It is used if no such key is set in that section.
	*/
	public String getString(String section, String key, String default_) {
		Hashtable h = getSection(section, false, false);
		if (h == null) return default_;
		Object o = h.get(key);
		if (o == null)
			return default_;
		return (String) o;
	}
	/**
	   @throws IniFileException If that key is not set.
	   @throws IniFileException If that section does not exist.
	*/
	public String getString(String section, String key) throws IniFileException {
		Hashtable h = getSection(section, true, false);
		Object o = h.get(key);
		if (o == null)
			error(section, key, "Key not found.");
		return (String) o;
	}

	/**
	   @throws IniFileException If that section does not exist.
	*/
	public int getIntCount(String section) throws IniFileException {
		Hashtable h = getSection(section, true, false);
		int count = 0;
		// Counts the contiguous keys "0", "1", ... up to the first gap; e.g. keys 0,1,3 give count
		// 2 and then fail on 3.
		while (h.containsKey(""+count))
			count++;
		// check for numbers outside
		Enumeration e = h.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			try {
				int i = Integer.parseInt(key);
				// Leading zeros parse too, so a key like "01" is seen as 1 and accepted without
				// being read.
				if (i >= count)
					error(section, "Numbers have holes (at "+key+")");
				else
				if (i < 0)
					error(section, "No negative numbers allowed (found "+i+").");
			}
			catch (NumberFormatException ee) {
				// ignore
			}
		}
		return count;
	}

	/**
	   A faster and easier way to read strings from a section with numbered
	   entries.
	   @throws IniFileException If that section does not exist.
	   @throws IniFileException If that key is not set.
	*/
	public String[] getStrings(String section) throws IniFileException {
		int cnt = getIntCount(section);
		String [] rc = new String[cnt];
		for (int t = 0; t < cnt; t++)
			rc[t] = getString(section, ""+t);
		return rc;
	}
	/**
	   A faster and easier way to read strings from a section with numbered
	   entries.
	   @throws IniFileException If that section does not exist.
	   @throws IniFileException If that key is not set.
	*/
	public Vector getStringsVec(String section) throws IniFileException {
		int cnt = getIntCount(section);
		Vector rc = new Vector();
		for (int t = 0; t < cnt; t++)
			rc.addElement(getString(section, ""+t));
		return rc;
	}
	/**
	   A faster and easier way to read strings from a section with numbered
	   entries.
	   Doesn't throw any exceptions if section does not exist or on other errors.
	   Returns default_ instead.
	*/
	public Vector getStringsVec(String section, Vector default_) throws IniFileException {
		try {
			int cnt = getIntCount(section);
			Vector rc = new Vector();
			for (int t = 0; t < cnt; t++)
				rc.addElement(getString(section, ""+t));
			return rc;
		} catch (Exception e) {
			return default_;
		}
	}

	/**
	   @return A stream as it was written with set(section, key, OutputStream stream).
	   @see #set(String, String, OutputStream)
	*/
	public InputStream getStream(String section, String key) {
		String val = getString(section, key);
		StringTokenizer tok = new StringTokenizer(val); 
		// Format is the byte count followed by that many signed decimal bytes, as written by
		// set(section, key, OutputStream), e.g. "2 -1 65 ".
		int cnt = Integer.parseInt(tok.nextToken());
		byte [] array = new byte[cnt];
		for (int t = 0; t < cnt; t++)
			array[t] = Byte.parseByte(tok.nextToken());
		if (tok.hasMoreTokens())
			error(section, key, "To many bytes in stream.");
		return new ByteArrayInputStream(array);
	}

	/** Returns an enumeration of all existing sections. Note that
	   the result contains prefixes if used. */
	public Enumeration sections() {
		// Keys carry the prefix that was active when they were set, and parsed sections are stored
		// without one.
		return sections.keys();
	}
	
	// ---------------------------------------- 
	// ---------------------------------------- set
	// ---------------------------------------- 
	/**
	   May only used with streams created with createOutputStream.
	*/
	public void set(String section, String key, OutputStream stream) {
		// Casts to ByteArrayOutputStream; any other stream type throws ClassCastException.
		byte [] array = ((ByteArrayOutputStream) stream).toByteArray();
		StringBuffer b = new StringBuffer();
		b.append(array.length+" ");
		for (int t = 0; t < array.length; t++)
			b.append(array[t]+" ");
		set(section, key, b.toString());
	}
	public OutputStream createOutputStream() {
		return new ByteArrayOutputStream();
	}
	
	public void set(String section, String key, long   value) {set(section, key, ""+value);}
	public void set(String section, String key, int    value) {set(section, key, ""+value);}
	public void set(String section, String key, boolean value) {set(section, key, value ? "true" : "false");}
	/**
	   @param key Don't use '=', '#' or line breaks.
	   @param value Don't use line breaks.
	*/
	public void set(String section, String key, String value) {
		// Creates the section on first use, so writes never fail for a missing section.
		Hashtable h = getSection(section, false, true);
		h.put(key, value);
	}
	
	public void set(String section, Vector vec) {
		int s = vec.size();
		for (int t = 0; t < s; t++)
			set(section, ""+t, (String) vec.elementAt(t));
	}
	
	// ---------------------------------------- 
	// ---------------------------------------- general stuff
	// ---------------------------------------- 
	public IniFile() {
	}
	
	public IniFile(URL url) throws IniFileException, IOException {
		init(url, true);
	}
	
	public IniFile(URL url, boolean mustExist) throws IniFileException, IOException {
		init(url, mustExist);
	}
	
	/**
	   Use like this:
	   <pre>
	   IniFile f = new IniFile();
	   ...
	   f.save(fileName);</pre>
	   @param file The name of the file to write.
	*/
	public void save(String file) throws IOException {
		FileOutputStream fos =  new FileOutputStream(file);
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		DataOutputStream dos = new DataOutputStream(bos);
		
		 // Sort in a TreeMap
		TreeMap m1 = new TreeMap(sections);
		Set entries1 = m1.entrySet();
		Iterator ee1 = entries1.iterator();
		while (ee1.hasNext()) {
			Map.Entry ent1 = (Map.Entry) ee1.next();
			String section = (String) ent1.getKey();
			dos.writeBytes("\n["+section+"]\n\n");
			// save keys in that section
			Hashtable h = (Hashtable) ent1.getValue();
			// Sort in a TreeMap
			TreeMap m = new TreeMap(h);
			Set entries = m.entrySet();
			Iterator ee = entries.iterator();
			while (ee.hasNext()) {
				Map.Entry ent = (Map.Entry) ee.next();
				String key = (String) ent.getKey();
				String val = (String) ent.getValue();
				// Values are written as bytes of their chars, so text beyond Latin-1 is truncated
				// per character.
				dos.writeBytes(key+" = "+val+"\n");
			}
		}


		
		dos.close();
		bos.close();
		fos.close();
	}

	private Hashtable getSection(String section, boolean mustExist,
	                             boolean createIfNotExist)
	{
		// Every lookup and write goes through the current prefix, so changing it switches all
		// later get and set calls to other sections.
		String s = sectionPrefix+section;
		Hashtable h = (Hashtable) sections.get(s);
		if (h == null) {
			if (createIfNotExist) {
				h = new Hashtable();
				sections.put(s, h);
			}
			else
			if (mustExist)
				error(section, "Section not found.");
		}
		return h;
	}
	
	private void parseStream(DataInputStream dis) throws IniFileException, IOException {
		// read lines into sections
		Hashtable section = null;
		int line = 0;
		String l = null;
		// readLine on DataInputStream maps each byte to one char, so the file is read as Latin-1.
		while ((l = dis.readLine()) != null) {
			line++;
			// strip spaces on right and left
			l = stripSpaces(l);
			if (l.length() == 0)
				continue;
			// # comment
			if (l.charAt(0) == '#')
				continue;
			// include file?
			if (l.indexOf("include ") == 0) {
				String file = stripSpaces(l.substring(8));
				// The include path is made a file: URL, so it is resolved against the working
				// directory, not the including URL.
				init(new URL("file:"+file), true);
				continue;
			}
			// [section]?
			if (l.charAt(0) == '[') {
				if (l.charAt(l.length() - 1) != ']')
					error(line, "Invalid syntax, missing ']'.");
				// strip large parenthesis
				String name = l.substring(1, l.length() - 1);	
				// stripspaces
				name = stripSpaces(name);
				if (name.length() == 0)
					error(line, "Invalid syntax, empty section name.");
				// section name already used?
				if (sections.containsKey(name))
					error(line, "Section name '"+name+"' already used.");
				// create hashtable
				section = new Hashtable();
				sections.put(name, section);
				continue;
			}
			// key = value?
			if (section == null)
				error(line, "No section found.");
			int i = l.indexOf("=");
			if (i < 0)
				error(line, "Invalid syntax, missing '='.");

			// Splits at the first '=', so values may contain '=' but keys cannot.
			String key = l.substring(0, i), value = l.substring(i + 1);
			// trim spaces
			key = stripSpaces(key);
			value = stripSpaces(value);
			if (key.length() < 0)
				error(line, "Invalid syntax, empty key.");
			// A repeated key within one section is an error, not an override.
			if (section.containsKey(key))
				error(line, "Key '"+key+"' already used.");
			section.put(key, value);
		}
	}
	
	private void error(int line, String msg) throws IniFileException {
		// Always unchecked, since IniFileException extends RuntimeException; the declared throws
		// only document it.
		throw new IniFileException(fileName+", line "+line+": "+msg);
	}
	
	private void error(String section, String msg) throws IniFileException {
		throw new IniFileException(fileName + ", section '" + sectionPrefix + section+"': "+msg);
	}
	
	private void error(String section, String key, String msg) throws IniFileException {
		throw new IniFileException(fileName + ", section '" + sectionPrefix + section + "', key '" + key + "': " + msg);
	}

	/**
	 * Trims only space, tab, CR and LF; other whitespace is kept.
	 */
	private String stripSpaces(String s) {
		// strip spaces on left and right.
		int l = s.length();
		// find first nonspace from left
		int i;
		for (i = 0; i < l; i++) {
			char c = s.charAt(i);
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n')
				break;
		}
		if (i == l) return ""; // all were spaces
		
		// find first nonspace from right
		int j;
		for (j = l - 1; j >= 0; j--) {
			char c = s.charAt(j);
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n')
				break;
		}
		// get substring
		return s.substring(i, j+1);
	}

	public String toString() {
		return "IniFile ["+fileName+", "+sections+"]";
	}
}

package dalvario.misc;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

// small helpers shared by the client, the editor and the world
public class Tools {

	// name of the first static integral field of c that starts with prefix and holds value, without the prefix
	public static String symbolName(int value, Class c, String prefix) {
		// For example, with prefix "T_" and a field T_SWORD = 3, value 3 gives "sword".
		Field[] fields = c.getDeclaredFields();
		for (int t = 0; t < fields.length; t++) {
			Field f = fields[t];
			Class type = f.getType();
			if (!Modifier.isStatic(f.getModifiers()) || !f.getName().startsWith(prefix)) continue;
			// Only int, short and byte fields are compared; fields of other types with the prefix
			// are skipped.
			if (type != int.class && type != short.class && type != byte.class) continue;
			try {
				f.setAccessible(true);
				if (((Number) f.get(null)).intValue() == value)
					return f.getName().substring(prefix.length()).toLowerCase();
			} catch (Exception e) {
				// not readable: try the next one
			}
		}
		// When no field matches, the value comes back as a decimal string, such as "17".
		return "" + value;
	}

	// x rolls of a y-sided die plus z
	public static int roll(int x, int y, int z) {
		int rc = z;
		// With y <= 0 or x <= 0 no die is rolled and the result is z.
		for (int t = 0; t < x && y > 0; t++) rc += Rand.nextInt(1, y);
		return rc;
	}

	public static String replaceStr(String text, String from, String to) {
		return text.replace(from, to);
	}

	public static String getArticle(String noun) {
		if (noun == null || noun.length() == 0) return "";
		// Only the first letter is checked, so "hour" gets "a" and "unit" gets "an".
		return "aeiouAEIOU".indexOf(noun.charAt(0)) >= 0 ? "an" : "a";
	}

	// copies the file to <file>.bak before it is overwritten; a file that does not exist yet needs none
	public static boolean backupFile(String fileName, boolean missingOk) throws IOException {
		File f = new File(fileName);
		// A missing file makes no backup and returns missingOk.
		if (!f.exists()) return missingOk;
		File bak = new File(fileName + ".bak");
		// Any older backup is deleted before the copy, so only one generation is kept.
		bak.delete();
		FileOutputStream out = new FileOutputStream(bak);
		FileInputStream in = new FileInputStream(f);
		try {
			// The whole file is read into memory, with its length taken as an int.
			out.write(readBytes(in, (int) f.length()));
		} finally {
			in.close();
			out.close();
		}
		return true;
	}

	public static byte[] readBytes(InputStream in, int len) throws IOException {
		byte[] b = new byte[len];
		// readFully throws EOFException when the stream ends before len bytes.
		new DataInputStream(in).readFully(b);
		return b;
	}

	// both archives must open and carry a version.txt
	public static void checkVersions(String programZip, String dataZip) {
		String[] zips = { programZip, dataZip };
		for (int t = 0; t < zips.length; t++) {
			try {
				InputStream is = new URL("jar:file:" + zips[t] + "!/version.txt").openStream();
				// The first line of version.txt must be a number; anything else counts as damaged.
				String l = new DataInputStream(is).readLine();
				is.close();
				Dbg.dbgln(zips[t] + " version " + Integer.parseInt(l.trim()));
			} catch (Exception e) {
				MsgDialog.showMsg(null, "Error", zips[t] + " is missing or damaged. Please install it again.");
				// A missing or damaged archive ends the whole process.
				System.exit(1);
			}
		}
	}

	// asks the question; on yes the archive is fetched from the patch server
	public static boolean askForDownload(String question, String zipName) throws Exception {
		if (!MsgDialog.yesNoMsg(null, "Download", question)) return false;
		// The system property tfr.patch.base overrides Protocol.httpBase, and zipName is resolved
		// against that base.
		InputStream is = new URL(new URL(System.getProperty("tfr.patch.base", Protocol.httpBase)), zipName).openStream();
		// The file is written to the working directory under zipName and overwrites any existing
		// file.
		FileOutputStream out = new FileOutputStream(zipName);
		byte[] buf = new byte[4096];
		for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
		out.close();
		is.close();
		return true;
	}

	public static void setBigBorder(JComponent c) {
		c.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	}

	public static void moveToCenter(Component w) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = w.getSize();
		// A window larger than the screen gets a negative position.
		w.setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
	}

	public static float[] rgb2hsv(int r, int g, int b) {
		return java.awt.Color.RGBtoHSB(r, g, b, null);
	}

	public static int[] hsv2rgb(float[] hsv) {
		int rgb = java.awt.Color.HSBtoRGB(hsv[0], hsv[1], hsv[2]);
		// Each component is in 0..255; the alpha byte of the packed value is dropped.
		return new int[] { (rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff };
	}

	// arrow head with its tip at (x2,y2), pointing from (x1,y1); halfWidth1/2 to both sides, length back along the line
	public static void fillArrowHead(Graphics g, int x1, int y1, int x2, int y2, int halfWidth1, int length, int halfWidth2) {
		double dx = x2 - x1, dy = y2 - y1, len = Math.sqrt(dx * dx + dy * dy);
		// A zero-length line gives an arrow pointing down, in screen coordinates.
		if (len == 0) { dx = 0; dy = 1; len = 1; }
		dx /= len;
		dy /= len;
		double bx = x2 - dx * length, by = y2 - dy * length;
		// For example, from (0,0) to (10,0) with length 4 and half widths 2, the corners are
		// (10,0), (6,2) and (6,-2).
		int[] xs = { x2, (int) (bx - dy * halfWidth1), (int) (bx + dy * halfWidth2) };
		int[] ys = { y2, (int) (by + dx * halfWidth1), (int) (by - dx * halfWidth2) };
		g.fillPolygon(xs, ys, 3);
	}
}

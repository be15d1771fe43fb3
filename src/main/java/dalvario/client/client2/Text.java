/*
 * Scrolling panel of coloured text, stored as string chunks in fixed arrays with the first chunk
 * index of each line. The addString methods write chunks word-wrapped to the panel width through
 * write and writeRaw, then end the line with nl. Wrapping needs the font metrics, which init sets
 * on the first paint, so text added earlier is stored unwrapped. When either array fills, the ten
 * oldest lines are dropped. The scrollbar drives topLine.
 */
package dalvario.client.client2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

class Text extends JPanel {
	private static final Color backCol = Color.black;
	private static final Color foreCol = Color.white;
	private static final Color brightCol = Color.yellow;

	private static final int MAXLINES = 500;
	private static final int MAXCHUNKS = 2000;
	private int lineHeight = 0;
	private int visibleLines = 0;
	protected int ascent = 0;
	private FontMetrics fm;
	private boolean initialized = false;
	// Index of the first chunk of each line
	private int lines[] = new int[MAXLINES];
	/**
	 * Index of the line being filled; lines[0] stays 0 as the start of the first line.
	 */
	private int lineCnt = 0;
	private JScrollBar scrollbar;

	// Strings
	private Color colors[] = new Color[MAXCHUNKS];
	private String strings[] = new String[MAXCHUNKS];
	private int chunkCnt = 0;

	private int topLine = 0;

	/**
	 * Pixel width already used on the current line; wrapping measures against it.
	 */
	private int curX = 0;

	/**
	 * Demo that fills a frame with long lines, enough to trigger both wrapping and trimming.
	 */
	public static void main(String args[]) {
		Frame f = new Frame();
		Text t = new Text(new JScrollBar());
		f.add(t);
		f.resize(400, 300);
		f.show();

		for (int tt = 0; tt < 100000; tt++) {
			t.addString(
							"str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str str ");
		}
	}

	/**
	 * Stays uninitialized until a font and a size at least one line high exist. For example, a
	 * height of 100 with a line height of 15 gives 100/15 - 1 = 5 visible lines.
	 */
	private void init() {
		Font f = getFont();
		if (f == null) {
			return;
		}
		fm = getFontMetrics(f);
		if (fm == null) {
			return;
		}
		lineHeight = fm.getHeight();
		ascent = fm.getAscent();

		Dimension d = getSize();
		if (d != null && d.height >= lineHeight) {
			visibleLines = d.height / lineHeight - 1;
			scrollbar.setVisibleAmount(visibleLines);
			initialized = true;
			setBackground(backCol);
		}
	}

	private void scrollTo(int line) {
		if (line > lineCnt - visibleLines) {
			line = lineCnt - visibleLines;
		}
		if (line < 0) {
			line = 0;
		}
		if (topLine != line) {
			topLine = line;
			repaint();
		}
	}

	public boolean isOpaque() {
		return true;
	}

	public void paintComponent(Graphics g) {
		if (!initialized) {
			init();
		}
		if (initialized) {
			draw(g);
		} else {
			super.paintComponent(g);
		}
	}

	public void update(Graphics g) {
		// Paints without AWT's default clear, because draw fills the background itself.
		paint(g);
	}

	private void draw(Graphics g) {
		int x = 0;
		int y = lineHeight;

		Dimension d = getSize();

		int l = topLine;
		int chunk = lines[l];
		// The last chunk of a line is one before the next line's first chunk, or the last stored
		// chunk for the final line.
		int lastChunk = (l < lineCnt - 1) ? lines[l + 1] - 1 : chunkCnt - 1;
		// Clear background
		g.setColor(backCol);
		g.fillRect(0, 0, d.width + 1, d.height + 1);
		while (y < d.height && chunk < chunkCnt) {
			if (chunk <= lastChunk) {
				// Still on same line
				String str = strings[chunk];
				g.setColor(colors[chunk]);
				g.drawString(str, x, y);
				x += fm.stringWidth(str);
				chunk++;
			} else {
				x = 0;
				y += lineHeight;
				l++;
				lastChunk = (l < lineCnt - 1) ? lines[l + 1] - 1 : chunkCnt - 1;
			}
		}
	}

	public void addString(String str) {
		write(str, foreCol);
		nl();
		repaint();
	}

	public void addString(String prefix, String str) {
		write(prefix, brightCol);
		write(str, foreCol);
		nl();
		repaint();
	}

	public void addString(String prefix, Color color, String str) {
		write(prefix, color);
		write(str, foreCol);
		nl();
		repaint();
	}

	/**
	 * Trimming runs before the new line start is stored, so the start index lands in the shifted
	 * array.
	 */
	private void nl() {
		lineCnt++;
		if (lineCnt >= MAXLINES) {
			removeTopLines();
		}
		lines[lineCnt] = chunkCnt;	// Next from now...
		curX = 0;
		scrollbar.setMaximum(lineCnt);
	}

	private void removeTopLines() {
		if (lineCnt < 10) {
			throw new RuntimeException("lineCnt<10");
		}
		int chunkDiff = lines[10];
		System.arraycopy(lines, 10, lines, 0, lineCnt - 10);
		lineCnt -= 10;
		for (int t = 0; t < lineCnt; t++) {
			lines[t] -= chunkDiff;
		}
		System.arraycopy(colors, chunkDiff, colors, 0, chunkCnt - chunkDiff);
		System.arraycopy(strings, chunkDiff, strings, 0, chunkCnt - chunkDiff);
		chunkCnt -= chunkDiff;
		scrollbar.setMaximum(lineCnt);
	}

	/**
	 * Strips leading spaces, cuts the longest prefix that fits the remaining width and comes
	 * before any "<br>", and backs up to a space when the cut falls inside a word. Each
	 * continuation starts a new line with a four-space indent.
	 */
	private void write(String str, Color color) {
		if (str == null) {
			throw new RuntimeException("str==null");
		}
		if (color == null) {
			throw new RuntimeException("color==null");
		}
		if (!initialized) {
			writeRaw(str, color);
			return;
		}
		boolean prefix = false;
		String part = "";
		int width = getSize().width;
		while (str.length() > 0) {
			int i=0;
			while (i < str.length() && str.charAt(i) == ' ') {
				i++;
			}
			if (i>0) {
				str = str.substring(i);
			}
			if (str.length() == 0) {
				break;
			}
			if (prefix) {
				nl();
				writeRaw("    ", color);
				curX += fm.stringWidth("    ");
			}
			int breakAt = str.indexOf("<br>");
			// A "<br>" at the start only forces the line break that the next pass adds; the marker
			// itself is never drawn.
			while (breakAt == 0) {
				str = str.substring(4);
				breakAt = str.indexOf("<br>");
			}

			int strlen = str.length();

			if (breakAt < 0) {
				breakAt = strlen;	// No breakAt
			}


			int length = 0;
			// Builds the largest fitting length bit by bit from the top down. For breakAt 5, each
			// bit from 1024 down to 8 is dropped, 4 is kept if it fits, 6 exceeds 5, and 5 is kept
			// if it fits.
			int bit = 1024;
			while (bit < breakAt) {
				bit <<= 1;
			}
			while (bit > 0) {
				length ^= bit;
				if (breakAt < length || fm.stringWidth(str.substring(0, length)) + curX > width) {
					length ^= bit;
				}
				bit >>= 1;
			}
			part = str.substring(0, length);
			if (length < breakAt && str.charAt(length)!=' ') {
				// Strip remaining part of word
				int i1 = part.lastIndexOf(' ');
				// A space at index 0 is not used, so a single word wider than the line is still
				// split.
				if (i1 > 0) {
					length = i1;
					part = str.substring(0, length);
				}
			}
			if (length == 0) {
				throw new RuntimeException("length==0");
			}
			writeRaw(part, color);
			str = str.substring(length);
			prefix = true;
		}
	}

	private void writeRaw(String str, Color color) {
		// One slot is always kept free by trimming first, so the count check after storing never
		// fires from normal growth.
		if (chunkCnt >= MAXCHUNKS-1) {
			removeTopLines();
		}
		strings[chunkCnt] = str;
		colors[chunkCnt] = color;
		chunkCnt++;
		if (chunkCnt >= MAXCHUNKS) {
			throw new RuntimeException("chunkCnt>MAXCHUNKS");
		}
		if (fm != null) {
			curX += fm.stringWidth(str);
		}
	}

	public Text(JScrollBar scrollbar) {
		this.scrollbar = scrollbar;
		scrollbar.addAdjustmentListener(new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
				scrollTo(e.getValue());
			}
		});

		scrollbar.setMinimum(0);
		// Both counts are still 0 here, so the range is set properly later by nl and init.
		scrollbar.setMaximum(lineCnt - visibleLines);
		scrollbar.setVisibleAmount(visibleLines);
	}
}

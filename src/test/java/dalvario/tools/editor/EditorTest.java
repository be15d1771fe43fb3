/*
 * Runs the map editor's painting, fills, saving, undo and console on the shipped data. startUp
 * loads monsters, images, item types and brushes once. Each test builds a fresh 16 by 16 editor on
 * the event thread, picks brushes through BrushController and checks the map's tile lists cell by
 * cell.
 */
package dalvario.tools.editor;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dalvario.client.display.CellImages;
import dalvario.client.display.jni.Native;
import dalvario.misc.IniFile;
import dalvario.world.IIBeingGen;
import dalvario.world.Item;
import dalvario.world.ItemType;

/** The editor's jobs on the shipped data (needs a display, e.g. xvfb-run). */
public class EditorTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startUp() throws Exception {
		// as Main.main, with the single data copies under data/
		Native.warnNN = false;
		IIBeingGen.parseMonsterDefs(new URL("file:data/common/monsters.txt"));
		CellImages.init(new Frame(), new URL("file:data/common/graphics/"), null, true, null);
		ItemType.init(new URL("file:data/common/items.txt"));
		BrushController.init(new URL("file:data/e_data/"), new IniFile());
	}

	private static Editor editor;

	private static Editor newEditor() throws Exception {
		// The editor is made on the event thread; a checked exception is wrapped so it can leave
		// the lambda.
		SwingUtilities.invokeAndWait(() -> {
			try { editor = new Editor(16, 16); } catch (Exception e) { throw new RuntimeException(e); }
		});
		return editor;
	}

	private static void brush(int id, boolean item) {
		// For an item the brush shows the item type's inventory image; for a tile the id is the
		// image id itself.
		BrushController.inst().setBrush(CellImages.inst().getImg(item ? ItemType.getType(id).getImgIdInv() : id), id, item);
	}

	@Test
	public void paintedMapSavesAndLoads() throws Exception {
		Editor e = newEditor();
		BrushController b = BrushController.inst();
		brush(0x0101, false);
		b.getBrush().paint(e, 1, 1);
		// Fills the rectangle from 3,4 to 6,5 with the current tile brush; 6,5 later holds only
		// that tile.
		new SimpleFill((SimpleBrush) b.getBrush()).released(e, 3, 4, 6, 5);
		brush(0x0110, false);
		b.getBrush().paint(e, 3, 4);
		brush(0x1001, true);
		b.getBrush().paint(e, 1, 1);
		brush(0x1007, true);
		b.getBrush().paint(e, 5, 5);

		File f = new File(tmp.getRoot(), "t.map");
		e.map.save(f.getPath(), null);
		DirectMap m = new DirectMap(f, null);
		// Tile entries are compared on their low 16 bits, where the painted id sits.
		assertEquals(0x0110, e.map.getTilesRO(3, 4)[0] & 0xffff);
		assertArrayEquals(new int[] { 0x0101 }, e.map.getTilesRO(6, 5));
		// Every cell's tiles and item types must match between the editor's map and the one loaded
		// from the file; a null item list counts as empty.
		for (int y = 0; y < 16; y++)
			for (int x = 0; x < 16; x++) {
				assertArrayEquals(x + "/" + y, e.map.getTilesRO(x, y), m.getTilesRO(x, y));
				Vector a = e.map.map.getItems(x, y), c = m.map.getItems(x, y);
				assertEquals(a == null ? 0 : a.size(), c == null ? 0 : c.size());
				for (int i = 0; a != null && i < a.size(); i++)
					assertEquals(((Item) a.get(i)).type, ((Item) c.get(i)).type);
			}
		// 0x1007 painted at 5,5 is a being generator, and the reloaded one must keep its monster
		// image.
		Item gen = (Item) m.map.getItems(5, 5).get(0);
		assertEquals(((IIBeingGen) ((Item) e.map.map.getItems(5, 5).get(0)).info).getMonsterImgId(),
			((IIBeingGen) gen.info).getMonsterImgId());
	}

	@Test
	public void floorFillPaintsRingAndUndoes() throws Exception {
		Editor e = newEditor();
		String line = null;
		BufferedReader r = new BufferedReader(new FileReader("data/e_data/editor/fills.txt"));
		while (!(line = r.readLine()).matches("\\S+ 3 .*"));
		r.close();
		ComplexFill fill = new ComplexFill(new StringTokenizer(line));
		String[] f = line.split(" ");
		int[] ids = new int[f.length - 2];
		// ids are the words after the first two, decoded so hex such as 0x0101 works; ids[0] is
		// the floor piece itself.
		for (int i = 0; i < ids.length; i++) ids[i] = Integer.decode(f[i + 2]);
		// Insert mode is on only for this fill and is reset in finally, so later tests start
		// without it.
		BrushController.inst().insertMode = true;
		try {
			fill.released(e, 3, 8, 4, 8);
		} finally {
			BrushController.inst().insertMode = false;
		}
		// the pieces each ring cell gets, in paint order: ids[n] for a floor neighbour NW,N,NE,E,SE,S,SW,W (n=1..8)
		int[][] want = { {2, 7, 5}, {3, 7, 5, 6}, {4, 7, 6, 7}, {5, 7, 7}, {2, 8, 4}, {3, 8, 0}, {4, 8, 0}, {5, 8, 8},
			{2, 9, 3}, {3, 9, 2, 3}, {4, 9, 1, 2}, {5, 9, 1} };
		int cells = 0;
		for (int y = 0; y < 16; y++)
			for (int x = 0; x < 16; x++)
				if (e.map.getTilesRO(x, y) != null) cells++;
		// Filling 3,8 to 4,8 touches the two cells and the ring of 10 around them, 4 by 3 = 12
		// cells, and nothing else.
		assertEquals(want.length, cells);
		for (int[] w : want) {
			int[] ti = e.map.getTilesRO(w[0], w[1]);
			// Each cell holds one tile per listed piece, in the listed order.
			assertEquals(w[0] + "/" + w[1], w.length - 2, ti.length);
			for (int i = 2; i < w.length; i++)
				assertEquals(w[0] + "/" + w[1], ids[w[i]], ti[i - 2] & 0xffff);
		}
		// One undo must take back the whole fill, leaving every cell empty.
		e.map.doUndo();
		for (int y = 0; y < 16; y++)
			for (int x = 0; x < 16; x++)
				assertNull(x + "/" + y, e.map.getTilesRO(x, y));
	}

	@Test
	public void consoleCallsPaintTile() throws Exception {
		Editor e = newEditor();
		InputStream in = System.in;
		// The console reads its script from System.in, so a single paintTile line is put there and
		// the real stream is restored afterwards.
		System.setIn(new ByteArrayInputStream("editor.paintTile(7, 9, 0x0104)\n".getBytes()));
		try {
			new JPython(e);
			// Polls up to 300 times 100 ms for the painted tile.
			for (int t = 0; t < 300 && e.map.getTilesRO(7, 9) == null; t++)
				Thread.sleep(100);
		} finally {
			System.setIn(in);
		}
		assertArrayEquals(new int[] { 0x0104 }, e.map.getTilesRO(7, 9));
	}
}

/*
 * Builds the single brush window: a toolbar of fixed brushes, one tab of tile images per category,
 * a placement panel and an options panel. init must run once before inst returns anything but
 * null. Choosing a toolbar button, or calling setBrush, stores the brush in curBrush and refreshes
 * the preview, both labels and the options panel together. The radio buttons and number fields
 * write insertMode, posMode, heightMode, posPos and posHeight straight into fields. save writes
 * the window bounds to the same ini keys the constructor reads.
 */
package dalvario.tools.editor;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.TitledBorder;

import dalvario.client.display.CellImage;
import dalvario.client.display.CellImages;
import dalvario.misc.IniFile;
import dalvario.misc.InfoDialog;
import dalvario.misc.MsgDialog;

class BrushController extends JFrame
{
// this class
	
	private static BrushController instance = null;
	
	static void init (URL baseUrl, IniFile ini) throws IOException
	{ 
		instance = new BrushController (baseUrl, ini); 
	}
	
	/**
	 * Returns null until init has run.
	 */
	static BrushController inst ()
	{ 
		return instance;
	}
	
	/**
	 * Stores the four bounds values under the BrushController section, which the constructor reads
	 * back on the next start.
	 */
	protected void save (IniFile ini)
	{
		Rectangle r = getBounds();
		ini.set ("BrushController", "x", r.x);
		ini.set ("BrushController", "y", r.y);
		ini.set ("BrushController", "width", r.width);
		ini.set ("BrushController", "height", r.height);
	}

// toolbar
	
	private Component createToolbar ()
	{
		JToolBar bar = new JToolBar ();
		
		// A null brush makes setBrush show "No brush" and switches the options panel to its "None"
		// card.
		bar.add (new AbstractAction ("No brush") { public void actionPerformed (ActionEvent e) {
			setBrush (null); } });
		bar.add (new AbstractAction ("Erase all") { public void actionPerformed (ActionEvent e) {
			setBrush (new EraseBrush ("Erase all", false, true, true, false)); } });
		bar.add (new AbstractAction ("Erase top tile") { public void actionPerformed (ActionEvent e) {
			setBrush (new EraseBrush ("Erase top tile", false, false, false, true)); } });
		bar.add (new AbstractAction ("Erase top item") { public void actionPerformed (ActionEvent e) {
			setBrush (new EraseBrush ("Erase top item", true, false, false, false)); } });
		// Captured so the anonymous action below can pass the window as the dialog owner, since
		// inside it this is the action.
		final Frame frame = this;
		// Fill reuses the selected tile, so it is allowed only when the current brush is a
		// SimpleBrush whose item flag is false; otherwise a warning appears and the brush is left
		// as it was.
		bar.add (new AbstractAction ("Fill") { public void actionPerformed (ActionEvent e) {
			if (curBrush != null && (curBrush instanceof SimpleBrush) && 
					!((SimpleBrush) curBrush).item)
				setBrush (new SimpleFill ((SimpleBrush) curBrush));
			else
				new InfoDialog (frame, "Warning", "Select a normal tile first").show();
			} });
		
		return bar;
	}
		
// controls panel
	
	protected static final int POS_MIN = 0;
	/**
	 * POS_MIN, POS_MAX and POS_ABS match the Below, Above and Absolute position buttons, and
	 * posMode holds one of them.
	 */
	protected static final int POS_MAX = 1;
	protected static final int POS_ABS = 2;
	
	/**
	 * HEIGHT_TILE and HEIGHT_ABS match the From tile and Absolute height buttons, and heightMode
	 * holds one of them.
	 */
	protected static final int HEIGHT_TILE = 0;
	protected static final int HEIGHT_ABS = 1;
	
	/**
	 * The active brush, or null for none; in the code here it is assigned only by setBrush.
	 */
	Brush curBrush = null;
	private ImgDisplay imgDisplay = new ImgDisplay (true, false);
	private Container imgContainer = null;
	private JLabel brushLabel = new JLabel();
	private JLabel brushLabel2 = new JLabel();
	private BrushOptions options = new BrushOptions();
	
	/**
	 * These defaults match the buttons selected at start (Replace, Above, From tile) and the 0
	 * shown in both number fields.
	 */
	protected boolean insertMode = false;
	protected int posMode = BrushController.POS_MAX;
	protected int heightMode = BrushController.HEIGHT_TILE;
	/**
	 * Offset typed for the Absolute position; unlike posHeight it may be negative.
	 */
	protected int posPos = 0;
	protected int posHeight = 0;
	
	/**
	 * Each radio listener writes its mode field at once, but the number fields update only on
	 * Enter, because a JTextField fires its action then.
	 */
	private Component createControls ()
	{
		JPanel box = new JPanel();
		box.setBorder (new TitledBorder ("Brush placement"));
		box.setLayout (new BoxLayout (box, BoxLayout.Y_AXIS));
		
		{
			JPanel mode = new JPanel();
			mode.setBorder (new TitledBorder ("Mode"));
			ButtonGroup group = new ButtonGroup();
			mode.setLayout (new BoxLayout (mode, BoxLayout.Y_AXIS));
			JRadioButton insert = new JRadioButton ("Insert"),
						replace = new JRadioButton ("Replace", true);
			group.add (insert); group.add (replace);
			mode.add (insert);
			mode.add (replace);
			insert.addActionListener (new ActionListener() { public void actionPerformed (ActionEvent e) {
				insertMode = true; } });
			replace.addActionListener (new ActionListener() { public void actionPerformed (ActionEvent e) {
				insertMode = false; } });
			box.add (mode);
		}
		
		{
			JPanel pos = new JPanel();
			pos.setLayout (new BoxLayout (pos, BoxLayout.Y_AXIS));
			pos.setBorder (new TitledBorder ("Position"));
			ButtonGroup group = new ButtonGroup();
			JRadioButton min = new JRadioButton ("Below"),
						max = new JRadioButton ("Above", true),
						abs = new JRadioButton ("Absolute");
			group.add (min); group.add (max); group.add (abs);
			pos.add (min);
			pos.add (max);
			// Enabled only while Absolute is chosen; the Below and Above listeners disable it
			// again.
			final JTextField field = new JTextField ("0", 3);
			field.setEnabled (false);
			field.setMaximumSize (field.getPreferredSize());
			JPanel absField = new JPanel();
			absField.setLayout (new BoxLayout (absField, BoxLayout.X_AXIS));
			absField.add (abs);
			absField.add (field);
			pos.add (absField);
			min.setAlignmentX (0f);
			max.setAlignmentX (0f);
			absField.setAlignmentX (0f);
			abs.setAlignmentY (0.5f);
			field.setAlignmentY (0.5f);
			min.addActionListener (new ActionListener() { public void actionPerformed (ActionEvent e) {
				posMode = POS_MIN;
				field.setEnabled (false); } });
			max.addActionListener (new ActionListener() { public void actionPerformed (ActionEvent e) {
				posMode = POS_MAX;
				field.setEnabled (false); } });
			abs.addActionListener (new ActionListener() { public void actionPerformed (ActionEvent e) {
				posMode = POS_ABS;
				field.setEnabled (true); } });
			field.addActionListener (new ActionListener() { public void actionPerformed (ActionEvent e) {
				String text = field.getText();
				int val = 0;
				// Integer.decode also takes hex or octal, so "0x10" stores 16; text that fails to
				// parse falls back to the previous posPos, and the field is then rewritten with
				// the stored value.
				try { val = Integer.decode (text); } catch (Exception ee) { val = posPos; }
				field.setText (Integer.toString (val));
				posPos = val; } });
			box.add (pos);
		}
		
		{
			JPanel height = new JPanel();
			height.setLayout (new BoxLayout (height, BoxLayout.Y_AXIS));
			height.setBorder (new TitledBorder ("Height"));
			ButtonGroup group = new ButtonGroup();
			JRadioButton tile = new JRadioButton ("From tile", true),
						abs = new JRadioButton ("Absolute");
			group.add (tile); group.add (abs);
			height.add (tile);
			height.add (abs);
			final JTextField field = new JTextField ("0", 3);
			field.setEnabled (false);
			field.setMaximumSize (field.getPreferredSize());
			JPanel absField = new JPanel();
			absField.setLayout (new BoxLayout (absField, BoxLayout.X_AXIS));
			absField.add (abs);
			absField.add (field);
			height.add (absField);
			tile.setAlignmentX (0f);
			abs.setAlignmentX (0f);
			absField.setAlignmentX (0f);
			abs.setAlignmentY (0.5f);
			field.setAlignmentY (0.5f);
			tile.addActionListener (new ActionListener() { public void actionPerformed (ActionEvent e) {
				heightMode = HEIGHT_TILE;
				field.setEnabled (false); } });
			abs.addActionListener (new ActionListener() { public void actionPerformed (ActionEvent e) {
				heightMode = HEIGHT_ABS;
				field.setEnabled (true); } });
			field.addActionListener (new ActionListener() { public void actionPerformed (ActionEvent e) {
				String text = field.getText();
				int val = 0;
				try { val = Integer.decode (text); } catch (Exception ee) { val = posHeight; }
				// Negative heights are clamped, so typing -3 both stores and shows 0.
				if (val < 0) val = 0;
				field.setText (Integer.toString (val));
				posHeight = val; } });
			box.add (height);
		}
		
		{
			JPanel brush = new JPanel();
			brush.setLayout (new BoxLayout (brush, BoxLayout.Y_AXIS));
			brush.setBorder (new TitledBorder ("Brush"));
			// The preview and both description labels are refreshed together by setBrush.
			brush.add (imgDisplay);
			brush.add (brushLabel);
			brush.add (brushLabel2);
			box.add (brush);
		}
		
		// Glue takes the spare height so the sections stay packed at the top.
		box.add (Box.createVerticalGlue ());
		
		return box;
	}
	
	private JComponent setOrient (JComponent comp)
	{
		comp.setAlignmentX (0f);
		comp.setAlignmentY (0f);
		return comp;
	}
	
// image boxes

	private ImgBox[] imgBox;
	
	/**
	 * Makes one tab per image category, sorted by name, then the Objects and Fills tabs, which are
	 * added after the sort so they always come last.
	 */
	private Component createImgBoxes (URL baseUrl) throws IOException
	{
		JTabbedPane pane = new JTabbedPane();
		
		int t;
		Vector names = CellImages.inst().getCategoryNames();
		Collections.sort (names);
		names.addElement ("Objects");
		names.addElement ("Fills");
		imgBox = new ImgBox [names.size() + 1];
		for (t = 0; t < imgBox.length - 1; t++)
		{
			// Each tab gets an ImgBox built from the base URL and its tab name, wrapped in a
			// scroll pane.
			imgBox[t] = new ImgBox (baseUrl, (String) names.elementAt (t));
			JScrollPane scroll = new JScrollPane (imgBox[t]);
			pane.add ((String) names.elementAt (t), scroll);
		}
		
		return pane;
	}
		
// exported stuff
	
	public BrushOptions getOptions ()
	{
		return options;
	}
	
	public Brush getBrush ()
	{
		return curBrush;
	}
	
	/**
	 * Wraps the image and id in a SimpleBrush that shares this window's options panel; item set to
	 * true makes the Fill button refuse it.
	 */
	public void setBrush (CellImage img, int id, boolean item)
	{
		setBrush (new SimpleBrush (img, item, id, options));
	}
	
	/**
	 * All display parts follow the new brush, and options.set rebuilds the option controls from
	 * the brush's option list, or shows the "None" card for null.
	 */
	public void setBrush (Brush b)
	{
		curBrush = b;
		imgDisplay.setImg (curBrush == null? null: curBrush.getImg());
		brushLabel.setText (curBrush == null? "No brush": curBrush.getDescr());
		brushLabel2.setText (curBrush == null? "": curBrush.getDescr2());
		options.set (curBrush);
	}
	
// helper

	private void addCardButton (Container c, final String label, final CardLayout lay, final Container parent)
	{
		JButton b = new JButton (label);
		b.addActionListener (new ActionListener() { public void actionPerformed (ActionEvent e) {
			lay.show (parent, label); } });
		c.add (b);
	}

	/**
	 * Checks that the user picked the position mode a caller needs; on a mismatch it shows a
	 * message and returns false.
	 */
	protected boolean assertPosMode (int mode)
	{
		if (mode != posMode)
		{
			MsgDialog.showMsg (this, "Info", "Wrong position (below/above/absolute) selected.");
			return false;
		}
		else
			return true;
	}
	
// constructor
	
	private BrushController (URL baseUrl, IniFile ini) throws IOException
	{
		super ("Brushes");
		
		// Because init assigns instance only after this returns, this check trips on any second
		// init.
		if (instance != null)
			throw new RuntimeException ("Only one instance allowed");
		// The title bar close button does nothing, so the window stays open.
		setDefaultCloseOperation (JFrame.DO_NOTHING_ON_CLOSE);
		
		JPanel p = new JPanel();
		p.setLayout (new BorderLayout());
		p.setDoubleBuffered (true);
		getContentPane().add (p);
		p.add (createToolbar(), BorderLayout.NORTH);
		p.add (createImgBoxes (baseUrl));
		p.add (createControls(), BorderLayout.EAST);
		// The options panel must have a parent before any setBrush call, since BrushOptions.set
		// validates its parent.
		p.add (options, BorderLayout.SOUTH);
		
		pack();
		// Caps the packed height at 500 pixels while keeping the packed width.
		if (getSize().height > 500)
			setSize (getSize().width, 500);
		
		// set bounds
		int x = ini.getInt ("BrushController", "x", 0),
			y = ini.getInt ("BrushController", "y", 0),
			width = ini.getInt ("BrushController", "width", 0),
			height = ini.getInt ("BrushController", "height", 0);
		// A zero width or height means no bounds were saved, so the packed size is kept.
		if (width > 0 && height > 0)
			setBounds (x, y, width, height);
	
		show();
	}
	
}

/*
 * Provides a Swing window for browsing every image in CellImages and adjusting its offsets and
 * area. The constructor builds a combo sorted by name, an isometric preview panel, text fields and
 * buttons, then calls cancel to load the first item. Picking an item in the combo, pressing Next
 * or releasing the mouse on the preview all run cancel, which copies the selected image's values
 * into the fields. Apply writes the parsed field values back into that same image object. The img
 * field is shared by painting, dragging and the button handlers.
 */
package dalvario.tools.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import dalvario.client.display.CellImage;
import dalvario.client.display.CellImages;
import dalvario.client.display.NGraphics;

//=========================================================================
//== The CellImageEditor
//=========================================================================
public class CellImageEditor
extends JFrame
{
    //========================================================================
    //== Stuff about what the CellImage is and where it came from
    //========================================================================
    CellImage img         = null;

    /**
     * Image fetched by id 65535 in the constructor; the preview draws it before img, so the
     * selected image appears over it.
     */
    CellImage cursorImg   = null;

    /**
     * Holds one CellImageWrapper per image, sorted by name then id; its selection decides which
     * image apply, cancel and print act on.
     */
    private JComboBox itemsCombo;
    
    private JComboBox      slotCombo;

    /**
     * Shared instance from CellImages.inst(), the source of both the cursor image and the combo's
     * list.
     */
    private CellImages imgs;
    

    //===================================================================
    //== Interface to adjust properties about the selected image
    //=================================================================== 
    private JTextField inpXoff      = new JTextField(4);
    private JTextField inpYoff      = new JTextField(4);
    private JTextField areaWidth    = new JTextField(4);
    private JTextField areaHeight   = new JTextField(4);
    /**
     * Typing a name prefix here and pressing Enter selects the first matching image via
     * updateCombo.
     */
    private JTextField blurb        = new JTextField(20);
    /**
     * Shows how many pixels the mouse sits above height3dBase, updated on every mouse move over
     * the preview.
     */
    private JLabel height3d         = new JLabel("?");
    /**
     * Baseline y in preview coordinates, set to centy + 16 whenever the preview paints with an
     * image selected; it stays 0 until then.
     */
    int height3dBase                = 0;
    
	//===================================================================
    //== Some stuff to allow us to show the full preview
    //=================================================================== 
    private Component previewComp = null;
	private JPanel preview;
	/**
	 * Negated mouse position at the first drag event, or null when no drag is under way;
	 * mouseReleased clears it.
	 */
	private Point dragStart = null;
	/**
	 * Image centx and centy captured when a drag starts, so each later drag event offsets from
	 * this fixed origin rather than accumulating.
	 */
	private Point offStart = null;
	/**
	 * Crosshair position, set by drags that are not plain left-button drags; it is drawn only when
	 * both coordinates are above 0.
	 */
	int crossHairX = 0;
	int crossHairY = 0;
	
    
    //===================================================================
    //== Create the control for actually changing the values
    //=================================================================== 
    private Component createElements()
    {
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        
        addInp(p, "Name blurb", blurb);
        addInp(p, "X Offset", inpXoff);
        addInp(p, "Y Offset", inpYoff);
        addInp(p, "Area width", areaWidth);
        addInp(p, "Area height", areaHeight);
        addInp(p, "Height (cursor)", height3d);
        
        // Enter in the blurb field starts the prefix search; the other fields take effect only
        // when Apply is pressed.
        blurb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { updateCombo(); }
        });
        
        return p;
    }

    /**
     * Builds one horizontal row: the label, a 10-pixel gap, the component, then glue that keeps
     * the row's contents pushed to the left.
     */
    private void addInp(final Container cont, final String name, final Component comp)
    {
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        
        p.add(new JLabel(name + ": "));
        p.add(Box.createHorizontalStrut(10));
        p.add(comp);
        p.add(Box.createHorizontalGlue());
        cont.add(p);
    }
    
    
    
    //========================================================================
    //== Create a preview of the image drawn over an isometric grid
    //========================================================================
    private Component createPreview()
    {
    	preview = new JPanel()
        {
            public void paintComponent(final Graphics g)
            {
            	super.paintComponent(g);
            	final NGraphics ng = NGraphics.getGraphics(g);
            	
            	final Dimension s = getSize();
                // The image anchor sits at the horizontal middle and four fifths of the way down;
                // for a 200 by 200 panel that is (100, 160).
                final int centx = s.width/2;
                final int centy = s.height*4/5;
                
            	//===================================================================
                //== Draw a grid in the background
                //===================================================================
            	g.setColor(Color.darkGray);
            	int x, y;
                // Step the start point up and left in whole grid steps (64 across, 32 down) until
                // it leaves the panel, so the grid lines pass through the anchor; for 200 by 200,
                // x goes 100, 36, -28 and y goes 144 down to -16.
                x = centx;
            	y = centy - 16;
                while (x > 0) x -= 64;
                while (y > 0) y -= 32;
                // Each line runs 6400 by 3200, a 2:1 slope long enough to cross any panel; this
                // pass starts the down-right lines along the top edge.
                for (int xx = x; xx <= s.width; xx += 64)
                	g.drawLine(xx, y, xx + 6400, y + 3200);
                // Down-right lines starting on the left edge every 32 pixels.
                for (int yy = y + 32; yy <= s.height; yy += 32)
                	g.drawLine(x, yy, x + 6400, yy + 3200);
                // Down-left lines from the top edge, running one step past the right edge so the
                // top-right corner is covered.
                for (int xx = x; xx < s.width + 64; xx += 64)
                	g.drawLine(xx, y, xx - 6400, y + 3200);
                while (x < s.width) x += 64;
                // With x now at the first step at or past the right edge (-28 becomes 228 for
                // width 200), down-left lines start along that edge.
                for (int yy = y + 32; yy <= s.height; yy += 32)
                	g.drawLine(x, yy, x - 6400, yy + 3200);
                
                //===================================================================
                //== Draw the image
                //===================================================================
                if (cursorImg != null)
                    cursorImg.drawIso(ng, centx, centy, 4, 0, 0, false, null);
                if (img != null)
                {
                    img.drawIso(ng, centx, centy, 4, 0, 0, false, null);
                    // Base for the height readout, 16 below the anchor; with centy 160 it is 176.
                    height3dBase = centy + 16;
                }

                if (crossHairX > 0 && crossHairY > 0)
                {
                	g.setColor(Color.black);
                	// XOR drawing keeps the crosshair visible over both grid and image colours;
                	// setPaintMode restores normal drawing afterwards.
                	g.setXORMode(Color.white);
                	g.drawLine(crossHairX, crossHairY - 10, crossHairX, crossHairY + 10);
                	g.drawLine(crossHairX - 10, crossHairY, crossHairX + 10, crossHairY);
                	// A zero-length line marks the exact centre pixel.
                	g.drawLine(crossHairX, crossHairY, crossHairX, crossHairY);
                	g.setPaintMode();
                }
            }
            
            public Dimension getPreferredSize() { return new Dimension(200, 200); }
        };

        preview.addMouseListener(new MouseListener()
        	{
	    		public void mouseClicked(final MouseEvent e) { preview.repaint(); }
	    		public void mousePressed(final MouseEvent e) { }
	    		public void mouseReleased(final MouseEvent e)
	    		{
	    			// Clearing the start lets the next drag record a new origin, and cancel copies
	    			// the image's dragged offsets into the text fields and repaints.
	    			dragStart = null;
	    			cancel();
	    		} 
	    		public void mouseEntered(final MouseEvent e) { }
	    		public void mouseExited(final MouseEvent e) { }
	    	});
        preview.addMouseMotionListener(new MouseMotionListener()
        	{
				public void mouseDragged(final MouseEvent e)
				{
					// Only a left-button drag with no other modifier bits matches this equality;
					// any other combination moves the crosshair instead.
					if (e.getModifiers() == InputEvent.BUTTON1_MASK)
					{
						final Point now = new Point(e.getX(), e.getY());
						if (dragStart == null)
						{
							// The first event of a drag stores the negated position, so translate
							// later yields the distance moved.
							dragStart = now;
							dragStart.x *= -1;
							dragStart.y *= -1;
							offStart = new Point(img.centx, img.centy);
						}
						else
						{
							// now becomes the distance from the drag start; subtracting it from
							// the saved offsets means moving right or down lowers centx or centy.
							// Example: start (50, 60), saved offsets (20, 30) and mouse at (60,
							// 65) give distance (10, 5) and offsets (10, 25).
							now.translate(dragStart.x, dragStart.y);
							final Point offNow = new Point(offStart);
							offNow.translate(-now.x, -now.y);
							// Writes straight into the selected image object, so the preview shows
							// the change without Apply.
							img.centx = offNow.x;
							img.centy = offNow.y;
							// This repaint is the frame's, which also repaints the preview.
							repaint();
						}
					}
					else
					{
						// No repaint happens here; the crosshair appears on the next repaint, such
						// as the one cancel triggers on release.
						crossHairX = e.getX();
						crossHairY = e.getY();
					}
				}
	
				public void mouseMoved(final MouseEvent e)
				{
					// Pointer height above the base: with base 176 and the pointer at y 100 it
					// shows 76. Before the first paint with an image the base is 0, so the values
					// are negative.
					height3d.setText("" + (height3dBase - e.getY()));
				}
        	});
        return preview;
    }

    //===================================================================
    //== Create the buttons affecting overall form
    //=================================================================== 
    private Component createButtons()
    {
        JPanel p = new JPanel();
        p.setLayout(new FlowLayout());

        //===================================================================
        //== A button to accept the values that the user has given us
        //=================================================================== 
        JButton b = new JButton("Apply");
        b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                    { apply(); }
            });
        p.add(b);
        
        //===================================================================
        //== A button to ignore changes that the user has given us
        //=================================================================== 
        b = new JButton("Cancel");
        b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                    { cancel(); }
            });
        p.add(b);
        
        //===================================================================
        //== Print the description for this item and move on
        //=================================================================== 
        b = new JButton("Print & Next");
        b.addActionListener(new ActionListener() {
                // Prints the current image's description, then advances the selection, which loads
                // the next image through the combo listener.
                public void actionPerformed(ActionEvent e)
                { print(); next(); }
            });
        p.add(b);
        
        b = new JButton("Next");
        b.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent e)
				{
					next();
				}
        	});
        p.add(b);
        
        return p;
    }

    private void apply()
    {
        img = ((CellImageWrapper) itemsCombo.getSelectedItem()).img;
        // Each field falls back to the image's current value when it does not parse, so a blank
        // field leaves that property unchanged.
        img.centx = getInt(inpXoff, img.centx);
        img.centy = getInt(inpYoff, img.centy);
        
        int w = getInt(areaWidth,  img.getAreaWidth());
        int h = getInt(areaHeight, img.getAreaHeight());
        img.setArea(w, h);
        
        previewComp.repaint();
    }
    
    /**
     * Parses the field as a decimal integer; on any parse failure, such as empty text or "12a", it
     * writes def back into the field and returns def.
     */
    private int getInt(final JTextField field, final int def)
    {
        try
        {
            return Integer.parseInt(field.getText());
        }
        catch (final Exception e)
        {
            field.setText(Integer.toString(def));
        }
        return def;
    }

    /**
     * Discards unapplied edits by copying the selected image's values into the four fields. It
     * runs on every combo selection change, on each mouse release over the preview and at the end
     * of the constructor, so it expects a selected item and an existing preview.
     */
    private void cancel()
    {
        img = ((CellImageWrapper) itemsCombo.getSelectedItem()).img;
        inpXoff.setText(Integer.toString(img.centx));
        inpYoff.setText(Integer.toString(img.centy));
        areaWidth.setText(Integer.toString(img.getAreaWidth()));
        areaHeight.setText(Integer.toString(img.getAreaHeight()));
        preview.repaint();
    }

    private void print()
    {
        img = ((CellImageWrapper) itemsCombo.getSelectedItem()).img;
        img.printDescr();
    }

    private void next()
    {
    	final int t = itemsCombo.getSelectedIndex();
    	// Changing the selection fires the combo's action listener, which runs cancel for the new
    	// item.
    	itemsCombo.setSelectedIndex(t + 1);
    }

    private void updateCombo()
    {
        // Matching ignores case and requires the name to start with the text; the first hit in
        // sorted order wins, so "tr" picks "Tree" before "Trunk". Empty text or no match leaves
        // the selection unchanged.
        final String s = blurb.getText().toLowerCase();
        if (s.length() > 0)
        {
	        for (int c = itemsCombo.getItemCount(), t = 0; t < c; t++)
	        {
	        	final CellImage img = ((CellImageWrapper) itemsCombo.getItemAt(t)).img;
	        	if (img.name.toLowerCase().indexOf(s) == 0)
	        	{
	        		itemsCombo.setSelectedIndex(t);
	        		return;
	        	}
	        }
        }
    }
    
    private void createCombos()
    {
        // Sorts a shallow copy, so the order held by CellImages itself is not changed.
        Vector v = (Vector) imgs.getAllImgs().clone();
        Collections.sort(v, new Comparator() {
                public int compare(Object o1, Object o2)
                {
                    CellImage a = (CellImage) o1;
                    CellImage b = (CellImage) o2;
                    int comp = a.name.compareTo(b.name);
                    if (comp != 0)
                        return comp;
                    // Images with equal names fall back to ascending id order.
                    return a.id - b.id;
                }

            });
        
        Vector vv = new Vector();
        int s = v.size();
        for (int t = 0; t < s; t++)
            vv.addElement(new CellImageWrapper(v.elementAt(t)));
        itemsCombo = new JComboBox(vv);
        // Selecting an item reloads the fields from that image through cancel.
        itemsCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { cancel(); }
        });
    }
    
    //===================================================================
    //== Start it all up!
    //=================================================================== 
    public CellImageEditor()
    {
        super("Cell Image Editor");
        imgs = CellImages.inst();
        
        cursorImg = imgs.getImg(65535);

        Container cont = getContentPane();
        cont.setLayout(new BoxLayout(cont, BoxLayout.Y_AXIS));
        
        createCombos();
        cont.add(itemsCombo);
        
        cont.add(Box.createVerticalStrut(10));
        
        previewComp = createPreview();
        cont.add(previewComp);
        
        cont.add(Box.createVerticalStrut(10));
        
        cont.add(createElements());
        cont.add(Box.createVerticalStrut(10));

        cont.add(createButtons());

        // Must come after the combo, preview and input fields exist, since cancel uses all of
        // them; it fills the fields for the first item.
        cancel();
        
        pack();
        show();
    }
    
    class CellImageWrapper
    {
        CellImage img;
        /**
         * Text the combo shows for each entry: the name, three spaces and the id in lowercase hex,
         * so id 255 shows as 0xff.
         */
        public String toString() { return img.name + "   0x" + Integer.toString(img.id, 16); }
        CellImageWrapper(final Object o) { img = (CellImage) o; }
    }
}

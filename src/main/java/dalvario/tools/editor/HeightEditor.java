/*
 * Shows the stack of tiles on one map cell as a scrollable column and edits it in place.
 * HeightEditor holds the editor and the cell coordinates, and setCoord and setMap call
 * HeightDisplay.changed, which rebuilds one TileDisp per nonzero tile from the editor's map. Each
 * TileDisp changes the map through the editor by setting a height, erasing a tile or swapping it
 * with a neighbour, then redraws the map. Except after height edits, it also rebuilds the column
 * so that indices and button states stay current.
 */
package dalvario.tools.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import dalvario.client.display.CellImage;
import dalvario.client.display.CellImages;
import dalvario.misc.GraphicsIds;

/**
 * Class that displays and allows editing of the multiple tiles on a single cell.
 */
class HeightEditor extends JScrollPane
{
	/**
	 * Display panel for the tiles.
	 */
	static class HeightDisplay extends Box
	{
		/**
		 * One tile on display.
		 */
		static class TileDisp extends JPanel
		{
			/**
			 * Height edits leave the column as it is, since the text field already shows the typed
			 * value.
			 */
			void setHeight(int nr,int height)
			{
				editorPane.editor.map.setTileHeight(editorPane.mapx,editorPane.mapy,nr,height);
				editorPane.editor.redrawDisplay();
			}
			void erase(int nr)
			{
				editorPane.editor.map.eraseTile(editorPane.mapx,editorPane.mapy,nr);
				editorPane.editor.redrawDisplay();
				heightDisplay.changed();
			}
			/**
			 * Swaps tile nr with nr-1 in the array from getTilesRO and writes it back with
			 * setTiles. For example, [A,B,C] with nr 2 becomes [A,C,B]. Index 0 has no lower
			 * neighbour, so it returns.
			 */
			void raise(int nr)
			{
				if (nr<=0) return;
				int[] ti=editorPane.editor.map.getTilesRO(editorPane.mapx,editorPane.mapy);
				int t=ti[nr-1]; ti[nr-1]=ti[nr]; ti[nr]=t;
				editorPane.editor.map.setTiles(editorPane.mapx,editorPane.mapy,ti);
				editorPane.editor.redrawDisplay();
				heightDisplay.changed();
			}
			void lower(int nr)
			{
				int[] ti=editorPane.editor.map.getTilesRO(editorPane.mapx,editorPane.mapy);
				// The last index has no nr+1 to swap with.
				if (nr>=ti.length-1) return;
				int t=ti[nr+1]; ti[nr+1]=ti[nr]; ti[nr]=t;
				editorPane.editor.map.setTiles(editorPane.mapx,editorPane.mapy,ti);
				editorPane.editor.redrawDisplay();
				heightDisplay.changed();
			}

			private final HeightDisplay heightDisplay;
			private final HeightEditor editorPane;

			TileDisp(final HeightDisplay display,final int nr,int id,boolean raiseEnabled,boolean lowerEnabled)
			{
				heightDisplay=display;
				editorPane=heightDisplay.editorPane;
				JPanel buttons=new JPanel();
				buttons.setLayout(new BoxLayout(buttons,BoxLayout.X_AXIS));
				buttons.setAlignmentX(0f);
				Font font=buttons.getFont();
				font=new Font(font.getName(),font.getStyle(),8);
				JButton b;
	
				// Erase button
				b=new JButton(new ImgIcon(CellImages.inst().getImg(GraphicsIds.GUI_EDIT_CROSS)));
				b.setMargin(new Insets(0,0,0,0));
				b.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e) { erase(nr); }
					}
				);
				b.setFont(font);
				buttons.add(b);
	
				// Raise button
				b=new JButton(new ImgIcon(CellImages.inst().getImg(GraphicsIds.GUI_EDIT_DOWN)));
				b.setMargin(new Insets(0,0,0,0));
				b.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e) { raise(nr); }
					}
				);
				// Enabled only when nr>0, the same case that raise needs.
				b.setFont(font); b.setEnabled(lowerEnabled);
				buttons.add(b);
	
				// Lower button
				b=new JButton(new ImgIcon(CellImages.inst().getImg(GraphicsIds.GUI_EDIT_UP)));
				b.setMargin(new Insets(0,0,0,0));
				b.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e) { lower(nr); }
					}
				);
				// Enabled only when nr<count-1, the case that lower needs.
				b.setFont(font); b.setEnabled(raiseEnabled);
				buttons.add(b);
	
				// Lower 16 bits hold the image id, upper bits the height.
				CellImage img=CellImages.inst().getImg(id&0xffff);
				Component comp=new ImgDisplay(img,false,true);

				final JTextField edit=new JTextField(""+(id>>16),3);
				edit.addActionListener(new ActionListener()
					{
						// Non-numeric text makes parseInt throw, so no height is set.
						public void actionPerformed(ActionEvent e) { setHeight(nr,Integer.parseInt(edit.getText())); }
					}
				);
				JPanel editPanel=new JPanel();
				editPanel.setLayout(new BorderLayout());
				editPanel.add(edit,BorderLayout.WEST);
				buttons.add(editPanel);

				JPanel p=new JPanel();
				p.setLayout(new BorderLayout());
				p.add(comp,BorderLayout.WEST);
				p.add(buttons,BorderLayout.SOUTH);
				setLayout(new BorderLayout());
				add(p,BorderLayout.NORTH);
				// Every tile except index 0, which is shown last, gets a 10-pixel strut.
				if (lowerEnabled) add(Box.createVerticalStrut(10));
			}
		}

		/**
		 * Fill the box with tiles for the current editor position.
		 */
		protected void changed()
		{
			removeAll();
			int ti[]=editorPane.editor.map.getTilesRO(editorPane.mapx,editorPane.mapy);
			if (ti!=null) {
				// Runs from the highest index down, so the end of the array is shown at the top.
				for (int t=ti.length-1;t>=0;t--) addTile(t,ti[t],ti.length);
			}
			// The size is reset to the preferred size of the new children before the editor
			// repacks its content.
			setSize(getPreferredSize());
			editorPane.editor.packContent();
		}

		/**
		 * (Re)create display of one tile.
		 */
		protected void addTile(int nr,int id,int count)
		{
			// Id 0 gets no row, but the other tiles keep their indices, so their buttons still
			// address the right array slot.
			if (id==0) return;
			// The last two flags say whether a higher index exists (lower allowed) and whether
			// nr>0 (raise allowed).
			add(new TileDisp(this,nr,id,nr<count-1,nr>0));
		}

		private final HeightEditor editorPane;

		/**
		 * Constructor.
		 */
		HeightDisplay(HeightEditor editor)
		{
			super(BoxLayout.Y_AXIS);
			editorPane=editor;
		}
	}

	private HeightDisplay disp;
	private Editor editor;
	private int mapx,mapy;
	private HeightEditor heightEditor;

	/**
	 * Set map in which we're editing.
	 */
	protected void setMap()
	{
		// Update our display.
		disp.changed();
	}

	/**
	 * Set new cell coordinates to edit.
	 */
	protected void setCoord(int mapx,int mapy)
	{
		this.mapx=mapx; this.mapy=mapy;
		disp.changed();
	}

	/**
	 * Constructor.
	 */
	protected HeightEditor(Editor editor)
	{
		heightEditor=this;
		disp=new HeightDisplay(this);
		mapx=0; mapy=0;
		this.editor=editor;
		setDoubleBuffered(true);
		setViewportView(disp);
	}
}

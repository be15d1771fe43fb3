/*
 * Builds the brush palettes as a column of button rows. The protected constructor picks by name:
 * Objects and Fills become tabbed panes whose tabs are ImgBoxes built by the private constructors,
 * and any other name lists that image category. Buttons go through addBtn, which fills a row panel
 * until it passes 350 pixels, and flush then moves the row into the column. Each constructor ends
 * with flush(true) for the last partial row. Clicking a button passes the image, item or fill to
 * BrushController.
 */
package dalvario.tools.editor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import dalvario.client.display.CellImage;
import dalvario.client.display.CellImages;
import dalvario.misc.Dbg;
import dalvario.misc.MsgDialog;
import dalvario.world.ItemType;

/**
 * Class that contains multiple images or image buttons.
 */
class ImgBox extends JPanel
{
	/**
	 * The row currently being filled; it is null between flushes.
	 */
	private JPanel panel=null;
	private int panelWidth=0;

	/**
	 * Init brush panel with regular images.
	 */
	private void initNormal(String name)
	{
		final Component comp=this;
		Vector v=CellImages.inst().getCategoryImgs(name);
		for (Enumeration e=v.elements();e.hasMoreElements();) {
			final CellImage img=(CellImage)(e.nextElement());
			ActionListener listener=null;
			// Only ids with no bits above the low 16 become brushes; for example, 0x10005 shows
			// the message instead.
			if ((img.id&~0xffff)==0) {
				listener=new ActionListener()
					{
						public void actionPerformed(ActionEvent ee)
						{
							BrushController.inst().setBrush(img,img.id,false);
						}
					};
			} else {
				listener=new ActionListener()
					{
						public void actionPerformed(ActionEvent ee)
						{
							MsgDialog.showMsg(comp,"Brushes","These are just for reference and cannot be used as brush ("+img.name+", 0x"+Integer.toString(img.id,16)+").");
						}
					};
			}
			addBtn(img,null,listener);
		}
	}

	/**
	 * Init brush panel with contents corresponding to items.
	 */
	private void initObjects()
	{
		String[] types=ItemType.getTypes();
		// Use tabbed panel so all types can be shown.
		JTabbedPane p=new JTabbedPane();
		add(p);
		// One tab per item type, where the index t selects which items that tab lists.
		for (int t=0;t<types.length;t++) {
			String name=types[t];
			ImgBox i=new ImgBox("Objects",t);
			p.add(name,i);
		}
	}

	/**
	 * Init brush panel with contents corresponding to complex fills.
	 */
	private void initFills(URL baseUrl) throws IOException
	{
		// Use tabbed panel so all types can be shown.
		JTabbedPane p=new JTabbedPane();
		add(p);
		// One tab per fill type; each tab reads the fills file again and keeps only its own type.
		for (int t=0;t<ComplexFill.fillTypes.length;t++) {
			String name=ComplexFill.fillTypes[t];
			ImgBox i=new ImgBox("Fills",t,baseUrl);
			p.add(name,i);
		}
	}

	/**
	 * Add one button to panel.
	 */
	private void addBtn(CellImage img,String str,ActionListener act)
	{
		if (panel==null) {
			panel=new JPanel();
			panel.setLayout(new FlowLayout(FlowLayout.LEFT));
			panel.setAlignmentX(0f); panel.setAlignmentY(0f);
			panelWidth=0;
		}
		JButton b;
		if (str==null) {
			b=new JButton(new ImgIcon(img));
			// Image-only buttons are 4 pixels wider and taller than the image.
			b.setPreferredSize(new Dimension(img.width+4,img.height+4));
		} else {
			if (img==null) {
				b=new JButton(str);
			} else {
				b=new JButton(str,new ImgIcon(img));
			}
		}
		b.setMargin(new Insets(0,0,0,0));
		if (act!=null) b.addActionListener(act);
		b.setVerticalAlignment(SwingConstants.CENTER);
		b.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(b);
		panelWidth+=b.getPreferredSize().width;
		// For example, with 60-pixel buttons the row passes 350 at the sixth button (360) and is
		// flushed.
		if (panelWidth>350) flush(false);
	}

	/**
	 * Flush class and transfer panels to box layout.
	 */
	private void flush(boolean last)
	{
		if (panel!=null) {
			// Pinning the maximum and preferred sizes to the minimum keeps BoxLayout from
			// stretching the row.
			panel.setMaximumSize(panel.getMinimumSize());
			panel.setPreferredSize(panel.getMinimumSize());
			add(panel);
			panel=null;
			// Trailing glue takes up the spare height below the last row.
			if (last) add(Box.createGlue());
		}
	}

	/**
	 * Protected constructor; type specified by string.
	 */
	protected ImgBox(URL baseUrl,String name) throws IOException
	{
		setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		if (name.equals("Objects")) {
			initObjects();
		} else if (name.equals("Fills")) {
			initFills(baseUrl);
		} else {
			initNormal(name);
		}
		flush(true);
	}

	/**
	 * Private constructor used for Objects.
	 */
	private ImgBox(String name,int subType)
	{
		if (!name.equals("Objects")) throw new RuntimeException("Paranoia");
		setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		for (Enumeration e=ItemType.elements(subType);e.hasMoreElements();) {
			Object o=e.nextElement();
			// String entries in the enumeration are skipped; only ItemType entries get buttons.
			if (o instanceof String) continue;
			final ItemType t=(ItemType)o;
			final int imgId=t.getImgIdInv();
			final CellImage img=CellImages.inst().getImg(imgId);
			// An item type without an inventory image stops construction with an exception.
			if (img==null) throw new RuntimeException("No image found for "+imgId);
			addBtn(img,t.name,new ActionListener()
				{
					public void actionPerformed(ActionEvent ee)
					{
						BrushController.inst().setBrush(img,t.id,true);
					}
				}
			);
		}
		flush(true);
	}

	/**
	 * Private constructor used for Fills.
	 */
	private ImgBox(String name,int subType,URL baseUrl) throws IOException
	{
		if (!name.equals("Fills")) throw new RuntimeException("Paranoia");
		setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		// The fills file is resolved relative to baseUrl.
		DataInputStream dis=new DataInputStream(new URL(baseUrl,"editor/fills.txt").openStream());
		int count=0;
		for (String s;(s=dis.readLine())!=null;) {
			// Blank lines and lines starting with # are ignored.
			if (s.length()<1 || s.charAt(0)=='#') continue;
			try {
				StringTokenizer st=new StringTokenizer(s);
				final ComplexFill fill=new ComplexFill(st);
				// Lines of other fill types are parsed and then dropped.
				if (fill.getType()!=subType) continue;
				String descr=fill.getDescr();
				addBtn(null,descr,new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							BrushController.inst().setBrush(fill);
						}
					}
				);
				count++;
			} catch (Exception ee) {
				Dbg.errln("Exception for line '"+s+"'");
				ee.printStackTrace();
			}
		}
		flush(true);
	}
}

package dalvario.client.client2;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import dalvario.client.comm.ServerConn;
import dalvario.client.display.CellImage;
import dalvario.client.display.CellImages;
import dalvario.client.display.ClientItemImpl;
import dalvario.misc.GraphicsIds;

/**
 * An inventory, shown as containers.
 */
class SlotInventory extends SlotView
	implements ClientItemImpl.ContentNotifyI {
	Rectangle btnCloseR;
	private ClientItemImpl container = null;
	private Vector containerImgs = new Vector();
	private ServerConn conn;
	private int topSpace;
	private GameFrame gameFrame;
	private ChatWindow chatWindow = null;
	
	/**
	 * Show the parent container. If there is none
	 * switch back to the equipment mode.
	 */
	final void closeContainer() {
		if (container != null && container.getParent() != null) {
			setContainer(container.getParent());
		} else {
			gameFrame.equipMode();
		}
	}

	/**
	 * Paint the images of the current container and its parents.
	 */
	public void paintComponent(Graphics g) {
		int s = containerImgs.size();
		// Images are placed right to left, starting at the right edge of the close area: current
		// container first, then its parents, with 2 px gaps.
		int x = (btnCloseR.x + btnCloseR.width) + 2;
		for (int t=0; t<s; t++) {
			Image i = (Image)containerImgs.elementAt(t);
			x -= 2 + i.getWidth(null);
			g.drawImage(i, x, 0, null);
		}
	}

	/**
	 * @see SlotView#getImageFor
	 */
	protected Image getImageFor(Object o) {
		return ((ClientItemImpl)o).getImgInv().createImg();
	}

	/**
	 * @see SlotView#getTextFor
	 */
	protected String getTextFor(Object o) {
		ClientItemImpl i = (ClientItemImpl)o;
		int c = i.getCount();
		// A count is shown only for stacks of more than one.
		if (c > 1)
			return new StringBuffer().append(c).toString();
		return null;
	}

	/**
	 * @see SlotView#getCountFor
	 */
	protected int getCountFor(Object o) {
		ClientItemImpl i = (ClientItemImpl)o;
		return i.getCount();
	}
	
	/**
	 * Create the Drag object.
	 */
	protected DragInfo createDragInfo(Object o) {
		ClientItemImpl item = (ClientItemImpl)o;
		return new DragInfo(
			new DDItem(item),
			item.getImgInv());
	}
	/**
	 * Accept items from the inventory or the map while a
	 * container is shown.
	 */
	public boolean canAccept(DragData o, int x, int y) {
		return container != null &&
			(o instanceof DDItem || o instanceof DDMapItem);
	}
	/**
	 * Put the item presented by the drop into a container.
	 * If a container is dropped on put into this one instead of the
	 * current.
	 *
	 * @param o Description of the dragged object.
	 * @param entry The data of the item this is dropped on or null.
	 *  For empty entries this is null.
	 */
	protected void drop(DragData o, Object entry) {
		if (container == null)
			throw new RuntimeException("Paranoia");
		// Dropping onto a container in a slot moves the item into that container and not into the
		// one shown.
		ClientItemImpl dropOn = (ClientItemImpl)entry;
		int targetItemId;
		if (dropOn != null && dropOn.isContainer()) {
			targetItemId = dropOn.getId();
		} else
			targetItemId = container.getId();
		if (o instanceof DDMapItem) {
			DDMapItem p = (DDMapItem)o;
			try {
				conn.takeEquipment(
					p.x, p.y, p.item.getId(),
					targetItemId);
			} catch (Exception ee) {
				ee.printStackTrace();
			}			
		} else if (o instanceof DDItem) {
			try {
				conn.moveEquipment(((DDItem)o).item.getId(),
					targetItemId, true);
			} catch (Exception ee) {
				ee.printStackTrace();
			}			
		}
	}



	/**
	 * Set a new container.
	 * If <b>container</b> is null empty
	 * space will be shown.
	 */
	protected void setContainer(ClientItemImpl container) {
		// Non-containers are ignored, and setting the shown container again does nothing, so slots
		// are not rebuilt.
		if (container != null && !container.isContainer())
			return;
		if (container == this.container)
			return;

		clearContainer();
		// The old container's notifier is removed before switching, so it no longer changes this
		// view.
		if (this.container != null)
			this.container.setContentNotify(null);
		containerImgs.setSize(0);
		this.container = container;
		if (container != null) {
			Enumeration e = container.getContent();
			while(e.hasMoreElements()) {
				ClientItemImpl i = (ClientItemImpl)e.nextElement();
				add(i, i.getId());
			}
			container.setContentNotify(this);
			for(ClientItemImpl item = container;
				item != null;
				item = item.getParent()) {
				Image containerImg = item.getImgInv().createImg();
				int h = containerImg.getHeight(null);
				// Images taller than the header strip (topSpace minus 2 px) are scaled to fit,
				// keeping the aspect ratio.
				if (h > topSpace - 2) {
					containerImg = containerImg.getScaledInstance(-1, topSpace-2, Image.SCALE_SMOOTH);
					CellImages.loadImg(containerImg);
				}
				containerImgs.addElement(containerImg);
			}
		}
		repaint();
	}

	/**
	 * Refresh the moved slot, if it is current shown.
	 */
	public void add(ClientItemImpl item) {
		add(item, item.getId());
	}
	/**
	 * Refresh the moved slot, if it is current shown.
	 */
	public void remove(ClientItemImpl item) {
		remove(item, item.getId());
	}

	/**
	 * Set a new container, or use the clicked item.
	 */
	protected void newSelection(Object o) {
		ClientItemImpl item = (ClientItemImpl)o;
		if (item.isContainer())
			setContainer(item);
		else try {
			conn.useItem(item.getId());
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Show information about the Object in the chat window.
	 */
	protected void showInformation(Object o) {
		if (chatWindow != null) {
			ClientItemImpl item = (ClientItemImpl) o;
			chatWindow.addMsg(new StringBuffer()
				.append("You have ")
				.append(item.description(true))
				.append(" in your ")
				.append("inventory.").toString());
		}
	}

	SlotInventory(GameFrame gameFrame, ServerConn conn,
		ChatWindow chatWindow) {
		super(true, true);
		this.conn = conn;
		this.gameFrame = gameFrame;
		this.chatWindow = chatWindow;
		CellImage i = CellImages.inst().getImg(GraphicsIds.GUI_SLOTBACK);
		Image[] slotImgs = new Image[] { i.createImg() };
		// Header height is whatever is left of the inventory area after the slot rows and their
		// gaps, minus one more gap.
		topSpace = Geometry.gfr_invR.height
			- (Geometry.gfr_invD.height * (i.height + Geometry.gfr_invD.y))
			- Geometry.gfr_invD.y;
		init(Geometry.gfr_invD.width, Geometry.gfr_invD.height,
			1, topSpace, Geometry.gfr_invD.x, Geometry.gfr_invD.y,
			gameFrame, slotImgs);
		// The whole header strip acts as the close button; a click there shows the parent
		// container or goes back to equipment mode.
		btnCloseR = new Rectangle(0, 0, Geometry.gfr_invR.width, topSpace);
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (btnCloseR.contains(e.getX(), e.getY())) {
					closeContainer();
				}
			}
		});
	}
}

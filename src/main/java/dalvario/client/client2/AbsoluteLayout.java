/*
 * Positions each component at the fixed Rectangle it was added with, held in a map keyed by
 * component. Components added with a null constraint are not stored, so they are never moved or
 * counted in the size. Preferred and minimum size are both the box from the origin to the farthest
 * right and bottom edges of the stored rectangles. The string form of add throws, so the
 * constraint form is the only way to register a component.
 */
package dalvario.client.client2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;

class AbsoluteLayout implements LayoutManager2 {
	private Hashtable rects = new Hashtable();

	public void addLayoutComponent(Component comp, Object rect) {
		if (rect != null) {
			rects.put(comp, rect);
		}
	}

	public Dimension maximumLayoutSize(Container comp) {
		return comp.getMaximumSize();
	}

	public float getLayoutAlignmentX(Container container) {
		return 0;
	}

	public float getLayoutAlignmentY(Container container) {
		return 0;
	}

	public void invalidateLayout(Container container) {
	}

	public void addLayoutComponent(String name, Component comp) {
		throw new RuntimeException("Use add(Component,Rectangle) instead.");
	}

	public void removeLayoutComponent(Component comp) {
		rects.remove(comp);
	}

	public Dimension preferredLayoutSize(Container cont) {
		return extent();
	}

	public Dimension minimumLayoutSize(Container cont) {
		return extent();
	}

	/**
	 * For rectangles (10,5,20,30) and (0,40,50,10), w = max(30,50) = 50 and h = max(35,50) = 50.
	 * With no entries the result is 0 by 0.
	 */
	private Dimension extent() {
		int w = 0, h = 0;
		Enumeration e = rects.elements();
		while (e.hasMoreElements()) {
			// Every stored constraint must be a Rectangle, or this cast and the one in
			// layoutContainer throw ClassCastException.
			Rectangle r = (Rectangle) e.nextElement();
			w = Math.max(w, r.x + r.width);
			h = Math.max(h, r.y + r.height);
		}
		return new Dimension(w, h);
	}

	public void layoutContainer(Container cont) {
		Enumeration e = rects.keys();

		while (e.hasMoreElements()) {
			Component c = (Component) e.nextElement();
			Rectangle r = (Rectangle) rects.get(c);
			c.setBounds(r);
		}
	}
}

/*
 * Shows the selected brush's options as editable rows and reads their values back. set takes the
 * brush's option list, one String[] per row holding a label, a type and an optional value, builds
 * one row per entry and switches the card layout between those rows and a "None" label. getOptions
 * walks the same list in the same order and finds each row by index, so it matches the rows the
 * last set built.
 */
package dalvario.tools.editor;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.Collections;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;

class BrushOptions extends JComponent
{
// instance
	
	private CardLayout cardLayout = new CardLayout();
	/**
	 * Holds one row per option, in list order; getOptions reads the rows by index.
	 */
	private Box optionPanel = new Box (BoxLayout.Y_AXIS);
	/**
	 * The option list given to the last set call, or null when the brush has none.
	 */
	private String[][] curOptions = null;
	
// interface
	
	void set (Brush brush)
	{
		curOptions = brush == null? null: brush.getOptions();
		if (curOptions != null)
		{
			optionPanel.removeAll();
			for (int t = 0; t < curOptions.length; t++)
			{
				String[] s = curOptions[t];
				String label = s[0],
						type = s[1];
				JPanel box = new JPanel();
				box.setLayout (new BoxLayout (box, BoxLayout.X_AXIS));
				box.setAlignmentX (0f);
				JLabel lab = new JLabel (label);
				lab.setAlignmentX (0f);
				lab.setAlignmentY (0f);
				box.add (lab);
				box.add (Box.createHorizontalStrut (10));
				JComponent c = null;
				if (type.equals ("text"))
				{
					// For the text and int types, s[2], if present, is the starting value.
					String val = s.length > 2? s[2]: null;
					if (val == null) val = "-enter something here-";
					c = new JTextField (val);
				}
				else if (type.equals ("int"))
				{
					String val = s.length > 2? s[2]: null;
					if (val == null) val = "XXX";
					c = new JTextField (val, 5);
					c.setMaximumSize (c.getPreferredSize());
				}
				else if (type.equals ("bool"))
					c = new JCheckBox ();
				else if (type.equals ("list"))
				{
					// The list type needs s[2], a comma-separated list whose entries are sorted
					// before the first one is selected.
					StringTokenizer st = new StringTokenizer (s[2], ",");
					Vector strings = new Vector();
					while (st.hasMoreTokens())
						strings.addElement (st.nextToken());
					Collections.sort (strings);
					JComboBox l = new JComboBox (strings);
					l.setSelectedIndex (0);
					c = new JScrollPane (l);
					c.setMaximumSize (c.getPreferredSize());
				}
				else
					throw new RuntimeException ("Unknown option type "+ type);
				c.setAlignmentX (0f);
				c.setAlignmentY (0f);
				box.add (c);
				optionPanel.add (box);
			}
			cardLayout.show (this, "Options");
		}
		else
			cardLayout.show (this, "None");
    	// Needs a parent already, and lays it out again for the new rows.
    	getParent().validate();
	}
	
	Object[] getOptions ()
	{
		if (curOptions == null)
			return null;
		Object[] o = new Object [curOptions.length];
		for (int t = 0; t < o.length; t++)
		{
			String[] s = curOptions[t];
			String type = s[1];
			JPanel p = (JPanel) optionPanel.getComponent (t);
			// Index 2 is the control, since each row holds the label, the strut and then the
			// control.
			Component c = p.getComponent (2);
			if (type.equals ("text"))
				o[t] = ((JTextField) c).getText ();
			else if (type.equals ("int"))
				o[t] = new Integer (((JTextField) c).getText ());
			else if (type.equals ("bool"))
				o[t] = new Boolean (((JCheckBox) c).isSelected ());
			else if (type.equals ("list"))
			{
				// The combo box sits inside the JScrollPane's viewport.
				JViewport port = (JViewport) ((Container) c).getComponent (0);
				JComboBox list = (JComboBox) port.getComponent (0);
				String st = (String) list.getSelectedItem();
				// Keeps the text between ": " and " ^ ", so "3: grass ^ x" becomes "3: grass" is
				// cut to "grass ^ x" and then to "grass".
				if (st.indexOf(": ") >= 0)
					st = st.substring(st.indexOf(": ")+2);
				if (st.indexOf(" ^ ") >= 0)
					st = st.substring(0, st.indexOf(" ^ "));
				o[t] = st;
			}
			else
				throw new RuntimeException ("Unknown option type "+ type);
		}
		return o;
	}
	
	void updateOptions (Object[] o)
	{
	}

// constructor
	
	BrushOptions ()
	{
		super();
		setLayout (cardLayout);
		add (new JLabel ("No options available for this brush."), "None");
		Box box = new Box (BoxLayout.X_AXIS);
		box.add (optionPanel);
		add (box, "Options");
	}
	
}

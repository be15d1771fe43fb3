/*
 * A modal dialog for choosing gender, race, class and one slider for each attribute name, filling
 * four slots. The sliders are kept at a total of 270. Each slider change reruns the balancing with
 * that slider held fixed, and the difference is spread one point at a time, in turn, over the
 * other sliders that are not ticked "hold" and still have room in their range. Choosing a race
 * resets every slider's range from Constants.ATTR_PERC_RANGES and rebalances. A repeating
 * one-second timer also rebalances, holding the focused slider. OK sets ok and hides the dialog,
 * Cancel clears ok and hides it, and the caller then reads the getters.
 */
package dalvario.client.client2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import dalvario.misc.JCenterDialog;
import dalvario.world.Constants;

class CharValues
	extends JCenterDialog
{
	private JSlider [] val = new JSlider[4];
	private JCheckBox [] hold = new JCheckBox[4];
	private JComboBox race;
	private JComboBox klass;
	private JCheckBox female;

	private int changedIdx = 0;
	protected boolean ok = false;
	private boolean adjusting = false;
	private Timer timer = null;
	
	/**
	 * The focused slider is the one held fixed; if no slider has focus, slider 0 is held.
	 */
	protected void adjustValues()
	{
		for( int t = 0; t < val.length; t++ )
			if( val[t].hasFocus() )
			{
				adjustValues( t );
				return;
			}

		adjustValues( 0 );
	}
	
	protected void adjustValues( int holdIdx )
	{
		// setValue below fires the change listeners, which call back in here. The flag makes those
		// nested calls return at once instead of recursing.
		if( adjusting )
			return;
		adjusting = true;
		int sum = 0;
		for( int t = 0; t < val.length; t++ )
			sum += val[t].getValue();

		// the attribute values always add up to 270
		int diff = 270 - sum;

		// tries counts steps that changed nothing and returns to 0 after each successful step.
		// Once it reaches twice the slider count (8), every other slider is held or at its bound,
		// and the loop stops.
		int tries = 0;
		while( diff != 0 )
		{
			tries++;
			// changedIdx is a field, so the rotation resumes where the previous call stopped. This
			// spreads successive changes across the sliders instead of always starting with slider
			// 0.
			changedIdx = (changedIdx + 1) % val.length;		
			while( changedIdx == holdIdx || hold[ changedIdx ].isSelected() )
			{
				tries++;
				if( tries >= val.length * 2 )
					break;			
				changedIdx = (changedIdx + 1) % val.length;		
			}
			if( tries >= val.length * 2 )
				break;

			if( diff > 0 )
			{
				if( val[changedIdx].getValue() < val[changedIdx].getMaximum() )
				{
					val[changedIdx].setValue( 
								val[changedIdx].getValue() + 1 );
					--diff;
					tries = 0;
				}
			}
			else
			{
				if( val[changedIdx].getValue() > val[changedIdx].getMinimum() )
				{
					val[changedIdx].setValue( 
						val[changedIdx].getValue() - 1 );
					++diff;
					tries = 0;
				}
			}
		}

		// Any difference the others could not absorb goes onto the held slider. JSlider clamps
		// that value into its own range.
		if( diff != 0 )
		{
			val[holdIdx].setValue( val[holdIdx].getValue() + diff );
		}
		
		for( int t = 0; t < val.length; t++ )
		{
			int v = val[t].getValue();
			// ugly to force repaint, damn swing!
			val[t].setValue( val[t].getMinimum() );
			val[t].setValue( v );
		}

		adjusting = false;
	}

	private GridBagLayout layout = new GridBagLayout();
	private int nextRow = 0;
	
	/**
	 * Builds one slider row and registers it at idx in both arrays. The start value of 75 is set
	 * before the listener is attached, so it does not trigger a rebalance. After that, each move
	 * rebalances with this slider held.
	 */
	protected JComponent createVal(
		final int idx, int min, int max )
	{
		JSlider slider = new JSlider( min, max );
		slider.setAlignmentY( 0.5f );
		JCheckBox box = new JCheckBox( "hold" );
		box.setAlignmentY( 0.5f );
		val[ idx ] = slider;
		hold[ idx ] = box;
		JPanel panel = new JPanel( false );
		panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );
		panel.add( slider );
		panel.add( Box.createHorizontalStrut( 10 ) );
		panel.add( box, BorderLayout.EAST );
		slider.setValue( 75 );
		slider.addChangeListener(
			new ChangeListener() {
				public void stateChanged( ChangeEvent e ) {
					adjustValues( idx );
				}});
		
		return panel;
	}

	/**
	 * Adds a label in column 0 and the component in column 1 on row nextRow, then a 10-pixel strut
	 * on the next row. Each call therefore uses two rows: the first call takes rows 0 and 1, the
	 * second rows 2 and 3.
	 */
	protected JComponent add( JPanel panel, String name, JComponent comp )
	{
		JLabel l = new JLabel( name );

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = nextRow;
		c.anchor = GridBagConstraints.WEST;
		layout.setConstraints( l, c );
		panel.add( l );
		c.gridx = 1;
		layout.setConstraints( comp, c );
		panel.add( comp );
				
		nextRow++;
		Component strut = Box.createVerticalStrut( 10 );
		c.gridy = nextRow++;
		layout.setConstraints( strut, c );
		panel.add( strut );
		
		return comp;
	}
	
	/**
	 * Ranges are indexed by the race's combo index and then by the attribute index, where [0] is
	 * the minimum and [1] the maximum.
	 */
	protected void setMaxiMini()
	{
		for( int t = 0; t < val.length; t++ )
		{
			val[t].setMinimum( Constants.ATTR_PERC_RANGES[ race.getSelectedIndex() ][t][0] );
			val[t].setMaximum( Constants.ATTR_PERC_RANGES[ race.getSelectedIndex() ][t][1] );
		}
		adjustValues();
	}
	
	protected void goOn()
	{
		ok = true;
		// Reapplying the ranges and balancing again means the values read after OK fit the
		// selected race.
		setMaxiMini();
		hide();
	}
	
	protected void stop()
	{
		ok = false;
		hide();
	}
	
	public void dispose()
	{
		// Stops the repeating rebalance timer started in the constructor.
		timer.stop();
	}
	
	int [] getValues()
	{
		int [] vals = new int[ val.length ];
		for( int t = 0; t < vals.length; t++ )
			vals[t] = val[t].getValue();
		return vals;
	}
	
	public int getKlass()
	{
		// CLS_NONE was removed from this combo. An index at or after that position is therefore
		// one lower than the same class's index in Constants.classNames.
		return klass.getSelectedIndex();
	}
	
	public int getRace()
	{
		return race.getSelectedIndex();
	}
	
	public boolean getFemale()
	{
		return female.isSelected();
	}

	CharValues( Frame parent )
	{
		super( parent, "Character values", true );
		JPanel panel = new JPanel( false );
		getContentPane().add( panel );
		panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ));
		
		JPanel items = new JPanel( false );
		items.setLayout( layout );
		
		female =
				(JCheckBox) add( items, "Gender:", new JCheckBox( "Female" ) );		
		race =
			(JComboBox) add( items, "Race:", new JComboBox( Constants.raceNames ) );
		race.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				setMaxiMini();
			}
		}
		);
		
		klass = (JComboBox) add( items, "Class:", new JComboBox( Constants.classNames ) );
		// The "none" class cannot be chosen, and every later entry shifts up one place.
		klass.removeItemAt( Constants.CLS_NONE );
		
		for( int t = 0; t < Constants.attrNames.length; t++ )
			add( items, Constants.attrNames[t] + ":", createVal( t, 1, 100 ) );
		
		setMaxiMini();
		adjustValues();
		
		panel.add( items );
		panel.add( Box.createVerticalStrut( 10 ) );
		
		Box box = new Box( BoxLayout.X_AXIS );
		JButton b = new JButton( "OK" );
		b.setDefaultCapable( true );
		getRootPane().setDefaultButton( b );
		b.addActionListener(
			new ActionListener() {
				public void actionPerformed( ActionEvent e ) {
					goOn();
				}});
		box.add( b );
		box.add( Box.createHorizontalStrut( 10 ) );
		b = new JButton( "Cancel" );
		b.addActionListener(
			new ActionListener() {
				public void actionPerformed( ActionEvent e ) {
					stop();
				}});
		box.add( b );
		panel.add( box );

		// Rebalances once a second. Coalescing merges ticks that pile up while the event thread is
		// busy.
		timer = new Timer( 1000,
			new ActionListener() {
				public void actionPerformed( ActionEvent e ) {
					adjustValues();
				}
			}
		);
		timer.setRepeats( true );
		timer.setCoalesce( true );
		timer.start();

		pack();
	}
}

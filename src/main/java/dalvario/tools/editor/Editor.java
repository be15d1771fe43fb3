/*
 * A map editor window built on AWT and Swing that holds one DirectMap and shows it in a Display,
 * with an Overview, two scrollbars and a tool panel of options, a height editor and a
 * visible-tiles slider. The Display reports clicks, drags and releases back through the
 * DisplayMouse callbacks. These move the cursor and hand the affected cell or rectangle to the
 * brush currently chosen in BrushController, which changes the map through methods such as
 * paintTile, paintItem and eraseTiles. Loading a file, creating an empty map or adding borders
 * each replace the map field and must be followed by initDisplay so the display, overview, title
 * and scrollbars match the new map. The editor registers with EditorList while open, and save/load
 * write and restore its window, options and cursor under numbered keys in an IniFile.
 */
package dalvario.tools.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import dalvario.client.display.ClientCell;
import dalvario.client.display.Display;
import dalvario.client.display.DisplayMouse;
import dalvario.client.display.Overview;
import dalvario.misc.Dbg;
import dalvario.misc.InfoDialog;
import dalvario.misc.IniFile;
import dalvario.misc.JCenterDialog;
import dalvario.misc.JCenterFrame;
import dalvario.misc.MsgDialog;
import dalvario.misc.ProgressThread;
import dalvario.misc.TimerRunnable;
import dalvario.misc.Tools;

/**
 * Implements DisplayMouse so the embedded Display delivers mouse activity here already converted
 * to map coordinates; the window itself is a plain AWT Frame with an AWT MenuBar.
 */
public class Editor extends java.awt.Frame implements DisplayMouse
{
  /**
   * Shared by every editor: it holds the last map file chosen for loading, and the load dialog
   * opens in that file's parent directory; the initial relative "x" makes the first dialog start
   * in the directory that "x" resolves against.
   */
  protected static File lastDirectory=new File("x"); //loading dialog
  
  /**
   * Alias for the editor, used as the dialog owner inside anonymous ProgressThread subclasses,
   * where "this" refers to the thread object.
   */
  private Frame  frame=this;
  private Display display;
  /**
   * Editor-only access to the display; it must be given the map through init before anything is
   * drawn.
   */
  private Display.EditorHelpers helpers;
  private JPanel content;
  private JPanel toolPanel;
  private HeightEditor heightEdit=new HeightEditor(this);
  private String file="";
  /**
   * Last cell processed by a click or drag, both starting at -1; dragged returns early when the
   * pointer is still on this cell, so a brush is not applied twice to the same cell.
   */
  private int    lastDragX=-1, lastDragY=-1;
  private JLabel cursorLabel=new JLabel("-/-");

  /**
   * True while the overview sits in the tool panel; oFrame is non-null only while it is popped out
   * into its own frame.
   */
  boolean overviewPoppedIn=true;
  Overview overview;
  JCenterFrame oFrame;
  private JPanel oPanel;
  private JLabel oLabel=new JLabel("Pop out");
  
  protected DirectMap map;
  File curFile=new File("Untitled.map");
  

  protected JCheckBox centerOnCursor=new JCheckBox("Center");
  protected JCheckBox dragCenterOnCursor=new JCheckBox("Drag-Center");
  protected JCheckBox showRoofs=new JCheckBox("Roofs");
  protected JCheckBox grid=new JCheckBox("Grid");
  protected JCheckBox animate=new JCheckBox("Animate");  
  /**
   * True from the first dragged callback until released or clickedOverview; it controls whether
   * the cursor is centered and whether a brush paints on the clicks generated during a drag.
   */
  private boolean dragging=false;
  
  /**
   * The two scrollbars encode the view center in diagonal coordinates; updateScrollbars and
   * setCenterFromScrollbars convert in both directions.
   */
  private JScrollBar vScrollBar=new JScrollBar(JScrollBar.VERTICAL);
  private JScrollBar hScrollBar=new JScrollBar(JScrollBar.HORIZONTAL);
  
  /**
   * Repeatedly calls newDataArrived on the display for animation; it stays paused unless the
   * Animate box is checked.
   */
  private TimerRunnable timer;
  /**
   * Reset by checkSaveFirst before saving; it stays false when the save dialog is cancelled or the
   * save action throws.
   */
  private boolean saveOk=false; //set by saveMap once the map was written
  

  /**
   * Stores this editor's state under keys "editor[cnt].…" in section "Editors"; cnt distinguishes
   * several open editors in one file.
   */
  protected void save(IniFile ini, int cnt)
  {
    // The user may first be asked to save; choosing Cancel aborts with an exception so the caller
    // stops persisting and shutting down.
    if (!checkSaveFirst()) throw new RuntimeException("Shutdown canceled");
    Rectangle r=getBounds();
    ini.set("Editors", "editor["+cnt+"].x", r.x);
    ini.set("Editors", "editor["+cnt+"].y", r.y);
    ini.set("Editors", "editor["+cnt+"].width", r.width);
    ini.set("Editors", "editor["+cnt+"].height", r.height);
    ini.set("Editors", "editor["+cnt+"].center", centerOnCursor.isSelected());
    ini.set("Editors", "editor["+cnt+"].dragCenter", dragCenterOnCursor.isSelected());
    ini.set("Editors", "editor["+cnt+"].showRoofs", showRoofs.isSelected());
    ini.set("Editors", "editor["+cnt+"].grid", grid.isSelected());
    ini.set("Editors", "editor["+cnt+"].animate", animate.isSelected());
    // The map cursor is saved so load can re-center the view on the same cell.
    Point p=map.getCursor();
    ini.set("Editors", "editor["+cnt+"].curx", p.x);
    ini.set("Editors", "editor["+cnt+"].cury", p.y);
    ini.set("Editors", "editor["+cnt+"].overviewPoppedIn", overviewPoppedIn);
    // Bounds of the separate overview frame exist only while it is popped out, so they are written
    // only then.
    if (oFrame!=null)
    {
      r=oFrame.getBounds();
      ini.set("Editors", "editor["+cnt+"].o.x", r.x);
      ini.set("Editors", "editor["+cnt+"].o.y", r.y);
      ini.set("Editors", "editor["+cnt+"].o.width", r.width);
      ini.set("Editors", "editor["+cnt+"].o.height", r.height);
    }
  }

  
  /**
   * Restores what save wrote, with false, 0 or true as defaults for missing option keys; the
   * window bounds are read without defaults.
   */
  protected void load(IniFile ini, int cnt)
  {
    int x=ini.getInt("Editors", "editor["+cnt+"].x");
    int y=ini.getInt("Editors", "editor["+cnt+"].y");
    int width=ini.getInt("Editors", "editor["+cnt+"].width");
    int height=ini.getInt("Editors", "editor["+cnt+"].height");
    setBounds(x, y, width, height);
    set(centerOnCursor, ini.getBool("Editors", "editor["+cnt+"].center", false));
    set(dragCenterOnCursor, ini.getBool("Editors", "editor["+cnt+"].dragCenter", false));
    set(showRoofs, ini.getBool("Editors", "editor["+cnt+"].showRoofs", false));
    set(grid, ini.getBool("Editors", "editor["+cnt+"].grid", false));
    set(animate, ini.getBool("Editors", "editor["+cnt+"].animate", false));
    // Centering is forced true here, whatever the Center box says, so the restored view always
    // shows the saved cursor; the checkboxes above go through set so their listeners run, which
    // for example starts the animation timer.
    setCursor(ini.getInt("Editors", "editor["+cnt+"].curx", 0),
              ini.getInt("Editors", "editor["+cnt+"].cury", 0), 
              true);
    // Missing key defaults to docked; only an editor saved with the overview popped out toggles it
    // out again.
    if (!ini.getBool("Editors", "editor["+cnt+"].overviewPoppedIn", true))
    { //saved as popped out: toggle
      toggleBigOverview();
      x=ini.getInt("Editors", "editor["+cnt+"].o.x", 0);
      y=ini.getInt("Editors", "editor["+cnt+"].o.y", 0);
      width=ini.getInt("Editors", "editor["+cnt+"].o.width", 0);
      height=ini.getInt("Editors", "editor["+cnt+"].o.height", 0);
      // A zero width or height means no frame size was stored, so the packed size from
      // toggleBigOverview is kept.
      if (width>0 && height>0)
      {
        Rectangle r=new Rectangle(x, y, width, height);
        oFrame.setBounds(r);
      }
    }
  }
  
  
  //**********************
  //CONSTRUCTOR HELPERS *
  //**********************
  private void init() throws Exception
  {
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        // Closing goes ahead only if the save prompt was not cancelled; the popped-out overview
        // frame is disposed with the editor and the editor is removed from EditorList.
        if (checkSaveFirst())
        {
          hide();
          if (oFrame!=null)
          {
            oFrame.hide();
            oFrame.dispose();
          }
          EditorList.deregister(Editor.this);
          dispose();
        }
      }
    });
    setBackground(Color.lightGray);
    content=new JPanel();
    content.setLayout(new BorderLayout());
    add(content);

    //the 'menu'
    createMenu();
    
    //the display
    JPanel p=new JPanel();
    p.setBorder(new BevelBorder(BevelBorder.RAISED));
    display=new Display(this, true, null, Integer.MAX_VALUE);
    // Set on the display before the helpers are fetched and the display is added to the panel.
    display.skipAutoAdjust=false;
    helpers=display.getEditorHelpers();
    p.setLayout(new BorderLayout());
    p.add(display);

    //the timer (for redraw)
    Runnable r=new Runnable()
    {
      public void run()
      {
        display.newDataArrived();
      }
    };
    // Paused before start, so no animation redraws happen until the Animate checkbox unpauses the
    // timer.
    timer=new TimerRunnable(r, 250);
    timer.pause(true);
    timer.start();
    
    // One listener serves both scrollbars: moving either recomputes the view center from both
    // current values.
    AdjustmentListener listener=new AdjustmentListener()
    {
      public void adjustmentValueChanged(AdjustmentEvent e)
      {
        setCenterFromScrollbars();
      }
    };
    vScrollBar.addAdjustmentListener(listener);
    hScrollBar.addAdjustmentListener(listener);
    
    p.add(vScrollBar, BorderLayout.EAST);
    p.add(hScrollBar, BorderLayout.SOUTH);
    
    // The display with its scrollbars goes in the east region; the tool panel added below takes
    // BorderLayout's default center region.
    content.add(p, BorderLayout.EAST);
    
    //the tool panel
    toolPanel=createToolPanel();
    toolPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
    content.add(toolPanel);
    pack();
  }
  
  
  /**
   * Overview and options are stacked at the top of the tool panel; the height panel fills the
   * remaining center space.
   */
  private JPanel createToolPanel()
  {
    JPanel panel=new JPanel();
    panel.setLayout(new BorderLayout());
    JPanel somePanel=new JPanel();
    somePanel.setLayout(new BoxLayout(somePanel, BoxLayout.Y_AXIS));
    panel.add(somePanel, BorderLayout.NORTH);
    somePanel.add(createOverviewPanel());
    somePanel.add(Box.createVerticalStrut(10));
    somePanel.add(createOptionsPanel());
    somePanel.add(Box.createVerticalStrut(10));
    panel.add(createHeightPanel());
    return panel;
  }
  
  
  private JPanel createHeightPanel()
  {
    // Vertical slider from 1 to 10 starting at 10; each change is passed to setVisibleTiles, which
    // turns the top value 10 into 0 before handing it to the map.
    final JSlider slider=new JSlider(JSlider.VERTICAL, 1, 10, 10);
    slider.setMajorTickSpacing(1);
    slider.createStandardLabels(1);
    slider.setPaintLabels(true);
    slider.setPaintTicks(true);
    slider.setPaintTrack(true);
    slider.setSnapToTicks(true);
    slider.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        setVisibleTiles(slider.getValue());
      }
    });
    slider.setMaximumSize(slider.getPreferredSize());
    slider.setAlignmentY(0);
    JPanel panel=new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    heightEdit.setAlignmentY(0); 
    panel.add(heightEdit);
    // The panel uses an X-axis BoxLayout, so the slider simply follows the height editor from left
    // to right.
    panel.add(slider, BorderLayout.EAST);
    return panel;
  }
  
  
  /**
   * The "Pop out"/"Pop in" label toggles the overview between this panel and its own frame on each
   * click.
   */
  private JPanel createOverviewPanel()
  {
    overview=(Overview)display.getOverview();
    oPanel=new JPanel();
    oPanel.add(oLabel);
    oLabel.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        toggleBigOverview();
      }
    });
    oLabel.setAlignmentX(.5f);
    oPanel.setLayout(new BoxLayout(oPanel, BoxLayout.Y_AXIS));
    oPanel.add(overview);
    oPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
    oPanel.setAlignmentX(0);
    return oPanel;
  }
  
  
  private JPanel createOptionsPanel()
  {
    JPanel p=new JPanel();
    p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
    
    // The grid flag on the display follows the checkbox on every state change.
    grid.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        helpers.setShowGrid(e.getStateChange()==ItemEvent.SELECTED);
      }
    });
    grid.setAlignmentX(0);
    p.add(grid);
    
    // Drag-Center only matters when Center is on, so it is enabled and disabled with Center; the
    // line after adding it sets the initial state.
    centerOnCursor.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        dragCenterOnCursor.setEnabled(centerOnCursor.isSelected());
      }
    });
    centerOnCursor.setAlignmentX(0);
    p.add(centerOnCursor);
    dragCenterOnCursor.setEnabled(centerOnCursor.isSelected());
    dragCenterOnCursor.setAlignmentX(0);
    p.add(dragCenterOnCursor);
    
    showRoofs.setAlignmentX(0);
    p.add(showRoofs);
    
    animate.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        // The animation timer runs only while the box is selected.
        timer.pause(e.getStateChange()!=ItemEvent.SELECTED);
      }
    });
    animate.setAlignmentX(0);
    p.add(animate);
    
    JButton b=new JButton("Info");
    b.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        info();
      }
    });
    b.setAlignmentX(0);
    p.add(b);
    p.add(cursorLabel);
    p.setAlignmentY(0);
    return p;
  }
  
  
  /**
   * Builds the File, Edit, Tools, Settings and Help menus; items given a letter get a menu
   * shortcut through addItem.
   */
  private void createMenu()
  {
    MenuBar mb=new MenuBar();
    //file
    Menu m=new Menu("File");
    addItem(m, "Save", 'S', new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        saveMap(false);
      }
    });
    addItem(m, "Save as...", new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        saveMap(true);
      }
    });
    addItem(m, "Performance test...", new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        performance();
      }
    });
    addItem(m, "JPython command line", new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        new JPython(Editor.this);
      }
    });
    mb.add(m);

    //edit
    m=new Menu("Edit");
    addItem(m, "Undo", 'Z', new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Undo and redo change the map only, so each is followed by a forced redraw.
        map.doUndo();
        redrawDisplay();
      }
    });
    addItem(m, "Redo", 'R', new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        map.doRedo();
        redrawDisplay();
      }
    });
    addItem(m, "Erase top tile", 'D', new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        eraseTopTile();
      }
    });
    addItem(m, "Fill everything with current brush", new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        fillAll();
      }
    });
    mb.add(m);
    
    //tools
    m=new Menu("Tools");
    addItem(m, "Import Tile", new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        importTile();
      }
    });
    addItem(m, "Replace Tile", 'E',new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        replaceTile();
      }
    });
    addItem(m, "Update overview map", 'U', new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Recomputes every overview cell from the map, as initDisplay does for a new map.
        map.setAllOverview(Editor.this, overview);
      }
    });
    final Editor editor=this;
    addItem(m, "Update area tiles", new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        map.updateAreaTiles(editor);
      }
    });
    addItem(m, "Remove unneeded (invisible) tiles", 'T', new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The display's current offset is passed to the map together with the fixed 17, 17
        // arguments; the display is redrawn afterwards to show the removed tiles.
        Dimension off=helpers.getOffset();
        map.removeInvisibleTiles(editor, off.width, off.height, 17, 17);
        redrawDisplay();
      }
    });
    addItem(m, "Add border", 'B', new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        addBorders();
      }
    });
    mb.add(m);
    
    //settings
    m=new Menu("Settings");
    addItem(m, "Lightning: BLACK", new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The five lighting items pass levels 0 to 4 in menu order to setLight.
        setLight(0);
      }
    });
    addItem(m, "Lightning: DARK, DUNGEON", new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        setLight(1);
      }
    });
    addItem(m, "Lightning: DAWN", new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        setLight(2);
      }
    });
    addItem(m, "Lightning: CLOUDED", new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        setLight(3);
      }
    });
    addItem(m, "Lightning: BRIGHT, LIGHTNING", new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        setLight(4);
      }
    });
    mb.add(m);

    //help
    m=new Menu("Help");
    addItem(m, "Miscellaneous items", new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        help();
      }
    });
    mb.add(m);
    
    
    setMenuBar(mb);
  }
  
  
  private void addItem(Menu m, String item, ActionListener al)
  {
    // A space as key means the item gets no shortcut.
    addItem(m, item, ' ', al);
  }
  
  private void addItem(Menu m, String item, char key,  ActionListener al)
  {
    MenuItem i=new MenuItem(item);
    i.addActionListener(al);
    if (key!=' ') i.setShortcut(new MenuShortcut(key));
    m.add(i);
  }
  
  
  
  //**********
  //ACTIONS *
  //**********
  private void info()
  { //todo: better info in future
    // Shows the map's text for the cursor cell in a separate plain frame; OK disposes that frame.
    final Frame f=new Frame();
    f.setLayout(new BorderLayout());
    JTextArea ta=new JTextArea();
    ta.append(map.getCursorInfo());
    f.add(ta);
    JButton b=new JButton("OK");
    b.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        f.dispose();
      }
    });
    f.add(b, BorderLayout.SOUTH);
    f.pack();
    f.show();
  }


  protected void setCursor(int mapx, int mapy)
  {
    // Centering happens when Center is checked and either no drag is in progress or Drag-Center is
    // also checked; with Center off the cursor moves without scrolling the view.
    setCursor(mapx, mapy, centerOnCursor.isSelected() && (!dragging || dragCenterOnCursor.isSelected()));
  }
  
  
  /**
   * Moves the map cursor and updates the "x/y" label; only when center is true are the display and
   * scrollbars moved to the cell.
   */
  private void setCursor(int mapx, int mapy, boolean center)
  {
    map.setCursor(mapx, mapy);
    cursorLabel.setText(""+mapx+"/"+mapy);
    if (center) 
    {
      // With Roofs checked the display is centered through setPlayerPosition, otherwise through
      // setCenterOffset.
      if (showRoofs.isSelected())
        display.setPlayerPosition(mapx, mapy, 0, 0);
      else  
        display.setCenterOffset(mapx, mapy);
      display.redraw(true);
      updateScrollbars(mapx, mapy);
    }
  }
  
  
  /**
   * Redraws, records the cell as the last drag position and points the height editor at it; called
   * after every click and after erasing the top tile.
   */
  private void displayChanges(int mapx, int mapy)
  {
    redrawDisplay();
    lastDragX=mapx;
    lastDragY=mapy;
    heightEdit.setCoord(mapx, mapy);
  }
  
  
  /**
   * Double clicks are ignored; a single click moves the cursor, applies the brush, notifies
   * EditorList click listeners and refreshes the display.
   */
  public void clickedLeft(int mapx, int mapy, boolean dbl)
  {
    if (!dbl)
    {
      setCursor(mapx, mapy);
      BrushController brushes=BrushController.inst();
      Brush curBrush=brushes.getBrush();
      // During a drag the brush paints only if it says it paints during drags; dragged calls this
      // method with dragging already true.
      if (curBrush!=null && (!dragging || curBrush.paintDuringDrag()))
        curBrush.paint(this, mapx, mapy);
  
      EditorList.notifyClickListeners(this, mapx, mapy);   
      displayChanges(mapx, mapy);
    }
  }

  
  /**
   * A right click moves the cursor and notifies listeners but never applies the brush.
   */
  public void clickedRight(int mapx, int mapy, boolean dbl)
  {
    if (!dbl)
    {
      setCursor(mapx, mapy);
      EditorList.notifyClickListeners(this, mapx, mapy);   
      displayChanges(mapx, mapy);
    }
  }
  

  /** Be wary when modifying the map directly instead of 
  *   calling this method! */
  public void paintTile(int mapx, int mapy, int id)
  {
    // Same as the four-argument form with the overview cell updated right away.
    paintTile(mapx, mapy, id, true);
  }
  
  
  /** Paint a tile
  *   @param updateOverview  set to false if you update yourself */
  public void paintTile(int mapx, int mapy, int id, boolean updateOverview)
  {
    // Id 0 is skipped, so painting with it leaves the cell unchanged and the overview untouched.
    if (id==0) return;
    map.draw(mapx, mapy, id);
    // Callers painting many cells can pass false and refresh the overview afterwards, for example
    // through setAllOverview.
    if (updateOverview) doUpdateOverview(mapx, mapy);
  }
  
  
  private void doUpdateOverview(int mapx, int mapy)
  {
    try
    {
      // Builds a ClientCell from the cell's read-only tile list only to get its overview color.
      ClientCell c=new ClientCell(map.getTilesRO(mapx, mapy), null, 0);
      int col=c.getOverviewColor();
      overview.setCellColor(col, mapx, mapy);
    }
    catch (Exception e)
    { //mark cells that cannot be rendered
      overview.setCellColor(Color.red.getRGB(), mapx, mapy); 
    }
  }
  
  
  /** Paint an item, may be null */
  protected void paintItem(int mapx, int mapy, EditorItem i)
  {
    // A null item erases the top item of the cell instead of drawing.
    if (i!=null) 
      map.draw(mapx, mapy, i);
    else map.eraseTopItem(mapx, mapy);
  }
  
  
  /** Erase all items from the cell */
  protected void eraseItems(int mapx, int mapy)
  {
    map.eraseItems(mapx, mapy);
  }
  
  
  /** Erase tiles from the cell */
  protected void eraseTiles(int mapx, int mapy)
  {
    map.eraseTiles(mapx, mapy);
  }
  
  
  private void eraseTopTile()
  {
    // Acts on the current cursor cell and then refreshes the display and height editor for it.
    Point p=map.getCursor();
    eraseTopTile(p.x, p.y);
    displayChanges(p.x, p.y);
  }
  
  
  /** Erase top tile from the cell */
  protected void eraseTopTile(int mapx, int mapy)
  {
    map.eraseTopTile(mapx, mapy);
  }
  
  
  private void fillAll()
  {
    BrushController brushes=BrushController.inst();
    Brush curBrush=brushes.getBrush();
    // Only a Filler brush can fill; otherwise a warning is shown and the map is unchanged.
    if (!(curBrush instanceof Filler))
    {
      new InfoDialog(frame, "Warning", "Select a normal or \"fill\" tile first").show();
      return;
    }
    Filler fill=(Filler)curBrush;
    // The rectangle is inclusive, covering 0/0 to width-1/height-1, which is every cell of the
    // map.
    fill.fill(this, 0, 0, map.getWidth()-1, map.getHeight()-1);
  }
  
  
  private void importTile()
  {
    JOptionPane.showMessageDialog(null, "Not implemented!", "Not implemented!", JOptionPane.INFORMATION_MESSAGE);
  }


  //**********
  //NOTIFIER *
  //**********
  /** After the user clicks in the overview */
  public void clickedOverview(int mapx, int mapy)
  {
    // Clicking the overview ends any drag state and centers the view and scrollbars on the clicked
    // cell without moving the cursor.
    dragging=false;
    display.setCenterOffset(mapx, mapy);
    display.redraw(true);
    updateScrollbars(mapx, mapy);
  }

  
  /** Dragged(x1, y1, x2, y2) with 0/0 having the top left corner of the map.
      Note: x1,y1,x2 and y2 are NOT translated to valid map coordinates, 
            respecting the map bounds. */
  public void dragged(int x1, int y1, int x2, int y2)
  {
    dragging=true;
    // Repeated events on the same end cell are dropped; otherwise the end cell is clicked, which
    // moves the cursor and may paint.
    if (lastDragX==x2 && lastDragY==y2) return;
    lastDragX=x2;
    lastDragY=y2;
    clickedLeft(x2, y2, false);  //get cursor right
      
    //check if the tile's completely out of range
    if (x1>x2) { int t=x1; x1=x2; x2=t; }
    if (y1>y2) { int t=y1; y1=y2; y2=t; }
    if (x2<0 || y2<0 || x1 >= map.getWidth() || y1>=map.getHeight()) return;
    if (x1<0) x1=0;
    if (y1<0) y1=0;
    if (x2>=map.getWidth()) x2=map.getWidth()-1;
    if (y2>=map.getHeight()) y2=map.getHeight()-1;
    
    BrushController brushes=BrushController.inst();
    Brush curBrush=brushes.getBrush();
    // The brush receives the clipped rectangle and the display, so it can show a drag preview.
    if (curBrush!=null) curBrush.dragged(this, display, x1, y1, x2, y2);
  }
  
  /** Mouse released. */
  public void released(int pixx, int pixy, int x1, int y1, int x2, int y2)
  {
    // Clears drag state first; the rectangle is normalized and clipped the same way as in dragged
    // before the brush gets it.
    dragging=false;
    //check if the tile's completely out of range
    if (x1>x2) { int t=x1; x1=x2; x2=t; }
    if (y1>y2) { int t=y1; y1=y2; y2=t; }
    if (x2<0 || y2<0 || x1 >= map.getWidth() || y1>=map.getHeight()) return;
    if (x1<0) x1=0;
    if (y1<0) y1=0;
    if (x2>=map.getWidth()) x2=map.getWidth()-1;
    if (y2>=map.getHeight()) y2=map.getHeight()-1;
    BrushController brushes=BrushController.inst();
    Brush curBrush=brushes.getBrush();
    if (curBrush!=null) curBrush.released(this, x1, y1, x2, y2);
  }
  
  
  public void moveDisp(int relx, int rely)
  {
    // Shifts the display offset by a relative amount and redraws; cursor and scrollbars are not
    // updated.
    helpers.moveOffset(relx, rely);
    redrawDisplay();
  }

  
  
  //******************
  //MAP MANIPULATION*
  //******************
  private void emptyMap(int width, int height) throws Exception
  {
    try
    {
      // Replacing an existing map may prompt to save; Cancel leaves the old map in place.
      if (!checkSaveFirst()) return;
    
      // oldFile stays null for the first map, so only a replaced map is re-registered in
      // EditorList under its new name.
      File oldFile=map==null ? null : curFile;
      map=new DirectMap(width, height);
      curFile=new File("Untitled"+EditorList.nextNumber()+".map");
      initDisplay();
      if (oldFile!=null) EditorList.reregister(this, oldFile);
    }
    catch (Exception e)
    {
      // Errors are printed to stderr and not rethrown, so the constructor still registers and
      // shows the window.
      e.printStackTrace();
    }
  }
  

  /**
   * With a null file the user picks one in a dialog; returns false for a cancelled save prompt, a
   * cancelled dialog or a map EditorList already lists.
   */
  private boolean loadMapNoExc(File file) throws Exception
  { //returns true if loading OK
    if (file==null)
    {
      String d=null, f=null;
      if (!checkSaveFirst()) return false; //no exception
      FileDialog dlg=new FileDialog(this, "Load map...");
      if (lastDirectory!=null) 
        dlg.setDirectory(lastDirectory.getAbsoluteFile().getParent());
      dlg.show();
      d=dlg.getDirectory();
      f=dlg.getFile();
      // Either value is null when the dialog was cancelled.
      if (d==null || f==null) return false;
      file=new File(d, f);
    }
    curFile=file;
    // Remembered before the duplicate check, so the next dialog starts here even if this load is
    // refused.
    lastDirectory=curFile;
    
    if (EditorList.exists(this))
    {
      MsgDialog.showMsg(this, "Error", "This map is already loaded.");
      return false;
    }
    
    // The map is read inside a progress dialog; the new map is assigned to the field from the
    // thread's action.
    ProgressThread pt=new ProgressThread(frame, "Loading map", 
      "Loading map...", false)
      { public void action() throws Exception
        { map=new DirectMap(curFile, this);
        }
      };
    pt.go();
    
    // Called after go so the display, overview and scrollbars are rebuilt for the loaded map.
    initDisplay();
    return true;
  }
  
  
  /** Call to make the display aware of the new map */
  protected void initDisplay()
  {
    // Must run whenever map is replaced: the helpers get the map first, then the display redraws,
    // the overview is recomputed and the title and height editor refresh.
    helpers.init(map);
    redrawDisplay();
    map.setAllOverview(this, overview);
    setTitle();
    heightEdit.setMap();
    vScrollBar.setMinimum(0);
    // Both scrollbars span 0 to width+height, which covers every value updateScrollbars can
    // produce for a cell inside the map.
    vScrollBar.setMaximum(map.getWidth()+map.getHeight());
    hScrollBar.setMinimum(0);
    hScrollBar.setMaximum(map.getWidth()+map.getHeight());
  }
  
  
  /** True if closing is OK */
  protected boolean checkSaveFirst()
  {
    if (map==null) return true;
    // Asks whether to save the current map; with no map yet there is nothing to lose, so closing
    // is allowed at once.
    switch (new InfoDialog(this, "Map Editor", "Save map "+curFile+" first?", 14, true).showIt())
    {
      case 2: //yes
        // Returns true for "yes" only if saveMap got as far as writing the file; a cancelled file
        // dialog or a save error leaves saveOk false and refuses the close.
        saveOk=false;
        saveMap(false);
        return saveOk;
      case 4: //no
        return true;
      case 8: //cancel
        return false;
      default: 
        throw new RuntimeException("Unknown button pressed");
    }
  }


  private void saveMap(boolean prompt)
  { try
    {
      // Save as, or a map without a file, asks for a name first; plain Save reuses curFile.
      if (prompt || curFile==null)
      {
        File oldFile=curFile;
        FileDialog dlg=new FileDialog(this, "Save map...", FileDialog.SAVE);
        if (curFile!=null){
          dlg.setFile(curFile.getName());
          dlg.setDirectory(curFile.getAbsoluteFile().getParent());
        }
        dlg.show();
        String d=dlg.getDirectory(), f=dlg.getFile();
        // Cancelling the dialog returns before anything is written, leaving curFile and the title
        // unchanged.
        if (f==null || d==null) return;
        
        curFile=new File(d, f);
        setTitle();
        // The editor is re-registered in EditorList with its previous file so the list follows the
        // new name.
        EditorList.reregister(this, oldFile);
      }
      ProgressThread pt=new ProgressThread(frame, "Saving map",
        "Saving map...", false)
        { public void action() throws Exception
          { map.save(curFile.getAbsolutePath(), this);
            // Set only after map.save returns without throwing.
            saveOk=true;
          }
        };
      pt.go();
    } 
    catch (Exception e) 
    {
      e.printStackTrace();
      // Any failure is printed and shown in a dialog; the editor keeps its map and file.
      new InfoDialog(this, "Error...", e.toString()).show();
    }
  }
  
  
  private void setTitle()
  {
    // For example a 64x48 map in dungeon.map gives "Map Editor - dungeon.map (64/48)".
    setTitle("Map Editor - "+(curFile==null ? "New Map" : curFile.getName())
      +" ("+map.getWidth()+"/"+map.getHeight()+")");
  }
  

  //*************
  //DISP NOTIF.
  //*************
  protected void redrawDisplay()
  {
    display.redraw(true); //use forceRedraw in most cases in the editor
  }
  
  
  protected void setVisibleTiles(int tiles)
  {
    // Values 1 to 9 are passed on unchanged, while the slider's top value 10 becomes 0 for the
    // map.
    map.setVisibleTiles(tiles<10 ? tiles : 0);
    redrawDisplay();
  }
  
  
  //***********
  //DIALOGS  *
  //***********
  private void replaceTile()
  {
    // A brush that cannot give a tile id is refused; a null brush is let through to
    // map.replaceTile.
    final Brush brush=BrushController.inst().getBrush();
    if (brush!=null && !brush.canGetTileId())
    {
      MsgDialog.showMsg(this, "Error",
        "This brush cannot be used to replace tiles.");
      return;
    }
    final JDialog dialog=new JDialog(this, "Replace Tile", true);
    Container p=dialog.getContentPane();
    Tools.setBigBorder((JComponent)p);
    p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
    
    Box box1=new Box(BoxLayout.X_AXIS);
    box1.add(new JLabel("Tile to replace with current brush (0x...):"));
    final JTextField from=new JTextField("0x0000");
    box1.add(from);
    
    final boolean[] ok=new boolean[1];
    Box box3=new Box(BoxLayout.X_AXIS);
    final Editor editor=this;
    JButton b=new JButton("OK");
    b.addActionListener(new ActionListener()
    { 
      public void actionPerformed(ActionEvent e)
      {
        // Integer.decode accepts hex with 0x, 0X or #, octal with a leading 0 and plain decimal,
        // so "0x0010" and "16" give the same id.
        int f=Integer.decode(from.getText()).intValue();
        map.replaceTile(editor, f, brush);
        redrawDisplay();
        dialog.hide();
        dialog.dispose();
      }
    });
    box3.add(b);
    
    b=new JButton("Cancel");
    b.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        dialog.hide();
        dialog.dispose();
      }
    });
    box3.add(b);
    
    p.add(box1);
    p.add(box3);
    
    dialog.pack();
    dialog.show();
  }
  
  
  protected void addBorders()
  {
    // Modal dialog asking for a border size and which sides receive it; OK applies it through the
    // five-argument addBorders.
    final JCenterDialog dialog=new JCenterDialog(this, "Add borders", true);
    Container cont=dialog.getContentPane();
    cont.setLayout(new BoxLayout(cont, BoxLayout.Y_AXIS));
    
    Box box=new Box(BoxLayout.X_AXIS);
    box.add(new JLabel("Size (negative OK):"));
    box.add(Box.createHorizontalStrut(10));
    final JTextField width=new JTextField(5);
    box.add(width);
    cont.add(box);
    cont.add(Box.createVerticalStrut(10));
    
    final JCheckBox left=new JCheckBox("Left");
    final JCheckBox right=new JCheckBox("Right");
    final JCheckBox top=new JCheckBox("Top");
    final JCheckBox bottom=new JCheckBox("Bottom");
    cont.add(left);
    cont.add(right);
    cont.add(top);
    cont.add(bottom);
    
    cont.add(Box.createVerticalStrut(10));
    
    box=new Box(BoxLayout.X_AXIS);
    JButton b=new JButton("OK");
    b.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        try
        {
          // A value that Integer.decode rejects throws before dispose, so the error is printed and
          // the dialog stays open.
          addBorders(Integer.decode(width.getText()).intValue(), 
            left.isSelected(), right.isSelected(), 
            top.isSelected(), bottom.isSelected());
          dialog.dispose();
        }
        catch (Exception ee) { ee.printStackTrace(); }
      }
    });
    box.add(b);
    box.add(Box.createHorizontalStrut(10));
    b=new JButton("Cancel");
    b.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        dialog.dispose();
      }
    });
    box.add(b);
    box.add(Box.createHorizontalStrut(10));
    cont.add(box);
    dialog.pack();
    dialog.show();
  }
  
  
  protected void addBorders(final int size, final boolean left, boolean right, final boolean top, boolean bottom)
  { if (size==0) return;
    // New size adds size to each chosen side; e.g. a 50x40 map with size 5 on left and top becomes
    // 55x45, with the old map pasted at 5/5.
    final int w=map.getWidth()+(left ? size : 0)+(right? size:0);
    final int h=map.getHeight()+(top ? size : 0)+(bottom? size:0);
    // Sizes of zero or less on both axes leave the map unchanged.
    if (w==0 && h==0) return;
    final Editor editor=this;
    ProgressThread pt=new ProgressThread(frame, "Adding borders", 
      "Adding borders...", false)
    {
      protected void action()
      { try
        { 
          DirectMap newMap=new DirectMap(w, h);
          // Positive sizes paste the old map into the larger one shifted by the left/top border;
          // negative sizes crop, e.g. -5 on the left of a 50x40 map gives 45x40 cropped from x
          // offset 5.
          if (size>0) newMap.pasteMap(map, 
              left ? size : 0, top ? size : 0, this);
          else newMap.cropMap(map, 
              left ? -size : 0, top ? -size : 0, this);
          // The map field is replaced inside the progress thread, and initDisplay after go brings
          // display, overview and scrollbars in line with the new size.
          editor.map=newMap; //todo: paste areatiles as well
          redrawDisplay();
        } catch (Exception e) { e.printStackTrace(); }
      }
    };
    pt.go();
    initDisplay();
  }
  

  private void performance()
  {
    // Redraws as fast as possible for 10 seconds and reports tick count, mean and extreme
    // per-redraw times in milliseconds.
    long start=System.currentTimeMillis(); 
    long end=System.currentTimeMillis();
    int ticks=0;
    long last=start;
    int min=Integer.MAX_VALUE, max=Integer.MIN_VALUE;
    // The loop body runs at least once, so ticks is at least 1, and it ends only after 10000 ms or
    // more, so neither divisor below can be zero.
    while (end-start<10000)
    { 
      ticks++;
      redrawDisplay();
      last=end; end=System.currentTimeMillis();
      int time=(int)(end-last);
      if (time<min) min=time;
      if (time>max) max=time;
    }
    // Integer arithmetic, e.g. 500 ticks in 10004 ms gives 20 ms per tick and 1000*500/10004 = 49
    // ticks per s.
    String msg=ticks+" ticks in "+(end-start)
      +" ms, "+((end-start)/ticks)+" ms per tick, "+((1000*ticks)/(end-start))
      +" ticks per s, "+min+" ms min, "+max+" ms max";
    Dbg.dbgln(msg);
    JOptionPane.showMessageDialog(this, msg, "Performance Test", JOptionPane.ERROR_MESSAGE);
  }
  
  
  //***********************
  // CENTERING THROUGH  * 
  // SCROLLBARS          *
  //***********************
  private void setCenterFromScrollbars()
  {
    // Inverts updateScrollbars: with map height 10 and h=8, v=8 the center is ((8+8-10)/2,
    // -(8-8-10)/2) = 3/5.
    int x=hScrollBar.getValue(), y=vScrollBar.getValue();
    //inverse of updateScrollbars
    display.setCenterOffset((x+y-map.getHeight())/2, -(x-y-map.getHeight())/2);
    display.redraw(true);
  }
  
  
  private void updateScrollbars(int x, int y)
  {
    // Rotates the cell into scrollbar space: h=x-y+height, v=x+y; e.g. height 10 and cell 3/5 give
    // h=8, v=8, and adding the height keeps h from going negative for cells inside the map.
    hScrollBar.setValue(-y+x+map.getHeight());
    vScrollBar.setValue(x+y);
  }
  
  
  //**************
  // MISC BUTTONS*
  //**************
  private void setLight(int level)
  {
    // Sets the map's base lighting to the chosen level and redraws to show it.
    map.setBaseLightning(level);
    redrawDisplay();
  }
  
  
  /**
   * Moves the overview between the tool panel and a separate scrollable frame; each call flips
   * overviewPoppedIn and ends with a relayout of the editor's content.
   */
  protected synchronized void toggleBigOverview()
  {
    if (overviewPoppedIn)
    {
      //remove overview from the tool panel
      oPanel.remove(overview);
      oLabel.setText("Pop in");
      oFrame=new JCenterFrame("Overview");
      // Closing the overview frame pops the overview back in instead of only closing the frame.
      oFrame.addWindowListener(new WindowAdapter()
      { public void windowClosing(WindowEvent e)
        { if (!overviewPoppedIn) toggleBigOverview();
        }
      });
      //disable default OnClose - we'll do it ourself, with a sneaky 'pop in'
      oFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

      JPanel p1=new JPanel();
      p1.setLayout(new BorderLayout());
      p1.add(overview, BorderLayout.WEST);

      final JPanel p2=new JPanel();
      p2.setLayout(new BorderLayout());
      p2.add(p1, BorderLayout.NORTH);
      
      // When the frame's viewport has room for the overview's preferred size, the frame is packed
      // back down to fit it.
      p2.addComponentListener(new ComponentAdapter()
      { public void componentResized(ComponentEvent e)
        {
          if (oFrame==null || overview==null) return;
          Dimension so=overview.getPreferredSize();
          Dimension sp=p2.getSize();
          if (sp.width>=so.width && sp.height>=so.height)
          { oFrame.pack();
          }
        }
      });

      JScrollPane pane=new JScrollPane(p2);
      pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
      pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      oFrame.getContentPane().add(pane);
      
      // The overview's managed flag is true while it lives in its own frame and false when docked.
      overview.setManaged(true);
      oFrame.pack();
      oFrame.show();
      overviewPoppedIn=false;
    }
    else
    {
      JFrame f=oFrame;
      if (f==null) throw new RuntimeException("Paranoia");
      // oFrame is cleared before the frame is disposed, so the resize listener returns early and
      // save skips the frame bounds.
      oFrame=null;
      f.hide();
      f.dispose();
      oPanel.add(overview);
      oLabel.setText("Pop out");
      overview.setManaged(false);
      overviewPoppedIn=true;
    }
    // Revalidates and repaints the content panel after the overview is removed or re-added.
    packContent();
  }
  
  
  protected void packContent()
  {
    content.validate();
    content.repaint();      
  }
  
  
  private void help()
  {
    StringBuffer text=new StringBuffer();
    try
    {
      // Reads help.txt line by line from e_data.zip, resolved as a file path relative to the
      // working directory.
      URL    url=new URL("jar:file:e_data.zip!/editor/help.txt");
      InputStream is=url.openStream();
      DataInputStream dis=new DataInputStream(is);
      String s;
      while ((s=dis.readLine())!=null)
      { text.append(s);
        text.append("\n");
      }
    }
    catch (Exception e)
    {
      // On failure the message is shown and the help frame still opens with whatever text was
      // read, possibly none.
      MsgDialog.showMsg(this, "Error", "Error loading help.txt from e_data.zip.");
    }
    JCenterFrame f=new JCenterFrame("Hilfe");
    JTextArea ta=new JTextArea(text.toString());
    f.getContentPane().add(new JScrollPane(ta));
    Dimension s=ta.getPreferredSize();
    s.width+=20;
    s.height+=20;
    // The frame is the text size plus 20 pixels each way, capped at 600x500; the scroll pane shows
    // the rest.
    if (s.height>500) s.height=500;
    if (s.width>600) s.width=600;
    f.resize(s);
    f.show();
  }
  
  
  protected void setOverlayPoly(int[] polyX, int[] polyY)
  {
    // Hands the polygon to the display helpers and redraws so it appears at once.
    helpers.setOverlayPoly(polyX, polyY);
    redrawDisplay();
  }
  
  
  //****************
  // PUBLIC ACCESS*
  //****************
  protected File getFile()
  { return curFile;
  }
  
  

  /**
   * Sets the opposite state first so doClick always ends on the requested one and fires the box's
   * listeners for it.
   */
  private void set(JCheckBox box, boolean selected)
  {
    box.setSelected(!selected);
    box.doClick();
  }
  
  
  //***************
  // CONSTRUCTORS* 
  //***************
  Editor() throws Exception 
  {
    super("Map Editor");
    try
    {
      init();
      // Opens a file dialog; the editor is registered and shown only when a map was loaded, so a
      // cancelled dialog leaves an unregistered, hidden window.
      if (loadMapNoExc(null))
      {
        EditorList.register(this);
        show();  //only done after loading!
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      new InfoDialog(this, "Error...", e+" (see stderr)").show();
      // Errors are printed, shown in a dialog and rethrown to the creator.
      throw e;
    }  
  }
  
  
  Editor(File file) throws Exception 
  {
    super("Map Editor");
    try 
    { 
      init();
      // Loads the given file without a dialog; a file EditorList already lists leaves the editor
      // unregistered and hidden.
      if (loadMapNoExc(file)) 
      {
        EditorList.register(this);
        show();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      new InfoDialog(this, "Error...", e+" (see stderr)").show();
      throw e;
    }  
  }
  
  
  Editor(int width, int height) throws Exception
  {
    super("Map Editor");
    try
    {
      init();
      // Starts with an empty map of the given size; unlike the loading constructors it is always
      // registered and shown.
      emptyMap(width, height);
      EditorList.register(this);
      show();
    }
    catch (Exception e)   
    {
      e.printStackTrace();
      new InfoDialog(this, "Error...", e+" (see stderr)").show();
      throw e;
    }
  }
 
}

/*
 * Swing panel showing the player's own values, the equipped weapon and the currently targeted
 * being. Updates arrive through the PlayerValuesI setters, which store the new numbers and repaint
 * only the affected rectangle once it has been measured, or the whole panel before that. With a
 * fight background image, painting draws it and places values at fixed Geometry positions; without
 * one, everything is laid out relative to the top and each section's rectangle is recorded on the
 * first pass. Percentages are drawn as horizontal bars cut from an empty and a full bar image.
 */
package dalvario.client.client2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.JPanel;

import dalvario.client.comm.PlayerValuesI;
import dalvario.client.display.Beings;
import dalvario.client.display.CellImage;
import dalvario.client.display.CellImages;
import dalvario.client.display.ClientBeing;
import dalvario.client.display.ClientItemImpl;
import dalvario.client.display.Display;
import dalvario.client.display.TextDisplay;
import dalvario.misc.GraphicsIds;

public class FightDisplay extends JPanel implements PlayerValuesI {
  /**
   * Number of empty spell slots drawn in the spells row.
   */
  private static final int spellCount=6;
  /**
   * Text lines of height reserved for the monster section, whether or not a monster is shown.
   */
  private static final int monsterLines=8;
  
  // Bar colors:
  private static final int B_RED=0,B_GREEN=1,B_BLUE=2;
  /**
   * B_INVIS forces a bar to 100 percent; every code, B_INVIS included, is added to GUI_HOR_RED to
   * pick the full bar image.
   */
  private static final int B_INVIS=3;
  
  /**
   * Preferred size: the Geometry inventory size unless a background image replaces it.
   */
  private int width,height;
  
  private int hp=0, mana=0, cap=0;
  private int exp=0;
  
  private int monsterStatus=0;
  private int monsterHp=0;
  private int monsterMana=0;
  private int monsterWeakness=0;
  private ClientBeing monster=null;
  
  private ClientItemImpl weapon=null;
  
  /**
   * Regions used for partial repaints; a width of 0 means not yet measured, and only paintDataRel
   * measures them, so with a background image every update repaints the whole panel.
   */
  private Rectangle valuesR=new Rectangle(0,0,0,0),
                    weaponR=new Rectangle(0,0,0,0),
                    attackR=new Rectangle(0,0,0,0),
                    monsterR=new Rectangle(0,0,0,0),
                    spellsR=new Rectangle(0,0,0,0);
  
  /**
   * Other slots are ignored.
   */
  public void setEquipment(int nr, ClientItemImpl item) {
    // slot 10 holds the weapon
    if( nr!=10 ) return;
    weapon=item;
    if( weaponR.width==0 ) repaint(); else repaint(weaponR);
  }
  
  /**
   * Expects at least four entries, hp, mana, cap and exp in that order; an unchanged set returns
   * without repainting.
   */
  public void setValues(int[] vals) {
    if( hp==vals[0]&&mana==vals[1]&&cap==vals[2]&&exp==vals[3] ) return;
    hp=vals[0];
    mana=vals[1];
    cap=vals[2];
    exp=vals[3];
    if( valuesR.width==0 ) repaint(); else repaint(valuesR);
  }
  
  private BeingList beingList;
  private Beings beings;
  private Display display; // for setCurrentTarget()

  /**
   * With no current monster its id counts as 0, so runId 0 never switches targets. On a new runId
   * the being list highlight, the stored monster and the display's current target all move to it,
   * and the monster region is repainted; with the same runId a repaint happens only when vals has
   * a different hp or mana. A null vals keeps the stored hp and mana.
   */
  public void setTargetValues(int runId, int[] vals) {
    int monsterId=monster==null?0:monster.getId();
    
    if( monsterId!=runId ) {
      beingList.highlight(runId);
      monster=beings.get(runId);
      display.setCurrentTarget(monster);
    }
    if( monsterId!=runId||vals!=null&&(monsterHp!=vals[0]||monsterMana!=vals[1]) ) {
      monsterId=runId;
      if( vals!=null ) {
        monsterHp=vals[0];
        monsterMana=vals[1];
      }
      if( monsterR.width==0 ) repaint();
      else repaint(monsterR);
    }
  }



  public Dimension getPreferredSize() {
    return new Dimension(width,height);
  }

  private Image backImg=null;
  
  /**
   * Claims opacity only when the background image fills the panel; otherwise whatever lies behind
   * shows through the relative layout.
   */
  public boolean isOpaque() {
    return backImg!=null;
  }
  
  /**
   * Painting errors are printed and swallowed so they do not escape the Swing paint call.
   */
  public void paintComponent(Graphics g) {
    try {
    if( backImg!=null ) {
      g.drawImage(backImg,0,0,null);
      paintDataAbs(g);
    }
    else {
      paintDataRel(g);
    }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Cap and exp are not drawn in this layout, the monster level is the literal ???, and only the
   * hp bar reflects a value because the others use B_INVIS.
   */
  private void paintDataAbs(Graphics g) {
    Color textCol=Color.yellow, backCol=Color.black;
    
    // Display Values
    TextDisplay.drawStringClip(g,""+hp,Geometry.gfr_f_hp,
                               textCol,backCol,0,
                               TextDisplay.AL_CENTER);
    TextDisplay.drawStringClip(g,""+mana,Geometry.gfr_f_mana,
                               textCol,backCol,0,
                               TextDisplay.AL_CENTER);
    
    Rectangle r;
    
    if( weapon!=null ) {
      r=Geometry.gfr_f_weapon;
      weapon.getImgInv().drawRect(g,r.x,r.y,r.width,r.height);
    }
    
    if( monster!=null ) {
      r=Geometry.gfr_f_monPic;
      monster.getBaseImg().drawRect(g,r.x,r.y,r.width,r.height);
      TextDisplay.drawStringClip(g,monster.getNameMain(),Geometry.gfr_f_monName,
                 textCol,backCol,0,TextDisplay.AL_CENTER);
      TextDisplay.drawStringClip(g,"???",Geometry.gfr_f_monLevel,
                 textCol,backCol,0,TextDisplay.AL_CENTER);
          
      r=Geometry.gfr_f_monHP;
      displayBarLeftCenter(g,r.x,r.y+r.height/2,monsterHp,B_GREEN);

      r=Geometry.gfr_f_monMana;
      displayBarLeftCenter(g,r.x,r.y+r.height/2,monsterMana,B_INVIS);
      
      r=Geometry.gfr_f_monStatus;
      displayBarLeftCenter(g,r.x,r.y+r.height/2,monsterStatus,B_INVIS);
      
      r=Geometry.gfr_f_monWeakness;
      displayBarLeftCenter(g,r.x,r.y+r.height/2,monsterWeakness,B_INVIS);
    }

  }

  /**
   * Lays out sections top to bottom from y=5, advancing one ascent plus 4 pixels per text line. A
   * section is drawn only if its rectangle is unmeasured or meets the clip; a skipped section
   * still advances y by the same amount, so the sections below keep their positions.
   */
  private void paintDataRel(Graphics g) {
    FontMetrics fm=g.getFontMetrics();
    int adv=fm.getAscent()+4;
    Color textCol=Color.white;
    
    int x=5, y=5;

    Rectangle clipRect=g.getClipRect();
    if( valuesR.width==0||clipRect.intersects(valuesR) ) {
      if( valuesR.width==0 ) {
        valuesR.x=5;
        valuesR.y=y;
      }
      // Display Values
      TextDisplay.drawSmallStringTop(g,"HP: "+ hp +"%",x,y,textCol,null);
      y+=adv;
      TextDisplay.drawSmallStringTop(g,"Mana: "+ mana +"%",x,y,textCol,null);
      y+=adv;
      TextDisplay.drawSmallStringTop(g,"Cap: "+ cap +"%",x,y,textCol,null);
      y+=adv;
      // Keeps Exp at y 79 or lower, clear of the 64-pixel weapon box that spans y 5 to 69.
      if( y<79 ) y=79;
      TextDisplay.drawSmallStringTop(g,"Exp: "+ exp,x,y,textCol,null);
      if( valuesR.width==0 ) {
        // Leaves room for the weapon box: a width of 200 gives 200-10-64 = 126. The height reaches
        // one line below the top of the Exp text.
        valuesR.width=width-x*2-64;
        valuesR.height=y-valuesR.y+adv;
      }
    }
    else {
      y+=3*adv;
      if( y<79 ) y=79;
    }
    
    if( weaponR.width==0||clipRect.intersects(weaponR) ) {
      int wi=64,he=64;
      // A 64 by 64 box placed 5 pixels from the right edge and 5 from the top.
      if( weaponR.width==0 ) weaponR=new Rectangle(width-5-wi,5,wi,he);
      g.setColor(java.awt.Color.black);
      g.fillRect(width-5-wi,5,wi,he);
      g.setColor(java.awt.Color.gray);
      g.draw3DRect(width-5-wi,5,wi,he,true);
      if( weapon!=null ) 
        weapon.getImgInv().drawRect(g,width-5-wi,5,wi,he);
    }
    
    if( attackR.width==0||clipRect.intersects(attackR) ) {
      int wi=24,he=24;
      int spac=6;
      Color[] colors={Color.red,Color.yellow,Color.blue,Color.green};
      // Right-aligns the four squares: 4*24 + 3*6 = 114 pixels wide, so x = width-5-114.
      x=width-5-colors.length*wi-(colors.length-1)*spac;
      for(int t=0;t<colors.length;t++) {
        g.setColor(colors[t]);
        g.fillRect(x+t*(wi+spac),y,wi,he);
        g.setColor(java.awt.Color.gray);
        g.draw3DRect(x+t*(wi+spac),y,wi,he,true);
      }
      y+=he;
      if( attackR.width==0 )
        attackR=new Rectangle(x,y-he,colors.length*(wi+spac)-spac,he);
    }
    else y+=24;
    
    y+=8;
    
    g.setColor(java.awt.Color.black);
    g.drawLine(5,y,width-5,y);
    y+=8;
    
    // Measured even with no monster, so setTargetValues can later repaint just this area.
    if( monsterR.width==0 ) {
      monsterR.x=5;
      monsterR.y=y;
      monsterR.width=width-10;
      monsterR.height=adv*monsterLines;
    }
    // With no monster nothing is drawn, but y still advances by the full monsterLines height.
    if( monster!=null&&clipRect.intersects(monsterR) ) {
      int wi=70,he=adv*monsterLines-1;
      x=5;
      g.setColor(java.awt.Color.gray);
      g.draw3DRect(x,y,wi,he,true);
      monster.getBaseImg().drawRect(g,x,y,wi,he);
      x+=wi+11;
      TextDisplay.drawSmallStringTop(g,
        (monster!=null?monster.getNameMain():""),
        x,y,Color.yellow,null); y+=adv;
      TextDisplay.drawSmallStringTop(g,"Level:",x,y,textCol,null);
      displayBarRightCenter(g,width-5,y+adv/2,monsterStatus,B_INVIS); y+=adv;
      TextDisplay.drawSmallStringTop(g,"HP:",x,y,textCol,null);
      displayBarRightCenter(g,width-5,y+adv/2,monsterHp,B_GREEN); y+=adv;
      TextDisplay.drawSmallStringTop(g,"Mana:",x,y,textCol,null);
      displayBarRightCenter(g,width-5,y+adv/2,monsterMana,B_INVIS); y+=adv;
      TextDisplay.drawSmallStringTop(g,"Weakns:",x,y,textCol,null);
      displayBarRightCenter(g,width-5,y+adv/2,monsterWeakness,B_INVIS); y+=adv;
      TextDisplay.drawSmallStringTop(g,"Status:",x,y,textCol,null);
      displayBarRightCenter(g,width-5,y+adv/2,monsterStatus,B_INVIS); y+=adv;
      // Six lines drawn plus two spare ones keep the section at monsterLines (8) lines.
      y+=adv*2;
    }
    else y+=adv*monsterLines;
    
    y+=8;
    g.setColor(java.awt.Color.black);
    g.drawLine(5,y,width-5,y);
    y+=8;
    
    if( spellsR.width==0||clipRect.intersects(spellsR) ) {
      if( spellsR.width==0 ) {
        spellsR.x=5;
        spellsR.y=y;
      }
      x=5;
      TextDisplay.drawSmallStringTop(g,"Memorized spells:",x,y,textCol,null); y+=adv;
      y+=8;
      
      int wi=32, he=32;
      int spac=8;
      // Centers the slots: 6*(32+8)-8 = 232 pixels wide, so x = width/2-116.
      x=width/2-(spellCount*(wi+spac)-spac)/2;
      
      for(int t=0;t<spellCount;t++) {
        g.setColor(java.awt.Color.black);
        g.fillRect(x+t*(wi+spac),y,wi,he);
        g.setColor(java.awt.Color.gray);
        g.draw3DRect(x+t*(wi+spac),y,wi,he,true);
      }
      y+=he;
      if( spellsR.width==0 ) {
        spellsR.width=width-10;
        spellsR.height=y-spellsR.y;
      }
    }
    else y+=adv+8+32;
  }
  
  /**
   * Draws a bar of the empty image's size whose right edge is at right, centered vertically on
   * centerY. The left val percent comes from the full image and the rest from the empty one: val
   * 25 on a 100-pixel bar gives 25 full pixels, then 75 empty. val is used as given, so only 0 to
   * 100 keeps the split inside the bar.
   */
  private void displayBarRightCenter(Graphics g, int right, int centerY, 
                                     int val, int color) {
    if( color==B_INVIS ) val=100;
    // empty bar image, followed by the full bar images per color
    CellImage empty=CellImages.inst().getImg(GraphicsIds.GUI_HOR_EMPTY);
    CellImage full=CellImages.inst().getImg(GraphicsIds.GUI_HOR_RED+color);
    int w=empty.width, h=empty.height;
    int y=centerY-h/2;
    int borderX=val*w/100;
    int x=right-w;
    g.drawImage(full.createImg(), 
      x, y, 
      x+borderX, y+h,
      0, 0,
      borderX, h,
      null);
    g.drawImage(empty.createImg(),
      x+borderX, y,
      x+w, y+h,
      borderX, 0,
      w, h,
      null);
  }

  /**
   * Same bar as displayBarRightCenter, but with its left edge at x.
   */
  private void displayBarLeftCenter(Graphics g,int x,int centerY,int val,int color) {
    if( color==B_INVIS ) val=100;
    // empty bar image, followed by the full bar images per color
    CellImage empty=CellImages.inst().getImg(GraphicsIds.GUI_HOR_EMPTY);
    CellImage full=CellImages.inst().getImg(GraphicsIds.GUI_HOR_RED+color);
    int w=empty.width, h=empty.height;
    int y=centerY-h/2;
    int borderX=val*w/100;
    g.drawImage(full.createImg(), 
      x, y, 
      x+borderX, y+h,
      0, 0,
      borderX, h,
      null);
    g.drawImage(empty.createImg(),
      x+borderX, y,
      x+w, y+h,
      borderX, 0,
      w, h,
      null);
  }
  
  /**
   * Not double-buffered. If a fight background image exists, it is created and loaded, and its
   * size replaces the Geometry default; a non-null backImg also selects the fixed-position layout
   * when painting.
   */
  public FightDisplay(BeingList beingList, Beings beings, Display display)
  {
    super(false);
    this.beings=beings;
    this.beingList=beingList;
    this.display=display;
    width=Geometry.gfr_invR.width;
    height=Geometry.gfr_invR.height;

    // optional background image
    CellImage img=CellImages.inst().getImg(GraphicsIds.GUI_FIGHT_GROUND);
    if( img!=null ) {
      backImg=img.createImg();
      CellImages.loadImg(backImg);
      width=img.width;
      height=img.height;
    }
  }
}

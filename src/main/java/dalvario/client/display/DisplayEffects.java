/*
 * Draws short-lived attack arrows and a pulsing move-target arrow over the display. Attack effects
 * go into a heap keyed by their expiry time, and each draw call paints them and then prunes them;
 * the single MoveTarget is painted last, on top of them. The move target is set in two steps:
 * setMoveTarget stores the wanted cell, and cloneValues copies it into the position that is
 * actually painted.
 */
package dalvario.client.display;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Enumeration;

import dalvario.misc.Heap;
import dalvario.misc.Tools;

class DisplayEffects {
	interface Effect {
		public void paint(Display disp,Graphics g);
	}

	/**
	 * Arrow from attacker to target that alternates red and yellow on successive paints; nothing
	 * is drawn if either being is no longer in disp.beings.
	 */
	class Attack implements Effect {
		private int attacker,target;
		private boolean toggle=false;
		public void paint(Display disp,Graphics g) {
			toggle=!toggle;
			ClientBeing att=disp.beings.get(attacker);
			if (att==null)
				return;
			ClientBeing tar=disp.beings.get(target);
			if (tar==null)
				return;
			disp.map2pix(att.getX(),att.getY(),attAPix,false);
			// Raises this end of the arrow by the being's z, in pixels.
			attAPix[1]-=att.getZ();
			disp.map2pix(tar.getX(),tar.getY(),attBPix,false);
			attBPix[1]-=tar.getZ();
			g.setColor(toggle?Color.red:Color.yellow);
			g.drawLine(attAPix[0],attAPix[1],attBPix[0],attBPix[1]);
			Tools.fillArrowHead(g,attAPix[0],attAPix[1],attBPix[0],attBPix[1],6,10,6);
		}
		/**
		 * Two attacks between the same pair of ids count as equal, which add uses to skip
		 * duplicates.
		 */
		public boolean equals(Object that) {
			return (that!=null && that instanceof Attack && ((Attack)that).attacker==attacker && ((Attack)that).target==target);
		}
		Attack(int attacker,int target) {
			this.attacker=attacker;
			this.target=target;
		}
	}

	class MoveTarget implements Effect {
        // Where we want to go
		protected int x=-1,y=-1;
        // Where we are now
        protected int curX=-1,curY=-1;
		protected int col=0;
		protected int cold=1;
		/**
		 * Draws nothing until cloneValues has copied a target, since curX starts at -1.
		 */
		public void paint(Display disp,Graphics g) {
			if (curX<0)
				return;
			disp.map2pix(curX,curY,movPix,true);
			int lineHeight=30;
			movPix[1]+=disp.playerZ;
			g.setColor(movArrCol[col]);
			// Steps the colour back and forth through movArrCol: with six colours col runs
			// 0,1,…,5, then 4,…,0, then 1 again, so neither end is repeated.
			col+=cold;
			if (col<0) {
				col=1;
				cold=1;
			}
			else if (col>=movArrCol.length) {
				col=movArrCol.length-2;
				cold=-1;
			}
			g.drawLine(movPix[0],movPix[1],movPix[0],movPix[1]-lineHeight);
			Tools.fillArrowHead(g,movPix[0],movPix[1]-lineHeight,movPix[0],movPix[1],6,10,6);
		}
	}

    /**
     * Lifetime of an attack effect in milliseconds, 5 seconds.
     */
    private static final int dura=1000*5;
    /**
     * Scratch buffers shared by all instances; each paint fills them through map2pix before
     * reading them.
     */
    private static int[] attAPix=new int[2];
    private static int[] attBPix=new int[2];
    private static int[] movPix=new int[2];
    private static Color[] movArrCol={ new Color(80,80,255),new Color(100,100,255),new Color(120,120,255),
                                       new Color(180,180,255),new Color(240,240,255),Color.white };
	private Heap effects=new Heap();
    private MoveTarget moveTarget;

    protected void draw(Display display,Graphics g) {
        for (Enumeration e=effects.elements();e.hasMoreElements();) {
            Effect eff=(Effect)e.nextElement();
            eff.paint(display,g);
        }
        // Effects were inserted keyed by their expiry time, so passing the current time here
        // targets those whose lifetime has run out; this runs after the loop, so this frame still
        // paints them.
        effects.removeSmallerThan(System.currentTimeMillis());

        moveTarget.paint(display,g);
    }

	protected void addAttack(int attacker,int target) {
        add(new Attack(attacker,target));
    }
	protected void setMoveTarget(int x,int y) {
        moveTarget.x=x;
        moveTarget.y=y;
	}
    protected void cloneValues() {
        moveTarget.curX=moveTarget.x;
        moveTarget.curY=moveTarget.y;
    }
    
    /**
     * If an equal effect is already pending, nothing is added, so a repeated attack neither
     * doubles the arrow nor extends its expiry.
     */
    private void add(Effect effect) {
        for (Enumeration e=effects.elements();e.hasMoreElements();) {
            Effect eff=(Effect)e.nextElement();
            if (eff.equals(effect))
                return;
        }
        long time=System.currentTimeMillis();
        effects.insert(time+dura,effect);
    }

    DisplayEffects() {
        moveTarget=new MoveTarget();
    }
}

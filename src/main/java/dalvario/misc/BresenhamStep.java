package dalvario.misc;

// used to go stepwise along a bresenham-line
// (not exactly the bresenham-algorithm, just a simplyfied version of it)
public class BresenhamStep
{
	/**
	 * Current point; it moves one pixel per successful step toward (Bx, By).
	 */
	public int x;
	public int y;
	protected int Bx;
	protected int By;
	protected int dX;
	protected int dY;
	protected int Xincr;
	protected int Yincr;
	
		interface Algo
	{
		public boolean step();
	}
	
	class XAlgo implements Algo 
	{
		protected int dPr;
		protected int dPru;
		protected int P;
		
		public boolean step()
		{
			// dX counts down the remaining steps, so a line of length n gives n true results.
			if(dX <= 0) return false;
			if(P > 0)
			{ 
				x += Xincr;
				y += Yincr;
				P += dPru;
			}
			else
			{
				x += Xincr;
				P += dPr;
			}
			dX--;
			return true;
		}
		
		XAlgo()
		{
			// Decision variable P starts at 2dY-dX; e.g. from (0,0) to (4,2): dPr=4, dPru=-4, P=0.
			dPr = dY << 1;
			dPru = dPr - (dX<< 1);
			P = dPr - dX;
		}
	}
		
	class YAlgo implements Algo
	{
		protected int dPr;
		protected int dPru;
		protected int P;
		
		public boolean step()
		{
			// Same scheme with the roles of x and y swapped for lines steeper than 45 degrees.
			if(dY <= 0) return false;
			if(P > 0)
			{ 
				x += Xincr;
				y += Yincr;
				P += dPru;
			}
			else
			{
				y += Yincr;
				P += dPr;
			}
			dY--;
			return true;
		}
		
		YAlgo()
		{
			dPr = dX << 1;
			dPru = dPr - (dY<< 1);
			P = dPr - dY;
		}
	}
	
	protected Algo algo;
	
	public boolean step()
	{
		return algo.step();
	}

	protected int abs(int x)
	{
		if(x < 0)
			return -x;
		return x;
	}

	public BresenhamStep(int x, int y, int Bx, int By)
	{
		this.x = x;
		this.y = y;
		this.Bx = Bx;
		this.By = By;
		dX = abs(Bx-x);
		dY = abs(By-y);
		Xincr = x > Bx ? -1 : 1;
		Yincr = y > By ? -1 : 1;

		// The longer axis drives the loop so every step advances it by exactly one pixel; ties
		// pick XAlgo.
		if(dX >= dY)
			algo = new XAlgo();
		else
			algo = new YAlgo();
	}
}

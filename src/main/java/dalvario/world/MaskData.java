/*
 * Holds a list of hue values and an XOR hash over them, which hashCode returns and equals checks
 * before comparing each hue. Hues start random in 0 to 359, or are read from an INI mask section
 * or a stream, and the two save methods write them back in those same layouts; set recomputes the
 * hash after each change.
 */
package dalvario.world;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import dalvario.misc.IniFile;
import dalvario.misc.Rand;

// A list of hue values together with a hash over them.
public class MaskData
{
protected int[]					hues=null;
protected int					hash=0;

protected void calcHash()
{

hash=0;
// Shifts cycle through 0, 4, … 24 and then restart at 0, so hues [1,2] give 1 ^ (2<<4) = 33.
for (int t=0,hashPos=0;t<hues.length;t++)
	{
	hash^=hues[t]<<hashPos;
	hashPos+=4;
	if (hashPos>24) hashPos=0;
	}

}

public void save(IniFile ini)
{

ini.set("mask","nr",hues.length);
for (int t=0;t<hues.length;t++)
	ini.set("mask","hue "+t,hues[t]);

}

public void save(DataOutputStream dos)
	throws IOException
{

dos.writeInt(hues.length);
for (int t=0;t<hues.length;t++)
	dos.writeInt(hues[t]);

}

public boolean equals(Object o)
{

if (!(o instanceof MaskData))
	return false;
MaskData					m=(MaskData)o;
if (m.hash!=hash || m.hues.length!=hues.length)
	return false;
for (int t=0;t<hues.length;t++)
	if (m.hues[t]!=hues[t])
		return false;
return true;

}

public int hashCode()
{

return hash;

}

public void set(int index,int val)
{

hues[index]=val;
calcHash();

}

public int get(int index)
{

return hues[index];

}

public int[] getArray()
{

return hues;

}

public int size()
{

return hues.length;

}

public String toString()
{

String					h="[";
for (int t=0;t<hues.length;t++)
	h+=hues[t]+", ";
h+="]";
return "MaskData "+h+", hash="+Integer.toString(hash,16);

}

public MaskData(int size)
{

hues=new int[size];

for (int t=0;t<hues.length;t++)
	hues[t]=Rand.nextInt(360);

calcHash();

}

public MaskData(IniFile ini)
{

hues=new int[ini.getInt("mask","nr")];
for (int t=0;t<hues.length;t++)
	hues[t]=ini.getInt("mask","hue "+t);

calcHash();

}

public MaskData(DataInputStream dis) throws IOException
{

int						n=dis.readInt();
if (n<0)
	throw new IOException("Invalid mask size "+n);

// Grow the array while reading so that the stored size is backed by data
hues=new int[Math.min(n,64)];
for (int t=0;t<n;t++)
	{
	if (t==hues.length)
		{
		// Doubles capacity up to n, so n=200 grows the array from 64 to 128 to 200.
		int[]				h=new int[(int)Math.min((long)n,2L*hues.length)];
		System.arraycopy(hues,0,h,0,hues.length);
		hues=h;
		}
	hues[t]=dis.readInt();
	}

calcHash();

}

}

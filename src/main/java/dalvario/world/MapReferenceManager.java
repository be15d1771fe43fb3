package dalvario.world;

import java.util.Hashtable;

import dalvario.misc.Dbg;
import dalvario.misc.IniFile;

/** Manage named references to locations on {@link GridMap}s.
 *  References are declared first and resolved later with addRef().
 */
class MapReferenceManager
{
/**
 * Lazily created single instance; inst() has no synchronization.
 */
private static MapReferenceManager		instance=null;
private Hashtable		refs=new Hashtable();
/**
 * Marks names that are declared but not yet resolved; it is compared by identity, never by
 * content.
 */
private Reference				nullRef;

class Reference
{
	String			name;
	GridMap			map;
	int				offx,offy;

	Reference(String name,GridMap map,int offx,int offy)
	{
	
	this.name=name;
	this.map=map;
	this.offx=offx;
	this.offy=offy;
	
	}
}

protected static MapReferenceManager inst()
{

if (instance==null)
	instance=new MapReferenceManager();
return instance;

}

/** declare a list of references from the 'references' section,
 *  which may later be resolved with addRef().
 */
protected void parsePreRefs(IniFile ini)
{

String			r[]=ini.getStrings("references");

for (int t=0;t<r.length;t++)
	refs.put(r[t],nullRef);

}

/** resolve a declared reference to a map and an offset on it.
 */
protected void addRef(String name,GridMap map,int offx,int offy)
{

if (!refs.containsKey(name))
	throw new WorldParanoia("Reference '"+name+"' has not been declared in the "+
											"'references' section of the maps INI file.");
Reference				r=(Reference)refs.get(name);
// A name can be resolved only once; only the declared, still unresolved state is accepted.
if (r!=nullRef)
	throw new WorldParanoia("Tried to set a reference '"+name+"' for map "+
											map+" at offset "+offx+","+offy+". Name already in use.");
r=new Reference(name,map,offx,offy);
refs.put(name,r);

}

/** Return true if the name is declared as a reference
 *  (not necessarily already resolved with addRef).
 */
protected boolean hasRef(String name)
{

return refs.containsKey(name);

}

/** Return reference or null if nonexistent.
 */
protected Reference getRef(String name)
{

if (!refs.containsKey(name))
	return null;
Reference					r=(Reference)refs.get(name);
// An unresolved name is reported but still returned as the marker object, not as null.
if (r==nullRef)
	Dbg.errln("Map reference '"+name+"' has been "+
							"requested, but that reference has not "+
							"been resolved.");
return r;
	
}

private MapReferenceManager()
{

nullRef=new Reference(null,null,0,0);

}

}

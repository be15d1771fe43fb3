package dalvario.misc;

// This class wraps a stream. It will output lines *only*, when 
// the system property tfr.stream.<short> was set to true.
//
// <short> is taken from the shor variable
//
// if the property is not set, defaul will be used as the default
// your nifty discription will be used for a nice little error message
class CondStream implements Printer
{
	private Printer stream;
	private boolean active = true;
	
	public void println(String s)
	{
		if(active) 
			stream.println(s);
	}
	
 	public void print(String s)
 	{
		if(active)
			stream.print(s);
	}
 	
	CondStream(Printer stream, String shor, String name, boolean defaul)
	{
		this.stream = stream;
		String key = "tfr.stream." + shor;
		String val = System.getProperty(key);
		// An unset property prints a hint about how to toggle the stream and uses the default.
		if(val == null) {
			System.err.println("Use -D" + key + "=" + (!defaul) + " to " + (defaul ? "dis" : "en") + 
					   "able the " + name + " stream.");
			active = defaul;
		}
		else if(val.equals("true"))
			active = true;
		else if(val.equals("false"))
			active = false;
		else {
			// Any value other than "true" or "false" ends the program with exit code 1.
			System.err.println("Invalid option -D" + key);
			
			//
			// This shouldn't be caught by some code, because it is
			// not really an exception. It is meant to cause the
			// program to halt.
			//
			System.exit(1);
		}
	}
}

/*
 * Brings local zip archives up to the newest version published under a base URL by applying step
 * patches one version at a time. The local version comes from version.txt inside the archive, and
 * the target comes from a file named after the archive plus ".version" on the server. Each step
 * downloads archive.N-(N+1), which holds replacement entries and a diff.txt list of names to drop.
 * That patch is merged with the current archive into archive.new before the files are swapped.
 * When any archive changed, the user is told to restart and the JVM exits; a failure to read
 * either version also ends the JVM.
 */
package dalvario.tools.patch;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JFrame;

import dalvario.misc.Dbg;
import dalvario.misc.JStepDialog;
import dalvario.misc.MsgDialog;

public class PatchUI {
	/**
	 * Set once any step replaces an archive; checked after all files to decide on a restart.
	 */
	private boolean patched=false;
	private URL downloadBaseUrl;
	private JFrame parent;
	
	private JStepDialog dialog;
	/**
	 * Step labels for the dialog, indexed by the S_ constants below.
	 */
	private String[] actions={
	  "Initializing...",
	  "Downloading...",
	  "Patching...",
	  "Finished!"
	};
	
	// states
	
	final static private int S_INIT=0;
	final static private int S_DOWNLOAD=1;
	final static private int S_PATCH=2;
	final static private int S_FINISH=3;
	
	/**
	 * Uses the tfr.patch.base system property as the server base, and stores a default there so
	 * the constructor finds it; the value NONE turns patching off.
	 */
	public static void patchClient(JFrame parent, String[] files) {
		String url=System.getProperty("tfr.patch.base");
		if(url==null) {
			url="https://www.patches.example/mud/patches/";
			System.setProperty("tfr.patch.base", url);
		}
		if(url.equals("NONE")) return;
		new PatchUI(parent).patch(files, false);
	}

	/**
	 * Same as patchClient except for the visible flag passed on.
	 */
	public static void patchEditor(JFrame parent, String[] files) {
		String url=System.getProperty("tfr.patch.base");
		if(url==null) {
			url="https://www.patches.example/mud/patches/";
			System.setProperty("tfr.patch.base", url);
		}
		if(url.equals("NONE")) return;
		new PatchUI(parent).patch(files, true);
	}

	/**
	 * Archives are patched one after another; the restart message and exit(0) come only after
	 * every file has been processed.
	 */
	private void patch(String[] files, boolean visible) {
		for(int t=0; t<files.length; t++) {
			patch(files[t], visible);
		}
		if(patched) {
			MsgDialog.showMsg(parent, "Patch", "Some files were patched. Please restart.");
			System.exit(0);
		}
	}
	
	private void patch(final String file, final boolean visible) {
		// The dialog runs the update in the given Runnable; any exception there ends the JVM with
		// status 1.
		dialog=new JStepDialog(parent, "Patching", actions, new Runnable() {
			public void run() {
				try {
					applyPatch(file, true);
				} catch(Exception e) {
					e.printStackTrace();
					System.exit(1);
				}
			}
		});
		dialog.show();
	}
	
	private boolean applyPatch(String zipFile, boolean visible) throws Exception {
		dialog.setStateThreadSafe(S_INIT);

		Dbg.dbgln("Patching "+zipFile);
		
		int curVersion=-1;
		try {
			// A jar:file: URL reads version.txt straight from the local archive; caching is off so
			// a just-replaced archive is not read from a stale cached jar.
			URL versionUrl=new URL("jar:file:"+zipFile+"!/version.txt");
			URLConnection conn=versionUrl.openConnection();
			conn.setUseCaches(false);
			InputStream is=conn.getInputStream();
			DataInputStream dis=new DataInputStream(is);
			String l=dis.readLine();
			dis.close();
			curVersion=Integer.parseInt(l);
			Dbg.dbgln("  Current version: "+curVersion);
		} catch(Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		
		int maxVersion=-1;

		try {
			// Resolved against the base URL by standard relative resolution.
			URL versionUrl=new URL(downloadBaseUrl, zipFile+".version");
			InputStream is=versionUrl.openStream();
			DataInputStream dis=new DataInputStream(is);
			String l=dis.readLine();
			maxVersion=Integer.parseInt(l);
			Dbg.dbgln("  Maximum version: "+maxVersion);
		} catch(Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		
		boolean isFirst=true;
		// Example: current 3 and maximum 5 applies archive.3-4 then archive.4-5; a missing step
		// leaves the version unchanged, stops the loop and ends in the exit below.
		while(curVersion<maxVersion) {
			int newVersion=applyPatch(zipFile, curVersion, visible, isFirst);
			if(newVersion==curVersion) break;
			visible=true;
			curVersion=newVersion;
			isFirst=false;
		}
		
		Dbg.dbgln("  New version: "+curVersion);
		Dbg.dbgln("  Finished!");
		if(curVersion!=maxVersion) {
			Dbg.errln("  Version "+maxVersion+" is current, but could not be reached with patches... download "+zipFile+" from the web site");
			System.exit(1);
		}
		
		dialog.setStateThreadSafe(S_FINISH);
		dialog.closeThreadSafe();

		// True when at least one step was applied.
		return !isFirst;
	}
	
	private int applyPatch(String zipFile, int curVersion, boolean visible, boolean isFirst) throws Exception {
		// For an archive at version 3 this names archive.3-4.
		String patchFile=zipFile+"."+curVersion+"-"+(curVersion+1);

		if(!download(patchFile)) return curVersion;

		if(!visible) dialog.show();

		// Opening the download as a ZipFile makes a truncated or non-zip download fail here,
		// before the local archive is touched.
		new ZipFile(patchFile).close();

		Dbg.dbgln("  Applying "+patchFile);
		dialog.setStateThreadSafe(S_PATCH);
		
		URLConnection conn=new URL("jar:file:"+patchFile+"!/diff.txt").openConnection();
		conn.setUseCaches(false);
		InputStream is=conn.getInputStream();
		DataInputStream dis=new DataInputStream(is);
		
		// Each line of diff.txt is an entry name to leave out of the merged archive; the table is
		// used only as a set.
		Hashtable deletes=new Hashtable();
		String s;
		while((s=dis.readLine())!=null) {
			deletes.put(s, s);
		}
		dis.close();
		
		String newFile=zipFile+".new";
		mergeZips(zipFile, patchFile, newFile, deletes, curVersion+1);
		
		File file;
		
		file=new File(patchFile);
		if(!file.delete()) throw new RuntimeException("Error deleting "+patchFile);
		
		// The first step keeps the pre-patch archive as archive.N, replacing any older backup;
		// later steps just delete the intermediate archive.
		if(isFirst) {
			String bakFile=zipFile+"."+curVersion;
			new File(bakFile).delete();   // ignore errors
			if(!new File(zipFile).renameTo(new File(bakFile)))
				throw new RuntimeException("Error renaming "+zipFile+" to "+bakFile);
		} else {
			if(!new File(zipFile).delete()) throw new RuntimeException("Error deleting "+zipFile);
		}
		// Only after the old archive is gone can archive.new take its name.
		if(!new File(newFile).renameTo(new File(zipFile)))
		  throw new RuntimeException("Error renaming "+newFile+" to "+zipFile);
		
		patched=true;
		
		return curVersion+1;
	}
	
	private boolean download(String file) throws Exception {
		dialog.setStateThreadSafe(S_DOWNLOAD);
		URL u=new URL(downloadBaseUrl, file);
		Dbg.dbgln("  Trying to download "+u);
		InputStream iis;
		// A missing patch surfaces as FileNotFoundException and means no further step exists.
		try {
			iis=u.openStream();
		} catch(FileNotFoundException e) {
			Dbg.dbgln("  Doesn't exist.");
			return false;
		}
		
		Dbg.dbgln("  Downloading "+file);
		// The patch is saved under its own name, relative to the working directory.
		FileOutputStream fos=new FileOutputStream(file);
		
		copyStream(iis, fos);
		
		fos.close();
		iis.close();
		
		return true;
	}

	/**
	 * Writes z3 as z1 overlaid by z2: z1 entries are kept only when z2 has no entry of that name,
	 * deletes does not list them and they are not version.txt. Then z2 entries not in deletes
	 * follow, and a fresh version.txt holding newVersion ends the archive.
	 */
	static void mergeZips(String z1, String z2, String z3, Hashtable deletes, int newVersion) throws Exception {
		// Fails early if z1 is not a readable zip.
		new ZipFile(z1).close();
		ZipFile z2z=new ZipFile(z2);

		FileOutputStream fos=new FileOutputStream(z3);
		ZipOutputStream zos=new ZipOutputStream(fos);
		
		// Sizes come from the central directory because ZipInputStream entries may report -1 when
		// a data descriptor follows the data.
		Hashtable sizes=getFileSizes(z1);

		FileInputStream fis=new FileInputStream(z1);
		ZipInputStream zis=new ZipInputStream(fis);

		ZipEntry nextEntry;
		while((nextEntry=zis.getNextEntry())!=null) {
			if(z2z.getEntry(nextEntry.getName())==null && !deletes.containsKey(nextEntry.getName()) &&
			   !nextEntry.getName().equals("version.txt"))
				copyEntry(zis, nextEntry, zos, sizes);
		}
		
		zis.close();
		sizes=getFileSizes(z2);
		
		fis=new FileInputStream(z2);
		zis=new ZipInputStream(fis);
	
		ZipEntry entry;
		while((entry=zis.getNextEntry())!=null) {
			if(!deletes.containsKey(entry.getName())) copyEntry(zis, entry, zos, sizes);
		}
		zis.close();
		z2z.close();
		
		// For newVersion 4 this entry holds the text 4 and a newline.
		ZipEntry newEntry=new ZipEntry("version.txt");
		zos.putNextEntry(newEntry);
		DataOutputStream dos=new DataOutputStream(zos);
		dos.writeBytes(newVersion+"\n");
		zos.closeEntry();
		
		zos.finish();
		zos.close();
	}
	
	static Hashtable getFileSizes(String zipFile) throws Exception {
		Hashtable rc=new Hashtable();
		ZipFile zip=new ZipFile(zipFile);
		
		Enumeration e=zip.entries();
		while(e.hasMoreElements()) {
			ZipEntry entry=(ZipEntry) e.nextElement();
			rc.put(entry.getName(), new Long(entry.getSize()));
		}
		zip.close();
		
		return rc;
	}
	
	static void copyEntry(ZipInputStream is, ZipEntry entry, ZipOutputStream zos, Hashtable sizes) throws Exception {
		String name=entry.getName();
		// The entry must appear in sizes; a negative size stops the merge rather than writing a
		// partial entry.
		long size=((Long) sizes.get(name)).longValue();
		if(size<0) throw new RuntimeException("size<0");
		
		ZipEntry newEntry=new ZipEntry(name);
		zos.putNextEntry(newEntry);
		
		byte[] buf=new byte[1024*2];
		int num=0;
		// Reads never go past the recorded size, so the loop stops at the entry's end; an early
		// end of stream leaves size above zero and throws below.
		while(size>0 && (num=is.read(buf, 0, (int) Math.min(size, (long) buf.length)))>0) {
			zos.write(buf, 0, num);
			size-=num;
		}
		
		if(size>0) throw new RuntimeException("size>0");
		
		zos.closeEntry();
	}
	
	/**
	 * Copies until read returns -1 or 0; neither stream is closed here.
	 */
	private void copyStream(InputStream is, OutputStream os) throws Exception {
		byte[] buf=new byte[1024*2];
		int num=0;

		while((num=is.read(buf, 0, buf.length))>0) {
			os.write(buf, 0, num);
		}
	}
	
	/**
	 * Expects tfr.patch.base to be set, as both static entry points ensure; a malformed URL ends
	 * the JVM.
	 */
	private PatchUI(JFrame parent) {
		this.parent=parent;

		try {
			String url=System.getProperty("tfr.patch.base");
			downloadBaseUrl=new URL(url);
		} catch(Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}
}

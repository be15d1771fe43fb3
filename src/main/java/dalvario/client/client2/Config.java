/*
 * Keeps the client's settings in an ini file named settings.ini, loaded once and reached through a
 * single shared instance. init must be called exactly once before any inst call; a second init, or
 * an inst before init, throws. The string and number setters each store the value and save the
 * file at once, while the getters read the loaded ini with fixed fallbacks.
 */
package dalvario.client.client2;

import java.awt.Color;
import java.net.URL;

import dalvario.misc.IniFile;

class Config {

  private static Config instance=null;

  /**
   * The defaults are consulted only here, when the one instance is built.
   */
  protected static void init(IniFile defaults) {
    if( instance!=null ) throw new RuntimeException("instance!=null");
    instance=new Config(defaults);
  }

  protected static Config inst() {
    if( instance==null ) throw new RuntimeException("instance==null");
    return instance;
  }

  protected void setName(String name) {
    ini.set("config","name",name);
    save();
  }
  protected void setPass(String pass) {
    ini.set("config","pass",pass);
    save();
  }
  protected void setServer(String server) {
    ini.set("config","server",server);
    save();
  }
  protected void setFont(String font) {
    ini.set("config","font",font);
    save();
  }
  protected void setSpeed(int speed) {
    ini.set("config","speed",speed);
    save();
  }
  protected void setGUI(int gui) {
    ini.set("config","gui",gui);
    save();
  }
  protected void setColor(Color playerColor) {
    ini.set("color","red",playerColor.getRed());
    ini.set("color","green",playerColor.getGreen());
    ini.set("color","blue",playerColor.getBlue());
  }
  
  protected String getName() { 
    return ini.getString("config","name",null);
  }
  protected String getPass() { 
    return ini.getString("config","pass",null);
  }
  protected String getServer() { 
    return ini.getString("config","server",null);
  }
  protected String getFont() { 
    return ini.getString("config","font",null);
  }
  /**
   * Returns -1 when no speed is stored; getGUI below uses the same fallback.
   */
  protected int getSpeed() { 
    return ini.getInt("config","speed",-1);
  }
  protected int getGUI() { 
    return ini.getInt("config","gui",-1);
  }
  /**
   * Each missing component falls back to 255, so an unset color reads as white (255,255,255).
   */
  protected Color getColor() {
    int r=ini.getInt("color","red",255);
    int g=ini.getInt("color","green",255);
    int b=ini.getInt("color","blue",255);
    return new Color(r,g,b);
  }
 
  private IniFile ini;

  /**
   * Write failures are only printed, so a setter never throws because the file could not be saved.
   */
  private void save() {
    try {
      ini.save("settings.ini");
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The file is loaded from the working directory through a file: URL. If it has no server entry,
   * the server from defaults is copied in memory only, since no save follows. Any failure while
   * loading ends the process with status 1.
   */
  private Config(IniFile defaults) {
    try {
      ini=new IniFile(new URL("file:"+"settings.ini"),false);
              if( ini.getString("config","server",null)==null ) 
                ini.set("config","server",defaults.getString("config","server",null));
    }
    catch(Exception e) {
      e.printStackTrace();
      System.exit(1);
    }
  }
}

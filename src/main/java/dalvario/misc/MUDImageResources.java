/*
 * Resource bundle that maps image keys to the file names of those images, so the images are found
 * through the standard ResourceBundle key lookup.
 */
package dalvario.misc;

import java.util.ListResourceBundle;

public class MUDImageResources extends ListResourceBundle {

	/**
	 * Each row is a key and its file name, and keys may contain spaces.
	 */
	static final Object[][] contents = 
	{ 
		{ "login background", "Shrine.jpg" },
		{ "wooden tile", "wood_frame.jpg" },
		{ "marble tile", "marble_tile.jpg" },
		{ "pin up", "pinup.gif" },
		{ "pin down", "pindown.gif" },
		{ "copyright", "copyleft.jpg" },
		{ "red led", "led_red.gif" },
		{ "green led", "led_green.gif" },
		{ "yellow led", "led_yellow.gif" },
		{ "tube", "tube.gif" },
		{ "life", "heart.gif" },
		{ "mana", "mana.gif" },
		{ "capacity", "cap.gif"}
	};

	public Object[][] getContents() {
		return contents;
	}
}

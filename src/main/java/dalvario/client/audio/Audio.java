package dalvario.client.audio;

import java.net.URL;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

import dalvario.client.comm.AudioI;
import dalvario.misc.Dbg;

/**
 * The client's sound: a background ambience (audio/background.wav) that loops while the
 * server says it is active. Without an audio device, or after disable(), it stays silent.
 */
public class Audio
	implements AudioI
{
	private static boolean disabled = false;
	private static Audio instance = null;

	private Clip background = null;

	/**
	 * Switches sound off; called before init.
	 */
	public static void disable()
	{
		disabled = true;
	}

	/**
	 * Loads the sounds below baseUrl. Never throws: without sound the client just stays silent.
	 */
	public static synchronized void init(URL baseUrl)
	{
		// The instance is replaced before any loading, so inst() returns a silent instance when
		// sound is disabled or loading fails.
		instance = new Audio();
		if (disabled) return;
		try
		{
			Clip clip = AudioSystem.getClip();
			clip.open(AudioSystem.getAudioInputStream(new URL(baseUrl, "background.wav")));
			// background is set only after open() succeeds, so a failed load leaves it null.
			instance.background = clip;
		}
		catch (Exception e)
		{
			Dbg.infoln("No sound: " + e);
		}
	}

	/**
	 * Never null: without init a silent instance.
	 */
	public static synchronized Audio inst()
	{
		if (instance == null) instance = new Audio();
		return instance;
	}

	public synchronized void setBackgroundActive(boolean active)
	{
		// With no clip loaded, both switching on and switching off do nothing.
		if (background == null) return;
		if (active)
			background.loop(Clip.LOOP_CONTINUOUSLY);
		else
			background.stop();
	}
}

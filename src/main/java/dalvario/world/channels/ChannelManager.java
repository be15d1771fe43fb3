package dalvario.world.channels;

import java.util.Vector;

import dalvario.misc.IniFile;
import dalvario.world.Being;
import dalvario.world.Player;

/**
 * The chat channels: beings subscribe to channels by name and get every post made on them.
 * The channels ini lists the channels ([channels]), those every player joins at login
 * ([defaults]) and read-only channels ([name] readonly = true), where only the world posts.
 */
public class ChannelManager {
	private static ChannelManager instance;

	/**
	 * Channels are never removed; a channel stays after its last member leaves.
	 */
	private Vector channels = new Vector();
	private Vector defaults;

	private static class Channel {
		String name;
		boolean readonly;
		Vector members = new Vector();
	}

	public static void init(IniFile ini) {
		// Until init has run, inst() returns null.
		instance = new ChannelManager();
		String[] names = ini.getStrings("channels");
		for (int t = 0; t < names.length; t++)
			instance.create(names[t]).readonly = ini.getBool(names[t], "readonly", false);
		instance.defaults = ini.getStringsVec("defaults", new Vector());
	}

	public static ChannelManager inst() {
		return instance;
	}

	/**
	 * Names match ignoring case, so a channel keeps the spelling from its first creation.
	 */
	private Channel find(String name) {
		for (int t = 0; t < channels.size(); t++) {
			Channel c = (Channel) channels.elementAt(t);
			if (c.name.equalsIgnoreCase(name))
				return c;
		}
		return null;
	}

	private Channel create(String name) {
		Channel c = new Channel();
		c.name = name;
		channels.addElement(c);
		return c;
	}

	/** Subscribes a player at login to the default channels. */
	public void subscribeDefaults(Player p) {
		// A default channel missing from [channels] is created here, and the returned text is
		// discarded.
		for (int t = 0; t < defaults.size(); t++)
			subscribe(p, (String) defaults.elementAt(t), false);
	}

	/**
	 * Subscribes b to a channel, creating an unknown one, or unsubscribes it.
	 * @return the text for the being
	 */
	public String subscribe(Being b, String name, boolean unsubscribe) {
		Channel c = find(name);
		if (unsubscribe) {
			// removeElement returns false when b was not a member, which gives the "not
			// subscribed" text.
			if (c == null || !c.members.removeElement(b))
				return "You are not subscribed to channel '" + name + "'.";
			return "You have unsubscribed from channel '" + c.name + "'.";
		}
		String created = "";
		if (c == null) {
			c = create(name);
			// The text uses the name as typed, which becomes the channel's spelling.
			created = "Channel '" + name + "' created. ";
		}
		if (c.members.contains(b))
			return "You are already subscribed to channel '" + c.name + "'.";
		c.members.addElement(b);
		return created + "You are now subscribed to channel '" + c.name + "'.";
	}

	/**
	 * Delivers text to every subscriber of the channel; a read-only channel takes only system posts
	 * (from the world itself).
	 */
	public void post(Being from, String name, String text, boolean system) {
		// The sender does not need to be subscribed to post.
		Channel c = find(name);
		if (c == null) {
			from.noticeServerSaying("Channel '" + name + "' doesn't exist.");
			return;
		}
		if (c.readonly && !system) {
			from.noticeServerSaying("Channel '" + c.name + "' is read-only.");
			return;
		}
		// The sender also gets the post when subscribed.
		for (int t = 0; t < c.members.size(); t++)
			((Being) c.members.elementAt(t)).noticeSaying(from, text, false, c.name);
	}

	/** Tells the player every channel, its subscriber count and whether he is subscribed. */
	public void listChannels(Player p) {
		p.noticeServerSaying("Channels:");
		for (int t = 0; t < channels.size(); t++) {
			Channel c = (Channel) channels.elementAt(t);
			p.noticeServerSaying(c.name + " (" + c.members.size() + " subscribed)"
				+ (c.readonly ? ", read-only" : "") + (c.members.contains(p) ? ", you are subscribed" : ""));
		}
	}
}

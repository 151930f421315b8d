/*
 * Starts a MIDI resource on one of two channels, first closing whatever that channel held, so each
 * channel keeps at most one player.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/** MIDI players through MMAPI: channel 0 is the music, 1 the sound effects. */
public final class Audio {
	static Player[] players = new Player[2];

	public static final boolean play(String name, int loops, int channel) {
		stop(channel);
		// Any failure is printed and the channel left empty, yet play still answers true.
		try {
			Player p = Manager.createPlayer(Audio.class.getResourceAsStream(name), "audio/midi");
			p.setLoopCount(loops);
			p.start();
			players[channel] = p;
		} catch (Exception e) { e.printStackTrace(); }
		return true;
	}

	public static final void stop(int channel) {
		if (players[channel] != null) players[channel].close();
		players[channel] = null;
	}
}

/*
 * Declares a checked exception whose only constructor sets no message or cause.
 */
package tv.danmaku.ijk.media.player.error;

public class PlayerException extends Exception {

	private static final long serialVersionUID = 7234796519009099506L;

	public PlayerException() {
		super();
	}

}

package app.ui.anim;

/**
 * Animation controller a live room may hold; the room only keeps a reference, and nothing is
 * called on it.
 */
public class AnimController {
}

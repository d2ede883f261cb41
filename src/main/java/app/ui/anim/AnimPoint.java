/*
 * Mutable x/y position with an index; the animators read only x and y.
 */
package app.ui.anim;

public class AnimPoint {
    public float x;
    public float y;
    public int index;
}

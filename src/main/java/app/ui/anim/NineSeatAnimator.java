/*
 * Static helpers that move avatar views between entries of a seatPoints array using
 * nineoldandroids animators. Each stage starts the next one from its onAnimationEnd callback. One
 * chain runs flyIn, pulse, moveToSeat and returnToSeat: it grows an avatar at a point, pulses it,
 * shrinks it toward a seat and leaves it hidden there. Another starts at animateAvatarDrop, which
 * grows the avatar and parks it hidden at point 9; fillAvatars then sends one child of a ViewGroup
 * to each seat index, and placeAtEnd resets each child to point 9 afterwards. A third chain slides
 * text in and later scrolls it out. Point 9 is the staging point, so seatPoints needs at least ten
 * entries.
 */
package app.ui.anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.List;

public class NineSeatAnimator {

    public static ViewGroup container;

    /**
     * First step of a chain: the avatar is placed at point i, and the listener's onAnimationEnd callback calls
     * pulse, which leads on to moveToSeat, returnToSeat and finally placeAt at toIndex.
     */
    public static void flyIn(final View avatar, final int i, final int fromIndex, final int toIndex, final AnimPoint[] seatPoints) {
        // placeAt with replace true shows the avatar at point i, raised 50 px and at 0.2 scale.
        // setX is applied as translation (the target minus the view's left), so animating
        // translation back to 0 below carries the avatar from point i to its laid-out position.
        placeAt(avatar, i, true, seatPoints);
        // Over 500 ms after a 30 ms delay the avatar grows from 0.2 to 2.5 scale. That is the
        // value pulse's keyframes begin at, so the hand-off has no jump.
        ViewPropertyAnimator.animate(avatar)
                .translationX(0)
                .translationY(0)
                .setInterpolator(new LinearInterpolator())
                .setDuration(500)
                .rotation(0.0f)
                .setStartDelay(30)
                .scaleX(2.5f)
                .scaleY(2.5f)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        NineSeatAnimator.pulse(avatar, i, fromIndex, toIndex, seatPoints);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }

                    @Override
                    public void onAnimationStart(Animator animator) {

                    }
                });
    }

    /**
     * Uses 9 as fromIndex. The later moves set seatPoints[toIndex] minus seatPoints[9] as
     * translation, so the avatar lands on the seat only when its laid-out position is at point 9.
     */
    public static void flyInAt(View view, int i, int toIndex, AnimPoint[] seatPoints) {
        flyIn(view, i, 9, toIndex, seatPoints);
    }


    /**
     * The translation is the difference between the two seat points: with fromIndex at (100, 200)
     * and toIndex at (400, 600) it is (300, 400), or (270, 430) for seat 8. It is set relative to
     * the laid-out position, not added to the current translation.
     */
    public static void moveToSeat(final View avatar, final int i, final int fromIndex, final int toIndex, final AnimPoint[] seatPoints) {
        float x=seatPoints[toIndex].x - seatPoints[fromIndex].x;
        float y=seatPoints[toIndex].y - seatPoints[fromIndex].y;
        // Seat 8 alone gets a nudge of 30 px left and 30 px down.
        if(toIndex==8){
            x-=30;
            y+=30;
        }
        // Shrinks from the 1.5 left by pulse to 0.2 over 500 ms after a 200 ms delay, then hands
        // off to returnToSeat.
        ViewPropertyAnimator.animate(avatar)
                .translationX(x)
                .translationY(y)
                .setInterpolator(new LinearInterpolator())
                .setDuration(500)
                .rotation(0.0f)
                .setStartDelay(200)
                .scaleX(0.2f)
                .scaleY(0.2f)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                            returnToSeat(avatar, i, fromIndex, toIndex, seatPoints);

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {

                    }
                });
    }

    /**
     * The set plays scaleX and scaleY together through the keyframes 2.5, 1.5, 2.5, 1.5. Over 300
     * ms that is three legs of about 100 ms each, ending at 1.5. The listener is added after
     * start(), but it still catches the end callback because the set runs for 300 ms.
     */
    public static void pulse(final View avatar, final int i, final int fromIndex, final int toIndex, final AnimPoint[] seatPoints) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator sx = ObjectAnimator.ofFloat(avatar, "scaleX", 2.5f, 1.5f, 2.5f, 1.5f);
        ObjectAnimator sy = ObjectAnimator.ofFloat(avatar, "scaleY", 2.5f, 1.5f, 2.5f, 1.5f);
        set.play(sx).with(sy);
        set.setDuration(300);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                  moveToSeat(avatar, i, fromIndex, toIndex, seatPoints);

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator) {

            }
        });
    }

    /**
     * Repeats moveToSeat's offset without the seat-8 nudge. For seat 8 the avatar snaps the 30 px
     * back in 1 ms after a 100 ms delay; for other seats nothing visible changes, since
     * translation and the 0.2 scale already match.
     */
    public static void returnToSeat(final View avatar, final int i, final int fromIndex, final int toIndex, final AnimPoint[] seatPoints) {
        float x=seatPoints[toIndex].x - seatPoints[fromIndex].x;
        float y=seatPoints[toIndex].y - seatPoints[fromIndex].y;
        ViewPropertyAnimator.animate(avatar)
                .translationX(seatPoints[toIndex].x - seatPoints[fromIndex].x)
                .translationY(seatPoints[toIndex].y - seatPoints[fromIndex].y)
                .setInterpolator(new LinearInterpolator())
                .setDuration(1)
                .rotation(0.0f)
                .setStartDelay(100)
                .scaleX(0.2f)
                .scaleY(0.2f)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // replace false leaves the avatar GONE at toIndex, so the flyIn chain ends
                        // with it hidden.
                        placeAt(avatar, toIndex, false, seatPoints);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {

                    }
                });
    }

    /**
     * Places the avatar at point i, then from its onAnimationEnd callback parks it at point 9 and sends one
     * copy to each seat in indexes.
     */
    public static void animateAvatarDrop(final List<Integer> indexes, final ViewGroup viewGroup, final ImageView avatar, final int i, final int index, final AnimPoint[] seatPoints) {
        placeAt(avatar, i, true, seatPoints);
        // Grows the avatar from 0.2 to 2.5 over 1000 ms after a 300 ms delay, carrying it from
        // point i to its laid-out position as flyIn does.
        ViewPropertyAnimator.animate(avatar)
                .translationX(0)
                .translationY(0)
                .setInterpolator(new LinearInterpolator())
                .setDuration(1000)
                .rotation(0.0f)
                .setStartDelay(300)
                .scaleX(2.5f)
                .scaleY(2.5f)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {

                        // Hides the source avatar at point 9 before its copies start moving.
                        NineSeatAnimator.placeAt(avatar, 9, false, seatPoints);
                        NineSeatAnimator.fillAvatars(viewGroup, avatar, indexes, seatPoints);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {

                    }
                });
    }



    /**
     * Unlike placeAt, this restores scale 1, uses seatPoints[9] whatever index is passed, and
     * applies no 50 px lift.
     */
    public static void placeAtEnd(final View view, int index, boolean replace, AnimPoint[] seatPoints) {
        // Hiding first means the view ends GONE after any call with replace false, whatever its
        // state before.
        view.setVisibility(View.GONE);
        com.nineoldandroids.view.ViewHelper.setScaleX(view, 1);
        com.nineoldandroids.view.ViewHelper.setScaleY(view, 1);
        com.nineoldandroids.view.ViewHelper.setX(view, seatPoints[9].x);
        com.nineoldandroids.view.ViewHelper.setY(view, seatPoints[9].y);
        if (replace) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: a point at (300, 400) puts the view's visual top-left at (300, 350) at 0.2 scale.
     * replace decides whether it ends VISIBLE or GONE.
     */
    public static void placeAt(final View view, int i, boolean replace, AnimPoint[] seatPoints) {
        view.setVisibility(View.GONE);
        com.nineoldandroids.view.ViewHelper.setScaleX(view, 0.2f);
        com.nineoldandroids.view.ViewHelper.setScaleY(view, 0.2f);
        com.nineoldandroids.view.ViewHelper.setX(view, seatPoints[i].x);
        com.nineoldandroids.view.ViewHelper.setY(view, seatPoints[i].y-50);

        if (replace) {
            view.setVisibility(View.VISIBLE);
        }
    }

    static void scrollTextOut(View textView, TextView tv){
        // translationX runs from 0 to -1000, with 2500 passed to setStartDelay.
        ObjectAnimator translate = ObjectAnimator.ofFloat(textView, "translationX", 0f, -1000f);
        translate.setDuration(500);
        translate.setInterpolator(new LinearInterpolator());
        translate.setStartDelay(2500);
        translate.start();
        // All four callbacks are empty, so the scroll-out is the last step of the text chain.
        translate.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator) {

            }
        });
    }

    /**
     * Focus goes to textView, while the scroll moves view, which may be a different view holding
     * it.
     */
    static void focusAndScroll(final View view, final TextView textView) {
        textView.requestFocus();
        scrollTextOut(view, textView);
    }

    /**
     * Shrinks the copy to 0.2 while moving it over 1000 ms after a 200 ms delay. The from argument
     * does not enter the offset, and seat 8 gets the same 30 px nudge as in moveToSeat.
     */
    static void moveAvatarToSeat(final int from, final View avatarView, final int toIndex, final AnimPoint seatPoints[]) {
        // Offsets are measured from each view's own screen location, less the translation an
        // earlier move left on it, as the new translation replaces that one: e.g. a seat x of 500
        // and a view laid out at x 120 give an offset of 380.
        int[] location = new int[2];
        avatarView.getLocationOnScreen(location);
        float x = seatPoints[toIndex].x - (location[0] - avatarView.getTranslationX());
        float y = seatPoints[toIndex].y - (location[1] - avatarView.getTranslationY());
        if(toIndex==8){
            x-=30;
            y+=30;
        }
        ViewPropertyAnimator.animate(avatarView)
                .translationX(x)
                .translationY(y)
                .setInterpolator(new LinearInterpolator())
                .setDuration(1000)
                .rotation(0.0f)
                .setStartDelay(200)
                .scaleX(0.2f)
                .scaleY(0.2f)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        avatarView.setVisibility(View.GONE);
                        // placeAtEnd resets the copy to point 9 at full scale and hidden, so a
                        // later fillAvatars can reuse the same child.
                        placeAtEnd(avatarView,9,false, seatPoints);

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        // Makes the copy visible again as the move starts.
                        avatarView.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Child i of viewGroup takes the avatar's drawable to seat indexes.get(i): indexes [2, 5] send
     * child 0 to seat 2 and child 1 to seat 5. viewGroup needs at least indexes.size() children,
     * each an ImageView, or getChildAt yields null or the cast fails. An empty list only makes the
     * group visible.
     */
    public static void fillAvatars(final ViewGroup viewGroup, final ImageView avatar, final List<Integer> indexes, final AnimPoint[] seatPoints) {
        viewGroup.setVisibility(View.VISIBLE);
        viewGroup.getChildCount();
        for (int i = 0; i < indexes.size(); i++) {
            final ImageView ani = ((ImageView) viewGroup.getChildAt(i));
            ani.setImageDrawable(avatar.getDrawable());
            viewGroup.getChildAt(i).setVisibility(View.VISIBLE);
            moveAvatarToSeat(9,ani, indexes.get(i), seatPoints);

        }

    }

    /**
     * translationX runs from 500 to 0, then the onAnimationEnd callback hands off to focusAndScroll.
     */
    public static void slideTextIn(final View view, final TextView textView) {
        // Made visible before the animator starts, so the slide from 500 px right is seen from its
        // first frame.
        view.setVisibility(View.VISIBLE);
        ObjectAnimator slide = ObjectAnimator.ofFloat(view, "translationX", 500f, 0f);
        slide.setInterpolator(new LinearInterpolator());
        slide.setDuration(500);
        slide.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Full text timeline: 500 ms in, then a 2500 ms wait, then 500 ms out to -1000 px.
                focusAndScroll(view, textView);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
        slide.start();
    }
}

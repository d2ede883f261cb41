package app.ui.anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import e.m.a.a_2;
import e.m.a.d_2;
import e.m.a.l_2;
import e.m.c.b_2;

import java.util.List;

/**
 * Static helpers that move avatar views between points of a seatPoints array. Point 6 is the
 * parking point, so the array needs at least seven entries.
 */
public class SixSeatAnimator {

    /**
     * Shared by every call for the life of the class; nothing here sets firstRun back to true.
     */
    private static boolean firstRun = true;
    private static int[] savedLocation;

    public static ViewGroup container;

    /**
     * First step of a chain: the avatar is placed at point i, and the listener's d callback calls
     * pulse, which leads on to moveToSeat, returnToSeat and finally placeAt at toIndex.
     */
    public static void flyIn(final View avatar, final int i, final int fromIndex, final int toIndex, final AnimPoint[] seatPoints) {
        placeAt(avatar, i, true, seatPoints);
        b_2.c(avatar)
                .v(0)
                .x(0)
                .r(new LinearInterpolator())
                .q(500)
                .g(0.0f)
                .t(30)
                .m(2.5f)
                .o(2.5f)
                .s(new a_2.a_3() {
                    @Override
                    public void d(a_2 animator) {
                        SixSeatAnimator.pulse(avatar, i, fromIndex, toIndex, seatPoints);
                    }

                    @Override
                    public void a(a_2 animator) {

                    }

                    @Override
                    public void b(a_2 animator) {

                    }

                    @Override
                    public void c(a_2 animator) {

                    }
                });
    }

    /**
     * Point 6 serves as the start seat.
     */
    public static void flyInAt(View view, int i, int toIndex, AnimPoint[] seatPoints) {
        flyIn(view, i, 6, toIndex, seatPoints);
    }


    public static void moveToSeat(final View avatar, final int i, final int fromIndex, final int toIndex, final AnimPoint[] seatPoints) {
        // Offset from the start point to the target, e.g. from (100, 200) to (300, 500) gives
        // (200, 300); for seats 4 and 5 it becomes (170, 330).
        float x=seatPoints[toIndex].x - seatPoints[fromIndex].x;
        float y=seatPoints[toIndex].y - seatPoints[fromIndex].y;
        if(toIndex==4 || toIndex==5){
            x-=30;
            y+=30;
        }
        b_2.c(avatar)
                .v(x)
                .x(y)
                .r(new LinearInterpolator())
                .q(500)
                .g(0.0f)
                .t(200)
                .m(0.2f)
                .o(0.2f)
                .s(new a_2.a_3() {
                    @Override
                    public void d(a_2 animator) {
                            returnToSeat(avatar, i, fromIndex, toIndex, seatPoints);

                    }

                    @Override
                    public void a(a_2 animator) {

                    }

                    @Override
                    public void b(a_2 animator) {
                    }

                    @Override
                    public void c(a_2 animator) {

                    }
                });
    }

    public static void pulse(final View avatar, final int i, final int fromIndex, final int toIndex, final AnimPoint[] seatPoints) {
        d_2 set = new d_2();
        // Both axes go through the same four values so the avatar grows and shrinks evenly.
        l_2 sx = l_2.v0(avatar, "scaleX", 2.5f, 1.5f, 2.5f, 1.5f);
        l_2 sy = l_2.v0(avatar, "scaleY", 2.5f, 1.5f, 2.5f, 1.5f);
        set.B(sx).d(sy);
        set.m(300);
        set.s();
        set.a(new a_2.a_3() {
            @Override
            public void d(a_2 animator) {
                  moveToSeat(avatar, i, fromIndex, toIndex, seatPoints);

            }

            @Override
            public void a(a_2 animator) {

            }

            @Override
            public void b(a_2 animator) {

            }

            @Override
            public void c(a_2 animator) {

            }
        });
    }

    public static void returnToSeat(final View avatar, final int i, final int fromIndex, final int toIndex, final AnimPoint[] seatPoints) {
        // Same offset as in moveToSeat, but without the extra shift for seats 4 and 5.
        float x=seatPoints[toIndex].x - seatPoints[fromIndex].x;
        float y=seatPoints[toIndex].y - seatPoints[fromIndex].y;
        b_2.c(avatar)
                .v(seatPoints[toIndex].x - seatPoints[fromIndex].x)
                .x(seatPoints[toIndex].y - seatPoints[fromIndex].y)
                .r(new LinearInterpolator())
                .q(1)
                .g(0.0f)
                .t(100)
                .m(0.2f)
                .o(0.2f)
                .s(new a_2.a_3() {
                    @Override
                    public void d(a_2 animator) {
                        placeAt(avatar, toIndex, false, seatPoints);
                    }

                    @Override
                    public void a(a_2 animator) {

                    }

                    @Override
                    public void b(a_2 animator) {
                    }

                    @Override
                    public void c(a_2 animator) {

                    }
                });
    }

    /**
     * Places the avatar at point i, then from its d callback parks it at point 6 and sends one
     * copy to each seat in indexes.
     */
    public static void animateAvatarDrop(final List<Integer> indexes, final ViewGroup viewGroup, final ImageView avatar, final int i, final int index, final AnimPoint[] seatPoints) {
        placeAt(avatar, i, true, seatPoints);
        b_2.c(avatar)
                .v(0)
                .x(0)
                .r(new LinearInterpolator())
                .q(1000)
                .g(0.0f)
                .t(300)
                .m(2.5f)
                .o(2.5f)
                .s(new a_2.a_3() {
                    @Override
                    public void d(a_2 animator) {

                        SixSeatAnimator.placeAt(avatar, 6, false, seatPoints);
                        SixSeatAnimator.fillAvatars(viewGroup, avatar, indexes, seatPoints);
                    }

                    @Override
                    public void a(a_2 animator) {

                    }

                    @Override
                    public void b(a_2 animator) {
                    }

                    @Override
                    public void c(a_2 animator) {

                    }
                });
    }



    /**
     * Puts the view at point 6 with 1 passed to u and v, where placeAt passes 0.2; it stays hidden
     * unless replace is true.
     */
    public static void placeAtEnd(final View view, int index, boolean replace, AnimPoint[] seatPoints) {
        view.setVisibility(View.GONE);
        e.m.c.a_2.u(view, 1);
        e.m.c.a_2.v(view, 1);
        e.m.c.a_2.A(view, seatPoints[6].x);
        e.m.c.a_2.B(view, seatPoints[6].y);
        if (replace) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The view is hidden first and shown again only if replace is true. Its y is 50 above the seat
     * point, e.g. a seat y of 400 gives 350.
     */
    public static void placeAt(final View view, int i, boolean replace, AnimPoint[] seatPoints) {
        view.setVisibility(View.GONE);
        e.m.c.a_2.u(view, 0.2f);
        e.m.c.a_2.v(view, 0.2f);
        e.m.c.a_2.A(view, seatPoints[i].x);
        e.m.c.a_2.B(view, seatPoints[i].y-50);

        if (replace) {
            view.setVisibility(View.VISIBLE);
        }
    }

    static void scrollTextOut(View textView, TextView tv){
        // translationX runs from 0 to -1000, with 2500 passed to o.
        l_2 translate = l_2.v0(textView, "translationX", 0f, -1000f);
        translate.m(500);
        translate.n(new LinearInterpolator());
        translate.o(2500);
        translate.s();
        translate.a(new a_2.a_3() {
            @Override
            public void d(a_2 animator) {
            }

            @Override
            public void a(a_2 animator) {

            }

            @Override
            public void b(a_2 animator) {

            }

            @Override
            public void c(a_2 animator) {

            }
        });
    }

    /**
     * Focus is requested before the scroll starts.
     */
    static void focusAndScroll(final View view, final TextView textView) {
        textView.requestFocus();
        scrollTextOut(view, textView);
    }

    static void moveAvatarToSeat(final int from, final View avatarView, final int toIndex, final AnimPoint seatPoints[]) {
        // Offsets are measured from the screen location of the first view ever moved, not from
        // each view's own location.
        int[] location = new int[2];
        avatarView.getLocationOnScreen(location);
        // The first measured screen location is reused for all later moves
        if (firstRun){
            savedLocation = location;
        }
        firstRun = false;
        float x;
        float y;
        if (savedLocation != null) {
            // e.g. a seat x of 500 and a saved x of 120 give an offset of 380.
            x = seatPoints[toIndex].x - savedLocation[0];
            y = seatPoints[toIndex].y - savedLocation[1];
        } else {
            x = seatPoints[toIndex].x - location[0];
            y = seatPoints[toIndex].y - location[1];
        }
        // Seat 8 gets a shift of 30 left and 30 down.
        if(toIndex==8){
            x-=30;
            y+=30;
        }
        b_2.c(avatarView)
                .v(x)
                .x(y)
                .r(new LinearInterpolator())
                .q(1000)
                .g(0.0f)
                .t(200)
                .m(0.2f)
                .o(0.2f)
                .s(new a_2.a_3() {
                    // After the move the copy is hidden and parked at point 6, ready for the next
                    // drop.
                    @Override
                    public void d(a_2 animator) {
                        avatarView.setVisibility(View.GONE);
                        placeAtEnd(avatarView,6,false, seatPoints);

                    }

                    @Override
                    public void a(a_2 animator) {

                    }

                    @Override
                    public void b(a_2 animator) {

                    }

                    @Override
                    public void c(a_2 animator) {
                        avatarView.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * viewGroup needs at least indexes.size() children, each an ImageView; child i goes to seat
     * indexes.get(i). An empty list only makes the group visible.
     */
    public static void fillAvatars(final ViewGroup viewGroup, final ImageView avatar, final List<Integer> indexes, final AnimPoint[] seatPoints) {
        viewGroup.setVisibility(View.VISIBLE);
        viewGroup.getChildCount();
        for (int i = 0; i < indexes.size(); i++) {
            final ImageView ani = ((ImageView) viewGroup.getChildAt(i));
            ani.setImageDrawable(avatar.getDrawable());
            viewGroup.getChildAt(i).setVisibility(View.VISIBLE);
            moveAvatarToSeat(6,ani, indexes.get(i), seatPoints);

        }

    }

    /**
     * translationX runs from 500 to 0, then the d callback hands off to focusAndScroll.
     */
    public static void slideTextIn(final View view, final TextView textView) {
        view.setVisibility(View.VISIBLE);
        l_2 slide = l_2.v0(view, "translationX", 500f, 0f);
        slide.n(new LinearInterpolator());
        slide.m(500);
        slide.a(new a_2.a_3() {
            @Override
            public void d(a_2 animator) {
                focusAndScroll(view, textView);
            }

            @Override
            public void a(a_2 animator) {

            }

            @Override
            public void b(a_2 animator) {

            }

            @Override
            public void c(a_2 animator) {
            }
        });
        slide.s();
    }
}

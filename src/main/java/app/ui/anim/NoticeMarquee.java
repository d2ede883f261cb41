/*
 * Shows a RoomNotice in a banner view. show slides the view in from the right, loads the notice
 * HTML into the MarqueeTextView and turns on marquee scrolling. It then posts a timer that calls
 * slideOut after expire_time seconds, or after 5 seconds. slideOut moves the banner one parent
 * width to the left, then hides, disables and unfocuses both views. showCount and hidden together
 * let only the latest show's timer hide the banner. A click opens the notice's client_url, either
 * as a room entry or through openUrl, and getInstance keeps one shared instance built from the
 * first call's arguments.
 */
package app.ui.anim;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.app.controller.BaseController;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.protocol.bean.RoomNotice;
import com.app.views.MarqueeTextView;

public class NoticeMarquee {
    /**
     * Set once a slide-out has been started for the current show; show clears it.
     */
    private boolean hidden=false;
    /**
     * Incremented by each show; a timer acts only if its captured value is still the latest.
     */
    private int showCount;
    private TranslateAnimation slideInAnimation;
    private TranslateAnimation slideOutAnimation;
    private Context context;
    private View view;
    /**
     * Once set, holds the first caller's context and views for as long as the class stays loaded.
     */
    private static NoticeMarquee instance;
    private MarqueeTextView marqueeView;

    public NoticeMarquee(Context context, View view, MarqueeTextView marqueeView) {
        this.context = context;
        this.view = view;
        this.marqueeView = marqueeView;
    }

    private void slideOut(View view) {
        // Stops any animation still on the view before the slide-out begins.
        view.clearAnimation();
        // Moves from 0 to -1 parent width horizontally. fillAfter keeps the view off-screen until
        // its animation is cleared.
        slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, -1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
        slideOutAnimation.setDuration(500);
        slideOutAnimation.setRepeatCount(0);
        slideOutAnimation.setFillAfter(true);
        slideOutAnimation.setInterpolator(new LinearInterpolator());
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                marqueeView.clearAnimation();
                marqueeView.setEnabled(false);
                view.setEnabled(false);
                // Set to GONE after the slide, so the banner takes no space until the next show.
                view.setVisibility(View.GONE);
                view.clearAnimation();
                marqueeView.setFocusable(false);
                marqueeView.setFocusableInTouchMode(false);
                marqueeView.setSelected(false);
                marqueeView.setEnabled(false);
                view.setEnabled(false);
                marqueeView.clearFocus();
                view.clearFocus();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(slideOutAnimation);
    }

    /**
     * Later calls return the existing instance and ignore their arguments.
     */
    public static NoticeMarquee getInstance(Context context,View view,MarqueeTextView marqueeTextView){
        if (instance==null){
            instance=new NoticeMarquee(context,view,marqueeTextView);
        }
        return instance;
    }
    public void show(final RoomNotice notice){
        view.setVisibility(View.VISIBLE);
        // Clears a running slide-in, or a slide-out kept by fillAfter, so the new slide-in starts
        // from a clean state.
        view.clearAnimation();
        hidden=false;
        // Example: show at time 0 and again 1 s later gives tokens 1 and 2. The first timer then
        // finds showCount at 2 and does nothing.
        final int current = ++showCount;
        // Starts one parent width to the right and ends at the laid-out position over 500 ms.
        slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
        slideInAnimation.setDuration(500);
        slideInAnimation.setInterpolator(new LinearInterpolator());
        slideInAnimation.setRepeatCount(0);
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                System.out.print("..........");
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                animation.cancel();
                // A TextView scrolls a marquee only with MARQUEE ellipsizing on a single line
                // while it is selected or focused, so these settings are applied together.
                marqueeView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                marqueeView.setSingleLine(true);
                marqueeView.setFocusable(true);
                marqueeView.setFocusableInTouchMode(true);
                marqueeView.setSelected(true);
                marqueeView.setEnabled(true);
                view.setEnabled(true);
                // The flags overload of Html.fromHtml exists from API 24; older versions use the
                // one-argument form. In both branches the content is passed twice in a row.
                if(Build.VERSION.SDK_INT>=24) {
                    marqueeView.setText(Html.fromHtml(notice.content+notice.content, Html.FROM_HTML_MODE_COMPACT));
                }else{
                    marqueeView.setText(Html.fromHtml(notice.content+notice.content));}
                // The Handler is tied to the looper of the thread running this callback, so the
                // timer runs there too. expire_time 8 gives 8000 ms, while 0 or less gives 5000.
                Handler handler = new Handler();
                Runnable delay = new Runnable() {
                    public void run() {
                        // hidden stops a second slide-out for the same show, and a later show
                        // leaves this one's slide-out unused.
                        if (!hidden && current == showCount) {
                            slideOut(view);
                            hidden = true;
                        }
                    }
                };
                // expire_time is in seconds; fall back to 5 seconds
                handler.postDelayed(delay, notice.expire_time > 0 ? notice.expire_time * 1000 : 5000);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The listener is replaced on every show, so a click acts on the latest notice.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(notice.client_url)) {
                    if(notice.client_url.startsWith("app://rooms/detail?id")){
                        Uri parse = Uri.parse(notice.client_url);
                        // A missing id or user_id becomes 0: id=12 with no user_id gives room 12
                        // and user 0. A non-numeric value makes Integer.parseInt throw
                        // NumberFormatException.
                        int roomId = !TextUtils.isEmpty(parse.getQueryParameter("id")) ? Integer.parseInt(parse.getQueryParameter("id")) : 0;
                        int user_id= !TextUtils.isEmpty(parse.getQueryParameter("user_id")) ? Integer.parseInt(parse.getQueryParameter("user_id")) : 0;
                        UserForm form=new UserForm();
                        form.user_id=user_id;
                        form.room_id=roomId;
						Intent intent = new Intent("enterchatroom from chatroom");
						BaseController.getAppController().startIntent(intent, form);
                    }else{
                        // Any other non-empty URL goes to openUrl; an empty or null URL does
                        // nothing.
                        ControllerFacade.getAccountController().openUrl(notice.client_url);
                    }

                }
            }
        });
        view.startAnimation(slideInAnimation);
    }
}

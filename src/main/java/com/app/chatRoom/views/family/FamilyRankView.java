/*
 * Shows a family ranking notice as a card the user can drag. setContent fills the title, rank and
 * list-type text from a RankNoticeB.ContentInfo and makes the view visible. onTouchEvent moves the
 * card with the finger and treats a press that ends where it began as a tap. A tap first tries to
 * take focus and, if that fails, opens the stored target URL through the account controller.
 * Between calls the view keeps the highest ticket count seen so far, so a later notice with fewer
 * tickets is dropped without changing the card.
 */
package com.app.chatRoom.views.family;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.model.protocol.bean.RankNoticeB;
import com.app.utils.ScreenSize;

/**
 * 家族榜单公告View，可拖动.
 */
public class FamilyRankView extends RelativeLayout {

    /**
     * Finger movement in raw screen pixels since the previous event, recomputed on each
     * ACTION_MOVE.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Raw position of the previous touch event, moved forward on every ACTION_MOVE so each offset
     * is measured from the last event rather than from the press.
     */
    private int downX = 0;
    private int downY = 0;
    /**
     * Raw position of the initial press, kept unchanged through the drag so ACTION_UP can tell a
     * tap from a drag.
     */
    private float downRawX = 0;
    private float downRawY = 0;
    /**
     * URL opened on tap; while it is empty a tap opens nothing.
     */
    private String targetUrl = "";
    private TextView titleView, infoView, listTypeView;
    /**
     * Starts at 0, so the first notice whose count parses to a non-negative number passes the
     * filter in setContent.
     */
    private int maxTicketNum;//已显示的最大票数


    public FamilyRankView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates the layout as children of this view; the text views are looked up later, on the
        // first setContent call.
        LayoutInflater.from(context).inflate(R.layout.view_family, this, true);
    }


    /**
     * A null content returns at once and leaves everything unchanged, including the stored URL.
     */
    public void setContent(final RankNoticeB.ContentInfo content, String targetUrl) {


        if (content == null) {
            return;
        }
        // Each child lookup is cached on first use, so later notices skip findViewById.
        if (titleView == null) {
            titleView = (TextView) findViewById(R.id.txt_title);
        }
        if (infoView == null) {
            infoView = (TextView) findViewById(R.id.txt_info);
        }
        if (listTypeView == null) {
            listTypeView = (TextView) findViewById(R.id.txt_list_type);
        }

        // A notice with empty ticket text skips the max-ticket filter entirely. Non-numeric text
        // makes parseInt throw NumberFormatException, which is not caught here. Equal counts pass:
        // with a max of 120, an incoming 120 is shown and 119 is dropped.
        if (!TextUtils.isEmpty(content.getCurrent_ticket_num_text())) {
            int currentNum = Integer.parseInt(content.getCurrent_ticket_num_text().replace("", ""));
            if (currentNum < maxTicketNum) {
                return;//只显示票数最大的那一条消息
            }
            maxTicketNum = currentNum;
        }

        // The URL is stored only after the notice passes the filter, so a dropped notice cannot
        // change where a tap leads.
        this.targetUrl = targetUrl;
        setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(content.getList_type())) {
            listTypeView.setText(content.getList_type());
        }

        // A rank of 0 skips the info line, so infoView keeps whatever text it showed before.
        boolean currentRankIsZero = content.getCurrent_rank_num() == 0;

        StringBuffer titleStringBuffer = new StringBuffer();
        String name = content.getName();
        if (!TextUtils.isEmpty(name)) {
            // Names longer than six characters are cut to their first six plus "...". An
            // eight-character name shows its first six characters followed by the dots.
            boolean tooLong = name.length() > 6;
            name = tooLong ? name.substring(0, 6)+"..." : name;
            titleStringBuffer.append("<font color='#FFCB6A'>" + name + "</font>");
        }
        titleStringBuffer.append("").append(content.getCurrent_ticket_num_text());
        // Html.fromHtml renders the font tag, so the name appears in the highlight colour ahead of
        // the ticket text.
        titleView.setText(Html.fromHtml(titleStringBuffer.toString()));


        if (!currentRankIsZero) {
            StringBuffer infoStringBuffer = new StringBuffer();
            // Joins the current rank label, the rank number, the previous-rank label and the
            // previous ticket text into one HTML line, with both labels highlighted.
            infoStringBuffer.append("<font color='#FFCB6A'>" + content.getCurrent_rank_text() + "</font>").append("").append(content.getCurrent_rank_num()).append("")
                            .append("<font color='#FFCB6A'>" + content.getLast_rank_text() + ":</font>").append("").append(content.getLast_ticket_num_text());
            infoView.setText(Html.fromHtml(infoStringBuffer.toString()));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Set only when a tap takes focus; a tap that does so does not open the URL.
        boolean flag = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The per-move anchor and the tap origin both start at the press point.
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                downRawX = downX;
                downRawY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                offsetX = (int) event.getRawX() - downX;
                offsetY = (int) event.getRawY() - downY;

                int l = getLeft() + offsetX;
                int t = getTop() + offsetY;
                int r = getRight() + offsetX;
                int b = getBottom() + offsetY;

                int left = (l < 0) ? getWidth() + 0 : r;
                if (left > ScreenSize.width) {
                    left = getWidth();
                }
                int top = (t < 0) ? getHeight() + 0 : b;
                if (top > ScreenSize.height) {
                    top = getHeight();
                }

                //跟随手指拖动
                float x = event.getX();
                // Centres the view under the finger. getLeft() plus getTranslationX() is the
                // view's current x in its parent, adding the touch x measured inside the view
                // gives the finger's x, and subtracting half the width puts the centre there. Left
                // 100, translation 20, touch x 30 and width 80 give 100 + 30 + 20 - 40 = 110.
                float floatX = getLeft() + x + getTranslationX() - (getWidth() / 2);
                float y = event.getY();
                float floatY = getTop() + y + getTranslationY() - (getHeight() / 2);

                // setX and setY change the translation, not the layout, so getLeft and getTop stay
                // fixed during the drag and the sum above stays correct.
                this.setX(floatX);
                this.setY(floatY);

                //重新设置初始化坐标点，以免造成瞬移的感觉
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();

                break;
            case MotionEvent.ACTION_UP:
                // A tap is an up event whose raw position, truncated to int, equals the press
                // point exactly. A move of even one pixel counts as a drag, and that up event is
                // consumed with no action.
                if ((int) (event.getRawX() - downRawX) == 0 && (int) (event.getRawY() - downRawY) == 0) {
                    boolean canTakeFocus = isFocusable() && isFocusableInTouchMode() && !isFocused();
                    if (canTakeFocus) {
                        flag = requestFocus();
                    }

                    // Opening the URL consumes the event; otherwise the tap falls through to
                    // RelativeLayout's own handling.
                    if (!flag && !targetUrl.equals("") && !TextUtils.isEmpty(targetUrl)) {
                        ControllerFacade.getAccountController().openUrl(targetUrl);
                        return true;
                    }
                    return super.onTouchEvent(event);
                }
                break;
            // Other actions, such as ACTION_CANCEL, go to the default handling.
            default:
                return super.onTouchEvent(event);
        }
        // Down and move events, and up events that end a drag, are consumed so the view keeps
        // receiving the rest of the gesture.
        return true;
    }
}

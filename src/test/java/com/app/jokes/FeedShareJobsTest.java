/*
 * Tests a user's feed list, sharing a feed to a friend and the feed-comment inbox, using
 * Robolectric screens against the test server. Users log in through the app's controller, and
 * feeds are published through FeedsApi while a profile screen is open. Each next screen is built
 * from the intent the previous one started. waitFor polls any condition while idling the main
 * looper and fails the test if the condition never holds. profile, publish and login are
 * package-visible for the package's other tests.
 */
package com.app.jokes;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.feed.api.FeedsApi;
import com.app.activity.WebActivity;
import com.app.chat.listener.HyphenateManager;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.form.MessageChatForm;
import com.app.form.UserForm;
import com.app.jokes.activity.FeedsMessageActivity;
import com.app.jokes.activity.PersonalFeedsActivity;
import com.app.jokes.activity.ShareInfoActivity;
import com.app.jokes.protocol.model.FeedCommentB;
import com.app.jokes.protocol.model.FeedsB;
import com.app.model.protocol.GeneralOSSResultP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserDetailP;
import com.app.yuewangame.ChatActivity;
import com.app.yuewangame.DetailsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.EMCallBack;
import com.ixbevan.app.oledu.StandInServerRunner;
import com.ixbevan.app.oledu.activity.MessageActivity;
import com.jalvirio.activity.OrderJobsTest;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.jalvirio.activity.OrderJobsTest.tapCentre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user's own feeds (J60), sharing a feed to an in-app friend and opening its card (J61), feed interaction messages (J62). */
@RunWith(StandInServerRunner.class)
public class FeedShareJobsTest {

    /** J60: a profile's 动态 entry opens that user's feed list, which shows their feeds and not another's. */
    @Test
    public void profileOpensUsersOwnFeeds() {
        // The other user publishes first, so the list opened later can be checked for a feed that
        // is not mine.
        UserDetailP other = login("13800000601");
        profile(other.getId());
        publish("隔壁的动态 60");
        UserDetailP me = login("13800000602");
        // Opens my profile, publishes there and returns my feed list once it shows the new text.
        PersonalFeedsActivity feeds = ownFeeds(me, "我的第一条动态 60");
        // The pull-to-refresh view wraps the real list; rows are built under that inner list.
        ViewGroup list = ((PullToRefreshListView) feeds.findViewById(com.example.funnyjokeprojects.R.id.prl_view_persol_feed))
                .getRefreshableView();
        // Every adapter row is built and checked, not only the rows on screen.
        assertFalse(rowsShow(feeds.getAdapter(), list, "隔壁的动态 60"));
    }

    /** J61: a feed shared from the list to an in-app friend arrives in the chat with that friend as a card of the feed, which opens the feed's page. */
    @Test
    public void feedSharedToFriendShowsInChat() throws java.io.IOException {
        // Both users log in once to get their ids; the session left active is the friend's, who
        // sends the request to me.
        UserDetailP me = login("13800000612");
        UserDetailP friend = login("13800000611");
        AtomicReference<GeneralResultP> added = new AtomicReference<>();
        ApiServiceImpl.getInstance().addFriend("" + me.getId(), "加个好友", new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP p) {
                added.set(p);
            }
        });
        waitFor(() -> added.get() != null);
        login("13800000612"); // I accept the request
        AtomicReference<GeneralResultP> accepted = new AtomicReference<>();
        ApiServiceImpl.getInstance().agreeFriend(friend.getId(), new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP p) {
                accepted.set(p);
            }
        });
        waitFor(() -> accepted.get() != null);
        // Signs me in to the IM client before the share, as the app does after login.
        imLogin(me);
        PersonalFeedsActivity feeds = ownFeeds(me, "分享一首好歌 61");
        ViewGroup list = ((PullToRefreshListView) feeds.findViewById(com.example.funnyjokeprojects.R.id.prl_view_persol_feed))
                .getRefreshableView();
        // findViewById gives the first share button in the list.
        list.findViewById(com.example.funnyjokeprojects.R.id.view_bottom_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView toFriend = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.example.funnyjokeprojects.R.id.tv_firend);
        // The popup's friend option shows "好友".
        assertEquals("好友", toFriend.getText().toString());
        tapCentre(toFriend);
        // peekNextStartedActivity leaves the intent in place, so the next line can still take it.
        waitFor(() -> shadowOf(feeds).peekNextStartedActivity() != null);
        Intent open = shadowOf(feeds).getNextStartedActivity();
        assertEquals(ShareInfoActivity.class.getName(), open.getComponent().getClassName());
        ShareInfoActivity share = Robolectric.buildActivity(ShareInfoActivity.class, open).setup().get();
        RecyclerView friends = share.findViewById(com.example.funnyjokeprojects.R.id.prl_view_friend);
        // The friend's nickname must be shown before it can be tapped.
        waitFor(() -> shows(friends, friend.getNickname()));
        tap(friends, friend.getNickname());
        share.findViewById(com.example.funnyjokeprojects.R.id.btn_share).performClick();
        // The share screen closes after sharing; that closing is the only result checked here.
        assertTrue(share.isFinishing());
        // shared again to all friends at once: 全选 picks every friend listed, and 分享 sends to them
        list.findViewById(com.example.funnyjokeprojects.R.id.view_bottom_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapCentre(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.example.funnyjokeprojects.R.id.tv_firend));
        waitFor(() -> shadowOf(feeds).peekNextStartedActivity() != null);
        ShareInfoActivity shareAll = Robolectric.buildActivity(ShareInfoActivity.class, shadowOf(feeds).getNextStartedActivity()).setup().get();
        RecyclerView all = shareAll.findViewById(com.example.funnyjokeprojects.R.id.prl_view_friend);
        waitFor(() -> shows(all, friend.getNickname()));
        // "全选" picks every listed friend before "分享" is pressed.
        shareAll.findViewById(com.example.funnyjokeprojects.R.id.view_all_seletor).performClick();
        shareAll.findViewById(com.example.funnyjokeprojects.R.id.btn_share).performClick();
        assertTrue(shareAll.isFinishing());

        MessageChatForm form = new MessageChatForm();
        form.toUserId = "" + friend.getId();
        form.toNickName = friend.getNickname();
        // Opens the chat with the friend directly, through the form in the "param" extra.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("param", form)).setup().get();
        View messages = chat.findViewById(com.ixbevan.app.oledu.R.id.prl_chat_list);
        // The card must show both the feed text and the "<nickname>的动态" title.
        waitFor(() -> shows(messages, "分享一首好歌 61") && shows(messages, me.getNickname() + "的动态"));
        tap(messages, "分享一首好歌 61"); // the card opens the feed's page: its author and text
        // served, from OrderJobsTest, gives the page that the WebActivity started by the card's
        // tap has loaded.
        String page = OrderJobsTest.served(Robolectric.buildActivity(WebActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get());
        assertTrue(page, page.contains(me.getNickname() + "的动态") && page.contains("分享一首好歌 61"));
    }

    /** J62: a comment another user makes on my feed shows in my feed messages (message tab); after clearing none are left. */
    @Test
    public void commentOnMyFeedShowsInFeedMessages() {
        UserDetailP me = login("13800000621");
        profile(me.getId());
        publish("新家装修好了 62");
        UserDetailP friend = login("13800000622");
        // As the friend, reads my feed list and takes the id of its first item.
        String feedId = feedsOf(profile(me.getId()), "新家装修好了 62").getAdapter().getItem(0).getId();
        AtomicReference<FeedCommentB> commented = new AtomicReference<>();
        // The comment is posted while the friend is logged in, so it is the friend's comment.
        FeedsApi.getInstance().addComment(feedId, "真漂亮", new DataCallback<FeedCommentB>() {
            @Override
            public void dataCallback(FeedCommentB p) {
                commented.set(p);
            }
        });
        waitFor(() -> commented.get() != null);
        // Back as me, the owner of the feed.
        login("13800000621");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        messages.findViewById(com.ixbevan.app.oledu.R.id.layout_conversation_feed).performClick();
        Intent open = shadowOf(messages).getNextStartedActivity();
        assertEquals(FeedsMessageActivity.class.getName(), open.getComponent().getClassName());
        FeedsMessageActivity inbox = Robolectric.buildActivity(FeedsMessageActivity.class, open).setup().get();
        RecyclerView list = inbox.findViewById(com.example.funnyjokeprojects.R.id.prl_feeds_message);
        waitFor(() -> shows(list, friend.getNickname()) && shows(list, "真漂亮") && shows(list, "新家装修好了 62"));

        tap(inbox.getWindow().getDecorView(), "清空");
        ShadowDialog.getLatestDialog().findViewById(com.app.baseproduct.R.id.btn_sure_event).performClick();
        View empty = inbox.findViewById(com.example.funnyjokeprojects.R.id.ll_message_empty);
        // The empty view is still hidden just after confirming, so the later VISIBLE shows the
        // list was reloaded after clearing.
        assertEquals(View.GONE, empty.getVisibility());
        waitFor(() -> empty.getVisibility() == View.VISIBLE); // the screen's empty view: nothing left on the server
    }

    /** Signs the user in to the IM client, as the app does after login. */
    private static void imLogin(UserDetailP user) {
        AtomicReference<Boolean> im = new AtomicReference<>();
        // Passes the user id and an empty password. Either callback ends the wait, so a failed IM
        // login is not caught here.
        HyphenateManager.getInstance().login2("" + user.getId(), "", new EMCallBack() {
            public void onSuccess() {
                im.set(true);
            }

            public void onError(int code, String error) {
                im.set(false);
            }

            public void onProgress(int progress, String status) {
            }
        });
        waitFor(() -> im.get() != null);
    }

    /** The user's own feed list, opened from the 动态 entry of their profile after publishing a feed there. */
    private static PersonalFeedsActivity ownFeeds(UserDetailP me, String text) {
        DetailsActivity details = profile(me.getId());
        publish(text);
        return feedsOf(details, text);
    }

    /** The feed list the profile's 动态 entry opens, once it shows the given text. */
    private static PersonalFeedsActivity feedsOf(DetailsActivity details, String text) {
        // The 动态 entry of the profile opens the personal feed list.
        details.findViewById(com.ixbevan.app.oledu.R.id.rl_peduncle).performClick();
        Intent open = shadowOf(details).getNextStartedActivity();
        assertEquals(PersonalFeedsActivity.class.getName(), open.getComponent().getClassName());
        PersonalFeedsActivity feeds = Robolectric.buildActivity(PersonalFeedsActivity.class, open).setup().get();
        ViewGroup list = ((PullToRefreshListView) feeds.findViewById(com.example.funnyjokeprojects.R.id.prl_view_persol_feed))
                .getRefreshableView();
        waitFor(() -> rowsShow(feeds.getAdapter(), list, text));
        return feeds;
    }

    /** Clicks the view showing this text (or its nearest clickable parent), as a tap on it does. */
    private static void tap(View root, String text) {
        // find gives the first TextView whose text equals the target exactly; the loop then climbs
        // to the nearest view with a click listener.
        View v = find(root, text);
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // Exact match, unlike shows, which matches any part of the text.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A user's profile screen (the publishing below needs a screen in front, as on the device). */
    static DetailsActivity profile(int userId) {
        // Builds the screen with a UserForm in the "param" extra that names the user.
        UserForm form = new UserForm();
        form.user_id = userId;
        return Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("param", form)).setup().get();
    }

    /** Publishes a feed of this text (in the given topic, if any). */
    static void publish(String text, String... topicId) {
        // Only the first optional topic id is used; any others are ignored.
        FeedsB feed = new FeedsB();
        feed.setContent(text);
        if (topicId.length > 0) feed.setFeed_topic_id(topicId[0]);
        AtomicReference<GeneralOSSResultP> done = new AtomicReference<>();
        FeedsApi.getInstance().publishFeed(feed, new DataCallback<GeneralOSSResultP>() {
            @Override
            public void dataCallback(GeneralOSSResultP p) {
                done.set(p);
            }
        });
        waitFor(() -> done.get() != null);
    }

    /**
     * Like the login in the orders tests, but it returns the whole user, whose id and nickname the
     * tests need.
     */
    static UserDetailP login(String mobile) {
        AtomicReference<UserDetailP> user = new AtomicReference<>();
        ControllerFacade.getFansController().loginByPassword(mobile, "123456", new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP p) {
                user.set(p);
            }
        });
        waitFor(() -> user.get() != null);
        return user.get();
    }

    private static boolean shows(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree, so gone or invisible rows don't
        // count.
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) if (shows(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    private static boolean rowsShow(ListAdapter adapter, ViewGroup parent, String text) {
        // A null adapter counts as showing nothing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (shows(adapter.getView(i, null, parent), text)) return true;
        }
        return false;
    }

    private static void waitFor(BooleanSupplier done) {
        // Up to 100 rounds of idling and sleeping 50 ms, about five seconds in all; an interrupt
        // stops early. One last idle and check then decide.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}

/*
 * Covers two behaviours. First, news saved for one user id is listed and counted as unread, is
 * marked read by its stored id, and disappears from the list once the current user id changes.
 * Second, KeywordSearchPresenter.checkCallbackData accepts an answer that carries an error, and on
 * a null answer calls netUnablePrompt only when its flag is true.
 */
package com.app.greendaoben;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.model.RuntimeDataBase;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.NewsBen;
import com.app.utils.CourseNewsRepository;
import com.ixbevan.app.oledu.StandInServerRunner;
import com.ixbevan.app.oledu.presenter.KeywordSearchPresenter;
import com.ixbevan.app.oledu.view.ProductFilterView;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The read-news store and the presenters' check of an answer. */
@RunWith(StandInServerRunner.class)
public class NewsStoreTest {

    @Test
    public void newsIsStoredPerUserAndMarkedRead() {
        // The news uid matches the current user id, so the save below files it under that user.
        RuntimeDataBase.getInstance().setUserId("7001");
        NewsBen news = new NewsBen();
        news.setUid("7001");
        news.setNew_id("42");
        news.setTitle("开课提醒");
        CourseNewsRepository.removeNews(news); // saves it (CourseDataManager.saveNews)

        List<NewsBen> listed = CourseNewsRepository.listNews();
        assertEquals(1, listed.size());
        assertEquals("开课提醒", listed.get(0).getTitle());
        assertTrue(CourseNewsRepository.hasUnreadNews());

        // Marks by the stored row id read back from the list, not by new_id.
        CourseNewsRepository.markNewsAsRead(listed.get(0).getId());
        assertFalse(CourseNewsRepository.hasUnreadNews());
        assertTrue(CourseNewsRepository.listNews().get(0).getIsRead());

        // With another current user the list is empty, so listNews returns only the current user's
        // news.
        RuntimeDataBase.getInstance().setUserId("7002");
        assertTrue(CourseNewsRepository.listNews().isEmpty());
    }

    @Test
    public void errorAnswerPassesAndMissingAnswerPromptsOnlyWhenAsked() {
        // A one-element array gives the anonymous view a counter it can increment.
        int[] prompts = {0};
        KeywordSearchPresenter presenter = new KeywordSearchPresenter(new ProductFilterView() {
            @Override public void showProductFilter(ProductListP p) { }
            @Override public void showToast(String text) { }
            @Override public void showToast(int resId) { }
            @Override public void startRequestData() { }
            @Override public void requestDataFinish() { }
            @Override public void requestDataFail(String errorString) { }
            @Override public void netUnablePrompt() { prompts[0]++; }
            @Override public void netUnable() { }
        });
        ProductListP error = new ProductListP();
        error.setError(-1);
        error.setError_reason("参数错误");
        // An answer with error -1 and a reason still returns true and prompts nothing.
        assertTrue(presenter.checkCallbackData(error, true));
        assertEquals(0, prompts[0]);

        // A null answer returns false. The prompt count rises from 0 to 1 only on the call with
        // true.
        assertFalse(presenter.checkCallbackData(null, false));
        assertEquals(0, prompts[0]);
        assertFalse(presenter.checkCallbackData(null, true));
        assertEquals(1, prompts[0]);
    }
}

package com.ixbevan.app.oledu.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.app.controller.DataCallback;
import com.app.controller.api.CourseApi;
import com.app.form.BaseForm;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.QuestionsB;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static com.ixbevan.app.oledu.activity.QuestionBookJobsTest.login;
import static com.ixbevan.app.oledu.activity.QuestionBookJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Q&A: a question tapped in the question list opens its detail screen. */
@RunWith(StandInServerRunner.class)
public class QuestionDetailJobsTest {

    @Test
    public void firstQuestionTappedOpensItsDetail() {
        login("13900000781");
        AtomicReference<ProductListP> asked = new AtomicReference<>();
        CourseApi.getInstance().askQuestion("2", "21", "孩子几岁开始学拼音？", new DataCallback<ProductListP>() {
            @Override
            public void dataCallback(ProductListP p) {
                asked.set(p);
            }
        });
        // The list screen is built only after the ask has come back, so its first load can already
        // hold the question.
        waitFor(() -> asked.get() != null);

        KoalaQuestionActivity list = Robolectric.buildActivity(KoalaQuestionActivity.class).setup().get();
        // The list sits inside a pull-to-refresh wrapper, and the ListView is the refreshable view
        // inside it.
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.ptr_koalaquestion_list)).getRefreshableView();
        // The adapter's count includes header rows, so rows have arrived only once the count
        // exceeds the header count.
        waitFor(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount());
        // Item positions are shifted by the headers: with one header, the first question is at
        // position 1.
        int first = rows.getHeaderViewsCount();
        QuestionsB question = (QuestionsB) rows.getItemAtPosition(first);
        assertEquals("孩子几岁开始学拼音？", question.getTitle());
        // performItemClick needs a row view, so the adapter builds a fresh one for that position
        // to pass as the clicked view.
        rows.performItemClick(rows.getAdapter().getView(first, null, rows), first, rows.getItemIdAtPosition(first));

        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(KoalaQueDetailsActivity.class.getName(), next.getComponent().getClassName());
        BaseForm form = (BaseForm) next.getSerializableExtra("param");
        // The form carries the id as an int while the bean holds it as a string, so the id is
        // parsed before the two are compared.
        assertEquals(Integer.parseInt(question.getId()), form.getId());
        assertEquals("孩子几岁开始学拼音？", form.getTitle());
        KoalaQueDetailsActivity detail = Robolectric.buildActivity(KoalaQueDetailsActivity.class, next).setup().get();
        assertEquals("可可问答", ((TextView) detail.findViewById(R.id.txt_top_center)).getText().toString());
        ViewPager answers = detail.findViewById(R.id.mViewPager);
        waitFor(() -> answers.getAdapter() != null); // the question's answers have loaded: none yet
        assertEquals(0, answers.getAdapter().getCount());
    }

    /** A question's detail, asked by its id, answers that question. */
    @Test
    public void questionDetailAnswersTheQuestion() {
        login("13900000782");
        AtomicReference<ProductListP> mine = new AtomicReference<>();
        AtomicReference<ProductListP> detail = new AtomicReference<>();
        CourseApi.getInstance().askQuestion("2", "21", "孩子几岁开始学拼音？", new DataCallback<ProductListP>() {
            @Override
            public void dataCallback(ProductListP p) {
                // The listing starts inside the ask's callback, so it runs only once the question
                // is stored; the test waits on its result alone.
                CourseApi.getInstance().loadMyQuestions(null, new DataCallback<ProductListP>() {
                    @Override
                    public void dataCallback(ProductListP p) {
                        mine.set(p);
                    }
                });
            }
        });
        waitFor(() -> mine.get() != null);
        // The first of this user's questions is taken to be the one just asked, since the ask came
        // back before the listing was requested.
        CourseApi.getInstance().loadQuestionDetail(mine.get().getQuestions().get(0).getId(), new DataCallback<ProductListP>() {
            @Override
            public void dataCallback(ProductListP p) {
                detail.set(p);
            }
        });
        waitFor(() -> detail.get() != null);
        assertEquals("孩子几岁开始学拼音？", detail.get().getTitle());
    }
}

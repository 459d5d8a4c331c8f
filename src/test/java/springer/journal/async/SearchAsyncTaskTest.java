/*
 * Drives the search task twice: once behind a list that loads more as its end is reached, and once
 * through the references path, where errors are replies too. A shared list records every reply in
 * order. The Replies listener appends both completed results and error beans, so tests wait on the
 * list's size and read the newest entry. Before each test, setUp makes the first shipped journal
 * current.
 */
package springer.journal.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.brironix.ui.SpringerApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import springer.journal.TestSupport;
import springer.journal.beans.ArticleMetadataBean;
import springer.journal.beans.ErrorInfoBean;
import springer.journal.beans.ReferencesBean;
import springer.journal.beans.SearchResultMetaBean;
import springer.journal.parsers.Parser.ParserType;
import springer.journal.url_generator.beans.MetaDataUrlCreatorBean;
import springer.journal.url_generator.beans.ReferencesUrlCreatorBean;
import springer.journal.view.LoadMoreListView;

@RunWith(RobolectricTestRunner.class)
public class SearchAsyncTaskTest {

    private SpringerApplication app;
    /**
     * Shared by every listener in a test; onTaskComplete and error both append, so an index into
     * it counts replies of any kind.
     */
    private final List<Object> replies = new ArrayList<>();

    /** Keeps what the task reports, as the screens' listeners receive it. */
    private class Replies implements AsyncListener {
        public void onPreExecute() {
        }

        public void onTaskComplete(Object response) {
            replies.add(response);
        }

        public void cancelled() {
        }

        public void onProgressUpdate() {
        }

        public void error(ErrorInfoBean errorInfo) {
            replies.add(errorInfo);
        }
    }

    @Before
    public void setUp() {
        app = TestSupport.app();
        app.setCurrentJournal(app.getAppMatadataBean().getJournalMatadata().get(0));
    }

    @Test
    public void pagesLoadAsTheListEndIsReachedUntilTheTotal() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final LoadMoreListView list = new LoadMoreListView(activity, null);
        final List<ArticleMetadataBean> articles = new ArrayList<>();
        final ArrayAdapter<ArticleMetadataBean> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, articles);
        list.setAdapter(adapter);
        activity.setContentView(list);
        final MetaDataUrlCreatorBean bean = new MetaDataUrlCreatorBean()
                .setqConstants(new HashMap<>(Collections.singletonMap("sort", "date")));
        // Array of one so the anonymous listener can count calls; a captured local int could not
        // be incremented there.
        final int[] asked = {0};
        // As the issue list does: each request asks for 10 after those held, and a reply that
        // reaches the total stops the list asking.
        final AsyncListener pages = new Replies() {
            public void onTaskComplete(Object response) {
                SearchResultMetaBean page = (SearchResultMetaBean) response;
                articles.addAll(page.getArticleMetaBeanList());
                adapter.notifyDataSetChanged();
                // The stop rule, traced with a total of 18 and pages of 10: the first reply leaves
                // 10 < 18, so loading stays on; the second brings 18, which disables it.
                if (articles.size() >= page.getTotalResult()) {
                    list.disableLoading();
                }
                // Called on every reply, after any disableLoading, and the super call then records
                // the reply for the waits below.
                list.onLoadMoreComplete();
                super.onTaskComplete(response);
            }
        };
        LoadMoreListView.OnLoadMoreListener loadMore = new LoadMoreListView.OnLoadMoreListener() {
            public void onLoadMore() {
                asked[0]++;
                // s is one past the count held: 1 for the first page, 11 for the second, with p
                // fixed at 10.
                bean.setS(String.valueOf(articles.size() + 1));
                bean.setP("10");
                new SearchAsyncTask(pages, ParserType.METADATA, app).execute(bean);
            }
        };
        list.setOnLoadMoreListener(loadMore);

        // The first page is asked for directly; later pages come only from the list reaching its
        // end.
        loadMore.onLoadMore();
        TestSupport.await(() -> replies.size() == 1);
        // Selecting the last row stands for scrolling to the end, which is expected to make the
        // list call onLoadMore for the second page.
        list.setSelection(articles.size() - 1);
        TestSupport.await(() -> replies.size() == 2);
        assertEquals(18, ((SearchResultMetaBean) replies.get(1)).getTotalResult());
        assertEquals(18, articles.size());
        // The first article is checked by DOI, pinning which record the date-sorted first page
        // starts with.
        assertEquals("10.5555/jhs.2013.0007", articles.get(0).getDoi());
        // With the total loaded, reaching the end again asks for nothing.
        list.setSelection(articles.size() - 1);
        TestSupport.await(() -> true);
        // Two requests in all, the initial one and the one made on reaching the end; a third would
        // mean disableLoading had not stopped the list.
        assertEquals(2, asked[0]);
    }

    /** Fetches as the article screen does: the listener is set after the task is made. */
    private Object fetch(ReferencesUrlCreatorBean bean) {
        // Taken before executing, so the wait ends on this task's reply and the entry returned is
        // that reply, not an earlier one.
        final int count = replies.size();
        SearchAsyncTask task = new SearchAsyncTask(ParserType.REFERENCES, app);
        task.setmAsyncListener(new Replies());
        task.execute(bean);
        TestSupport.await(() -> replies.size() > count);
        return replies.get(count);
    }

    @Test
    public void referencesComeForTheDoiAndFailuresGiveTheErrorCodes() {
        ReferencesUrlCreatorBean references = new ReferencesUrlCreatorBean();
        references.setqAttrs(Collections.singletonMap("doi", "10.5555/jhs.2013.0003"));
        assertTrue(fetch(references) instanceof ReferencesBean);
        assertEquals(3, ((ReferencesBean) replies.get(0)).getCitationIdList().size());

        // The bean keeps its DOI and only the key changes, so the different reply follows from the
        // key alone.
        references.setApi_key("wrong-key");
        assertEquals(ErrorInfoBean.SPRINGER_API_FAILED, ((ErrorInfoBean) fetch(references)).ERROR);

        // With the network off the task must report NETWORK_FAILED, not an API failure.
        TestSupport.network(false);
        assertEquals(ErrorInfoBean.NETWORK_FAILED, ((ErrorInfoBean) fetch(references)).ERROR);
    }
}

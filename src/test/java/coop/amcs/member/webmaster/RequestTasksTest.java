/*
 * Checks, under Robolectric, that the GET and POST request tasks each report a failed request to
 * their listener exactly once, on the main thread, with the app's server-error text. The setup
 * points every request at a local port where no server listens. The listener appends each callback
 * to a shared list, tagged with the thread it ran on. One helper then compares that list with the
 * expected entries.
 */
package coop.amcs.member.webmaster;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import coop.amcs.member.AppTestSupport;
import coop.amcs.member.R;
import coop.amcs.member.util.ConstantUtil;
import coop.amcs.member.webmaster.util.HttpRequestBuilder;
import coop.amcs.member.webmaster.util.UrlBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the request tasks tell their listener when the server cannot be reached. */
@RunWith(RobolectricTestRunner.class)
public class RequestTasksTest extends AppTestSupport {
    private final List<String> told = new ArrayList<>();

    private final TaskSuccessListener listener = new TaskSuccessListener() {
        @Override
        public void setOnSucceeded() {
            told.add("succeeded");
        }

        @Override
        public void setError(String errorMsg) {
            // The looper tag makes a callback delivered on a background thread show up as a
            // "worker: " entry, which cannot equal the expected "main: " text.
            told.add((Looper.myLooper() == Looper.getMainLooper() ? "main: " : "worker: ") + errorMsg);
        }
    };

    @Before
    public void noServerThere() {
        HttpRequestBuilder.context = context();
        // Nothing listens on port 1 of the loopback address, so each request the tasks make fails
        // to connect.
        UrlBuilder.setUrlPrefix("http://127.0.0.1:1");
        UrlBuilder.setAppVersionCode(ConstantUtil.appVersionCode);
    }

    private void assertTwoErrorsOnTheMainThread() throws InterruptedException {
        settle();
        String error = "main: " + context().getString(R.string.txt_server_error);
        // Two identical entries are expected, one per task started; a "succeeded" entry, a
        // worker-thread entry or a third callback makes the lists differ.
        assertEquals(Arrays.asList(error, error), told);
    }

    @Test
    public void failedGetRequestsAreReportedAsErrors() throws Exception {
        new HttpGetRequestListTask(listener, context()).execute(ConstantUtil.API_COLLECTIONDATA);
        new HttpGetRequestTask(listener, context()).execute(ConstantUtil.API_INITILIZATION);
        assertTwoErrorsOnTheMainThread();
    }

    @Test
    public void failedPostRequestsReportTheErrorOnTheMainThreadAlsoWhenMadeWithTheListenerAlone() throws Exception {
        new HttpPostRequestListTask(listener).execute(ConstantUtil.API_COLLECTIONDATA);
        new HttpPostRequestTask(listener).execute(ConstantUtil.API_INITILIZATION);
        assertTwoErrorsOnTheMainThread();
    }
}

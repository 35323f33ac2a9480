/*
 * Exercises APIClient against the stub server through a Recorder listener. The Recorder keeps the
 * last reply, the page and a failure marker, and notes whether each callback ran on the main
 * looper. One test derives its expected names from stub-data.json by matching the first person's
 * birth month and day. The other test requests a path the stub does not serve and expects only
 * onFail.
 */
package com.cysalin.networking;

import android.os.Looper;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import host.Phone;
import stubs.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's own client against the running replacement server. */
@RunWith(RobolectricTestRunner.class)
public class APIClientTest {
    /** Records what reaches the listener and whether it came on the main thread. */
    private static class Recorder implements APIClient.APIClientListener {
        Map<?, ?> reply;
        Object failed;
        /**
         * Starting at -1 means the later assertion of 1 can only pass if onComplete delivered the
         * page.
         */
        int page = -1;
        /**
         * The flag starts true and is only ever ANDed, so one callback off the main thread leaves
         * it false for good.
         */
        boolean onMain = true;

        public void onComplete(Object response, int page) {
            onMain &= Looper.myLooper() == Looper.getMainLooper();
            this.reply = (Map<?, ?>) response;
            this.page = page;
        }

        public void onFail(Object errorMessage) {
            onMain &= Looper.myLooper() == Looper.getMainLooper();
            failed = "onFail";
        }
    }

    /**
     * Each test goes through here, so the stub server is started before any request, and the
     * listener field is set before the client is used.
     */
    private static APIClient client(Recorder recorder) {
        ApiServer.start();
        APIClient client = new APIClient();
        client.apiClientListener = recorder;
        return client;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void dateListArrivesOnMainThread() throws Exception {
        List<Map<String, Object>> people = (List<Map<String, Object>>) new ObjectMapper()
                .readValue(getClass().getResourceAsStream("/stub-data.json"), Map.class).get("people");
        String born = people.get(0).get("born").toString();
        // born has the form yyyy-MM-dd, so substring(4) keeps "-MM-dd", and every person sharing
        // that month and day is expected whatever the year; "1988-04-12" and "1975-04-12" both
        // match.
        Set<Object> expected = people.stream().filter(p -> p.get("born").toString().endsWith(born.substring(4)))
                .map(p -> p.get("full_name")).collect(Collectors.toSet());

        Recorder recorder = new Recorder();
        Map<String, String> params = new HashMap<>();
        params.put("month", born.substring(5, 7));
        params.put("day", born.substring(8, 10));
        client(recorder).getDataWithParams("dates/list", params, 1);
        assertTrue(Phone.waitFor(() -> recorder.reply != null));

        assertTrue(recorder.onMain);
        assertEquals(1, recorder.page);
        Set<Object> names = ((List<Map<?, ?>>) recorder.reply.get("data")).stream().map(p -> p.get("full_name")).collect(Collectors.toSet());
        assertEquals(expected, names);
    }

    @Test
    public void non2xxReplyCallsOnFail() {
        Recorder recorder = new Recorder();
        Map<String, String> params = new HashMap<>();
        params.put("month", "4");
        // The path is not one the stub serves, so a non-2xx reply is expected and reply must stay
        // null.
        client(recorder).getDataWithParams("dates/no-such-list", params, 1);
        assertTrue(Phone.waitFor(() -> recorder.failed != null));
        assertTrue(recorder.onMain);
        assertNull(recorder.reply);
    }
}

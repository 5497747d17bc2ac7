/*
 * Checks that the service started by the launcher activity fills Glide's disk cache with every
 * image the server lists. The test builds the launcher, takes the service intent it started and
 * runs that service by hand, then reads the urls under "preload" in stubs/server/data.json and
 * polls until each can be served from disk. cached asks Glide on a single worker thread and counts
 * any failure or timeout as not yet cached.
 */
package com.lorvotra.hallui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorvotra.main.LorvoTra_GuideActivity;
import com.lorvotra.testing.AppTestSupport;
import com.lorvotra.view.glide.GlideApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetResServerTest extends AppTestSupport {

    /** The service the launcher starts fetches the server's image list and puts each image in Glide's disk cache. */
    @Test
    public void preloadsEachListedImage() throws Exception {
        LorvoTra_GuideActivity guide = Robolectric.buildActivity(LorvoTra_GuideActivity.class).setup().get();
        Intent service = shadowOf(guide).getNextStartedService();
        assertEquals(GetResServer.class.getName(), service.getComponent().getClassName());
        // Robolectric only records started services, so this one is created and given start id 1
        // with no flags explicitly.
        Robolectric.buildService(GetResServer.class, service).create().startCommand(0, 1);

        JSONArray listed = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()),
                StandardCharsets.UTF_8)).getJSONArray("preload");
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < listed.length(); i++) {
            urls.add(listed.getString(i));
        }
        assertTrue(urls.size() > 1);
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            // allMatch stops at the first url not yet cached, so each poll asks again only up to
            // that url.
            waitUntil("every listed image in Glide's disk cache", () -> urls.stream().allMatch(u -> cached(worker, u)));
        } finally {
            worker.shutdownNow();
        }
    }

    /** Whether Glide can serve the url from its disk cache alone (asked off the main thread, as Glide requires). */
    private static boolean cached(ExecutorService worker, String url) {
        try {
            // The outer get waits up to 10 seconds for the worker task and the inner one 5 seconds
            // for Glide; onlyRetrieveFromCache makes a url missing from disk fail instead of being
            // downloaded.
            File f = worker.submit(() -> GlideApp.with(RuntimeEnvironment.getApplication()).downloadOnly().load(url)
                    .onlyRetrieveFromCache(true).submit().get(5, TimeUnit.SECONDS)).get(10, TimeUnit.SECONDS);
            // An empty file from the cache counts as not cached.
            return f != null && f.length() > 0;
        } catch (Exception e) {
            return false;
        }
    }
}

/*
 * Tests how DomainOptimizeLib picks a domain, with the local report server playing every host: a
 * host answers when its served folder holds check.html, which the server root has and hostAnswers
 * adds. The default URL wins when it answers; otherwise the encrypted cdn.txt list is read and its
 * hosts are checked.
 */
package com.dorrivan.sdk.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import com.norrator.platf.GameHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DomainOptimizeLibTest {
    private static final String BASE = "http://127.0.0.1:18931";
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        GameHost.server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs one TYPE_AD request and waits for the listener; result[1] flags that it was called,
     * because result[0] may legitimately be null.
     */
    private String request(String defaultUrl) throws Exception {
        final String[] result = new String[2];
        new DomainOptimizeLib(defaultUrl, DomainOptimizeLib.TYPE_AD).request(activity, new DomainOptListener() {
            @Override
            public void onOptDomain(String domain) {
                result[0] = domain;
                result[1] = "done";
            }
        });
        assertTrue(GameHost.waitFor(() -> result[1] != null));
        return result[0];
    }

    /** The CDN file (the manifest's DYB_CDN_URL) with the ad hosts' JSON, encrypted. */
    private static void writeCdn(String json) throws Exception {
        // Uses AESTools' own transformation and key, so decrypt turns the file back into exactly
        // this JSON.
        Cipher cipher = Cipher.getInstance(AESTools.TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AESTools.KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        String data = Base64.encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
        Files.write(new File(GameHost.serverRoot, "cdn.txt").toPath(), data.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Any path without such a folder, like /down or /h5, has no check.html and so fails the check.
     */
    private static void hostAnswers(String name) throws Exception {
        File host = new File(GameHost.serverRoot, name);
        host.mkdirs();
        Files.write(new File(host, "check.html").toPath(), "ok".getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void defaultUrlWhenItAnswers() throws Exception {
        assertEquals(BASE, request(BASE));
    }

    @Test
    public void heaviestAnsweringCdnHost() throws Exception {
        hostAnswers("h1");
        hostAnswers("h3");
        // In b, /h1 weighs 9 and answers; in c, /h5 weighs 5 but has no folder, /h3 weighs 3 and
        // /h1 weighs 1. Expecting /h3 shows that the ad lookup weighs only c and takes its
        // heaviest answering host.
        writeCdn("{\"b\":[{\"host\":\"" + BASE + "/h1\",\"weight\":9}],\"c\":[{\"host\":\"" + BASE + "/h1\",\"weight\":1},"
                + "{\"host\":\"" + BASE + "/h5\",\"weight\":5},{\"host\":\"" + BASE + "/h3\",\"weight\":3}]}");
        assertEquals(BASE + "/h3", request(BASE + "/down"));
    }

    @Test
    public void failingBranches() throws Exception {
        writeCdn("{\"c\":[{\"host\":\"" + BASE + "/h7\",\"weight\":1},{\"host\":\"" + BASE + "/h8\",\"weight\":2}]}");
        assertEquals("", request(BASE + "/down"));
        // Only b has a host, and that host (the server root) answers, yet the result is empty:
        // with nothing in c the ad lookup ends as a failure, not as null.
        writeCdn("{\"b\":[{\"host\":\"" + BASE + "\",\"weight\":1}]}");
        assertEquals("", request(BASE + "/down"));
        // Plain text fails decryption, and like the missing file below, that leads to null rather
        // than an empty string.
        Files.write(new File(GameHost.serverRoot, "cdn.txt").toPath(), "not encrypted".getBytes(StandardCharsets.UTF_8));
        assertNull(request(BASE + "/down"));
        Files.delete(new File(GameHost.serverRoot, "cdn.txt").toPath());
        assertNull(request(BASE + "/down"));
    }
}

/*
 * Runs the controller against a local HTTP server on loopback, started fresh for each test. The
 * tests check both the request path the server saw and the TermsConfig parsed from its JSON, and a
 * base URL that breaks the expected path shows how a 404 reaches the caller.
 */
package com.velteno.libterms.http.REST.Restlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.velteno.libterms.HttpClientRobolectricTestRunner;
import com.velteno.libterms.config.ServerConfig;
import com.velteno.libterms.model.TermsConfig;
import com.velteno.libterms.standin.TermsApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.restlet.resource.ResourceException;

@RunWith(HttpClientRobolectricTestRunner.class)
public class TermsConfigRestletServiceControllerTest
{
    private TermsApiServer server;
    /**
     * JUnit builds a new test instance for each test, so each test gets its own controller.
     */
    private final TermsConfigRestletServiceController controller = new TermsConfigRestletServiceController();

    @Before
    public void setUp() throws Exception
    {
        server = new TermsApiServer();
    }

    @After
    public void tearDown()
    {
        server.stop();
    }

    @Test
    public void downloadsTermsConfigForCountry()
    {
        controller.initialiseWithURL(server.getBaseURL());

        TermsConfig config = controller.downloadConfig("DE", 3, "2.2", "app", "Android", true, 15, "full", "de-DE");

        // Every parameter except the language tag becomes a path segment, in call order.
        assertEquals("/getLatest/DE/3/2.2/app/Android/true/15/full", server.getLastPath());
        // DE answers version 4 and minimum age 16.
        assertEquals(4, config.getVersion());
        assertEquals(16, config.getMinimumAge());
        assertEquals(ServerConfig.GLOBAL_DEFAULT_WAIT_TIME_SECONDS, config.getWaitTimeSeconds());

        // A second download on the same controller asks for its own path, not one appended to the first.
        assertEquals(2, controller.downloadConfig("US", 4, "2.2", "app", "Android", true, 15, "full", "en").getVersion());
        assertEquals("/getLatest/US/4/2.2/app/Android/true/15/full", server.getLastPath());
    }

    @Test
    public void missingCountryVersionAndAgeGetDefaults()
    {
        controller.initialiseWithURL(server.getBaseURL());

        TermsConfig config = controller.downloadConfig(null, null, "2.2", "app", "Android", false, null, "full", "en");

        // A null country becomes unknown, and a null version or age becomes 0 in the path.
        assertEquals("/getLatest/unknown/0/2.2/app/Android/false/0/full", server.getLastPath());
        // An unknown country gets the global answer, version 1.
        assertEquals(1, config.getVersion());
        assertEquals(ServerConfig.GLOBAL_MINIMUM_AGE, config.getMinimumAge());
    }

    @Test
    public void failingServerReachesCallerAsResourceException()
    {
        // The extra segment gives the server eleven path parts instead of ten, so it answers 404.
        controller.initialiseWithURL(server.getBaseURL() + "/missing");

        ResourceException e = assertThrows(ResourceException.class,
                () -> controller.downloadConfig("DE", 3, "2.2", "app", "Android", true, 15, "full", "de-DE"));
        assertEquals(404, e.getStatus().getCode());
    }
}

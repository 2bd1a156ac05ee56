/*
 * Starts a local Terms API server on loopback, points a TermsConfigRestletServiceController at it,
 * downloads the configuration for Germany and prints both the request path the server saw and the
 * parsed result.
 */
package com.velteno.examples;

import com.velteno.libterms.HttpClientRobolectricTestRunner;
import com.velteno.libterms.config.ServerConfig;
import com.velteno.libterms.http.REST.Restlet.TermsConfigRestletServiceController;
import com.velteno.libterms.model.TermsConfig;
import com.velteno.libterms.standin.TermsApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Downloads the terms configuration for Germany from the Terms API stand-in and prints it.
 */
@RunWith(HttpClientRobolectricTestRunner.class)
public class TermsDownloadExample
{
    @Test
    public void run() throws Exception
    {
        TermsApiServer server = new TermsApiServer();
        // The finally block stops the server even when the download throws, so its port is
        // released.
        try
        {
            TermsConfigRestletServiceController controller = new TermsConfigRestletServiceController();
            controller.initialiseWithURL(server.getBaseURL());
            // Country DE answers version 4 and minimum age 16 here, so the print shows those; the
            // language tag is not part of the request path.
            TermsConfig config = controller.downloadConfig("DE", 0, ServerConfig.SDK_VERSION, "com.velteno.frightheights.android.ajagplay",
                    ServerConfig.PLATFORM, false, 15, "standard", "de-DE");
            System.out.println("Requested " + server.getBaseURL() + server.getLastPath());
            System.out.println("Downloaded " + config);
        }
        finally
        {
            server.stop();
        }
    }
}

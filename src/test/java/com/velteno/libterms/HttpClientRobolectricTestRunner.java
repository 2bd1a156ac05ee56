package com.velteno.libterms;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs under Robolectric with org.apache.http left to the test class path, so that Restlet's
 * HttpClientHelper gets httpclient 4.5 and not the old copy inside android-all.
 */
public class HttpClientRobolectricTestRunner extends RobolectricTestRunner
{
    public HttpClientRobolectricTestRunner(Class<?> testClass) throws InitializationError
    {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method)
    {
        // Sandboxes are shared between configurations that differ only in their packages, so the
        // class whose constructor Restlet needs is named too: that keeps this sandbox apart.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory")
                .build();
    }
}

/*
 * Holds the three values of a Terms API answer, namely the terms version, the minimum age and the
 * wait time in seconds, filled through the setters when the JSON is read; toString gives the form
 * the example prints.
 */
package com.velteno.libterms.model;

/**
 * The terms configuration that the Terms API answers with, read from JSON by Jackson.
 */
public class TermsConfig
{
    /**
     * A field stays at 0 when the JSON omits it.
     */
    private int version;
    private int minimumAge;
    private int waitTimeSeconds;

    public int getVersion()
    {
        return version;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    public int getMinimumAge()
    {
        return minimumAge;
    }

    public void setMinimumAge(int minimumAge)
    {
        this.minimumAge = minimumAge;
    }

    public int getWaitTimeSeconds()
    {
        return waitTimeSeconds;
    }

    public void setWaitTimeSeconds(int waitTimeSeconds)
    {
        this.waitTimeSeconds = waitTimeSeconds;
    }

    @Override
    public String toString()
    {
        return "TermsConfig [version=" + version + ", minimumAge=" + minimumAge + ", waitTimeSeconds=" + waitTimeSeconds + "]";
    }
}

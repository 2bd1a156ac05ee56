/*
 * Downloads the latest terms configuration from a REST server using Restlet. initialiseWithURL
 * must run first: it sets up the process-wide Restlet engine with a Jackson converter and an HTTP
 * client connector, and keeps the base URL. downloadConfig then rebuilds the request path from
 * that base on each call, sets the accept-language header, and converts the response into a
 * TermsConfig, rethrowing request failures and rejecting a null result.
 */
package com.velteno.libterms.http.REST.Restlet;

import android.util.Log;

import com.velteno.libterms.config.ServerConfig;
import com.velteno.libterms.http.REST.TermsConfigRESTService;
import com.velteno.libterms.model.TermsConfig;

import org.restlet.engine.Engine;
import org.restlet.data.Header;
import org.restlet.ext.httpclient.HttpClientHelper;
import org.restlet.ext.jackson.JacksonConverter;
import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;
import org.restlet.util.Series;

public class TermsConfigRestletServiceController implements TermsConfigRESTService
{
    /**
     * Null until initialiseWithURL runs, so downloadConfig needs that call first.
     */
    private ClientResource clientResource;
    /**
     * Kept so each download can reset the reference before adding its segments.
     */
    private String targetURL;

    @Override
    public void initialiseWithURL(String targetURL)
    {
        // The engine is shared by the whole process, and this converter lets get() map the JSON
        // body to a TermsConfig.
        Engine.getInstance().getRegisteredConverters().add(new JacksonConverter());
        
        // Remove any previously registered clients before adding the HTTP client
        Engine.getInstance().getRegisteredClients().clear();
        // Because the list was just cleared, this helper is the only registered client connector.
        Engine.getInstance().getRegisteredClients().add( new HttpClientHelper( null ) );
        
        this.targetURL = targetURL;
        clientResource = new ClientResource(targetURL);
    }

    @Override
    public TermsConfig downloadConfig(String countryCode, Integer currentVersion, 
    		String sdkVersion, String appId, String platform, Boolean preCOPPA, Integer ageWhenAccepted, String complianceLevelString, String acceptLanguage)
    {
        TermsConfig data;
        
        try {
            
            // Null country, version and age become "unknown", 0 and 0, so no segment reads "null";
            // preCOPPA gets no default, and a null value there throws a NullPointerException that
            // the ResourceException catch does not handle.
            if (countryCode == null)
            {
                countryCode = "unknown";
            }
            
            if (currentVersion == null)
            {
                currentVersion = 0;
            }
            
            if (ageWhenAccepted == null)
            {
                ageWhenAccepted = 0;
            }
            // The segment order is the request path:
            // getLatest/country/version/sdk/app/platform/preCOPPA/age/compliance. For example,
            // with no country or version it reads ".../getLatest/unknown/0/...".
            // Each download starts again from the base URL.
            clientResource.setReference(targetURL);
            clientResource.addSegment(ServerConfig.TERMS_CONFIG_PATH);
            clientResource.addSegment(countryCode);
            clientResource.addSegment(Integer.toString(currentVersion));
            clientResource.addSegment(sdkVersion);
            clientResource.addSegment(appId);
            clientResource.addSegment(platform);
            
            clientResource.addSegment(preCOPPA.toString());
            clientResource.addSegment(Integer.toString(ageWhenAccepted));
            clientResource.addSegment(complianceLevelString);
            
            // Add accept-language header via the request's raw header series
            Series<Header> headers = (Series<Header>)clientResource.getRequestAttributes().get("org.restlet.http.headers");
            // The series is created and stored on the first download, then reused, so set replaces
            // the earlier language value instead of adding another.
            if( headers == null ) {
                headers = new Series<Header>( Header.class );
                clientResource.getRequestAttributes().put( "org.restlet.http.headers", headers );
            }
            
            headers.set( "accept-language", acceptLanguage );
            
            // Blocking GET; an error status or a failed connection raises ResourceException.
            data = clientResource.get(TermsConfig.class);

        }
        catch (ResourceException e1)
        {
            Log.e("TermsConfigRestletServiceController", "Failed to download terms");

            throw e1;
        }

        Log.d("TermsConfigRestletServiceController", "Data: " + data );
        
        // A null body after conversion is reported as IllegalStateException rather than returned.
        if (data == null)
        {
            throw new IllegalStateException("Failed to convert downloaded config data to JSON representation");
        }
        
        return data;
    }
}

package com.velteno.libterms.config;

/**
* ServerConfig is the default configuration of which server is used for communicating with 
* the Terms API
*/
public final class ServerConfig 
{	
    //Default Endpoint URL 
    public static final String ENDPOINT = "http%3A%2F%2Fapi-host.example";
    
    //Default Endpoint URL 
    public static final String ENDPOINT_FALLBACK = "http://api-host.example";
    
    //Default Terms Configuration Path
    public static final String TERMS_CONFIG_PATH = "getLatest";
    
    //Global Default Minimum Age
    public static final int GLOBAL_MINIMUM_AGE = 13;
    
    //Global Default Wait Time
    public static final int GLOBAL_DEFAULT_WAIT_TIME_SECONDS = 600;
    
    //Library Version
    public static final String SDK_VERSION = "2.2";
    
    // Platform
    public static final String PLATFORM = "Android";
    
    //TermsAPI Name
    public static final String TERMS_API_NAME = "TermsAPI";
    
    //TermsAPI Version
    public static final String TERMS_API_VERSION = "1.2";
       
    //SDK Build Number
    public static final String SDK_BUILD_NUMBER = "393";
}

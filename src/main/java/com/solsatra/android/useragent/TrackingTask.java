/*
 * Sends one GET request to the URL that TrackingConfig.buildUrl derives from serverUrl, and logs
 * the HTTP status. The body is never read: the code fetches only the response code and then
 * disconnects. An unknown host is logged as no internet, and any other exception prints its stack
 * trace instead of leaving run.
 */
package com.solsatra.android.useragent;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

public final class TrackingTask implements Runnable 
{
	public TrackingTask() 
	{
		
	}
	
    @Override
    public void run() 
    {
        try 
        {
            String serverURL = TrackingConfig.buildUrl(TrackingConfig.serverUrl);
            Log.d("Tracking", "serverURL " + serverURL);
            
            HttpURLConnection connection =(HttpURLConnection) new URL(serverURL).openConnection();

            // The same TrackingConfig value, in milliseconds, bounds both connecting and waiting
            // for data.
            connection.setConnectTimeout(TrackingConfig.connectTimeout);
            connection.setReadTimeout(TrackingConfig.connectTimeout);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Connection", "close");// disable "keep alive"
            

            // This sends the request and blocks until the status line arrives or a timeout throws.
            int response = connection.getResponseCode();
            connection.disconnect();
            
            Log.d("Tracking", "response: " + response);
        }
        catch (UnknownHostException e)
        {
            Log.d("Tracking", "No internet avaliable");
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
    }
}

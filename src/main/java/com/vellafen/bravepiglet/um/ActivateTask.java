/*
 * Runs on a background thread to send one HTTP GET to the owner's activateUrl, with the package
 * name, channel and stored isfrist value as query parameters. It then records in the "ffgames"
 * preferences that the request went through. It reads the owner's context and channel fields and
 * rewrites its activateUrl field directly.
 */
package com.vellafen.bravepiglet.um;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class ActivateTask implements Runnable {


    private SkyPayManager owner;
    
    ActivateTask(SkyPayManager owner) {
        this.owner=owner;
    }

    
    @Override
    public final void run() {
        String packageName=owner.context.getPackageName();
    
        SharedPreferences
            sharePreferences=owner.context.getSharedPreferences("ffgames",Context.MODE_PRIVATE);
        //通过sharePreferences的getXxx()方法得到各个变量的值
        int isfrist=sharePreferences.getInt("isfrist", 1);
        
        owner.activateUrl=owner.activateUrl+"?package="+packageName
                        +"&channel="+"daiji_"+owner.channel+"&isfrist="+isfrist+"&appname=1000ZSF";
        
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(owner.activateUrl);
        try {
            httpClient.execute(httpGet);
            
            // isfrist becomes 2 only after execute returns without an exception; on failure it
            // keeps its prior value (1 by default), and the next run sends that value again.
            sharePreferences.edit().putInt("isfrist", 2).commit();
            
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Shutdown runs on success and failure alike and releases the connections of this
            // single-use client.
            httpClient.getConnectionManager().shutdown();
        }
        
    }

}

/*
 * Base for payment back ends that holds one process-wide instance, the app context, the channel
 * and the result callback. init2 reads the channel from manifest metadata, then passes the app
 * key, channel, a version number and the signing certificate's MD5 to NativeInvoke. Only after
 * that does it store the context. printStringResource, getAppName and getVersionCode read through
 * the stored context, so they need it set by init2 and not yet cleared by clearContext. Subclasses
 * implement pay; the game lifecycle hooks do nothing here.
 */
package com.vellafen.bravepiglet.um;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;

import com.vellafen.bravepiglet.NativeInvoke;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

public abstract class DataCalculate {

	protected PayCallback callback;

	protected Context context;
	
	protected String channel;
	
	private static DataCalculate instance;
	
	protected DataCalculate(){
	}
	
	/**
	 * Builds the lowercase hex MD5 of data, two characters per byte: a byte 0x0A becomes "0a"
	 * because values under 0x10 get a leading zero. Returns null if MD5 is unavailable.
	 */
	private static String md5Hex(byte[] data) {
		String digestHexStr = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] digestArr = digest.digest(data);
			StringBuffer strBuf = new StringBuffer();
			for (int i = 0; i < digestArr.length; i++) {
				int unsignedVal = (digestArr[i] & 0x000000FF);
				if (unsignedVal < 0x10) {
					strBuf.append("0");
				}
				strBuf.append(Integer.toHexString(unsignedVal));
			}
			digestHexStr = strBuf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return digestHexStr;
	}
	


	/**
	 * Whatever is stored here is what getInstance returns; nothing in this class sets it any other
	 * way.
	 */
	public static void setInstance(DataCalculate calculate) {
		instance=calculate;
	}
	public static synchronized DataCalculate getInstance() {
		return instance;
	}
	
	public final synchronized void clearContext(){
	    
	    context=null;
	    
	}
	
	public synchronized void init2(Context context) {
	    
	    ApplicationInfo appInfo =null;
	    try {
			appInfo=context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			channel=appInfo.metaData.getString("UMENG_CHANNEL");
			
			NativeInvoke.getInstance().setYoumengInfo(appInfo.metaData.getString("UMENG_APPKEY"),appInfo.metaData.getString("UMENG_CHANNEL"));
			
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
	    int versionCode=0;
	    
        try {
        	// The dotted versionName becomes an int by deleting its dots, so "1.2.3" gives 123. A
        	// name with other non-digit characters fails to parse, and 0 is passed on.
        	versionCode=Integer.parseInt(context.getPackageManager().
        		getPackageInfo(context.getPackageName(),0).versionName.
        		replaceAll("\\.", ""));
        	
        } catch (Exception e) {
        	e.printStackTrace();
        }
        NativeInvoke.getInstance().initVersion(versionCode);
        
        // 签名证书的MD5交给本地代码校验
		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();
		int flags = PackageManager.GET_SIGNATURES;
		PackageInfo packageInfo = null;
		CertificateFactory certificateFactory;
		X509Certificate cert;
		try {
			packageInfo = pm.getPackageInfo(packageName, flags);
			Signature[] signatures = packageInfo.signatures;
			// Only the first signer's certificate is hashed.
			Signature sign = signatures[0];
			byte[] certBytes = sign.toByteArray();
			certificateFactory = CertificateFactory.getInstance("X.509");
			cert = (X509Certificate) certificateFactory
					.generateCertificate(new ByteArrayInputStream(certBytes));
			// The hash covers the encoded form of the parsed X.509 certificate, not the raw
			// signature bytes.
			String certMd5Str = md5Hex(cert.getEncoded());
			
			NativeInvoke.getInstance().checkSign(certMd5Str);
		} catch (CertificateEncodingException e) {
			e.printStackTrace();
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		
		// The context is stored last, after the native calls, even when a step above failed and
		// was only logged.
		this.context=context;
		
	}

	public final synchronized void setCallback(PayCallback callback) {
		this.callback=callback;
	}

	public void gamePause() {
	}
	
	public void gameExit() {
	}
	
	public void gameMore() {
	}
	
	public abstract void pay(String orderKey,String price, String payPointKey);
	

	/**
	 * print the string resource we are needed.
	 */
	public final synchronized void printStringResource(String name, String... params) {
		System.out.println("name:"+name);
		int id=context.getResources().getIdentifier(name, "string", context.getPackageName());
		// Output needs a resource that exists. With no params only the string is printed; an
		// unknown name or an odd param count prints nothing. For example, params ("a","1","b","2")
		// print two lines, one per pair.
		if (id==0||params.length<=0||params.length%2!=0) {
			if (id!=0&&params.length==0) {
				System.out.println(name+":"+context.getString(id));
			}
			return;
		}
		Map<String,Object> param=new HashMap<String, Object>();
		for (int i = 0; i < params.length-1; i=i+2) {
			param.put(params[i], params[i+1]);
			System.out.println(name+":"+context.getString(id)+"||"+params[i]+"="+params[i+1]);
		}
	}
	
	protected final String getAppName() {
		String applicationName=null;
		try{
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(
					context.getPackageName(), 0);
			applicationName = pm.getApplicationLabel(appInfo).toString();	
		} catch(Exception e){
			e.printStackTrace();
		}
		return applicationName;
	}
	
	/**
	 * Returns the manifest versionCode, or 1 if the package lookup fails; unlike init2, this does
	 * not parse versionName.
	 */
	protected final int getVersionCode(){
		int versionCode = 1;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
			context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

}

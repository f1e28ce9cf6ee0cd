/*
 * Lazily built singleton payment back end on the SkyPayServer SDK. Construction runs init2, loads
 * two asset property files keyed by pay point key (pay point numbers and order descriptions),
 * registers a PayResultHandler with the SDK and starts one ActivateTask thread. pay fills in a
 * signer info, looks up the pay point and description, and hands the signed order string to the
 * SDK, which reports back through the handler.
 */
package com.vellafen.bravepiglet.um;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.vellafen.pig.palm.R;
import com.skymobi.pay.sdk.SkyPayServer;
import com.skymobi.pay.sdk.SkyPaySignerInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class SkyPayManager extends DataCalculate {

    private PayResultHandler resultHandler;
    
    private Thread activateThread;
    
    private static SkyPayManager payInstance;

    /**
     * Taken from the activateUrl system property when it is set; ActivateTask reads this field.
     */
    String activateUrl=System.getProperty("activateUrl","http://203.0.113.56:8088/BACKZSXC/Tariff/Activate");
    
    private Properties payPointConfig;
    private Properties orderDescConfig;
    private SkyPayManager(Context context){
        
        init2(context);
    
                
                Properties props = null;
                InputStream is = null;
                Properties props2 = null;
                InputStream is2 = null;
                try {
                    is = context.getAssets().open("chargeConfig.properties");
                    // 使用properties对象加载输入流
                    props = new Properties();
                    // Each field is assigned before load. A failed read can leave an empty or
                    // partly loaded Properties, and a failed open leaves the later field null.
                    this.payPointConfig=props;// 配置的计费点
                    props.load(is);
                    is2 = context.getAssets().open("chargeConfig2.properties");
                    props2 = new Properties();
                    this.orderDescConfig=props2;// 支付界面 传入描述
                    props2.load(is2);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                finally{
                    try {
                        if (is!=null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (is2!=null) {
                            is2.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                
        
        resultHandler=new PayResultHandler(this);
        int initRet = SkyPayServer.getInstance().init(resultHandler);
        System.out.println("initRet:"+initRet);
        
        // activateThread is null in a fresh constructor, so the task starts once per instance, and
        // obtain builds at most one instance.
        if (activateThread==null) {
            activateThread=new Thread(new ActivateTask(this));
            activateThread.start();
        }
    }

    /**
     * Synchronized so concurrent first calls build only one instance; later calls ignore their
     * context argument.
     */
    public final synchronized static SkyPayManager obtain(Context context){
        if (payInstance==null) {
            payInstance=new SkyPayManager(context);
        }
        return payInstance;
    }

    @Override
    public final synchronized void init2(Context context) {
        super.init2(context);
    }

    @Override
    public final synchronized void pay(String orderKey,String price, String payPointKey) {
        // The handler reports results under orderKey joined with price, so "A1" and "600" give
        // "A1600".
        resultHandler.setOrderId(orderKey+price);
        SkyPaySignerInfo signerInfo = new SkyPaySignerInfo();
        signerInfo.setReserved1("daiji_"+channel,false);
        signerInfo.setReserved2("1000ZSF", false);
        signerInfo.setMerchantPasswd("MERCHANT_PASSWORD");
        signerInfo.setMerchantId("MERCHANT_ID");
        signerInfo.setAppId("APP_ID");
        signerInfo.setNotifyAddress("http://203.0.113.56:8088/BACKZSXC/Tariff/ResMobile");
        signerInfo.setAppName(getAppName());
        signerInfo.setAppVersion(getVersionCode() + "");
        signerInfo.setPayType("3");
        // 商品的定价
        signerInfo.setPrice(price);
        // 商品的购买订单号
        signerInfo.setOrderId(orderKey);
        String payPoint="1";
        try{
        	// The config value may hold comma-separated fields, and only the first is used; a
        	// missing key throws inside the try and leaves the default "1".
        	payPoint=payPointConfig.getProperty(payPointKey).trim().split(",")[0];
        }catch(Exception e){
        	e.printStackTrace();
        }
        String orderDesc="";
        try{
        	// A missing description leaves orderDesc empty.
        	orderDesc=orderDescConfig.getProperty(payPointKey).trim();
        }catch(Exception e){
        	e.printStackTrace();
        }
        
        String orderString = SkyPayServer.getInstance().getSignOrderString(signerInfo);
        // The fixed fields come first, and the SDK's signed string is appended last after a
        // trailing &.
        String orderInfo = 
        "payMethod=sms&"+
        "systemId=300024&"+
        "channelId="+"daiji_"+channel+"&"+
        "payPointNum="+payPoint+"&"+
        "gameType=0&"+
        "orderDesc="+orderDesc+"&"+//description of the pay page
        "useAppUI=true&"+
        orderString;
        System.out.println(orderInfo);
        // The stored context is cast to Activity, so obtain must have been given an Activity; a
        // non-zero return shows a long Toast with the code.
        int payRet=SkyPayServer.getInstance().startActivityAndPay((Activity)super.context, orderInfo);
        System.out.println("payRet:"+payRet);
	if (payRet!=0) {
		Toast.makeText(super.context, super.context.getString(R.string.request_failed)+":"+payRet, Toast.LENGTH_LONG).show();
	}
    }

}

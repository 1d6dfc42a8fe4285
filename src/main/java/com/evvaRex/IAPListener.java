/*
 * Receives purchase SDK callbacks and turns each status code into a result string. Init results go
 * to the IAPHandler as an INIT_FINISH message. Billing, query and unsubscribe results are printed
 * to standard output, and each of those three ends by dismissing the progress dialog on the aom5
 * given to the constructor. After a successful billing, the value aom5.buydian holds at callback
 * time picks which static aom5 native call runs. The download and apply hooks are empty.
 */
package com.evvaRex;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.galvelor.aom5;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;
import mm.purchasesdk.PurchaseCode;

public class IAPListener implements OnPurchaseListener {

    /** 主Activity对象，用于主线程的交互 */
    private aom5 context;
    private final String TAG="IAPListener";
    /** 界面消息句柄 */
    private IAPHandler iapHandler;

    /**
     * The Context passed in must be an aom5, or the cast throws ClassCastException before any
     * callback can arrive.
     */
    public IAPListener(Context context, IAPHandler iapHandler) {
        this.context = (aom5) context;
        this.iapHandler = iapHandler;
    }

    @Override
    public void onAfterApply() {

    }

    @Override
    public void onAfterDownload() {

    }

    @Override
    public void onBeforeApply() {

    }

    @Override
    public void onBeforeDownload() {

    }

    @Override
    public void onInitFinish(int status) {
        Log.d(TAG, "Init finish, status code = " + status);
        // Only this callback reaches the UI handler; the text goes in msg.obj, with
        // Purchase.getReason giving the reason for the status.
        Message msg = iapHandler.obtainMessage(IAPHandler.INIT_FINISH);
        msg.obj = "初始化结果：" + Purchase.getReason(status);
        msg.sendToTarget();

    }

    @Override
    public void onUnsubscribeFinish(int status) {

        String result = "退订结果：" + Purchase.getReason(status);
        System.out.println(result);
        context.dismissProgressDialog();
    }

    /**
     * 订购结果回调方法
     */
    @Override
    public void onBillingFinish(int status, HashMap arg1) {
        Log.d(TAG, "billing finish, status code = " + status);
        String result = "订购结果：订购成功";
        iapHandler.obtainMessage(10001);
        // ORDER_OK and AUTH_OK both count as success; any other status replaces the success text
        // with its reason and skips both the extras and the native calls.
        boolean success = status == PurchaseCode.ORDER_OK || status == PurchaseCode.AUTH_OK;
        if (!success) {
            result = "订购结果：" + Purchase.getReason(status);
        } else if (arg1 != null) {
            String LeftDay = (String) arg1.get("LeftDay");
            if (LeftDay != null && LeftDay.trim().length() != 0) {
                result = result + ",剩余时间 ： " + LeftDay ;
            }
            String OrderID = (String) arg1.get("OrderId");
            if (OrderID != null && OrderID.trim().length() != 0) {
                result = result + ",OrderID ： " + OrderID ;
            }
            String Paycode = (String) arg1.get("Paycode");
            if (Paycode != null && Paycode.trim().length() != 0) {
                result = result + ",Paycode:" + Paycode ;
            }
            String TradeID = (String) arg1.get("TradeID");
            if (TradeID != null && TradeID.trim().length() != 0) {
                result = result + ",tradeID:" + TradeID ;
            }
            String orderType = (String) arg1.get("OrderType");
            if (orderType != null && orderType.trim().length() != 0) {
                result = result + ",ORDERTYPE:" + orderType ;
            }


        }

        // Without braces the if guards only the switch; buydian 1 or any value outside 0 to 4
        // makes no native call.
        if (success)
        switch(aom5.buydian){
	     case 0:
	    	 aom5.nativesetChargeWithBuy(aom5.buyPoint); //交用c++接口进行下一步操作
	    	 break;
	     case 1:
	    	 
	    	 break;
	     case 2:         
	    	 aom5.nativebackzhengban(2);
	    	 break;
	     case 3:		    	
	    	 aom5.nativesetdoubleBuy(1); //交用c++接口进行下一步操作
	    	 break;
	     case 4://buy newhero;    	
	    	 aom5.nativebacknewheroBuy(4); //成功
	    	 break;
         }   
        
        // Runs on success and failure alike, after any native call.
        context.dismissProgressDialog();
       
        System.out.println(result);

    }

    @Override
    public void onQueryFinish(int status, HashMap arg1) {

        Log.d(TAG, "license finish, status code = " + status);
        iapHandler.obtainMessage(10002);
        String result = "查询成功,该商品已购买";
        // Only status 101 takes the success path and reads the extras; here just LeftDay, OrderId
        // and Paycode are appended.
        if (status != 101) {
            result = "查询结果：" + Purchase.getReason(status);
            
        } else {
            String LeftDay = (String) arg1.get("LeftDay");
            if (LeftDay != null && LeftDay.trim().length() != 0) {
                result = result + ",剩余时间 ： " + LeftDay ;
            }
            String OrderID = (String) arg1.get("OrderId");
            if (OrderID != null && OrderID.trim().length() != 0) {
                result = result + ",OrderID ： " + OrderID ;
            }
            String Paycode = (String) arg1.get("Paycode");
            if (Paycode != null && Paycode.trim().length() != 0) {
                result = result + ",Paycode:" + Paycode ;
            }
        }
       
        System.out.println(result);

        context.dismissProgressDialog();
    }

	String[] smsSuccess = {
	"购买成功!尊敬的用户，您已开启全部关卡。并获得金币 1000，弩箭*5，帐篷*2，秒表*1。",
	"购买成功!尊敬的用户，您的战利品已翻倍。",
	"购买成功!尊敬的用户，您已获得50神力。",
	"购买成功!尊敬的用户，您已获得120神力。",
	"购买成功!尊敬的用户，您已获得200神力。",
	"购买成功!尊敬的用户，您已获得女神雅典娜" };
}

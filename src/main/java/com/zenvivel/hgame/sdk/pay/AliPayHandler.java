/*
 * Runs Alipay payments and account checks on background threads, then reports back through a
 * Handler tied to the thread that built this object. pay() and check() each start a thread that
 * calls PayTask and posts a message tagged RQF_PAY or RQF_EXIST. handleMessage turns a pay result
 * into a code and text for HGameSDKAndroid.payResult and shows a toast. The constructor takes an
 * Activity because every PayTask is built by casting mContext back to Activity.
 */
package com.zenvivel.hgame.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zenvivel.hgame.sdk.HGameSDKAndroid;
import com.zenvivel.hgame.sdk.plugin.ext.pay.AliPayResult;

public class AliPayHandler {
    public static final String TAG = "alipay-sdk";

    private static final int RQF_PAY = 1;
    private static final int RQF_LOGIN = 2;
    private static final int RQF_EXIST = 3;
    private Context mContext;

    public AliPayHandler(Activity context) {
        mContext = context;
    }
    /**
     * Built with the constructing thread's Looper, so results posted from the worker threads are
     * handled, and toasts shown, on that thread; the object must be created on a thread that has a
     * Looper.
     */
    private final Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RQF_PAY:
                case RQF_LOGIN:
                {
                    // Only pay/login messages carry a result string
                    AliPayResult result = new AliPayResult((String) msg.obj);
                    String r = result.parseResult();
                    if (r != null) {
                        // parseResult should give a code and a message split by one space: "1
                        // done" becomes ["1","done"] and reports 512 with "done", but "2 user
                        // cancelled" splits into three parts and reports nothing and shows no
                        // toast.
                        String res[] = r.split(" ");
                        if (res != null && res.length == 2) {
                            // Code "1" maps to 512 and "2" to 514, and any other first part maps
                            // to 513, the same three codes WeixinPayHandler sends.
                            if (res[0].equals("1")) {
                                HGameSDKAndroid.payResult(512, res[1]);
                            } else if (res[0].equals("2")) {
                                HGameSDKAndroid.payResult(514, res[1]);
                            } else {
                                HGameSDKAndroid.payResult(513, res[1]);
                            }
                            Toast.makeText(mContext, res[1], Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
                case RQF_EXIST:
                    // check(): whether the device has an Alipay account.
                    Toast.makeText(mContext, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }

        };
    };

    public void pay(final String newOrderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.pay blocks until the payment flow ends, so it runs off the UI thread and
                // hands its result string to mHandler.
                PayTask alipay = new PayTask((Activity) mContext);
                String result = alipay.pay(newOrderInfo);

                Message msg = new Message();
                msg.what = RQF_PAY;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public boolean isAlipayExist() {
        PayTask payTask = new PayTask((Activity) mContext);
        String alipayVersionStr = payTask.getVersion();

        // The return value depends only on the version string: true when it is non-empty.
        payTask.checkAccountIfExist();

        return !TextUtils.isEmpty(alipayVersionStr);
    }

    public void check() {
        Runnable checkRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask payTask = new PayTask((Activity) mContext);
                boolean isExist = payTask.checkAccountIfExist();

                Message msg = new Message();
                msg.what = RQF_EXIST;
                // Autoboxed to Boolean, so the toast shows true or false after its fixed prefix.
                msg.obj = isExist;
                mHandler.sendMessage(msg);
            }
        };

        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();
    }
}

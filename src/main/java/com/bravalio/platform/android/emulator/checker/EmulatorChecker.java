/*
 * Finds out the device's CPU type by binding a local service and exchanging Messenger messages
 * with it, then caches the answer in Constant.CPUType. checkEmulator runs on the UI thread: it
 * returns a cached answer if there is one; otherwise it arms a timeout message, stores the
 * callback and binds the service. On connection, MyServiceConnection sends the service a message
 * whose replyTo points at ClientHandler. ClientHandler handles whichever comes first, the
 * service's reply or the timeout. It maps arg1 to a string, fires the callback once and unbinds.
 * The isChecked flag, shared by all three steps, makes sure that only one answer is delivered per
 * check.
 */
package com.bravalio.platform.android.emulator.checker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class EmulatorChecker {

    static {
        // Runs once when the class is initialised; if the library cannot be loaded, the class
        // fails to load with an UnsatisfiedLinkError.
        System.loadLibrary("emulator_checker");
    }

    /**
     * These codes travel in Message.arg1; CRASH is also the value carried by the local timeout
     * message.
     */
    public static final int CRASH = -1;
    public static final int ARM = 0;
    public static final int X86 = 1;

    /**
     * True only from the start of a check until the first message is handled, so a late reply
     * after the timeout, or a connection after the check ended, is ignored.
     */
    private boolean isChecked = false;
    private Messenger mMessenger;
    private Messenger sMessenger;
    private ClientHandler mHandler;
    private CheckResult result;


    private void startCheckService() {
        Intent intent = new Intent(Constant.activity, EmulatorCheckService.class);
        Constant.activity.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection mServiceConnection = new MyServiceConnection();

    public void checkEmulator(final CheckResult result) {
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XinydUtils.logE("开始模拟器检测");
                // Only a cached "ARM" or "X86" short-circuits; a cached "" left by an earlier
                // CRASH lets the check run again.
                if(!TextUtils.isEmpty(Constant.CPUType)){
                    result.onReceive(Constant.CPUType);
                    return;
                }
                isChecked = true;
                mHandler = new ClientHandler();
                mMessenger = new Messenger(mHandler);
                // Reported as CRASH if the service does not answer within 3 seconds
                Message msg = Message.obtain(null, 0, CRASH, 0);
                mHandler.sendMessageDelayed(msg, 3000);
                // Stored before binding so that the handler has a callback by the time any reply
                // or the timeout arrives.
                EmulatorChecker.this.result = result;
                startCheckService();
            }
        });

    }


    private class ClientHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if(isChecked){
                // Cancels the pending what=0 timeout, so that a real reply is not followed 3
                // seconds later by a CRASH; when the timeout itself is the message, nothing is
                // left to remove.
                removeMessages(0);
                if (msg.arg1 == CRASH) {
                    XinydUtils.logE("模拟器检测收到消息：CRASH");
                    Constant.CPUType = "";
                    result.onReceive("");
                } else if (msg.arg1 == ARM) {
                    XinydUtils.logE("模拟器检测收到消息：ARM");
                    Constant.CPUType = "ARM";
                    result.onReceive("ARM");
                } else if (msg.arg1 == X86) {
                    XinydUtils.logE("模拟器检测收到消息：X86");
                    Constant.CPUType = "X86";
                    result.onReceive("X86");
                } else {
                    XinydUtils.logE("Unexpected cpu type:" + msg.arg1);
                    Constant.CPUType = "";
                    result.onReceive("");
                }

                // Unbinding is wrapped in try because unbindService throws
                // IllegalArgumentException when the connection is not registered.
                isChecked = false;
                try {
                    Constant.activity.unbindService(mServiceConnection);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static native boolean isEmulator();


    private class MyServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            if (isChecked) {
                sMessenger = new Messenger(iBinder);
                Message msg = Message.obtain();
                // replyTo routes the service's answer back into ClientHandler on the thread that
                // created it.
                msg.replyTo = mMessenger;
                try {
                    sMessenger.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    }

    /**
     * type is "ARM" or "X86", or "" after a timeout, a CRASH or an unknown code.
     */
    public interface CheckResult {
        void onReceive(String type);
    }
}

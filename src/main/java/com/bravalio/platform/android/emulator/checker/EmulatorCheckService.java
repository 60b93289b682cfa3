package com.bravalio.platform.android.emulator.checker;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * The bound service that EmulatorChecker messages. It runs in its own process (see the manifest),
 * so a crash of the native check only ends the service, and the client's timeout reports CRASH.
 * Each message is answered through its replyTo with ARM or X86 in arg1.
 */
public class EmulatorCheckService extends Service {

    /**
     * A main-looper handler, so checks run one at a time on the service's main thread.
     */
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int type = EmulatorChecker.isEmulator() ? EmulatorChecker.X86 : EmulatorChecker.ARM;
            try {
                // what is 0, arg1 the type, arg2 0. If the client is gone the send fails, and it
                // is logged and dropped.
                msg.replyTo.send(Message.obtain(null, 0, type, 0));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}

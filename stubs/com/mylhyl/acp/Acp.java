/*
 * A small stand-in for outside code that can't be had here: the entry point of the
 * com.mylhyl.acp runtime-permission library. It checks the permissions and reports; it shows
 * no system prompt.
 */
package com.mylhyl.acp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the asked permissions and tells the listener which, if any, are refused.
 */
public class Acp {

    private final Context context;

    private Acp(Context context) {
        this.context = context;
    }

    public static Acp getInstance(Context context) {
        return new Acp(context);
    }

    /**
     * Calls onGranted when every permission is held, else onDenied with the refused ones.
     */
    public void request(AcpOptions options, AcpListener listener) {
        List<String> denied = new ArrayList<String>();
        for (String permission : options.getPermissions()) {
            int result = context.checkPermission(permission, Process.myPid(), Process.myUid());
            if (result != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (listener == null) {
            return;
        }
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            listener.onDenied(denied);
        }
    }
}

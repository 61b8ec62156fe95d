/*
 * Receives the push registration broadcast and passes its "registration_id" extra, which may be
 * null when the extra is absent, to DeviceTokenRegistrar on a new thread, so the registration work
 * stays off the main thread where onReceive runs.
 */
package com.veltaren.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.DeviceTokenRegistrar;

/**
 * Takes the push service's registration token and registers it on a background thread.
 */
public class DeviceTokenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new Thread(new DeviceTokenRegistrar(UdemyApplication.getInstance(), intent.getStringExtra("registration_id"),
                "device_token_registered")).start();
    }
}

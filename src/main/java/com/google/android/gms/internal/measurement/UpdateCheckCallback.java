/*
 * Turns UpdateChecker's callback value into a MethodResult reply. A String becomes an error reply.
 * A Bundle is compared against this package's installed version code and becomes either an
 * available update with its version and description or a plain not-available reply.
 */
package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import bridge.MethodResult;

import kotlin.jvm.functions.Function1;

import ir.cytelio.baroline.MainActivity;

import market.UpdateChecker;

import kotlin.jvm.internal.Lambda;

/**
 * Answers the update check: available when the store app publishes a higher versionCode than the
 * installed one. The value is the update reply's extras, or an error message.
 */
public final class UpdateCheckCallback extends Lambda implements Function1 {
    public final MethodResult result;
    public final Context context;

    public UpdateCheckCallback(MethodResult result, Context context, UpdateChecker checker, int kind) {
        super(1);
        this.result = result;
        this.context = context;
    }

    @Override
    public Object invoke(Object value) {
        if (!(value instanceof Bundle)) {
            // A non-Bundle value is the checker's error message, passed as the last argument.
            result.success(MainActivity.buildResultMap(false, null, null, (String) value));
            return null;
        }
        Bundle bundle = (Bundle) value;
        // Bundle.getInt gives 0 when versionCode is absent, which is never above an installed
        // version code of 1 or more.
        int published = bundle.getInt("versionCode");
        long installed;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // From API 28 the long code also carries versionCodeMajor in its high bits; before
            // that only the int versionCode exists.
            installed = Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            result.success(MainActivity.buildResultMap(false, null, null, e.getMessage()));
            return null;
        }
        // Published 12 against installed 11 reports true with 12 and the description; 11 against
        // 11 reports no update.
        if (published > installed) {
            result.success(MainActivity.buildResultMap(true, published, bundle.getString("description"), null));
        } else {
            result.success(MainActivity.buildResultMap(false, null, null, null));
        }
        return null;
    }
}

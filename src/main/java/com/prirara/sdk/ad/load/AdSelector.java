/*
 * Filters ad entries down to those whose package is neither the host app nor installed on the
 * device. It then hands the survivors out in turn through one static cursor. select is
 * synchronized, so concurrent callers advance the cursor one at a time.
 */
package com.prirara.sdk.ad.load;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.prirara.sdk.entity.MagicEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the ad to show: never this app itself or an app already installed, and the others in
 * turn.
 */
public final class AdSelector {
    /**
     * Shared by every call and every list, and reduced modulo the current candidate count before
     * use, so a shorter list still gets a valid index.
     */
    private static int next = 0;

    private AdSelector() {
    }

    public static synchronized MagicEntity.AdData select(Context context, List<MagicEntity.AdData> ads) {
        List<MagicEntity.AdData> candidates = new ArrayList<>();
        if (ads != null) {
            for (MagicEntity.AdData ad : ads) {
                if (!ad.getPackageName().equals(context.getPackageName()) && !isInstalled(context, ad.getPackageName())) {
                    candidates.add(ad);
                }
            }
        }
        if (candidates.isEmpty()) {
            return null;
        }
        // Example: with next at 5 and three candidates, index 2 is returned and next becomes 3.
        next = next % candidates.size();
        return candidates.get(next++);
    }

    public static boolean isInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flag 0 asks for no extra details; the call serves only to throw
            // NameNotFoundException when the package is absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

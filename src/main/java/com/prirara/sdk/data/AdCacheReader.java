package com.prirara.sdk.data;

import android.content.Context;

import com.prirara.sdk.core.loader.AdConfig;
import com.prirara.sdk.entity.MagicEntity;
import com.prirara.sdk.net.api.ApiHelper;

import org.json.JSONException;

import java.util.List;

/**
 * The ads a load chooses from.
 */
public final class AdCacheReader {
    private AdCacheReader() {
    }

    /**
     * The cached ad list; while it is empty, the list is fetched from the server once and kept.
     */
    public static List<MagicEntity.AdData> readAds(Context context, AdConfig config) throws JSONException {
        List<MagicEntity.AdData> ads = MagicEntity.parse(DataStore.getInstance().getAdList()).getData();
        if (ads.isEmpty()) {
            String json = ApiHelper.get(ApiHelper.KEY_LOAD_AD);
            if (json != null) {
                ads = MagicEntity.parse(json).getData();
                DataStore.getInstance().setAdList(json);
            }
        }
        return ads;
    }
}

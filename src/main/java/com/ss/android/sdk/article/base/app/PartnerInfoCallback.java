package com.ss.android.sdk.article.base.app;

import com.ss.android.common.loader.AsyncLoader;

/**
 * Bridges AsyncLoader to the manager. The network fetch runs in doInBackground, and onLoaded
 * caches and notifies even when the result is null.
 */
class PartnerInfoCallback implements AsyncLoader.LoaderCallback<String, String, String, Void, ShareParams> {
    final PartnerInfoManager manager;

    PartnerInfoCallback(PartnerInfoManager manager) {
        this.manager = manager;
    }

    @Override
    public ShareParams doInBackground(String key, String partnerDomain, String clientId) {
        return manager.fetchInfo(key, partnerDomain, clientId);
    }

    @Override
    public void onLoaded(String key, String partnerDomain, String clientId, Void data, ShareParams result) {
        manager.saveInfo(key, result, partnerDomain);
    }
}

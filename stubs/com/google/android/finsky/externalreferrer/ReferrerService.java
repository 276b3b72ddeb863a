// Stand-in for the Play Store's install referrer service: answers with the referrer it holds.
package com.google.android.finsky.externalreferrer;

import android.os.Bundle;

public class ReferrerService extends IGetInstallReferrerService.Stub {
    private final String referrer;

    public ReferrerService(String referrer) {
        this.referrer = referrer;
    }

    @Override
    public Bundle c(Bundle request) {
        Bundle answer = new Bundle();
        answer.putString("install_referrer", referrer);
        return answer;
    }
}

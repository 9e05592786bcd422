// Stand-in for the Appnext SDK's OnAdLoaded callback (ad service, not available here).
package com.appnext.core.callbacks;

public interface OnAdLoaded {

    void adLoaded(String bannerID);
}

// Stand-in for the Appnext SDK's OnAdClosed callback (ad service, not available here).
package com.appnext.core.callbacks;

public interface OnAdClosed {

    void onAdClosed();
}

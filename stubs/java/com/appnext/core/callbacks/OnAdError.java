// Stand-in for the Appnext SDK's OnAdError callback (ad service, not available here).
package com.appnext.core.callbacks;

public interface OnAdError {

    void adError(String error);
}

// Stand-in for the Appnext SDK's OnVideoEnded callback (ad service, not available here).
package com.appnext.core.callbacks;

public interface OnVideoEnded {

    void videoEnded();
}

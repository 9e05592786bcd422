// Stand-in for the Appnext SDK's BannerSize (ad service, not available here).
package com.appnext.banners;

public enum BannerSize {
    BANNER
}

// Stand-in for the Appnext SDK's BannerAdRequest (ad service, not available here): carries nothing.
package com.appnext.banners;

public class BannerAdRequest {
}

// Stand-in for the Google Mobile Ads SDK's AdView (ad service, not available here): the app only declares fields of it.
package com.google.android.gms.ads;

public class AdView {
}

/*
 * Checks which location providers are on and copies their cached last fix into latitude and
 * longitude once, in the constructor; nothing updates the coordinates afterwards. GPS is asked
 * first, and the network provider only when GPS gave no fix. A caller reads canGetLocation()
 * before the coordinates and can call showSettingsAlert() when it is false.
 */
package com.edu.reward;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Reads the last known location from the GPS provider, or else the network provider, once when
 * made. canGetLocation() tells whether either provider is on.
 */
public class GPSTracker {
    private final Context context;
    /**
     * Set true when either provider is enabled, even if no cached fix or permission then existed,
     * in which case both coordinates stay 0.0.
     */
    private boolean canGetLocation = false;
    private double latitude, longitude;

    public GPSTracker(Context context) {
        this.context = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // With both providers off nothing is queried and the coordinates keep their default 0.0.
        if (isGPSEnabled || isNetworkEnabled) {
            canGetLocation = true;
            try {
                Location location = null;
                if (isGPSEnabled) {
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                // Fallback: if GPS is on but has no cached fix it returns null, and the network
                // provider's fix is used when that provider is on.
                if (location == null && isNetworkEnabled) {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
            } catch (SecurityException e) {
                // No location permission yet: the coordinates stay 0.0.
                e.printStackTrace();
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Asks the user to turn location on; Settings opens the system location settings.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("GPS settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Started from the context given to the constructor; either button closes the
                // dialog.
                context.startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }
}

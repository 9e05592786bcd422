package com.edu.reward;

/**
 * This class shadows android.Manifest in this package, so platform permissions must be written out
 * in full.
 */
public final class Manifest {
    /**
     * Permission necessary to receive GCM intents.
     */
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.edu.reward.permission.C2D_MESSAGE";
    }
}

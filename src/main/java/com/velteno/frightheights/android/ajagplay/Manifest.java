/*
 * Holds the app's custom permission name as a string constant.
 */
package com.velteno.frightheights.android.ajagplay;

public final class Manifest {
  public final static class permission {
    public static final String C2D_MESSAGE = "com.fusepowered.unitysample.permission.C2D_MESSAGE";
  }
}

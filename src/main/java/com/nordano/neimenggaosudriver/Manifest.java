/*
 * Holds the package-qualified name of the app's custom push-message permission as a constant.
 */
package com.nordano.neimenggaosudriver;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String JPUSH_MESSAGE = "com.nordano.neimenggaosudriver.permission.JPUSH_MESSAGE";
  }
}

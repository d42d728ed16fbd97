/*
 * Exposes one permission name, scoped under the app package, as a string constant.
 */
package rs.belnorex.android;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "rs.belnorex.android.permission.C2D_MESSAGE";
  }
}

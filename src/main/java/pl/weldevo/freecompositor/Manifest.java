/*
 * Defines the app's C2D_MESSAGE permission name as a constant.
 */
package pl.weldevo.freecompositor;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "pl.weldevo.freecompositor.permission.C2D_MESSAGE";
  }
}

/*
 * Holds the package-scoped C2D_MESSAGE permission name as a string constant.
 */
package in.co.ixmezo.ixmezo;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "in.co.ixmezo.ixmezo.permission.C2D_MESSAGE";
    }
}

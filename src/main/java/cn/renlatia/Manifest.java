/*
 * Exposes one permission name string as a constant, read as Manifest.permission.permission.
 */
package cn.renlatia;

public final class Manifest {
    public static final class permission {
        /**
         * Literal static final String is a compile-time constant, so javac inlines it into
         * callers; changing it requires recompiling them.
         */
        public static final java.lang.String permission = "cn.renlatia.uexdevice.permission";
    }
}

/*
 * Static argument guards that throw IllegalArgumentException with the caller's message when a
 * reference is null or a count is not positive.
 */
package pk.callerex.app.utils.Recyclerview_endlessScroll;

public class Preconditions {


    public static void checkNotNull(Object reference, String message) {
        if (reference == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkIfPositive(int value, String message) {
        // Zero is rejected as well, so only values of 1 or more pass.
        if (value <= 0) {
            throw new IllegalArgumentException(message);
        }
    }
}

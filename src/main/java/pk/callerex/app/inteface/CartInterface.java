/*
 * Declares one no-argument callback that implementers use to recompute or show their total count.
 */
package pk.callerex.app.inteface;

public interface CartInterface {
    public void setTotalCount();
}

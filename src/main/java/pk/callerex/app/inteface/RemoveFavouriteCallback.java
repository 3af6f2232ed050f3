/*
 * Declares one callback that hands a single Items entry to its implementer so the implementer can
 * update its list.
 */
package pk.callerex.app.inteface;

import pk.callerex.app.models.Items;

public interface RemoveFavouriteCallback {
    void reFreshList(Items items);
}

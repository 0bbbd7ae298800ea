/*
 * Supplies a list of Agent items through a single getter.
 */
package co.lorbemex.android;

import java.util.List;

public interface ItemsProvider {

    List<Agent> getItems();
}

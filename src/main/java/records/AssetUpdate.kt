/*
 * Pairs an update's UUID with the numeric id of the asset it concerns.
 */
package records

import java.util.UUID

class AssetUpdate(val updateId: UUID, val assetId: Long)

/*
 * Keeps a process-wide map from account ID type to ID value and exports it as a JSON array with
 * one single-key object per entry. All three methods lock on the class. Putting a type that is
 * already present replaces its value, so each type appears at most once in the export.
 */
package unnamed;

import com.forter.mobile.fortersdk.api.ForterClient;
import com.forter.mobile.fortersdk.models.ForterAccountIDType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AccountIds {

    public static final HashMap<ForterAccountIDType, String> accountIds = new HashMap<>();

    public static synchronized JSONArray getAllIds() {
        JSONArray accountIdsArray = new JSONArray();
        try {
            for (Map.Entry<ForterAccountIDType, String> entry : accountIds.entrySet()) {
                JSONObject accountIdObject = new JSONObject();
                // An entry that fails to convert is logged and skipped, and the remaining entries
                // are still added.
                try {
                    accountIdObject.put(ArrayHelper.formatKey(entry.getKey().toString()), entry.getValue());
                    accountIdsArray.put(accountIdObject);
                } catch (Exception ex) {
                    Logger.error();
                }
            }
        } catch (Exception ex) {
            // Only a failure of the loop itself reaches here. It is reported through sendError,
            // and the partly filled array is still returned.
            String errorMessage = "AccountIDs::getAllIDs() -> got exception: " + ex.getMessage();
            ForterClient.getInstance().sendError(errorMessage);
            Logger.error();
        }

        return accountIdsArray;
    }

    public static synchronized boolean putAccountId(ForterAccountIDType accountType, String accountId) {
        try {
            accountIds.put(accountType, accountId);
            return true;
        } catch (Exception ex) {
            Logger.debug();
            return false;
        }
    }

    public static synchronized void clearAccountIds() {
        accountIds.clear();
    }
}

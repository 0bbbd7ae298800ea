/*
 * Lists the VoIP backends, each with a settings key and a class name used to detect its SDK at
 * runtime. selectAvailableProvider first finds which providers are available. It then walks the
 * requested keys in order and returns the first key that maps to an available provider, or null.
 */
package co.lorbemex.android;

import java.util.ArrayList;
import java.util.List;

public enum VoipProvider {
    Twilio("voip_provider_twilio", "com.twilio.voice.Voice"),
    Tokbox("voip_provider_tokbox", "com.opentok.android.Session");

    public final String key;
    public final String className;

    VoipProvider(String key, String className) {
        this.key = key;
        this.className = className;
    }

    public String getKey() {
        return key;
    }

    public static VoipProvider selectAvailableProvider(String[] providers) {
        List<VoipProvider> availableProviders = new ArrayList<>();
        for (VoipProvider provider : VoipProvider.values()) {
            boolean exists = false;

            if (provider == Tokbox) {
                // Tokbox is never treated as available
                exists = false;
            } else {
                try {
                    // Class.forName loads and initializes the class; a missing SDK throws
                    // ClassNotFoundException, which leaves exists false.
                    Class.forName(provider.className);
                    exists = true;
                } catch (ClassNotFoundException ignored) {
                }
            }

            if (exists) {
                availableProviders.add(provider);
            } else {
                Logger.debug("Not exists %s", provider.className);
            }
        }

        VoipProvider[] availablesArray = availableProviders.toArray(new VoipProvider[]{});

        // Example: given ["voip_provider_tokbox", "voip_provider_twilio"] with the Twilio SDK
        // present, Tokbox is skipped and Twilio is returned. Unknown keys map to null, and no
        // available entry is ever null, so they are skipped. A null providers array throws
        // NullPointerException.
        for (String providerStr : providers) {
            VoipProvider provider = fromKey(providerStr);
            int index = -1;
            if (availablesArray != null) {
                for (int i = 0; i < availablesArray.length; i++) {
                    if (availablesArray[i] == null && provider == null
                            || availablesArray[i] != null && availablesArray[i].equals(provider)) {
                        index = i;
                        break;
                    }
                }
            }
            if (index != -1) {
                return provider;
            }
        }

        return null;
    }

    public static VoipProvider fromKey(String key) {
        for (VoipProvider provider : VoipProvider.values()) {
            // equals is called on the constant key, so a null key matches nothing and returns
            // null.
            if (provider.key.equals(key)) {
                return provider;
            }
        }

        return null;
    }
}

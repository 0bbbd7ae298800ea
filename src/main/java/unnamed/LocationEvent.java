/*
 * Builds the "app/location" event, whose data object is filled by one of two paths.
 * putLocationProperties records coordinates, a reverse-geocoded address and the mock flag from a
 * Location. putNoPermissionProperties writes fixed placeholder values. Both first look up the
 * runtime config section named after the event type, check each key with EventKeyFilter, and
 * finish with putGeneralProperties for mock-location settings. toJSON wraps a copy of data with
 * the type string.
 */
package unnamed;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.forter.mobile.fortersdk.api.ForterClientProxy;
import com.forter.mobile.fortersdk.interfaces.IForterEvent;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocationEvent implements IForterEvent {
    /**
     * Filled in place by the put methods; getEventDataJSON hands out a copy of it.
     */
    public JSONObject data;
    public long timeStamp;

    /**
     * Timestamps default to the current wall-clock time in milliseconds.
     */
    public LocationEvent() {
        this(System.currentTimeMillis());
    }

    public LocationEvent(long timeStamp) {
        this(timeStamp, new JSONObject());
    }

    public LocationEvent(long timeStamp, JSONObject data) {
        this.timeStamp = timeStamp;
        this.data = data;
    }

    /**
     * Writes the mock-location app count as a string, plus the location accuracy and
     * mock-location-allowed values from LocationUtils. If one throws, the keys after it are
     * skipped and the error goes to the client proxy's sendError.
     */
    public final void putGeneralProperties(EventKeyFilter eventKeyFilter, Context context) {
        try {
            if (eventKeyFilter.isNotLowPriority("mockLocationAppsCount")) {
                this.data.put("mockLocationAppsCount", Integer.toString(LocationUtils.countMockLocationApps(context)));
            }
            if (eventKeyFilter.isNotLowPriority("locationAccuracy")) {
                this.data.put("locationAccuracy", LocationUtils.getLocationAccuracy(context));
            }
            if (eventKeyFilter.isNotLowPriority("isMockedLocationAllowed")) {
                this.data.put("isMockedLocationAllowed", LocationUtils.getMockLocationAllowed(context));
            }
        } catch (Throwable e) {
            ForterClientProxy.getInstance().sendError(String.format("Failed generating event %s's general properties", getEventType()), e.toString());
        }
    }

    /**
     * Returns false, writing nothing, when the config section exists and is low priority. In every
     * other case it returns true, even if writing failed. Coordinates are set to "-99",
     * additionalInfo to "NO_PERMISSION" and isMocked to "N/A".
     */
    public final boolean putNoPermissionProperties(Context context) {
        try {
            FeatureConfig configSection = RtConfigHelper.getConfigSection(getEventType());
            EventKeyFilter eventKeyFilter = new EventKeyFilter(configSection);
            if (configSection != null && configSection.isLowPriority()) {
                return false;
            }
            if (eventKeyFilter.isNotLowPriority("longitude")) {
                this.data.put("longitude", "-99");
            }
            if (eventKeyFilter.isNotLowPriority("latitude")) {
                this.data.put("latitude", "-99");
            }
            if (eventKeyFilter.isNotLowPriority("additionalInfo")) {
                this.data.put("additionalInfo", "NO_PERMISSION");
            }
            if (eventKeyFilter.isNotLowPriority("isMocked")) {
                this.data.put("isMocked", "N/A");
            }
            putGeneralProperties(eventKeyFilter, context);
        } catch (Throwable e) {
            ForterClientProxy.getInstance().sendError(String.format("Failed generating event %s's no permission event", getEventType()), e.toString());
        }
        return true;
    }

    public final boolean putLocationProperties(Context context, Location location) {
        try {
            FeatureConfig configSection = RtConfigHelper.getConfigSection(getEventType());
            EventKeyFilter eventKeyFilter = new EventKeyFilter(configSection);
            // Unlike the no-permission path, this gate requires a high priority whenever a section
            // exists; a missing section lets the event through. A null location then returns true
            // with data unchanged.
            if (configSection != null && !FeatureConfigUtils.isHighPriority(configSection.priority)) {
                return false;
            }
            if (location == null) {
                return true;
            }
            try {
                if (eventKeyFilter.isNotLowPriority("longitude")) {
                    this.data.put("longitude", Double.toString(location.getLongitude()));
                }
                if (eventKeyFilter.isNotLowPriority("latitude")) {
                    this.data.put("latitude", Double.toString(location.getLatitude()));
                }
                String city = null;
                String country = null;
                String zipCode = null;
                String thoroughfare = null;
                String subThoroughfare = null;
                // Reverse geocoding asks for at most one address and uses only the first result;
                // when the key is filtered out, the address fields stay null.
                if (eventKeyFilter.isNotLowPriority("geocodeing")) {
                    try {
                        List<Address> fromLocation = new Geocoder(context, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (!ArrayHelper.isEmptyList(fromLocation)) {
                            Address address = fromLocation.get(0);
                            if (address != null) {
                                city = address.getLocality();
                                country = address.getCountryName();
                                zipCode = address.getPostalCode();
                                thoroughfare = address.getThoroughfare();
                                subThoroughfare = address.getSubThoroughfare();
                            }
                        }
                    } catch (IOException ignored) {
                        // a failed reverse lookup leaves the address fields empty
                    }
                }
                if (eventKeyFilter.isNotLowPriority("isMocked")) {
                    String isMocked;
                    try {
                        // "FAILURE" is stored when isFromMockProvider throws, so the key is
                        // present either way.
                        isMocked = Boolean.toString(location.isFromMockProvider());
                    } catch (Throwable ignored) {
                        isMocked = "FAILURE";
                    }
                    this.data.put("isMocked", isMocked);
                }
                if (eventKeyFilter.isNotLowPriority("city")) {
                    // A null city, country or zip code passed to JSONObject.put removes that key
                    // instead of storing null.
                    this.data.put("city", city);
                }
                if (eventKeyFilter.isNotLowPriority("country")) {
                    this.data.put("country", country);
                }
                if (eventKeyFilter.isNotLowPriority("zipcode")) {
                    this.data.put("zipcode", zipCode);
                }
                if (eventKeyFilter.isNotLowPriority("additionalInfo")) {
                    // Example: thoroughfare "Main St" and sub-thoroughfare "12" give "Main St|12";
                    // missing parts appear as "null", for example "null|null".
                    this.data.put("additionalInfo", String.format(Locale.ENGLISH, "%s|%s", thoroughfare, subThoroughfare));
                }
                putGeneralProperties(eventKeyFilter, context);
            } catch (Throwable e) {
                // An error in this inner block is reported, but the method still returns true and
                // keeps whatever keys were already written.
                ForterClientProxy.getInstance().sendError("ForterClient::onLocationChanged() failed with exception: " + String.valueOf(e));
            }
        } catch (Throwable e) {
            ForterClientProxy.getInstance().sendError(String.format("Failed generating event %s", getEventType()), e.toString());
        }
        return true;
    }

    @Override
    public final JSONObject getEventDataJSON() {
        try {
            // Copies data by serializing and reparsing it, so callers cannot change the event's
            // own object; returns null if reparsing fails.
            return new JSONObject(this.data.toString());
        } catch (JSONException e) {
            ForterClientProxy.getInstance().sendError(String.format("Failed converting to JSON event %s", getEventType()), e.toString());
            return null;
        }
    }

    @Override
    public final String getEventType() {
        return "app/location";
    }

    @Override
    public final long getTimestamp() {
        return this.timeStamp;
    }

    @Override
    public final JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", getEventType());
            // If getEventDataJSON returns null, this put removes "data", so the JSON holds only
            // "type".
            json.put("data", getEventDataJSON());
        } catch (JSONException e) {
            Logger.reportJsonError();
        }
        return json;
    }
}

/*
 * Holds an end user's numeric id plus identifier, name, email and phone strings, each mapped to a
 * JSON key.
 */
package co.lorbemex.android.clean.entity.enduser;

import androidx.annotation.Keep;

import co.lorbemex.android.JsonFieldName;

/**
 * Class for holding EndUser related entity
 */
public class EndUser {
    @JsonFieldName("id")
    public int id;

    @JsonFieldName("identifier")
    public String identifier;

    @JsonFieldName("name")
    public String name;

    @JsonFieldName("email")
    public String email;

    @JsonFieldName("phone")
    public String phoneNumber;

    @Keep
    public EndUser() {
    }

    /**
     * Delegates with id 0 for users whose id is not known.
     */
    public EndUser(String identifier, String name, String email, String phoneNumber) {
        this(0, identifier, name, email, phoneNumber);
    }

    public EndUser(int id, String identifier, String name, String email, String phoneNumber) {
        this.id = id;
        // A null identifier or email is stored as an empty string, while null name and phone stay
        // null.
        this.identifier = identifier != null ? identifier : "";
        this.name = name;
        this.email = email != null ? email : "";
        this.phoneNumber = phoneNumber;
    }
}

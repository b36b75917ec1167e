/*
 * Serializable holder for an account's type, username and verified flag. The flag is a Boolean, so
 * null (unset) is distinct from false.
 */
package app.ixralix.iot.model.user;

import java.io.Serializable;

public final class UserAccount implements Serializable {
    private String type;
    private String username;
    private Boolean verified;

    public final String getType() {
        return this.type;
    }

    public final String getUsername() {
        return this.username;
    }

    public final Boolean getVerified() {
        return this.verified;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setUsername(String username) {
        this.username = username;
    }

    public final void setVerified(Boolean verified) {
        this.verified = verified;
    }
}

/*
 * Groups an APIType with an error code and a list of message strings, exposed through plain
 * getters and setters.
 */
package app.ixralix.iot.model.base;

import app.ixralix.iot.api.APIType;

import androidx.annotation.Nullable;

import java.util.List;

public final class Errors {
    private APIType apiType;
    private String code;
    private List<String> message;

    public final APIType getApiType() {
        return this.apiType;
    }

    @Nullable
    public final String getCode() {
        return this.code;
    }

    /**
     * Returns the list reference held by this object, so changes made by the caller are visible
     * here.
     */
    public final List<String> getMessage() {
        return this.message;
    }

    public final void setApiType(APIType apiType) {
        this.apiType = apiType;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final void setMessage(List<String> message) {
        this.message = message;
    }
}

/*
 * Mutable holder for a response's code, message and url, with plain getters and setters and no
 * validation.
 */
package app.ixralix.iot.model.base;

import androidx.annotation.Nullable;

public final class BaseApiResponse {

    private String code;
    private String message;
    private String url;

    /**
     * Each field stays null until its setter runs, so callers must handle a null code.
     */
    @Nullable
    public final String getCode() {
        return this.code;
    }

    public final String getMessage() {
        return this.message;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}

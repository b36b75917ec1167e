/*
 * Holds a lifecycle lookup result as four strings: code, lifecycleState, message and productCode.
 * Each one is null until its setter assigns it.
 */
package app.ixralix.iot.model.device;

public final class GetLifecycleStateResponse {
    private String code;
    private String lifecycleState;
    private String message;
    private String productCode;

    public final String getCode() {
        return this.code;
    }

    public final String getLifecycleState() {
        return this.lifecycleState;
    }

    public final String getMessage() {
        return this.message;
    }

    public final String getProductCode() {
        return this.productCode;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final void setLifecycleState(String lifecycleState) {
        this.lifecycleState = lifecycleState;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}

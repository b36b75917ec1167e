/*
 * Mutable holder for a response's count, email and social flags, msg, phone and uuid. Every field
 * is a boxed or reference type, so each reads as null until set.
 */
package app.ixralix.iot.model.base;

public final class CommonApiResponse {
    private Integer count;
    private Boolean isEmailVarified;
    private Boolean isSocialExist;
    private String msg;
    private String phone;
    private String uuid;

    public final Integer getCount() {
        return this.count;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final String getUuid() {
        return this.uuid;
    }

    /**
     * Returns a Boolean that may be null, so unboxing it directly, for example in an if condition,
     * throws NullPointerException when the flag is unset.
     */
    public final Boolean isEmailVarified() {
        return this.isEmailVarified;
    }

    public final Boolean isSocialExist() {
        return this.isSocialExist;
    }

    public final void setCount(Integer count) {
        this.count = count;
    }

    public final void setEmailVarified(Boolean isEmailVarified) {
        this.isEmailVarified = isEmailVarified;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final void setSocialExist(Boolean isSocialExist) {
        this.isSocialExist = isSocialExist;
    }

    public final void setUuid(String uuid) {
        this.uuid = uuid;
    }
}

/*
 * Serializable model of one service entry, holding names, a declaration version, an instance id
 * and three ids. All three ids start at -1 rather than Java's default 0.
 */
package app.ixralix.iot.model.device;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the default one comes from the class structure; adding,
 * removing or retyping a field changes it and breaks reading objects serialized before the change.
 */
public final class Service implements Serializable {
    private String defaultName;
    private float deviceDeclarationVersion;
    private int instanceId;
    private String name;
    private String serviceDeclarationName;
    /**
     * The Integer id can also be set to null, unlike the two int ids below.
     */
    private Integer _id = -1;
    /**
     * The -1 start lets an unassigned row id be told apart from a real 0.
     */
    private int databaseRowId = -1;
    private int productId = -1;

    public final int getDatabaseRowId() {
        return this.databaseRowId;
    }

    public final String getDefaultName() {
        return this.defaultName;
    }

    public final float getDeviceDeclarationVersion() {
        return this.deviceDeclarationVersion;
    }

    public final int getInstanceId() {
        return this.instanceId;
    }

    public final String getName() {
        return this.name;
    }

    public final int getProductId() {
        return this.productId;
    }

    public final String getServiceDeclarationName() {
        return this.serviceDeclarationName;
    }

    public final Integer get_id() {
        return this._id;
    }

    public final void setDatabaseRowId(int i) {
        this.databaseRowId = i;
    }

    public final void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
    }

    public final void setDeviceDeclarationVersion(float f) {
        this.deviceDeclarationVersion = f;
    }

    public final void setInstanceId(int i) {
        this.instanceId = i;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setProductId(int i) {
        this.productId = i;
    }

    public final void setServiceDeclarationName(String serviceDeclarationName) {
        this.serviceDeclarationName = serviceDeclarationName;
    }

    public final void set_id(Integer id) {
        this._id = id;
    }
}

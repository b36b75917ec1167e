/*
 * A list of CountryItem built on ArrayList, with typed overloads for lookup and removal. Each
 * Object overload filters out non-CountryItem arguments and then forwards to the typed overload,
 * which calls the ArrayList method. The size() and getSize() pair and the
 * removeAtIndex-to-removeAt chain both end in the superclass.
 */
package app.ixralix.iot.model.registration;

import java.util.ArrayList;

public final class CountryResponse extends ArrayList<CountryItem> {
    public boolean contains(CountryItem countryItem) {
        return super.contains((Object) countryItem);
    }

    @Override
    public final boolean contains(Object obj) {
        // Any non-CountryItem returns false without a search. Even null fails instanceof, so
        // contains(null) is false when the list holds a null.
        if (!(obj instanceof CountryItem)) {
            return false;
        }
        return contains((CountryItem) obj);
    }

    public int indexOf(CountryItem countryItem) {
        return super.indexOf((Object) countryItem);
    }

    @Override
    public final int indexOf(Object obj) {
        // indexOf("x") and indexOf(null) both return -1 here, whatever the list holds.
        if (!(obj instanceof CountryItem)) {
            return -1;
        }
        return indexOf((CountryItem) obj);
    }

    public int lastIndexOf(CountryItem countryItem) {
        return super.lastIndexOf((Object) countryItem);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof CountryItem)) {
            return -1;
        }
        return lastIndexOf((CountryItem) obj);
    }

    /**
     * The (Object) cast selects ArrayList.remove(Object), not remove(int).
     */
    public boolean remove(CountryItem countryItem) {
        return super.remove((Object) countryItem);
    }

    @Override
    public final boolean remove(Object obj) {
        if (!(obj instanceof CountryItem)) {
            return false;
        }
        return remove((CountryItem) obj);
    }

    public final CountryItem removeAtIndex(int i) {
        return removeAt(i);
    }

    public CountryItem removeAt(int i) {
        // The int argument selects the index overload; it returns the removed element and throws
        // on an out-of-range index.
        return super.remove(i);
    }

    public int getSize() {
        // This must call super.size(), because size() calls getSize(); calling size() here would
        // recurse without end.
        return super.size();
    }

    @Override
    public final int size() {
        return getSize();
    }
}

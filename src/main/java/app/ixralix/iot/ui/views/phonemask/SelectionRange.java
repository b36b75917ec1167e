/*
 * Mutable start and end pair; both start at -1, and the setters accept any value without ordering
 * checks.
 */
package app.ixralix.iot.ui.views.phonemask;

public final class SelectionRange {
    private int start = -1;
    private int end = -1;

    public final int getEnd() {
        return this.end;
    }

    public final int getStart() {
        return this.start;
    }

    public final void setEnd(int i) {
        this.end = i;
    }

    public final void setStart(int i) {
        this.start = i;
    }
}

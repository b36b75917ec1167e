/*
 * Binds the scanner_layout tree to a LinearLayout container, three icons, a CodeScannerView and
 * three labels under a ConstraintLayout root. inflate creates the tree, optionally attaches it,
 * and hands it to bind. bind resolves eight ids in order and either constructs the binding or
 * throws an exception naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.budiyev.android.codescanner.CodeScannerView;

import app.res.LayoutIds;
import app.res.ResourceIds;

public final class ScannerLayoutBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final CodeScannerView scannerView;

    public final LinearLayout container;

    public final AppCompatImageView iconOne;
    public final AppCompatImageView iconThree;
    public final AppCompatImageView iconTwo;
    public final AppCompatTextView labelOne;
    public final AppCompatTextView labelThree;
    public final AppCompatTextView labelTwo;

    /**
     * Parameters follow lookup order (container, icons, scanner, labels) rather than field
     * declaration order; assignments are by name, so only the call in bind has to respect this
     * order.
     */
    private ScannerLayoutBinding(ConstraintLayout root, LinearLayout container,
                                 AppCompatImageView iconOne, AppCompatImageView iconTwo,
                                 AppCompatImageView iconThree, CodeScannerView scannerView,
                                 AppCompatTextView labelOne, AppCompatTextView labelTwo,
                                 AppCompatTextView labelThree) {

        this.root = root;

        this.container = container;

        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;

        this.scannerView = scannerView;

        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * No-parent overload: the false flag means the null viewGroup is never dereferenced, and the
     * root gets no parent-derived layout parameters.
     */
    public static ScannerLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ScannerLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {

        // The view is inflated detached and attached through addView only when requested, so it is
        // added at most once.
        View view = layoutInflater.inflate(LayoutIds.scanner_layout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static ScannerLayoutBinding bind(View view) {
        // The chain starts with the container, and i is updated before each lookup so a null at
        // any step leaves that step's id for the error message.
        int i = ResourceIds.container_layout;
        LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(view, i);
        if (container != null) {
            // iconOne uses the shared first_image id, while iconTwo and iconThree use
            // scanner-specific ids.
            i = ResourceIds.first_image;
            AppCompatImageView iconOne = (AppCompatImageView) ViewBindings.findChildViewById(view, i);
            if (iconOne != null) {
                i = ResourceIds.scanner_icon_two;
                AppCompatImageView iconTwo = (AppCompatImageView) ViewBindings.findChildViewById(view, i);
                if (iconTwo != null) {
                    i = ResourceIds.scanner_icon_three;
                    AppCompatImageView iconThree = (AppCompatImageView) ViewBindings.findChildViewById(view, i);
                    if (iconThree != null) {
                        // The view found here is cast to the CodeScannerView type from the
                        // imported codescanner library; any other view type at this id would fail
                        // the cast with a ClassCastException.
                        i = ResourceIds.scanner_view;
                        CodeScannerView scannerView = (CodeScannerView) ViewBindings.findChildViewById(view, i);
                        if (scannerView != null) {
                            // labelOne comes from title_text, labelTwo from scanner_label_two and
                            // labelThree from detail_text.
                            i = ResourceIds.title_text;
                            AppCompatTextView labelOne = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                            if (labelOne != null) {
                                i = ResourceIds.scanner_label_two;
                                AppCompatTextView labelTwo = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                                if (labelTwo != null) {
                                    i = ResourceIds.detail_text;
                                    AppCompatTextView labelThree = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                                    if (labelThree != null) {

                                        // The icons and labels each share a type, so these
                                        // arguments must stay in the constructor's order; a swap
                                        // would compile but bind the wrong views.
                                        return new ScannerLayoutBinding(
                                                (ConstraintLayout) view,
                                                container,
                                                iconOne,
                                                iconTwo,
                                                iconThree,
                                                scannerView,
                                                labelOne,
                                                labelTwo,
                                                labelThree
                                        );
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when a lookup returned null. Example: if scanner_view is absent, i is
        // ResourceIds.scanner_view and the message names that resource.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}

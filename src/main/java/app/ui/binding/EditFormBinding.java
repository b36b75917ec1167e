/*
 * Wraps the edit_form layout: its ConstraintLayout root, a submit button, an input field, two
 * icons, two dividers, a nested content layout, a fragment container, two text views and a nested
 * binding for an included header. Construction goes inflate, then bind, then the private
 * constructor. bind resolves ten ids one after another and wraps the included view with
 * IncludeBinding.bind. A binding is returned only when every lookup succeeds; otherwise an
 * exception names the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.ixralix.iot.databinding.IncludeBinding;
import app.res.LayoutIds;
import app.res.ResourceIds;

public final class EditFormBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final MaterialButton submitButton;

    public final ConstraintLayout contentLayout;

    public final AppCompatEditText inputField;

    public final View divider;
    public final View footerDivider;

    public final AppCompatImageView iconEnd;
    public final AppCompatImageView iconStart;

    public final AppCompatTextView errorText;
    public final AppCompatTextView hintText;

    public final FragmentContainerView fragmentContainer;
    public final IncludeBinding includedHeader;

    private EditFormBinding(ConstraintLayout root, MaterialButton submitButton,
                            View divider, AppCompatEditText inputField,
                            AppCompatImageView iconStart, AppCompatImageView iconEnd,
                            ConstraintLayout contentLayout, FragmentContainerView fragmentContainer,
                            IncludeBinding includedHeader, View footerDivider,
                            AppCompatTextView hintText, AppCompatTextView errorText) {
        this.root = root;

        this.submitButton = submitButton;
        this.divider = divider;
        this.inputField= inputField;

        this.iconStart = iconStart;
        this.iconEnd = iconEnd;
        this.contentLayout = contentLayout;
        this.fragmentContainer = fragmentContainer;
        this.includedHeader = includedHeader;
        this.footerDivider = footerDivider;
        this.hintText = hintText;
        this.errorText = errorText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Convenience overload with no parent: the null root means the inflated root gets no layout
     * parameters from a parent, and because attachToParent is false the null viewGroup is never
     * dereferenced.
     */
    public static EditFormBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static EditFormBinding inflate(LayoutInflater layoutInflater,
                                          ViewGroup viewGroup, boolean attachToParent) {

        // The view is inflated detached and added to viewGroup only when attachToParent is true,
        // so passing true with a null viewGroup would reach addView on null.
        View view = layoutInflater.inflate(LayoutIds.edit_form, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static EditFormBinding bind(View view) {
        // i tracks the id currently being looked up, so if any step below finds nothing, the
        // fall-through at the end reports exactly that id.
        int i = ResourceIds.submit_button;
        MaterialButton submitButton = (MaterialButton) ViewBindings.findChildViewById(view, i);
        if (submitButton != null) {
            i = ResourceIds.divider;
            // The dividers are kept as plain View with no cast, so any view type placed at these
            // ids is accepted.
            View divider = ViewBindings.findChildViewById(view, i);
            if (divider != null) {
                i = ResourceIds.input_field;
                AppCompatEditText inputField = (AppCompatEditText) ViewBindings.findChildViewById(view, i);
                if (inputField != null) {
                    // iconStart is resolved from the shared first_image id, and iconEnd from
                    // end_image just below.
                    i = ResourceIds.first_image;
                    AppCompatImageView iconStart = (AppCompatImageView) ViewBindings.findChildViewById(view, i);
                    if (iconStart != null) {
                        i = ResourceIds.end_image;
                        AppCompatImageView iconEnd = (AppCompatImageView) ViewBindings.findChildViewById(view, i);
                        if (iconEnd != null) {
                            i = ResourceIds.content_layout;
                            ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
                            if (contentLayout != null) {
                                i = ResourceIds.fragment_container;
                                FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(view, i);
                                if (fragmentContainer != null) {
                                    i = ResourceIds.included_header;
                                    // The included header is found as a plain View and then passed
                                    // to IncludeBinding.bind, whose result is what gets stored;
                                    // any exception thrown by that nested bind propagates out of
                                    // this method instead of the one at the end.
                                    View includedView = ViewBindings.findChildViewById(view, i);
                                    if (includedView != null) {
                                        IncludeBinding includedHeader = IncludeBinding.bind(includedView);
                                        i = ResourceIds.footer_divider;
                                        View footerDivider = ViewBindings.findChildViewById(view, i);
                                        if (footerDivider != null) {
                                            i = ResourceIds.hint_text;
                                            AppCompatTextView hintText = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                                            if (hintText != null) {
                                                i = ResourceIds.error_text;
                                                AppCompatTextView errorText = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                                                if (errorText != null) {
                                                    // Arguments must follow the constructor's parameter
                                                    // order. Several neighbours share a type (iconStart
                                                    // and iconEnd, divider and footerDivider, hintText
                                                    // and errorText), so swapping them would still
                                                    // compile but would silently swap the fields.
                                                    return new EditFormBinding(
                                                        (ConstraintLayout) view,
                                                        submitButton,
                                                        divider,
                                                        inputField,
                                                        iconStart,
                                                        iconEnd,
                                                        contentLayout,
                                                        fragmentContainer,
                                                        includedHeader,
                                                        footerDivider,
                                                        hintText,
                                                        errorText
                                                    );
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when a lookup returned null. Example: if everything up to footer_divider is
        // found but hint_text is not, i is ResourceIds.hint_text and that resource's name is
        // appended to the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}

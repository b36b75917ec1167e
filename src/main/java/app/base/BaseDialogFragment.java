/*
 * A dialog fragment base whose view comes from the subclass: onCreateView calls createBinding,
 * keeps the result and returns its root, then getBinding hands back that same binding and
 * getBaseActivity returns the host as BaseActivity.
 */
package app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewbinding.ViewBinding;

/**
 * In Java so that subclasses may declare their own private {@code binding} next to getBinding().
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private ViewBinding binding;

    @NonNull
    public abstract ViewBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // getBinding returns null until this has run.
        binding = createBinding(inflater, container);
        return binding.getRoot();
    }

    public ViewBinding getBinding() {
        return binding;
    }

    @NonNull
    public BaseActivity getBaseActivity() {
        // Throws when the fragment is detached, and with a cast exception when the host is not a
        // BaseActivity.
        return (BaseActivity) requireActivity();
    }
}

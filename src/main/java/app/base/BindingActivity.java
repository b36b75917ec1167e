package app.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the screen's binding. Subclasses create it under one of several names (createBinding,
 * inflateBinding, createViewBinding, getViewBinding); each default falls through to the next.
 * Kept in Java so that subclasses may declare their own private {@code binding}.
 */
public class BindingActivity extends AppCompatActivity {

    private ViewBinding binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = createBinding();
        if (binding != null) {
            setContentView(binding.getRoot());
        }
    }

    protected ViewBinding createBinding() {
        return inflateBinding();
    }

    protected ViewBinding inflateBinding() {
        return binding != null ? binding : createViewBinding();
    }

    protected ViewBinding createViewBinding() {
        return getViewBinding();
    }

    public ViewBinding getViewBinding() {
        return binding;
    }

    public ViewBinding getBinding() {
        return binding;
    }

    public ViewBinding getInflatedBinding() {
        return binding;
    }

    public ViewBinding getLayoutBinding() {
        return binding;
    }

    public ViewBinding initBinding() {
        return binding;
    }

    public ViewBinding setupBinding() {
        return binding;
    }

    public ViewBinding binding() {
        return binding;
    }

    public ViewBinding getMBinding() {
        return binding;
    }

    public ViewBinding bindContentView() {
        return binding;
    }

    public ViewBinding requireBinding() {
        return binding;
    }
}

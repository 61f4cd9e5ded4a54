/*
 * Subclasses put their end-icon setup in initialize() and apply it to the layout given at
 * construction; nothing in this base calls initialize().
 */
package c.b.a.b.z;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Base of the end icon delegates: holds the layout whose end icon they set up.
 */
public abstract class EndIconDelegate {
    public final TextInputLayout textInputLayout;

    public EndIconDelegate(@NonNull TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
    }

    public abstract void initialize();
}

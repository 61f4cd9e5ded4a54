package c.b.a.b.z;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Base of the end icon delegates: holds the layout whose end icon they set up.
 */
public abstract class m {
    public final TextInputLayout a;

    public m(@NonNull TextInputLayout textInputLayout) {
        a = textInputLayout;
    }

    public abstract void a();
}

package c.b.a.b.z;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputLayout;

public class q extends m {

    public q(@NonNull TextInputLayout textInputLayout) {
        super(textInputLayout);
    }


    @Override
    public void a() {
        // Resets the end icon by clearing its click handler, its drawable and its content
        // description.
        a.setEndIconOnClickListener(null);
        a.setEndIconDrawable(null);
        a.setEndIconContentDescription(null);
    }
}

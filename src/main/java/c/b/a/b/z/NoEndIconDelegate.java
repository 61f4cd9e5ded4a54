/*
 * Delegate that leaves a TextInputLayout without an end icon. OtherJobsTest.endIconIsCleared
 * checks that the drawable, the description and the click listener are all empty after
 * initialize().
 */
package c.b.a.b.z;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputLayout;

public class NoEndIconDelegate extends EndIconDelegate {

    public NoEndIconDelegate(@NonNull TextInputLayout textInputLayout) {
        super(textInputLayout);
    }


    @Override
    public void initialize() {
        // Resets the end icon by clearing its click handler, its drawable and its content
        // description.
        textInputLayout.setEndIconOnClickListener(null);
        textInputLayout.setEndIconDrawable(null);
        textInputLayout.setEndIconContentDescription(null);
    }
}

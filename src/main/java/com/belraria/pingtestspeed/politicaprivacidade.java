/*
 * Shows the privacy policy string in a TextView inside a ScrollView, both built in code with no
 * layout resource. setPadding takes raw pixels, not dp, so the 32 px margin looks thinner on dense
 * screens.
 */
package com.belraria.pingtestspeed;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class politicaprivacidade extends AppCompatActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText(R.string.politicatexto);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}

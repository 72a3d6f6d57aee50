/*
 * Builds its screen in code from one TextView, which becomes the content view's only child.
 */
package drs.cafeteb.azinandish.ir.DrAhrari.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the track code that a registration got, passed under the extra "TrackCode".
 */
public class ShowQuestionTrackCode extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView trackCodeText = new TextView(this);
        // An extra put as an int, not a String, reads as null here.
        trackCodeText.setText(getIntent().getStringExtra("TrackCode"));
        setContentView(trackCodeText);
    }
}

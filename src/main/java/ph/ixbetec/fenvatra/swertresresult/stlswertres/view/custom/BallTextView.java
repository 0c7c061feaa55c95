/*
 * Builds one round result ball for a single drawn value: bold black centered text on the bg_ball
 * background, wrapped to its content with a small end margin so balls in a horizontal LinearLayout
 * sit apart.
 */
package ph.ixbetec.fenvatra.swertresresult.stlswertres.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import ph.ixbetec.fenvatra.swertresresult.stlswertres.R;

public class BallTextView extends AppCompatTextView {

    public BallTextView(Context context, String textValue) {
        super(context);
        // Set the proper layout parameters
        LinearLayout.LayoutParams linearlayoutparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Make the spaces between each ball
        linearlayoutparams.setMarginEnd(9);
        // These are LinearLayout params, so the 9-pixel end margin only takes effect when the
        // ball's parent is a LinearLayout.
        this.setLayoutParams(linearlayoutparams);
        // Set values to display on each ball
        setText(textValue);
        setBackgroundResource(R.drawable.bg_ball);
        // Set text params
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setTextAppearance(android.R.style.TextAppearance_Large);
        // Takes whatever typeface the large text appearance left in place and applies its bold
        // style.
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}

/*
 * Fills one result row with three parts: a title of lotto type and draw date, tinted by light or
 * dark mode; a summary of winners and jackpot; and one BallTextView for each entry of
 * getArrangedPerm, added to the row's container. Clicking the row passes its entity to the
 * adapter's listener.
 */
package ph.ixbetec.fenvatra.swertresresult.stlswertres.view.rv;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.NumberFormat;
import java.util.Locale;

import ph.ixbetec.fenvatra.swertresresult.stlswertres.R;
import ph.ixbetec.fenvatra.swertresresult.stlswertres.control.Util;
import ph.ixbetec.fenvatra.swertresresult.stlswertres.model.ResultEntity;
import ph.ixbetec.fenvatra.swertresresult.stlswertres.view.custom.BallTextView;

public class ResultViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleTv, descTv;
    private final LinearLayout container;

    public ResultViewHolder(View view) { super(view);
        // Set initialization
        titleTv = view.findViewById(R.id.item_result_title_tv);
        descTv = view.findViewById(R.id.item_result_desc_tv);
        container = view.findViewById(R.id.item_result_ball_container);
    }

    @SuppressLint("SetTextI18n")
    public void bind(ResultEntity result, ResultAdapter.ItemClickListener listener) {
        Locale locale = Locale.getDefault();
        // Show lotto type and draw date
        titleTv.setText(result.getLottoType() + " \u2022 " + result.getDrawDate());
        titleTv.setTextColor(getColor(Util.isLightMode(itemView.getContext()) ? R.color.pcso_blue
                : android.R.color.white));
        // Extract needed data
        int winners = Integer.parseInt(result.getWinners());
        double jackpotPrize = Double.parseDouble(result.getJackpotPrize());
        String summary;
        // Create summary string
        if (winners == 1)
            summary = String.format(locale, "%s WINNER OF \u20b1%,.2f",
                    NumberFormat.getInstance(locale).format(winners), jackpotPrize);
        else if (winners != 0)
            summary = String.format(locale, "%s WINNERS \u2022 \u20b1%,.2f",
                    NumberFormat.getInstance(locale).format(winners), jackpotPrize);
        else
            summary = String.format(locale, "NO WINNERS \u2022 \u20b1%,.2f", jackpotPrize);
        // Alter desc tv to new string
        descTv.setText(summary);
        // Prevent from recycling to avoid view duplication
        setIsRecyclable(false);
        // Create ball dynamically
        for (String entry : result.getArrangedPerm())
            container.addView(new BallTextView(itemView.getContext(), entry));
        // Enable click listener
        itemView.setOnClickListener(v -> listener.onItemClick(result));
    }

    private int getColor(int resId) {
        return ContextCompat.getColor(itemView.getContext(), resId);
    }
}

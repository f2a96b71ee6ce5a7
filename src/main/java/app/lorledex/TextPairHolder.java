/*
 * Caches the title and subtitle text views of a two-line list row so that binding does not search
 * the view tree again.
 */
package app.lorledex;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.dorroria.R;

public final class TextPairHolder extends RecyclerView.ViewHolder {
    public final TextView subtitleView;
    public final TextView titleView;

    public TextPairHolder(View view) {
        super(view);
        // Both ids must exist in the row layout, or the fields stay null.
        this.titleView = view.findViewById(R.id.title_tv);
        this.subtitleView = view.findViewById(R.id.subtitle_tv);
    }
}

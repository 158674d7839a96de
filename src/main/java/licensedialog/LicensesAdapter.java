package licensedialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvevan.dota.topdraft.R;

import java.util.List;

import licenses.License;

import licensestyle.AccentColor;

/**
 * Rows of the licenses dialog: the library name in the accent colour, then its address, copyright
 * and license notice. A divider follows each row but the last, unless dividerAfterLast is set.
 */
public final class LicensesAdapter extends RecyclerView.Adapter<LicensesAdapter.Holder> {

    private final Context context;
    private final List<License> licenses;
    private final AccentColor accent;
    private final int dividerColor;
    private final boolean dividerAfterLast;

    public LicensesAdapter(RecyclerView list, List<License> licenses, AccentColor accent,
            int dividerColor, boolean dividerAfterLast) {
        // Rows are inflated with the list's context rather than the parent's.
        this.context = list.getContext();
        this.licenses = licenses;
        this.accent = accent;
        this.dividerColor = dividerColor;
        this.dividerAfterLast = dividerAfterLast;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.license_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        License license = licenses.get(position);
        holder.name.setText(license.name);
        holder.name.setTextColor(accent.color);
        StringBuilder details = new StringBuilder(license.url);
        if (license.copyright != null) {
            details.append('\n').append(context.getString(R.string.license_copyright,
                    license.copyright.year, license.copyright.holder));
        }
        details.append('\n').append(context.getString(R.string.license_notice));
        holder.details.setText(details);
        holder.divider.setBackgroundColor(dividerColor);
        // With 3 licenses only position 2 is last, and it hides its divider unless
        // dividerAfterLast is true.
        boolean last = position == licenses.size() - 1;
        // Visibility is set both ways because a recycled holder may carry the previous row's GONE.
        holder.divider.setVisibility(!last || dividerAfterLast ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return licenses.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {

        /**
         * Package-private, so only code in this package, such as the adapter, fills and reads
         * them.
         */
        final TextView name;
        final TextView details;
        final View divider;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.license_name);
            details = view.findViewById(R.id.license_details);
            divider = view.findViewById(R.id.license_divider);
        }

    }

}

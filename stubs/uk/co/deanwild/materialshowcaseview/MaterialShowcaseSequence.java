// Stand-in for MaterialShowcaseSequence (uk.co.deanwild:materialshowcaseview), which Maven Central doesn't serve:
// shows its items one after another and reports each dismissal.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {
    public interface OnSequenceItemDismissedListener {
        void onDismiss(MaterialShowcaseView itemView, int position);
    }

    final Activity activity;
    final List<MaterialShowcaseView> items = new ArrayList<>();
    OnSequenceItemDismissedListener listener;
    private int position;

    public MaterialShowcaseSequence(Activity activity) {
        this.activity = activity;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView item) {
        items.add(item);
        return this;
    }

    public void setOnItemDismissedListener(OnSequenceItemDismissedListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (position >= items.size()) return;
        MaterialShowcaseView item = items.get(position);
        item.onDismissed = () -> {
            if (listener != null) listener.onDismiss(item, position);
            position++;
            start();
        };
        item.show(activity);
    }
}

package popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Stand-in for the PDF SDK tools' popup menu (outside code, not in this tree): a drop-down list of
 * items, each an icon and a label; a tap runs the item's listener and closes the menu.
 */
public class MenuPopup extends PopupWindow {
    private final Context context;
    private final LinearLayout list;

    public MenuPopup(Context context) {
        super(context);
        this.context = context;
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void addItem(int iconRes, int textRes, View.OnClickListener listener) {
        TextView item = new TextView(context);
        item.setText(textRes);
        item.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad, pad, pad);
        item.setCompoundDrawablePadding(pad);
        item.setOnClickListener(v -> {
            dismiss();
            listener.onClick(v);
        });
        list.addView(item);
    }
}

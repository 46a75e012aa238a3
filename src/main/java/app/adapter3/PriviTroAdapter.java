/*
 * Shows a list of GuidePriviTroBean entries, one row each, with the title rendered from HTML and
 * the publish date as given.
 */
package app.adapter3;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.GuidePriviTroBean;

import java.util.ArrayList;

/**
 * 临床路径 adapter
 */
public class PriviTroAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<GuidePriviTroBean> clinicPaths;
    private int selectedPosition = -1;// 选中的位置

    public PriviTroAdapter(Context context, ArrayList<GuidePriviTroBean> clinicPaths) {
        this.context = context;
        this.clinicPaths = clinicPaths;
    }

    @Override
    public int getCount() {
        // Reads the list passed to the constructor without a null check. No setter exists to
        // replace it.
        return clinicPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return clinicPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater from = LayoutInflater.from(context);
        // A new row is inflated on every call, so a row never shows text left over from another
        // entry.
        View inflate = from.inflate(R.layout.clinic_path_listview_item, parent, false);
        //1.根据item布局中的id确定控件变量
        TextView item_tv = inflate.findViewById(R.id.item_tv);
        TextView item_year_tv = inflate.findViewById(R.id.item_year_tv);
        ImageView select_iv = inflate.findViewById(R.id.select_iv);
        //2.根据id设置布局中控件的显示内容
        GuidePriviTroBean priviTro = clinicPaths.get(position);
        if (priviTro != null) {
            // Every occurrence of the first literal token in the raw title is replaced with the
            // second. The result is then parsed as HTML in compact mode, so markup in the title
            // shows as styled text rather than as tags.
            String s_title = priviTro.title.replace("f08200", "01c6b1");
            CharSequence charSequence = Html.fromHtml(s_title, Html.FROM_HTML_MODE_COMPACT);
            item_tv.setText(charSequence);
            // publish_date is shown as given, with no formatting.
            item_year_tv.setText(priviTro.publish_date);
        }

        return inflate;
    }
}

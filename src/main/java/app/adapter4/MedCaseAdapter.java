/*
 * Shows medical case items as rows with a title and up to three disease tags, inflating a fresh
 * row on every call instead of reusing convertView. getItem returns the case item at the position,
 * and every row reports id 0.
 */
package app.adapter4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.MedCaseBean;

import java.util.List;

/**
 * 医学病例Adapter
 */

public class MedCaseAdapter extends BaseAdapter {

    private Context context;

    private List<MedCaseBean.Data.CaseItem> caseItems;
    private int selectedPosition = -1;// 选中的位置

    public MedCaseAdapter(Context context, List<MedCaseBean.Data.CaseItem> caseItems) {
        this.context = context;
        this.caseItems = caseItems;
    }

    @Override
    public int getCount() {
        // The case list must be non-null.
        return caseItems.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return caseItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each bind costs one layout inflation but never sees tag state
        // left over from another row.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_guideline_med_case, parent, false);
        TextView tvMedCaseTitle = convertView.findViewById(R.id.tvMedCaseTitle);// 病例标题
        TextView tvDiseaseTag1 = convertView.findViewById(R.id.tvDiseaseTag1);// 疾病标签1
        TextView tvDiseaseTag2 = convertView.findViewById(R.id.tvDiseaseTag2);// 疾病标签2
        TextView tvDiseaseTag3 = convertView.findViewById(R.id.tvDiseaseTag3);// 疾病标签3

        // A null entry leaves the freshly inflated row as the layout defines it.
        if (caseItems.get(position) != null) {
            tvMedCaseTitle.setText(caseItems.get(position).getContentTitle());// 病例标题
            if (caseItems.get(position).getDiseases() != null && !caseItems.get(position).getDiseases().isEmpty()) {
                int diseasesSize = caseItems.get(position).getDiseases().size();
                // The cases have no break, so they fall through: three diseases fill tag 3, then
                // tag 2, then tag 1; two fill tags 2 and 1; one fills only tag 1.
                switch (diseasesSize) {
                    case 3:
                        tvDiseaseTag3.setVisibility(View.VISIBLE);// 疾病标签可见
                        tvDiseaseTag3.setText(caseItems.get(position).getDiseases().get(2));// 疾病标签 3
                    case 2:
                        tvDiseaseTag2.setVisibility(View.VISIBLE);// 疾病标签可见
                        tvDiseaseTag2.setText(caseItems.get(position).getDiseases().get(1));// 疾病标签 2
                    case 1:
                        tvDiseaseTag1.setVisibility(View.VISIBLE);// 疾病标签可见
                        tvDiseaseTag1.setText(caseItems.get(position).getDiseases().get(0));// 疾病标签 1
                    default:
                        break;
                }
            }
        }

        return convertView;
    }
}

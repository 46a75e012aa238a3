/*
 * Captures nine TextViews beneath a LinearLayout root. No inflate overloads exist, so the caller
 * must already hold an inflated view and pass it to bind. bind checks the IDs in a fixed order,
 * throws a NullPointerException naming the first one absent, and casts the root only after every
 * child is found. Each field follows its ID with the tv_ prefix dropped, for example drugPeiwu
 * from tv_drug_peiwu.
 */
package app.binding;

import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

public final class DrugInfoBinding {

    /**
     * The LinearLayout passed to bind. It has no accessor here, so only the public TextView fields
     * are reachable from outside.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView drugChaoshuoming;

    @NonNull
    public final TextView drugGangongneng;

    @NonNull
    public final TextView drugPeiwu;

    @NonNull
    public final TextView drugPuru;

    @NonNull
    public final TextView drugRenchen;

    @NonNull
    public final TextView drugShengongneng;

    @NonNull
    public final TextView drugVip;

    @NonNull
    public final TextView drugYaowu;

    @NonNull
    public final TextView drugYongyao;

    /**
     * Every parameter after rootView is a TextView, so the compiler cannot catch a reordering;
     * bind must pass the views in exactly this order.
     */
    private DrugInfoBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView drugChaoshuoming,
            @NonNull TextView drugGangongneng,
            @NonNull TextView drugPeiwu,
            @NonNull TextView drugPuru,
            @NonNull TextView drugRenchen,
            @NonNull TextView drugShengongneng,
            @NonNull TextView drugVip,
            @NonNull TextView drugYaowu,
            @NonNull TextView drugYongyao
    ) {
        this.rootView = rootView;
        this.drugChaoshuoming = drugChaoshuoming;
        this.drugGangongneng = drugGangongneng;
        this.drugPeiwu = drugPeiwu;
        this.drugPuru = drugPuru;
        this.drugRenchen = drugRenchen;
        this.drugShengongneng = drugShengongneng;
        this.drugVip = drugVip;
        this.drugYaowu = drugYaowu;
        this.drugYongyao = drugYongyao;
    }

    /**
     * Lookups run in alphabetical ID order, from tv_drug_chaoshuoming to tv_drug_yongyao. If
     * tv_drug_puru and tv_drug_vip were both missing, only tv_drug_puru would be reported, because
     * the method throws at the first null.
     */
    @NonNull
    public static DrugInfoBinding bind(@NonNull View view) {
        int id;
        id = R.id.tv_drug_chaoshuoming;
        TextView drugChaoshuoming = (TextView) ViewBindings.findChildViewById(view, id);
        if (drugChaoshuoming == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.tv_drug_gangongneng;
        TextView drugGangongneng = (TextView) ViewBindings.findChildViewById(view, id);
        if (drugGangongneng == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.tv_drug_peiwu;
        TextView drugPeiwu = (TextView) ViewBindings.findChildViewById(view, id);
        if (drugPeiwu == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.tv_drug_puru;
        TextView drugPuru = (TextView) ViewBindings.findChildViewById(view, id);
        if (drugPuru == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.tv_drug_renchen;
        TextView drugRenchen = (TextView) ViewBindings.findChildViewById(view, id);
        if (drugRenchen == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.tv_drug_shengongneng;
        TextView drugShengongneng = (TextView) ViewBindings.findChildViewById(view, id);
        if (drugShengongneng == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.tv_drug_vip;
        TextView drugVip = (TextView) ViewBindings.findChildViewById(view, id);
        if (drugVip == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.tv_drug_yaowu;
        TextView drugYaowu = (TextView) ViewBindings.findChildViewById(view, id);
        if (drugYaowu == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.tv_drug_yongyao;
        TextView drugYongyao = (TextView) ViewBindings.findChildViewById(view, id);
        if (drugYongyao == null) {
            throw missingId(view.getResources(), id);
        }
        // The root cast comes last, so a non-LinearLayout root fails with ClassCastException only
        // once all nine TextViews have been found.
        return new DrugInfoBinding((LinearLayout) view, drugChaoshuoming, drugGangongneng,
                drugPeiwu, drugPuru, drugRenchen, drugShengongneng, drugVip, drugYaowu,
                drugYongyao);
    }

    /**
     * Builds, without throwing, an exception whose message carries the ID's resource name.
     */
    private static NullPointerException missingId(Resources res, int id) {
        return new NullPointerException("Missing required view with ID: " + res.getResourceName(id));
    }
}

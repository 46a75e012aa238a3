/*
 * Shows one gift's details from a GiftInfo passed in the fragment arguments. newInstance stores
 * the gift under "data", and onCreate reads it back; if it is missing, onCreate finishes the host
 * activity. onCreateView fills the name, coin price, note, pre-order notes and thumbnail only when
 * the gift exists. The user token is read in onCreate and read again after a successful result for
 * request code 1.
 */
package cn.dorvebex.mr.gift.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.prefs.ConfigPreferences;
import app.gift.model.GiftInfo;
import app.glide2.Glides;

import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.guideline.android.R;

public class GiftDetailFragment extends BaseFragment {

    private Activity activity;
    private GiftInfo gift;
    private TextView nameView;
    private TextView goldCoinView;
    private TextView oldPriceView;
    private TextView noteView;
    private ImageView thumbView;
    private TextView readmeView;
    private String userToken;

    /**
     * 初始化视图
     */
    private void initViews(View rootView) {
        nameView = (TextView) rootView.findViewById(R.id.tv_giftname);
        goldCoinView = (TextView) rootView.findViewById(R.id.tv_gold_coin);
        oldPriceView = (TextView) rootView.findViewById(R.id.tv_gold_coin_old);
        noteView = (TextView) rootView.findViewById(R.id.tv_note);
        thumbView = (ImageView) rootView.findViewById(R.id.iv_thumb);
        readmeView = (TextView) rootView.findViewById(R.id.tv_readme);

        nameView.setText(gift.giftName);
        goldCoinView.setText(String.valueOf(gift.goldCoin));
        // The original price is shown only when it is higher than the current price. For example,
        // goldCoinOld 120 and goldCoin 100 give "原价120麦粒". Otherwise the view keeps the visibility
        // set in its layout.
        if (gift.goldCoinOld > gift.goldCoin) {
            oldPriceView.setText("原价" + gift.goldCoinOld + "麦粒");
            oldPriceView.setVisibility(View.VISIBLE);
        }
        noteView.setText(gift.note);
        readmeView.setText(gift.readmeBeforeOrder);
        // A null or empty image URL skips loading and leaves the thumbnail as laid out. Otherwise
        // the placeholder shows until the image arrives.
        if (!TextUtils.isEmpty(gift.img)) {
            Glides.withActivity(activity)
                    .load(gift.img)
                    .placeholder(R.mipmap.app_default_thumb)
                    .into(thumbView);
        }
    }

    /**
     * 获取 fragment 对象
     *
     * @return GiftDetailFragment
     */
    public static GiftDetailFragment newInstance(GiftInfo gitfInfo) {
        GiftDetailFragment fm = new GiftDetailFragment();
        Bundle args = new Bundle();
        // The "data" key must match the key read back in onCreate.
        args.putSerializable("data", gitfInfo);
        fm.setArguments(args);
        return fm;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK
                && requestCode == 1) {
            // Reloads the token only after request code 1 returns RESULT_OK, falling back to an
            // empty string rather than the null used in onCreate.
            userToken = ConfigPreferences.userConfig.getString("user_token", "");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes non-null arguments, so the fragment should be created through newInstance.
        gift = (GiftInfo) getArguments().getSerializable("data");
        activity = getActivity();
        if (gift == null) {
            activity.finish();
            return;
        }
        userToken = ConfigPreferences.userConfig.getString("user_token", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.gift_detail_fm, container, false);
        // gift is null when onCreate has already finished the activity, so initViews is skipped to
        // avoid dereferencing it.
        if (gift != null) {
            initViews(rootView);
        }
        return rootView;
    }


}

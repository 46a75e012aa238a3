/*
 * Shows every subscribable item of one type as text tags and reports taps to ActivityTracker.
 * onCreateView starts SubscribeListTask, which fetches the list for type in the background and, on
 * success, stores it in subscribeList and draws it with renderTags. subscribe, unsubscribe and
 * clearSubscribed change isSubscribe on the stored beans in place and redraw, so they need the
 * list to have loaded first. Each tag's colour and background follow its bean's flag.
 */
package cn.dorvebex.subscribe.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.view.TagLayoutView;
import cn.dorvebex.subscribe.model.SubscribeSearchBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tracker.ActivityTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeFragment extends BaseFragment {
    private String type;
    /**
     * The one pending fetch: replaced on each onCreateView and cancelled in onDestroy.
     */
    private SubscribeListTask loadTask;
    private TagLayoutView tagLayout;
    /**
     * Null until the first successful response; the tag click listeners read from this same list.
     */
    private List<SubscribeSearchBean> subscribeList;

    /**
     * Returns an empty list for empty text, a non-empty err_msg, an absent or empty data_list, or
     * malformed JSON; otherwise one bean per data_list element, in order.
     */
    private List<SubscribeSearchBean> parseSubscribeList(String text) {
        if (TextUtils.isEmpty(text)) {
            return Collections.emptyList();
        }
        try {
            JSONObject json = new JSONObject(text);
            if (!TextUtils.isEmpty(json.optString("err_msg"))) {

                return Collections.emptyList();
            }
            JSONArray itemsJson = json.optJSONArray("data_list");
            if (itemsJson != null && itemsJson.length() != 0) {
                List<SubscribeSearchBean> list = new ArrayList<>();
                for (int i = 0; i < itemsJson.length(); i++) {
                    list.add(new SubscribeSearchBean(itemsJson.getJSONObject(i)));
                }
                return list;
            } else {

                return Collections.emptyList();
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return Collections.emptyList();
    }

    public static SubscribeFragment newInstance(String type) {
        SubscribeFragment fragment = new SubscribeFragment();

        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Removes all views first, so repeated calls redraw instead of stacking duplicate tags; adds
     * one TextView per bean in list order, with margins given in pixels.
     */
    private void renderTags(final List<SubscribeSearchBean> tags) {
        tagLayout.removeAllViews();
        if (tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                final TextView view = new TextView(getContext());
                view.setText(tags.get(i).name);
                view.setTextSize(14f);
                if (tags.get(i).isSubscribe != 0) {
                    view.setTextColor(Color.parseColor("#36BBCB"));
                    view.setBackgroundResource(R.drawable.subscribe_text_background_padding);
                } else {
                    view.setTextColor(Color.parseColor("#333333"));
                    view.setBackgroundResource(R.drawable.contact_hot_text_background);
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(15, 5, 15, 15);
                view.setLayoutParams(lp);
                tagLayout.addView(view);
                final int index = i;
                // The bean is looked up by index when the tap happens, so the flag read is the one
                // current at that moment.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tags.get(index).isSubscribe != 0) {
                            ActivityTracker.trackUnsubscribe(tags.get(index));
                        } else {
                            ActivityTracker.trackSubscribe(tags.get(index));
                        }
                    }
                });
            }
        }
    }

    /**
     * Sets every flag to 0 and redraws; subscribeList must already be loaded.
     */
    public void clearSubscribed() {
        for (int i = 0; i < subscribeList.size(); i++) {
            subscribeList.get(i).isSubscribe = 0;
        }
        renderTags(subscribeList);
    }

    /**
     * Matches by id only, not type, and changes every bean with that id.
     */
    public void unsubscribe(int id) {
        for (int i = 0; i < subscribeList.size(); i++) {
            if (subscribeList.get(i).id == id) {
                subscribeList.get(i).isSubscribe = 0;
            }
        }
        renderTags(subscribeList);
    }

    /**
     * Same id-only matching as unsubscribe, but sets the flag to 1.
     */
    public void subscribe(int id) {
        for (int i = 0; i < subscribeList.size(); i++) {
            if (subscribeList.get(i).id == id) {
                subscribeList.get(i).isSubscribe = 1;
            }
        }
        renderTags(subscribeList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.subscribe_fragment_layout, container, false);
        tagLayout = (TagLayoutView) view.findViewById(R.id.subscribe_tag);
        // Cancels a fetch started for an earlier view, so only the latest one draws into this
        // view's tagLayout.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new SubscribeListTask();
        loadTask.execute(type);

        return view;
    }

    class SubscribeListTask extends AsyncTask<String, Integer, String> {
        private Exception error;

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                // Only the type is sent; the other three request arguments are empty strings.
                response = ApiClient.getSubscribeTypes(
                        params[0], "", "", "",
                        AppApplication.getUserToken());
            } catch (Exception ex) {
                this.error = ex;
            }

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            // An empty response without an exception falls through both branches and leaves the
            // tags unchanged.
            if (error != null) {
                showToast(error.getMessage());
            } else if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject json = new JSONObject(response);
                    String errMsg = json.optString("err_msg");
                    if (TextUtils.isEmpty(errMsg)) {
                        subscribeList = parseSubscribeList(response);
                        renderTags(subscribeList);
                    } else {
                        showToast(errMsg);
                    }
                } catch (Exception e) {
                    showToast("网络错误");
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps a pending fetch from drawing tags after the fragment is gone.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }
}

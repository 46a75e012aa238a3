/*
 * Shows the signed-in user's gift shopping cart and lets them change quantities, select rows,
 * delete rows, or go on to exchange the selected gifts for gold coins. Each onResume checks the
 * stored token and then starts two background tasks: UserGoldTask fills userGold, and LoadCartTask
 * fills items, a list the GiftCartAdapter also draws from. The selection lives in the adapter's
 * checked-state map, keyed by list position as a string. countSelected, sumSelectedPrice and the
 * exchange and delete handlers all turn those keys back into entries of items. The header toggle
 * switches the bottom bar between exchange mode and delete mode, and updateBottomBar redraws the
 * counts and the total after every selection or quantity change.
 */
package cn.dorvebex.mr.gift.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.common.prefs.ConfigPreferences;
import app.gift.GiftApi;
import app.gift.adapter.GiftCartAdapter;
import app.gift.model.CartItem;
import app.gift.util.GiftJsonParser;
import app.util2.DialogHelper;
import app.util2.NetworkUtils;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.android.view.PullToRefreshListView;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.mr.goldcoin.activity.GoldCoinTaskEmrListActivity;

import com.listview.PagingListView;
import com.listview.PullToRefreshPagingListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 */
public class GiftShoppingCartActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate. It is used for intents, dialogs, string lookups and
     * network checks, including those made from the inner task classes.
     */
    protected Context context;

    // header
    private TextView editText;
    private View progressView;

    // 购物车列表
    private PullToRefreshPagingListView pagingListView;
    /**
     * Stays null until the first successful LoadCartTask. After that, the same list object is
     * cleared and refilled on each reload. Positions in the adapter's checked-state map index into
     * this list, so any change to its order must also reset that map, as the load and delete tasks
     * do.
     */
    private ArrayList<CartItem> items;
    /**
     * Stays 0 until UserGoldTask succeeds. If the user taps exchange before then, any selection
     * with a nonzero total opens the gold coin dialog.
     */
    private int userGold;   // 金币数量

    private UserGoldTask userGoldTask;
    private GiftCartAdapter adapter;
    /**
     * Only one task of each kind is tracked. Starting a new refresh, delete or quantity update
     * first cancels the previous task of the same kind.
     */
    private LoadCartTask loadTask;
    private DeleteCartTask deleteTask;
    private UpdateCountTask updateTask;

    // bottom
    private RadioButton allChoice;
    private TextView totalText;
    private TextView totalGoldCoinText;
    private TextView totalGoldCoinInfoText;
    private Button exchangeButton;  // 兑换
    private Button deleteButton;    // 删除

    // dialog
    private Dialog deleteDialog;
    private Dialog tipDialog;
    private Dialog goldCoinDialog;

    private Boolean loggedIn = Boolean.FALSE;
    /**
     * Re-read from preferences in every onResume and sent with every GiftApi request.
     */
    private String token;
    /**
     * The cart is loaded as a single page. Every assignment in this class sets this to false, so
     * the list never asks for another page.
     */
    private boolean hasMoreItems = false;
    /**
     * Mirrors the select-all radio button. A RadioButton does not uncheck itself when tapped
     * again, so this flag decides the next state and the click handler sets it on the button
     * explicitly.
     */
    private boolean allChecked = false;


    /**
     * One listener is shared by all the row views, and the view id decides which action runs. The
     * row position and the sibling count view and radio button are read back from view tags, so
     * the adapter must set those tags for each row it binds.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (v.getId() == R.id.rb_gift_shopping_cart_item_choice) {
                int position = (Integer) v.getTag();
                // The new state is taken from the adapter's map, not from the button, and then
                // written to both. A tapped RadioButton only ever turns on, so this is what lets a
                // row be deselected.
                boolean  checked= adapter.isChecked(position);
                adapter.setChecked(position, !checked);
                RadioButton checkBox = (RadioButton) v.getTag(R.id.gift_shopping_cart_item_tag_rb);
                checkBox.setChecked(!checked);
                GiftShoppingCartActivity.this.updateBottomBar();
            } else if (v.getId() == R.id.iv_gift_shopping_cart_item_thumb) {
                // 图片
                int position = (Integer) v.getTag();
                // The thumbnail and the gift name do the same thing: they open the detail screen
                // with the row's gift as the "data" extra.
                CartItem item = items.get(position);
                Intent intent = new Intent(context, GiftDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", item.gift);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (v.getId() == R.id.tv_gift_shopping_cart_item_name) {
                // 礼品
                int position = (Integer) v.getTag();
                CartItem item = items.get(position);
                Intent intent = new Intent(context, GiftDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", item.gift);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (v.getId() == R.id.tv_gift_shopping_cart_item_subtract) {
                // 减少
                int position = (Integer) v.getTag(R.id.gift_shopping_cart_item_tag_position);
                TextView countView = (TextView) v.getTag(R.id.gift_shopping_cart_item_tag_tv);
                RadioButton checkBox = (RadioButton) v.getTag(R.id.gift_shopping_cart_item_tag_rb);
                String count = countView.getText().toString();
                // A quantity of 1 is the floor. The check reads the count shown on screen, not
                // item.count. When it reads "1", the minus control is recolored and no request is
                // sent, so a count can never be decremented below 1 from here.
                if (TextUtils.equals(count, "1")) {
                    ((TextView) v).setTextColor(ContextCompat.getColor(context, R.color.gift_shopping_cart_item_count_subtract));
                    // Tracked here because the early return skips the tracking call at the end of
                    // onClick.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else {
                    ((TextView) v).setTextColor(ContextCompat.getColor(context, R.color.gift_shopping_cart_item_count_plus));
                }
                CartItem item = items.get(position);
                // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the earlier
                // task's local count change is never applied. Only the newest tap updates
                // item.count.
                if (updateTask != null) {
                    updateTask.cancel(true);
                }
                // The delta is -1 here and +1 for plus. The task applies it to item.count only
                // after the server accepts the new count.
                updateTask = new UpdateCountTask(item, -1, countView, checkBox, position);
                updateTask.execute();
            } else if (v.getId() == R.id.tv_gift_shopping_cart_item_plus) {
                // 增加
                int position = (Integer) v.getTag(R.id.gift_shopping_cart_item_tag_position);
                TextView countView = (TextView) v.getTag(R.id.gift_shopping_cart_item_tag_tv);
                RadioButton checkBox = (RadioButton) v.getTag(R.id.gift_shopping_cart_item_tag_rb);
                CartItem item = items.get(position);
                if (updateTask != null) {
                    updateTask.cancel(true);
                }
                updateTask = new UpdateCountTask(item, 1, countView, checkBox, position);
                updateTask.execute();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before bindListeners, because the listeners attach to views that
        // initViews finds. Loading is started in onResume rather than here, so the cart and
        // balance are fetched again each time the activity comes back to the front.
        setContentView(R.layout.gift_shopping_cart);
        context = this;

        initViews();
        bindListeners();
    }

    private void initViews() {
        setHeaderTitle("购物车");
        setHeaderBack();

        editText = (TextView) findViewById(R.id.app_header_right_text);
        progressView = findViewById(R.id.progress);

        allChoice = (RadioButton) findViewById(R.id.rb_gift_shopping_cart_all_choice);
        totalText = (TextView) findViewById(R.id.tv_gift_shopping_cart_total);
        totalGoldCoinText = (TextView) findViewById(R.id.tv_gift_shopping_cart_total_goin_coin);
        totalGoldCoinInfoText = (TextView) findViewById(R.id.tv_gift_shopping_cart_total_goin_coin_info);
        exchangeButton = (Button) findViewById(R.id.btn_shopping_cart_exchange);
        deleteButton = (Button) findViewById(R.id.btn_shopping_cart_del);

        pagingListView = (PullToRefreshPagingListView) findViewById(R.id.gift_shopping_cart_paging_list_view);
        // At this point items is still null, so the adapter starts with no rows. LoadCartTask
        // later hands it the real list through setItems.
        pagingListView.setHasMoreItems(false);
        adapter = new GiftCartAdapter(context, items, itemClickListener);
        pagingListView.setAdapter(adapter);
        pagingListView.onFinishLoading(false, items);
    }

    private void bindListeners() {

        editText.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The header label itself holds the mode. While it reads "编辑", the screen is in
                // exchange mode, and tapping it switches to delete mode. Both branches clear every
                // selection, so rows picked in one mode never carry over to the other.
                // UpdateCountTask reads the same label.
                if (TextUtils.equals(editText.getText().toString(), "编辑")) {
                    editText.setText("完成");
                    exchangeButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.VISIBLE);
                    allChecked = false;
                    allChoice.setChecked(false);
                    adapter.setAllChecked(false);
                    adapter.notifyDataSetChanged();
                    // The totals are only hidden while deleting. updateBottomBar keeps recomputing
                    // them, so they are current when they become visible again.
                    totalText.setVisibility(View.INVISIBLE);
                    totalGoldCoinText.setVisibility(View.INVISIBLE);
                    totalGoldCoinInfoText.setVisibility(View.INVISIBLE);
                    updateBottomBar();
                } else {
                    editText.setText("编辑");
                    exchangeButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.GONE);
                    allChecked = false;
                    allChoice.setChecked(false);
                    adapter.setAllChecked(false);
                    adapter.notifyDataSetChanged();
                    totalText.setVisibility(View.VISIBLE);
                    totalGoldCoinText.setVisibility(View.VISIBLE);
                    totalGoldCoinInfoText.setVisibility(View.VISIBLE);
                    updateBottomBar();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        pagingListView.setPagingableListener(new PagingListView.Pagingable() {

            @Override
            public void onLoadMoreItems() {
                // Immediately reports that loading finished with nothing new, because the whole
                // cart arrives in one response.
                pagingListView.onFinishLoading(false, null);
            }

        });

        pagingListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {

            @Override
            public void onRefresh() {
                // A new pull refresh replaces any load still running. This includes the first load
                // started by onResume.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new LoadCartTask("load_pull_refresh");
                loadTask.execute();
            }

        });

        allChoice.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The flag is flipped and then applied to every position from 0 to items.size() -
                // 1. The null check keeps a tap made before the first load from failing.
                if (allChecked) {
                    allChecked = false;
                    allChoice.setChecked(allChecked);
                } else {
                    allChecked = true;
                    allChoice.setChecked(allChecked);
                }
                for (int i = 0; items != null && i < items.size(); i++) {
                    adapter.setChecked(i, allChecked);
                }
                adapter.notifyDataSetChanged();
                updateBottomBar();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        exchangeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                StringBuffer offShelfGifts = new StringBuffer();   // 已下架的礼品名称
                StringBuffer zeroStockGifts = new StringBuffer();   // 库存不足的礼品名称
                boolean isChecked = false;
                // The map can hold false entries for rows that were deselected, so each value is
                // checked. The load and delete tasks install a HashMap, so iteration order is not
                // list order: gift names in the tips and the order of cartList can differ from the
                // screen order.
                Map<String, Boolean> states = adapter.getCheckedStates();
                for (Map.Entry<String, Boolean> state : states.entrySet()) {
                    if (state.getValue()) {
                        isChecked = true;
                        CartItem item = items.get(Integer.valueOf(state.getKey()));
                        if (item.gift.isInvalid()) {
                            offShelfGifts.append(item.gift.giftName).append(",");
                        }
                        // One gift can be named in both lists. Because the off-shelf check runs
                        // first, the stock message only appears once no selected gift is off the
                        // shelf.
                        if (!item.gift.isPurchasable(item.count)) {
                            zeroStockGifts.append(item.gift.giftName).append(",");
                        }
                    }
                }
                // Checks run in a fixed order: no selection, then off-shelf gifts, then stock,
                // then gold balance, and only then the order screen. For example, a row of 2 × 150
                // coins and a row of 1 × 300 coins total 600. With userGold at 500, the gold coin
                // dialog opens.
                if (!isChecked) {
                    showToast("请选择购物明细");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // 判断是否是已下架的商品
                if (offShelfGifts.toString().length() > 0) {
                    // Names are joined with a trailing comma before the suffix. For gifts A and B
                    // the message becomes "A,B,已下架".
                    tipDialog = createTipDialog(offShelfGifts + "已下架");
                    tipDialog.show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // 是否是库存不足的商品
                if (zeroStockGifts.toString().length() > 0) {
                    tipDialog = createTipDialog(zeroStockGifts + "库存不足");
                    tipDialog.show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                int price = sumSelectedPrice();
                if (userGold < price) {
                    goldCoinDialog = createGoldCoinDialog();
                    goldCoinDialog.show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // The list holds the same CartItem objects that are in items. The Serializable
                // cast works because ArrayList implements Serializable.
                List<CartItem> cartList = new ArrayList<CartItem>();
                for (Map.Entry<String, Boolean> entry : states.entrySet()) {
                    if (entry.getValue()) {
                        int i = Integer.valueOf(entry.getKey());
                        cartList.add(items.get(i));
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("shoppingCartList", (Serializable) cartList);
                Intent intent = new Intent(context, GiftOrderEditActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Map<String, Boolean> states = adapter.getCheckedStates();
                // Server ids are collected rather than positions, so DeleteCartTask can find the
                // rows by identity once the response arrives.
                List<Long> ids = new ArrayList<Long>();
                for (Map.Entry<String, Boolean> entry : states.entrySet()) {
                    if (entry.getValue()) {
                        int i = Integer.valueOf(entry.getKey());
                        CartItem item = items.get(i);
                        ids.add(item.id);
                    }
                }
                if (ids.size() == 0) {
                    showToast("请选择您要删除的礼品");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // The confirmation dialog is built only once and reused. Each call only rebinds
                // the OK action and the message for the current ids.
                deleteDialog = createDeleteDialog(ids);
                deleteDialog.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The layout and the cancel action are set up only on the first call. The OK listener is
     * replaced on every call so that it deletes the ids passed this time. The OK button is
     * re-enabled because the previous confirmation left it disabled.
     */
    private Dialog createDeleteDialog(final List<Long> ids) {
        if (deleteDialog == null) {
            deleteDialog = DialogHelper.createTransparentDialog(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.gift_shopping_cart_delete_item_dialog, null);
            deleteDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_gift_shopping_cart_delete_item_dialog_bg);
            final Button cancelButton = (Button) layout.findViewById(R.id.gift_shopping_cart_delete_item_btn_cancel);
            deleteDialog.setContentView(layout);
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    deleteDialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        final Button okButton = (Button) deleteDialog.findViewById(R.id.gift_shopping_cart_delete_item_btn_ok);
        okButton.setEnabled(true);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Disabling the button before the dialog closes stops a second tap from starting a
                // second delete.
                okButton.setEnabled(false);
                deleteDialog.dismiss();

                if (deleteTask != null) {
                    deleteTask.cancel(true);
                }
                deleteTask = new DeleteCartTask(ids);
                deleteTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        TextView t = (TextView) deleteDialog.findViewById(R.id.gift_shopping_cart_delete_item_message);
        String formatMessage = context.getString(R.string.gift_shopping_cart_delete_item_confirm);
        // The string resource is a format with one count argument. For example, three selected
        // rows put 3 into the confirmation text.
        t.setText(String.format(formatMessage, ids.size()));
        return deleteDialog;
    }

    /**
     * Reuses the delete dialog's layout with the cancel button hidden, leaving only OK to dismiss.
     * The message text is replaced on every call, while the views are inflated only once.
     */
    private Dialog createTipDialog(String message) {
        if (tipDialog == null) {
            tipDialog = DialogHelper.createTransparentDialog(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.gift_shopping_cart_delete_item_dialog, null);
            tipDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_gift_shopping_cart_delete_item_dialog_bg);
            tipDialog.setContentView(layout);

            final Button cancelButton = (Button) layout.findViewById(R.id.gift_shopping_cart_delete_item_btn_cancel);
            cancelButton.setVisibility(View.GONE);
            final Button okButton = (Button) layout.findViewById(R.id.gift_shopping_cart_delete_item_btn_ok);
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    tipDialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        TextView t = (TextView) tipDialog.findViewById(R.id.gift_shopping_cart_delete_item_message);
        t.setText(message);
        return tipDialog;
    }

    /**
     * Built only once. Its text comes from the layout, so repeated calls just return the same
     * dialog.
     */
    private Dialog createGoldCoinDialog() {
        if (goldCoinDialog == null) {
            goldCoinDialog = DialogHelper.createTransparentDialog(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.gift_shopping_cart_goin_coin_dialog, null);
            goldCoinDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_gift_shopping_cart_delete_item_dialog_bg);
            goldCoinDialog.setContentView(layout);

            final Button cancelButton = (Button) layout.findViewById(R.id.gift_shopping_cart_gold_coin_btn_cancel);
            final Button okButton = (Button) goldCoinDialog.findViewById(R.id.gift_shopping_cart_gold_coin_btn_ok);

            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    goldCoinDialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Intent intent = new Intent(context, GoldCoinTaskEmrListActivity.class);
                    startActivity(intent);
                    // Finishing takes the cart off the back stack, so going back from the gold
                    // coin task list does not return to this screen.
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        return goldCoinDialog;
    }

    /**
     * The mode is read from the exchange button's visibility. The active mode's button shows the
     * selected quantity, and the hidden one is reset to 0. The gold coin total is refreshed in
     * both modes.
     */
    private void updateBottomBar() {
        if (exchangeButton.getVisibility() == View.VISIBLE) {
            deleteButton.setText(String.format(context.getString(R.string.gift_shopping_cart_del_btn_format), 0));
            exchangeButton.setText(String.format(context.getString(R.string.gift_shopping_cart_exchange_format), countSelected()));
        } else {
            exchangeButton.setText(String.format(context.getString(R.string.gift_shopping_cart_exchange_format), 0));
            deleteButton.setText(String.format(context.getString(R.string.gift_shopping_cart_del_btn_format), countSelected()));
        }
        totalGoldCoinText.setText(String.valueOf(sumSelectedPrice()));
    }

    /**
     * Adds up quantities, not rows. Two selected rows with counts 3 and 2 give 5.
     */
    private int countSelected() {
        int count = 0;
        Map<String, Boolean> states = adapter.getCheckedStates();
        for (Map.Entry<String, Boolean> entry : states.entrySet()) {
            if (entry.getValue()) {
                CartItem item = items.get(Integer.valueOf(entry.getKey()));
                count += item.count;
            }
        }
        return count;
    }

    /**
     * Each selected row adds count × gift.goldCoin in int arithmetic. Rows of 2 × 150 and 1 × 300
     * give 600.
     */
    private int sumSelectedPrice() {
        int price = 0;
        Map<String, Boolean> states = adapter.getCheckedStates();
        for (Map.Entry<String, Boolean> entry : states.entrySet()) {
            if (entry.getValue()) {
                CartItem item = items.get(Integer.valueOf(entry.getKey()));
                price += item.count * item.gift.goldCoin;
            }
        }
        return price;
    }

    /**
     * Cancelling the tasks keeps their onPostExecute from touching views of a destroyed activity.
     * Dismissing the dialogs keeps their windows from outliving it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userGoldTask != null) {
            userGoldTask.cancel(true);
            adapter = null;
        }
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (deleteTask != null) {
            deleteTask.cancel(true);
            deleteTask = null;
        }
        if (updateTask != null) {
            updateTask.cancel(true);
            updateTask = null;
        }
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
        if (goldCoinDialog != null) {
            goldCoinDialog.dismiss();
        }
    }

    /**
     * With an empty token, the activity opens login and closes itself, so a signed-out user never
     * sees the cart. Otherwise the gold and cart loads both start again on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // check login
        token = ConfigPreferences.userConfig.getString("user_token", "");
        if (TextUtils.isEmpty(token)) {
            login();
            finish();
        } else {
            loggedIn = true;
            userGoldTask = new UserGoldTask();
            userGoldTask.execute();
            loadTask = new LoadCartTask("load_first");
            loadTask.execute();
        }
    }

    /**
     * Fetches the whole cart and replaces items with it. The action string chooses the loading
     * feedback: "load_first" shows the progress view, while "load_pull_refresh" relies on the pull
     * indicator and ends it when done. It also decides whether the list is cleared and scrolled to
     * the top.
     */
    class LoadCartTask extends AsyncTask<Object, Integer, String> {
        private final String action; // 表示是第一次加载还是下拉刷新
        private boolean online = false;
        private Exception error;

        LoadCartTask(String _action) {
            action = _action;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                // When offline, no request is made and null is returned. onPostExecute then shows
                // the network toast instead of treating the result as empty.
                if (online) {
                    result = GiftApi.getGiftCartItemList(token);
                }
            } catch (Exception e) {
                this.error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Hidden, and a pull refresh completed, before any early return, so neither indicator
            // stays up.
            progressView.setVisibility(View.GONE);
            if ("load_pull_refresh".equals(action)) {
                pagingListView.onRefreshComplete();
            }

            // check network
            if (!online) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            // check error
            if (error != null) {
                showToast(error.getMessage());
                return;
            }
            // return empty
            if (TextUtils.isEmpty(result)) {
                return;
            }

            // Both known actions scroll back to the top before the new rows are added.
            if ("load_first".equals(action)) {
                pagingListView.setSelection(0);
            } else if ("load_pull_refresh".equals(action)) {
                pagingListView.setSelection(0);
            }
            ArrayList<CartItem> loadItems = null;
            try {
                // If parsing throws, the method returns before the list is cleared, so the
                // previous cart stays on screen.
                loadItems = GiftJsonParser.parseInfoList(result);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("网络错误");
                return;
            }
            // Both actions replace the cart rather than append to it. The list object is reused
            // once it exists, so the adapter's reference stays valid.
            if ("load_first".equals(action) || "load_pull_refresh".equals(action)) {
                if (items == null) {
                    items = new ArrayList<CartItem>();
                } else {
                    items.clear();
                }
            }
            // When the response has no rows, items ends up empty after the clear, and only the
            // paging flag is updated.
            if (loadItems != null && loadItems.size() > 0) {
                hasMoreItems = false;
                items.addAll(loadItems);
                pagingListView.setHasMoreItems(hasMoreItems);
                pagingListView.onFinishLoading(hasMoreItems, loadItems);
            } else {
                hasMoreItems = false;
                pagingListView.setHasMoreItems(hasMoreItems);
            }

            // Positions in the old map would point at different rows after a reload, so the
            // selection is reset along with the select-all button.
            adapter.setCheckedStates(new HashMap<String, Boolean>());
            allChecked = false;
            allChoice.setChecked(false);
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            updateBottomBar();
        }

        @Override
        protected void onPreExecute() {
            // Connectivity is checked on the UI thread before doInBackground runs, and the result
            // decides whether the request is attempted at all.
            online = NetworkUtils.getNetworkType(context) != NetworkUtils.NETWORK_NONE;
            if (online) {
                if ("load_first".equals(action)) {
                    progressView.setVisibility(View.VISIBLE);
                } else if ("load_pull_refresh".equals(action)) {
                    progressView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Deletes the given cart ids on the server. Only after the server accepts the deletion are the
     * rows removed from items and the selection reset.
     */
    class DeleteCartTask extends AsyncTask<Object, Integer, String> {
        private final List<Long> ids;
        private boolean online = false;
        private Exception error;

        DeleteCartTask(List<Long> _ids) {
            ids = _ids;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (online) {
                    result = GiftApi.deleteGiftCartItem(token, ids);
                }
            } catch (Exception e) {
                this.error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Re-enabled first, so every return path below leaves the delete button usable.
            deleteButton.setEnabled(true);

            // check network
            if (!online) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            // check error
            if (error != null) {
                showToast(error.getMessage());
                return;
            }
            // return empty
            if (TextUtils.isEmpty(result)) {
                return;
            }

            try {
                JSONObject obj = new JSONObject(result);
                // The server signals failure through a non-empty err_msg. In that case the message
                // is shown and the local list is left as it was.
                String errorMsg = obj.optString("err_msg");
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                    return;
                }

                // For each id, the first row with that id is removed, and ids with no local row
                // are skipped. For example, rows with ids [7, 9, 12] and ids [9] remove index 1,
                // leaving 12 at index 1.
                for (Long id : ids) {
                    for (int i = 0; i < items.size(); i++) {
                        CartItem item = items.get(i);
                        if (item.id == id) {
                            items.remove(i);
                            break;
                        }
                    }
                }
                // Removing rows shifts the positions after them, so the old position-keyed
                // selection is cleared rather than adjusted.
                adapter.setCheckedStates(new HashMap<String, Boolean>());
                adapter.notifyDataSetChanged();
                allChecked = false;
                allChoice.setChecked(false);
                updateBottomBar();

                String successMsg = obj.optString("success_msg");
                if (!TextUtils.isEmpty(successMsg)) {
                    showToast(successMsg);
                } else {
                    showToast("删除成功");
                }

            } catch (JSONException e) {
                showToast("网络错误");
            }
        }

        @Override
        protected void onPreExecute() {
            online = NetworkUtils.getNetworkType(context) != NetworkUtils.NETWORK_NONE;
            if (online) {
                deleteButton.setEnabled(false);
            }
        }
    }

    /**
     * Sends the new absolute quantity for one cart row. item.count, the count view and the row's
     * selection change only after the server accepts it.
     */
    class UpdateCountTask extends AsyncTask<Object, Integer, String> {
        private final CartItem item;
        private final int delta;
        private final TextView countView;
        private final RadioButton checkBox;
        private final int position;
        private boolean online = false;
        private Exception error;

        public UpdateCountTask(CartItem _item, int _delta, TextView _countView,
                               RadioButton _checkBox, int _position) {
            item = _item;
            delta = _delta;
            countView = _countView;
            checkBox = _checkBox;
            position = _position;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (online) {
                    int count = item.count + delta;
                    // The server receives the resulting count, not the delta. A count of 3 with
                    // delta -1 sends 2.
                    result = GiftApi.saveGiftCartItem(token, item.id, item.gift.giftId, count);
                }
            } catch (Exception e) {
                this.error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // check network
            if (!online) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            // check error
            if (error != null) {
                showToast(error.getMessage());
                return;
            }
            // return empty
            if (TextUtils.isEmpty(result)) {
                return;
            }

            try {
                JSONObject obj = new JSONObject(result);
                String errorMsg = obj.optString("err_msg");
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                    return;
                }
                // The delta is applied to item.count as it is when the response arrives, and the
                // count view is rewritten from that value.
                item.count += delta;
                countView.setText("" + item.count);
                String tip = editText.getText().toString();
                // In exchange mode, a row whose quantity was changed becomes selected, so the new
                // total includes it. In delete mode, the selection is left alone.
                if (TextUtils.equals(tip, "编辑")) {
                    if (checkBox != null) {
                        checkBox.setChecked(true);
                        adapter.setChecked(position, true);
                    }
                }
                updateBottomBar();

                String successMsg = obj.optString("success_msg");
                if (!TextUtils.isEmpty(successMsg)) {
                    showToast(successMsg);
                } else {
                    showToast("保存成功");
                }

            } catch (JSONException e) {
                showToast("网络错误");
            }
        }

        @Override
        protected void onPreExecute() {
            online = NetworkUtils.getNetworkType(context) != NetworkUtils.NETWORK_NONE;
        }

    }

    /**
     * Loads the user's gold balance into userGold. The balance is left unchanged on any network,
     * server or parse failure.
     */
    class UserGoldTask extends AsyncTask<Object, Integer, String> {
        private boolean online;
        private Exception error;

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (online) {
                    result = GiftApi.getMyGoldList(token);
                }
            } catch (Exception e) {
                this.error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!online) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            // check error
            if (error != null) {
                showToast(error.getMessage());
                return;
            }
            // return empty
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject resultObj = new JSONObject(result);
                String errorMsg = resultObj.optString("err_msg");
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                    return;
                }
                JSONObject dataObj = resultObj.optJSONObject("data");
                // A missing or empty data object is treated as nothing to update, with no message
                // shown.
                if (dataObj == null || dataObj.length() == 0) {
                    return;
                }
                // 金币数
                userGold = dataObj.getInt("user_account_gold");
            } catch (JSONException e) {
                showToast("网络错误");
            }
        }

        @Override
        protected void onPreExecute() {
            online = NetworkUtils.getNetworkType(context) != NetworkUtils.NETWORK_NONE;
        }
    }
}

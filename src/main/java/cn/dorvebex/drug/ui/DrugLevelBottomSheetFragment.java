/*
 * A bottom sheet that explains pregnancy or nursing grading, selected by the "level" argument.
 * onCreateView inflates the layout and fills the title and body from string resources. onStart
 * then makes the sheet container transparent, sets its height and peek height to the full display
 * height, expands it and wires the close control. behavior is assigned only in onStart, and only
 * when the sheet container is found; onCloseClicked uses it. The remaining overrides call super
 * and then report lifecycle and visibility changes to the Sensors Data fragment tracker.
 */
package cn.dorvebex.drug.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import cn.dorvebex.guideline.android.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DrugLevelBottomSheetFragment extends BottomSheetDialogFragment {

    private View rootView;

    /**
     * Full display height in pixels, used as both the container height and the peek height so the
     * sheet opens at screen height; subclasses can override it.
     */
    protected int getPeekHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Null until onStart finds the sheet container.
     */
    private BottomSheetBehavior behavior;

    /** The fragment manager recreates the sheet through this constructor, with its arguments. */
    public DrugLevelBottomSheetFragment() {
    }

    /**
     * The level (分级类型) goes into the arguments, so a recreated sheet keeps it. "gestation" selects the
     * pregnancy text and anything else, null included, the nursing text.
     */
    public DrugLevelBottomSheetFragment(String level) {
        Bundle args = new Bundle();
        args.putString("level", level);
        setArguments(args);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Log.e("TAG", "onCreateDialog: " );
        // The view returned by onCreateView becomes this dialog's content.
        return new BottomSheetDialog(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("TAG", "onCreateView: " );
        // attachToRoot is false because the dialog fragment adds the view to the dialog itself.
        rootView = inflater.inflate(R.layout.drug_level_bottom_layout, container, false);
        bindLevelText(rootView);
        return rootView;
    }

    private void bindLevelText(View v) {
        TextView titleView = v.findViewById(R.id.tv_level_detail_title),
                contentView = v.findViewById(R.id.tv_level_detail_content);
        // requireArguments throws IllegalStateException when the fragment has no arguments, so the
        // no-argument constructor needs setArguments before this runs.
        if ("gestation".equals(requireArguments().getString("level"))) {
            titleView.setText(R.string.gravidity_grading_title);
            contentView.setText(R.string.gravidity_grading_explain);
        } else {
            titleView.setText(R.string.nursing_grading_title);
            contentView.setText(R.string.nursing_grading_explain);
        }
    }

    @Override
    public void onStart() {
        Log.e("TAG", "onStart: " );
        super.onStart();
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        // Clears the container's default background so only the inflated layout's own background
        // is drawn.
        dialog.getWindow().findViewById(com.google.android.material.R.id.design_bottom_sheet)
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        FrameLayout bottomSheet = (FrameLayout) dialog.getDelegate().findViewById(com.google.android.material.R.id.design_bottom_sheet);
        // The sizing, expansion and close wiring all sit inside this check, so if the container is
        // not found, behavior stays null and the close control has no listener.
        if (bottomSheet != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            // The container's height and the peek height use the same value, so collapsed and
            // expanded heights both equal the screen height.
            layoutParams.height = getPeekHeight();
            bottomSheet.setLayoutParams(layoutParams);
            behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setPeekHeight(getPeekHeight());
            // Starting expanded opens the sheet fully instead of at its peek height.
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            LinearLayout closeLayout = rootView.findViewById(R.id.t);
            // onStart can run again, and setOnClickListener replaces the previous listener rather
            // than adding a second one.
            closeLayout.setOnClickListener(view -> onCloseClicked(view));
        }
    }

    @SensorsDataInstrumented
    private void onCloseClicked(View view) {
        // Closing goes through the behavior set in onStart; BottomSheetDialog cancels itself when
        // its sheet reaches STATE_HIDDEN.
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each tracked override calls super first, so the fragment's own state is updated before
        // the tracker reads it.
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes the created view and saved state to the tracker once the view exists.
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports the visibility hint after super has recorded it on the fragment.
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}

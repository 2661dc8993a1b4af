/*
 * Lists the measurement unit names from a string array and lets the user mark one; picking a unit
 * writes the choice to MeasureTracker, which holds the metric-or-US setting. The adapter's
 * selectedUnit starts as the resource name of the current setting. Each click updates it and
 * rebinds all rows, so the row whose title matches selectedUnit, ignoring case, shows the filled
 * icon.
 */
package com.dorrara.dorrara.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrara.dorrara.activity.base.BaseActivity2;
import com.dorrara.dorrara.databinding.UnitSettingItemBinding;
import com.dorrara.dorrara.common.MeasureTracker;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;

import java.util.Arrays;
import java.util.List;

/**
 * activity_setting_unit
 *
 */
public class SettingUnitActivity extends BaseActivity2 {

    @BindView(R.id.voicesList)
    RecyclerView voicesList;
    private UnitAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(SettingUnitActivity.this, R.layout.activity_setting_unit);
        ButterKnife.bind(this);

        getWindow().setBackgroundDrawable(null);
        setToolbarTitle(R.string.measurement_units);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.VERTICAL);
        voicesList.setHasFixedSize(true);
        voicesList.setLayoutManager(llm);
        String[] typeUnits = getResources().getStringArray(R.array.settings_measurements);
        // The starting selection is the resource string for the current mode. It marks a row only
        // if it equals one of the settings_measurements titles, ignoring case.
        String unitType = "";
        if (MeasureTracker.INSTANCE.isMetricEnabled()) {
            unitType = getResources().getString(R.string.unit_metric);
        } else {
            unitType = getResources().getString(R.string.unit_us);
        }
        // The same array is read again into unitNames in the constructor, so units and unitNames
        // share the same indices.
        adapter = new UnitAdapter(unitType, Arrays.asList(typeUnits));
        voicesList.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private class UnitAdapter extends RecyclerView.Adapter {

        private String selectedUnit;
        private List<String> units;
        String[] unitNames;

        private UnitAdapter(String settingUnit, List<String> t) {
            units = t;
            selectedUnit = settingUnit;
            unitNames = ResourceUtils.getResources().getStringArray(R.array.settings_measurements);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((UnitViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return units.size();
        }

        public UnitViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            UnitSettingItemBinding binding = UnitSettingItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new UnitViewHolder(binding);
        }

        public void bindItemViewHolder(final UnitViewHolder holder, final int position) {
            // The position is captured at bind time and used later by the click listener to index
            // unitNames.
            final int adapterPosition = holder.getAdapterPosition();
            holder.binding.titleText.setText(units.get(adapterPosition));
            holder.binding.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (holder.binding.checkView.isSelected()) {
                        holder.binding.checkView.setBackgroundResource(R.drawable.icon_teal_white);
                        selectedUnit = "";
                    } else {
                        holder.binding.checkView.setBackgroundResource(R.drawable.icon_teal);
                        // Only the exact string "Metric" turns metric on; any other name turns it
                        // off. For example, clicking a row titled "US" sets the metric flag to
                        // false.
                        selectedUnit = unitNames[adapterPosition];

                        if ("Metric".equals(selectedUnit)) {
                            MeasureTracker.INSTANCE.setMetricEnabled(true);
                        } else {
                            MeasureTracker.INSTANCE.setMetricEnabled(false);
                        }

                    }
                    // Rebinding all rows moves the filled icon to the row that matches the new
                    // selectedUnit.
                    notifyDataSetChanged();

                }
            });

            // with no selection the first entry is shown as checked
            if (StringUtils.isEmpty(selectedUnit)) {
                if (position == 0) {
                    holder.binding.checkView.setBackgroundResource(R.drawable.icon_teal);
                } else {
                    holder.binding.checkView.setBackgroundResource(R.drawable.icon_teal_white);
                }
            } else {
                // The match ignores case, so a selectedUnit of "metric" still marks the row titled
                // "Metric".
                if (units.get(position).equalsIgnoreCase(selectedUnit)) {
                    holder.binding.checkView.setBackgroundResource(R.drawable.icon_teal);
                } else {
                    holder.binding.checkView.setBackgroundResource(R.drawable.icon_teal_white);
                }
            }
        }
    }

    private static class UnitViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the inflated row layout whose titleText, checkView and itemLayout are used on each
         * bind.
         */
        public final UnitSettingItemBinding binding;

        public UnitViewHolder(UnitSettingItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

}

/*
 * Shows Bluetooth devices in a RecyclerView through data binding and reports taps by adapter
 * position. The adapter owns its list, filled by setItems or addItem, and hands the click listener
 * to every holder it creates. The listener receives a position, which getDevice turns back into a
 * device.
 */
package com.vl.coaching.integrations.bluetooth.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.vl.coaching.R;
import com.vl.coaching.databinding.ItemBleDeviceBinding;
import com.vl.coaching.integrations.bluetooth.BleDevice;

import java.util.ArrayList;
import java.util.List;

public class BleRecyclerViewAdapter extends RecyclerView.Adapter<BleRecyclerViewAdapter.BleHolder> {

    private OnDeviceClickListener listener;
    private List<BleDevice> listDevices = new ArrayList<>();

    BleRecyclerViewAdapter(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public BleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemBleDeviceBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.item_ble_device, parent, false);
        return new BleHolder(binding, listener);
    }

    @Override
    public void onBindViewHolder(BleHolder holder, int position) {
        holder.bind(listDevices.get(position));
    }

    /**
     * Returns null for any position outside the list, including the -1 a holder reports once it is
     * no longer bound.
     */
    public BleDevice getDevice(int position) {
        if (listDevices == null || position < 0 || position >= listDevices.size()) {
            return null;
        }
        return listDevices.get(position);
    }

    @Override
    public int getItemCount() {
        return (listDevices == null) ? 0 : listDevices.size();
    }

    /**
     * Copies the given items into the adapter's own list, so later additions or removals in the
     * caller's list are not shown.
     */
    public void setItems(List<BleDevice> items) {
        listDevices.clear();
        listDevices.addAll(items);
        // Redraws every row, as no finer-grained change event is sent.
        notifyDataSetChanged();
    }

    public void addItem(BleDevice device) {
        listDevices.add(device);
        notifyDataSetChanged();
    }

    static class BleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ItemBleDeviceBinding binding;
        private OnDeviceClickListener listener;

        BleHolder(ItemBleDeviceBinding binding, OnDeviceClickListener listener) {
            super(binding.getRoot());
            this.binding = binding;
            this.listener = listener;
        }

        public void bind(BleDevice device) {
            binding.setClickListener(this);
            binding.setDevice(device);
            // Applies the new device at once so a recycled row never shows the previous device.
            binding.executePendingBindings();
        }

        @Override
        public void onClick(View view) {
            // Only clicks on the view with id layout count; any other click routed here is
            // ignored.
            if (listener != null && view.getId() == R.id.layout) {
                listener.onDeviceClick(getAdapterPosition());
            }
        }
    }

    public interface OnDeviceClickListener {

        void onDeviceClick(int position);
    }
}

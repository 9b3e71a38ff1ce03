/*
 * Shows a list of devices in a RecyclerView, one row per DeviceInfo, and reports a tapped row's
 * device to the listener given at construction. The list passed in is kept as is and read again on
 * every count, bind and click, so its contents and order decide which device each position means.
 * Each row is inflated from one layout when a holder is created, its text views are looked up
 * once, and they are filled again on every bind.
 */
package altato.com.carino.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import remote.car.core.listeners.DeviceClickListener;
import remote.car.core.models.DeviceInfo;

import java.util.List;

import altato.com.carino.R;

public class DeviceListAdapter extends
        RecyclerView.Adapter<DeviceListAdapter.ViewHolder> {

    /**
     * Made once from the constructor's context and reused for every row.
     */
    private LayoutInflater inflater;
    private List<DeviceInfo> devices;
    private final Context context;
    private DeviceClickListener listener;

    public DeviceListAdapter(Context context, List<DeviceInfo> devices, DeviceClickListener listener){
        this.devices = devices;
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Not static, so a click can reach the adapter's device list and listener directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvDeviceName)
        TextView tvDeviceName;
        @BindView(R.id.tvDeviceAddress)
        TextView tvDeviceAddress;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Set once per holder, so a recycled row keeps the same handler and finds its device
            // by position at click time.
            itemView.setOnClickListener( v -> onItemClicked(v));
        }

        private void onItemClicked(View view) {
            // The holder's current adapter position, so a click maps to the device now shown in
            // that row rather than the one it was first bound to.
            int position = getAdapterPosition();
            DeviceInfo device = devices.get(position);
            listener.onDeviceClick(device);
        }
    }

    @Override
    public int getItemCount() {
        // Follows the list's size at the moment of the call.
        return devices.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DeviceInfo device = devices.get(position);
        // A device with no name shows a fixed placeholder in red instead of an empty row. A named
        // one takes the address's colour back, as its row may be recycled from a red one.
        if (device.getName() != null) {
            holder.tvDeviceName.setText(device.getName());
            holder.tvDeviceName.setTextColor(holder.tvDeviceAddress.getTextColors());
        } else {
            holder.tvDeviceName.setText("UNKNOWN DEVICE");
            holder.tvDeviceName.setTextColor(context.getResources().getColor(R.color.colorRed));
        }
        holder.tvDeviceAddress.setText(device.getAddress());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params but
        // leaves attaching it to the RecyclerView.
        View view = inflater.inflate(R.layout.item_device, parent, false);
        return new ViewHolder(view);
    }
}

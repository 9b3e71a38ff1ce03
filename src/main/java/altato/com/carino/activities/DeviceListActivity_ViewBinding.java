/*
 * Fills DeviceListActivity's view fields by resource id from a root view. Each lookup uses
 * ButterKnife's Utils.findRequiredViewAsType, which fails with the quoted field description if the
 * id is missing or the view has another type.
 */
package altato.com.carino.activities;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import altato.com.carino.R;
import altato.com.carino.utilities.CustomProgressBar;

public class DeviceListActivity_ViewBinding implements Unbinder {
    public DeviceListActivity_ViewBinding(DeviceListActivity activity, View view) {
        activity.rcvPairedDeviceList = Utils.findRequiredViewAsType(view, R.id.rcvPairedDeviceList, "field 'rcvPairedDeviceList'", RecyclerView.class);
        activity.rcvNewDeviceList = Utils.findRequiredViewAsType(view, R.id.rcvNewDeviceList, "field 'rcvNewDeviceList'", RecyclerView.class);
        activity.tvNewDevices = Utils.findRequiredViewAsType(view, R.id.tvNewDevices, "field 'tvNewDevices'", TextView.class);
        activity.pbScan = Utils.findRequiredViewAsType(view, R.id.pbScan, "field 'pbScan'", ProgressBar.class);
        // scanButton is not assigned here; DeviceListActivity looks it up itself with
        // findViewById.
        activity.customProgressBar = Utils.findRequiredViewAsType(view, R.id.customProgressBar, "field 'customProgressBar'", CustomProgressBar.class);
    }

    /**
     * Empty, so the fields keep their views after unbinding.
     */
    @Override
    public void unbind() {
    }
}

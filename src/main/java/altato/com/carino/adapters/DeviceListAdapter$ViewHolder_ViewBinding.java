/*
 * Looks up the device row's name and address text views by id in the inflated row view and stores
 * them in the holder's fields, failing if either view is missing or has another type.
 */
package altato.com.carino.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import altato.com.carino.R;

public class DeviceListAdapter$ViewHolder_ViewBinding implements Unbinder {
    public DeviceListAdapter$ViewHolder_ViewBinding(DeviceListAdapter.ViewHolder target, View source) {
        target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tvDeviceName, "field 'tvDeviceName'", TextView.class);
        target.tvDeviceAddress = Utils.findRequiredViewAsType(source, R.id.tvDeviceAddress, "field 'tvDeviceAddress'", TextView.class);
    }

    /**
     * Nothing is released here, so the holder keeps its view references after unbind.
     */
    @Override
    public void unbind() {
    }
}

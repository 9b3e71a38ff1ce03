/*
 * Callback that receives the `DeviceInfo` of a tapped device row.
 */
package remote.car.core.listeners;

import remote.car.core.models.DeviceInfo;

public interface DeviceClickListener {

    void onDeviceClick(DeviceInfo deviceInfo);
}

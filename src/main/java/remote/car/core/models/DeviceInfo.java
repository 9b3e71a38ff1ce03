/*
 * Immutable value holding a device name and address exactly as passed to the constructor; neither
 * field is checked or changed afterwards.
 */
package remote.car.core.models;

/**
 * Name and address of a Bluetooth device shown in the device list.
 */
public class DeviceInfo {

    private final String name;
    private final String address;

    public DeviceInfo(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}

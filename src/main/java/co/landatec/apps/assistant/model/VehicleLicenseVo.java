package co.landatec.apps.assistant.model;

/**
 * A vehicle licence as the server keeps it.
 */
public class VehicleLicenseVo {
    private String plate_number;
    private String owner;
    private String engine_number;
    private String vin;
    private String vehicle_license_pic;

    public VehicleLicenseVo() {
    }

    public String getPlate_number() {
        return plate_number;
    }

    public void setPlate_number(String plate_number) {
        this.plate_number = plate_number;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getEngine_number() {
        return engine_number;
    }

    public void setEngine_number(String engine_number) {
        this.engine_number = engine_number;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getVehicle_license_pic() {
        return vehicle_license_pic;
    }

    public void setVehicle_license_pic(String vehicle_license_pic) {
        this.vehicle_license_pic = vehicle_license_pic;
    }
}

package co.landatec.apps.assistant.main.vo;

import co.landatec.apps.assistant.api.data.FleetData;

import java.util.List;

/**
 * A group of fleets in the fleets tab, with its title.
 */
public class FleetCategoryVo {
    private String name;
    private List<FleetData> fleetDataList;

    public FleetCategoryVo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<FleetData> getFleetDataList() {
        return fleetDataList;
    }

    public void setFleetDataList(List<FleetData> fleetDataList) {
        this.fleetDataList = fleetDataList;
    }
}

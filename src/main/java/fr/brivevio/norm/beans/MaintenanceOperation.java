package fr.brivevio.norm.beans;

import java.util.Date;

public class MaintenanceOperation {

    private Date dateEndMaintenance;
    private boolean finiched;

    public MaintenanceOperation() {
    }

    public Date getDateEndMaintenance() {
        return dateEndMaintenance;
    }

    public void setDateEndMaintenance(Date dateEndMaintenance) {
        this.dateEndMaintenance = dateEndMaintenance;
    }

    public boolean isFiniched() {
        return finiched;
    }

    public void setFiniched(boolean finiched) {
        this.finiched = finiched;
    }

}

package com.telvozo.service;

import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.ZipUtils;
import fr.brivevio.norm.beans.GrandTotalPeriode;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * NF525 archive of a closed period ("j" day, "m" month, "a" year): the signed grand totals of that kind up to the end
 * of the period are written to the archive folder, zipped, and the archiving is logged in the JET.
 */
public class ArchivageService {

    private final DataLogicSales dlSales;
    private final DataLogicItems dlItems;
    private final String userId;

    public ArchivageService(DataLogicSales dlSales, DataLogicItems dlItems, String userId) {
        this.dlSales = dlSales;
        this.dlItems = dlItems;
        this.userId = userId;
    }

    public void archivRecursive(String type, Date dateFin) {
        try {
            // The folder and zip are named like archive_j_yyyyMMdd_HHmmss from dateFin. Two
            // archives of the same type and second share the same folder and zip.
            String name = "archive_" + type + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(dateFin);
            File folder = new File(AppVarUtils.archivDirectoryString, name);
            folder.mkdirs();
            JSONArray totals = new JSONArray();
            for (GrandTotalPeriode gtp : dlItems.loadGrandTotalPeriod(type)) {
                // Totals dated on or before dateFin are kept, dateFin included. Totals with no
                // timestamp are always kept, with an empty date.
                if (gtp.getTimestampGDH() == null || !gtp.getTimestampGDH().after(dateFin)) {
                    totals.put(new JSONObject().put("id", gtp.getId()).put("type", gtp.getTypePeriode())
                            .put("date", gtp.getTimestampGDH() != null ? DateUtils.SDF_FULL_DATE_TIME.format(gtp.getTimestampGDH()) : "")
                            .put("cumul", gtp.getCumul()));
                }
            }
            try (FileWriter w = new FileWriter(new File(folder, "grands_totaux.json"))) {
                w.write(totals.toString(2));
            }
            // The zip is written next to the folder, replacing one of the same name. The folder
            // itself is kept.
            ZipUtils.zipFolder(folder.getAbsolutePath(), folder.getAbsolutePath() + ".zip");
            // The JET event is the last step, so it is written only when the file and the zip
            // succeeded.
            Journal.writeToJET(new Event(20, "Archivage", userId, "Archivage de la période " + type, new Date().getTime(),
                    DateUtils.SDF_FULL_DATE_TIME.format(dateFin)));
        } catch (Exception ex) {
            // Failures are only logged; the caller is not told that the archive is missing.
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
}

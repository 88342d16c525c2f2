package fr.brivevio.dorreria.log;

import com.telvozo.pos.ticket.MarqueNFC;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extra information sent with each Sentry event: software and database
 * versions, restaurant phone and the company identity (MarqueNFC).
 */
public class InfoUserLog {
    private MarqueNFC marqueNFC;
    private String databaseVersion;
    private String softwareVersion;
    private String phoneTicket;

    public InfoUserLog() {
    }

    public MarqueNFC getMarqueNFC() {
        return marqueNFC;
    }

    public void setMarqueNFC(MarqueNFC marqueNFC) {
        this.marqueNFC = marqueNFC;
    }

    public void setDatabaseVersion(String databaseVersion) {
        this.databaseVersion = databaseVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public void setPhoneTicket(String phoneTicket) {
        this.phoneTicket = phoneTicket;
    }

    /**
     * LinkedHashMap keeps insertion order: the versions and phone first, then the company fields.
     * Null values are skipped, so without a MarqueNFC the map has at most three keys.
     */
    public Map<String, Object> asMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        put(map, "databaseVersion", databaseVersion);
        put(map, "softwareVersion", softwareVersion);
        put(map, "phoneTicket", phoneTicket);
        if (marqueNFC != null) {
            put(map, "company", marqueNFC.getCompany());
            put(map, "siret", marqueNFC.getSiret());
            put(map, "adresse1", marqueNFC.getAdresse1());
            put(map, "zipCode", marqueNFC.getZipCode());
            put(map, "city", marqueNFC.getCity());
            put(map, "country", marqueNFC.getCountry());
            put(map, "tel", marqueNFC.getTel());
            put(map, "email", marqueNFC.getEmail());
        }
        return map;
    }

    /**
     * Leaves the key out entirely when the value is null, so the map never holds null values.
     */
    private static void put(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}

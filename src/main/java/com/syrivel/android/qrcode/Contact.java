package com.syrivel.android.qrcode;

import java.io.Serializable;

/**
 * A person to add to the device's contacts. A missing value is the text "null", which
 * ContactManager leaves out.
 */
public class Contact implements Serializable {

    private final String name;
    private final String email;
    private final String phone;
    private final String company;
    private final String jobTitle;
    private final String postal;

    public Contact(String name, String email, String phone, String company, String jobTitle, String postal) {
        this.name = String.valueOf(name);
        this.email = String.valueOf(email);
        this.phone = String.valueOf(phone);
        this.company = String.valueOf(company);
        this.jobTitle = String.valueOf(jobTitle);
        this.postal = String.valueOf(postal);
    }

    /**
     * Reads the FN (else N), EMAIL, TEL, ORG, TITLE and ADR lines of a vCard; a property's
     * parameters (";TYPE=WORK") are ignored, N and ADR parts are joined by spaces.
     */
    public static Contact fromVCard(String vcard) {
        String fullName = null, name = null, email = null, phone = null, company = null, jobTitle = null, postal = null;
        for (String line : vcard.split("\\r?\\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String property = line.substring(0, colon).split(";")[0].trim().toUpperCase(java.util.Locale.US);
            String value = line.substring(colon + 1).trim();
            switch (property) {
                case "FN": fullName = value; break;
                case "N": name = joinParts(value); break;
                case "EMAIL": email = value; break;
                case "TEL": phone = value; break;
                case "ORG": company = joinParts(value); break;
                case "TITLE": jobTitle = value; break;
                case "ADR": postal = joinParts(value); break;
                default: break;
            }
        }
        return new Contact(fullName != null ? fullName : name, email, phone, company, jobTitle, postal);
    }

    private static String joinParts(String value) {
        return value.replaceAll(";+", " ").trim();
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getCompany() {
        return company;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getPostal() {
        return postal;
    }
}

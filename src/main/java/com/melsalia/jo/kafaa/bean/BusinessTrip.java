/*
 * Holds one business-trip request as plain values that callers set and read through accessors,
 * with no checks or defaults: every reference field stays null and both flags stay false until a
 * setter runs. The destinations are held twice, as a list and as a JSON string, and nothing here
 * keeps the two in step. A caller that changes one has to update the other itself.
 */
package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A business-trip request: its codes, reason, attachment and travel legs. It is handed back to
 * the training request that it belongs to.
 */
public class BusinessTrip implements Serializable {
    private String type;
    private String route;
    private String reason;
    private String accomodation;
    private String method;
    private String image;
    private boolean isInternal;
    private boolean validExitEntry;
    /**
     * The setter stores the caller's list itself rather than a copy, so later changes to that list
     * show through getDestinations and toString.
     */
    private ArrayList<Destination> destinations;
    /**
     * This is separate from the destinations list: setting either one leaves the other as it was.
     */
    private String jsonDestinations;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getAccomodation() {
        return accomodation;
    }

    public void setAccomodation(String accomodation) {
        this.accomodation = accomodation;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsInternal(boolean isInternal) {
        this.isInternal = isInternal;
    }

    public void setValidExitEntry(boolean validExitEntry) {
        this.validExitEntry = validExitEntry;
    }

    public ArrayList<Destination> getDestinations() {
        return destinations;
    }

    public void setDestinations(ArrayList<Destination> destinations) {
        this.destinations = destinations;
    }

    public String getJsonDestinations() {
        return jsonDestinations;
    }

    public void setJsonDestinations(String jsonDestinations) {
        this.jsonDestinations = jsonDestinations;
    }

    @Override
    public String toString() {
        // Prints every field, with unset references as the text null and the list through its own
        // toString; the image string goes out in full whatever its length, so it can make a long
        // result.
        return "BusinessTrip{" +
                "type='" + type + '\'' +
                ", route='" + route + '\'' +
                ", reason='" + reason + '\'' +
                ", accomodation='" + accomodation + '\'' +
                ", method='" + method + '\'' +
                ", image='" + image + '\'' +
                ", isInternal=" + isInternal +
                ", validExitEntry=" + validExitEntry +
                ", destinations=" + destinations +
                ", jsonDestinations='" + jsonDestinations + '\'' +
                '}';
    }
}

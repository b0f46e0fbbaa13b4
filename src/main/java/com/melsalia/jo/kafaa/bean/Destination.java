/*
 * Holds one destination as plain strings: dates, ticket dates, country and city values, distance
 * type, host and a per-diem value, along with separate display texts for the origin country and
 * city. The static toJSONArray turns a list of these into an org.json array, reading each field
 * through its getter, and it stops quietly on any exception rather than throwing. toString and
 * toJSONArray cover different subsets of the fields, so what is printed and what is sent are not
 * the same.
 */
package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Destination implements Serializable {
    private  String fromDate;
    private  String toDate;
    private  String ticketStartDate;
    private  String ticketEndDate;
    private  String formCountry;
    private  String toCountry;

    /**
     * Prints eleven fields, leaving out fromCountryText and fromCityText, so two objects that
     * differ only in those print the same.
     */
    @Override
    public String toString() {
        return "Destination{" +
                "fromDate='" + fromDate + '\'' +
                ", toDate='" + toDate + '\'' +
                ", ticketStartDate='" + ticketStartDate + '\'' +
                ", ticketEndDate='" + ticketEndDate + '\'' +
                ", formCountry='" + formCountry + '\'' +
                ", toCountry='" + toCountry + '\'' +
                ", fromCity='" + fromCity + '\'' +
                ", toCity='" + toCity + '\'' +
                ", distanceType='" + distanceType + '\'' +
                ", host='" + host + '\'' +
                ", DailyPerDiem='" + DailyPerDiem + '\'' +
                '}';
    }

    private  String fromCity;
    private  String toCity;
    private  String distanceType ;
    /**
     * fromCountryText and fromCityText change only through their setters, and neither appears in
     * toString or in the JSON built by toJSONArray.
     */
    private String fromCountryText ;
    private String fromCityText ;
    private String host ;
    /**
     * toString prints DailyPerDiem, but toJSONArray does not write it.
     */
    private String DailyPerDiem ;

    public String getFromCountryText() {
        return fromCountryText;
    }

    public String getFromCityText() {
        return fromCityText;
    }


    /**
     * Builds one JSON object per list element, in list order, with ten keys: from, to,
     * ticket_start_date, ticket_end_date, from_country, to_country, from_city, to_city,
     * distance_type and host. Values are copied at call time, so later changes to a Destination do
     * not reach the returned array.
     */
    public static JSONArray toJSONArray(List<Destination> items) {
        JSONArray jsonArray = null;

        try {
            // Created before the loop, so the method returns a non-null array even when a failure
            // cuts the loop short. A null list throws in the for-each, is caught below, and yields
            // an empty array.
            jsonArray = new JSONArray();
            for (Destination item : items) {
                JSONObject jsonObject = new JSONObject();
                // org.json drops the key when put receives a null value, so an unset field leaves
                // no key rather than a JSON null.
                jsonObject.put("from", item.getFromDate());
                jsonObject.put("to", item.getToDate());

                jsonObject.put("ticket_start_date", item.getTicketStartDate());
                jsonObject.put("ticket_end_date", item.getTicketEndDate());

                // The getter is spelled getFormCountry, and its value goes out under the key
                // from_country.
                jsonObject.put("from_country", item.getFormCountry());
                jsonObject.put("to_country", item.getToCountry());

                jsonObject.put("from_city", item.getFromCity());
                jsonObject.put("to_city", item.getToCity());

                jsonObject.put("distance_type", item.getDistanceType());
                jsonObject.put("host", item.getHost());

                jsonArray.put(jsonObject);
            }

        } catch (JSONException e) {
            // Any exception ends the loop but keeps the objects already added. For a list [a,
            // null, b], the null element throws on its first getter call, and the method returns
            // an array holding only a's object.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Never null, even after an error, but it can hold fewer objects than the input list.
        return jsonArray;

    }



    public  String getDailyPerDiem() {
        return DailyPerDiem;
    }

    public  void setDailyPerDiem(String dailyPerDiem) {
        this.DailyPerDiem = dailyPerDiem;
    }


    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public String getTicketStartDate() {
        return ticketStartDate;
    }

    public void setTicketStartDate(String ticketStartDate) {
        this.ticketStartDate = ticketStartDate;
    }

    public String getTicketEndDate() {
        return ticketEndDate;
    }

    public void setTicketEndDate(String ticketEndDate) {
        this.ticketEndDate = ticketEndDate;
    }

    public String getFormCountry() {
        return formCountry;
    }

    public void setFormCountry(String formCountry) {
        this.formCountry = formCountry;
    }

    public String getToCountry() {
        return toCountry;
    }

    public void setToCountry(String toCountry) {
        this.toCountry = toCountry;
    }

    public String getFromCity() {
        return fromCity;
    }

    public void setFromCity(String fromCity) {
        this.fromCity = fromCity;
    }

    public String getToCity() {
        return toCity;
    }

    public void setToCity(String toCity) {
        this.toCity = toCity;
    }

    public String getDistanceType() {
        return distanceType;
    }

    public void setDistanceType(String distanceType) {
        this.distanceType = distanceType;
    }

    /**
     * Stores display text only. It does not change formCountry, which is the value toJSONArray
     * sends.
     */
    public void setFromCountryText(String from_country) {
        fromCountryText = from_country;
    }

    public void setFromCityText(String from_city) {
        fromCityText = from_city;

    }
}

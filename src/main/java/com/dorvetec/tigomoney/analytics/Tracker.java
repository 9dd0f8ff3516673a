/*
 * Builds analytics events as named property maps and sends them, like screen names, through
 * NonAuthApi's static tracking calls. An Event collects properties in insertion order and is
 * turned into JSON with one shared Gson only when send is called. trackBillPayment is a preset
 * event carrying the bill-pay transaction type and the biller, account, request and amount
 * details.
 */
package com.dorvetec.tigomoney.analytics;

import com.dorvetec.tigomoney.data.config.NonAuthApi;
import com.dorvetec.tigomoney.model.Bill;
import com.dorvetec.tigomoney.model.Company;
import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends the app's events and screens to its own tracking endpoints (NonAuthApi.trackEvent /
 * trackScreen); an event's properties travel as a JSON label.
 */
public class Tracker {

    static final String EVENT_CATEGORY = "event";

    private static final Gson GSON = new Gson();

    public Event event(String name) {
        return new Event(name);
    }

    public void screen(String name) {
        NonAuthApi.trackScreen(name);
    }

    /**
     * A null company or bill yields a null biller or account property rather than an exception.
     */
    public void trackBillPayment(String type, Company company, Bill bill, String requestId, long amount, long fee) {
        event(type)
                .withProperty("transaction_type", TransactionType.BILL_PAY.key)
                .withProperty("biller", company == null ? null : company.companyName())
                .withProperty("account", bill == null ? null : bill.accountNumber())
                .withProperty("request_id", requestId)
                .withProperty("amount", amount)
                .withProperty("fee", fee)
                .send();
    }

    public static class Event {
        private final String name;
        private final Map<String, Object> properties = new LinkedHashMap<>();

        public Event(String name) {
            this.name = name;
        }

        /**
         * Numbers and booleans stay as they are; anything else (an enum, an error) goes as its text.
         */
        public Event property(String key, Object value) {
            // Example: an enum value SUCCESS is stored as the string "SUCCESS", while 1500L stays
            // a number. A repeated key replaces the earlier value but keeps its first position in
            // the map.
            properties.put(key, value == null || value instanceof Number || value instanceof Boolean ? value : String.valueOf(value));
            return this;
        }

        /**
         * withProperty and put are aliases of property.
         */
        public Event withProperty(String key, Object value) {
            return property(key, value);
        }

        public Event put(String key, Object value) {
            return property(key, value);
        }

        public void send() {
            // With no properties the label is null rather than "{}".
            NonAuthApi.trackEvent(EVENT_CATEGORY, name, properties.isEmpty() ? null : GSON.toJson(properties));
        }
    }
}

/*
 * Feeds server-shaped JSON through the app's Gson from GsonProvider and checks the model types the
 * jobs use: providers with form fields, error bodies and the message ApiException shows, bill
 * companies in groups, the login reply and ledger rows. It also checks derived values: defaults
 * for missing fields, whether a field's data type counts as a string, the plan type read from
 * "pos", and the display names filled in from contacts.
 */
package com.dorvetec.tigomoney.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorvetec.tigomoney.util.GsonProvider;
import com.dorvetec.tigomoney.util.KeyDefinitions.KeyDefinition;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.Calendar;
import java.util.HashMap;

/** Server-shaped JSON parsed through GsonProvider into the types the jobs use. */
public class ModelJsonTest {

    /**
     * The same provider the app parses with, so its registered adapters apply here.
     */
    private final Gson gson = GsonProvider.get();

    @Test
    public void providerList() {
        // The provider id arrives as a string while the reference type id is a number.
        ProviderList list = gson.fromJson("{\"providers\":[{\"id\":\"7\",\"name\":\"Remesas\",\"thumbnail_url\":\"http://x/7.png\","
                + "\"reference_types\":[{\"id\":3,\"name\":\"Codigo\",\"required\":true,\"max_length\":10,\"data_type\":\"NUMERIC\"}]}]}",
                ProviderList.class);
        Provider provider = list.providers().get(0);
        assertEquals("Remesas", provider.name());
        assertEquals("http://x/7.png", provider.thumbUrl());
        FormField field = provider.referenceTypes().get(0);
        assertEquals(3, field.id());
        assertEquals(Integer.valueOf(10), field.maxLength());
        // A NUMERIC data type is not a string type.
        assertEquals(false, field.isStringDataType());
    }

    @Test
    public void errorBodyGivesTheMessage() {
        ErrorResponse3 body = gson.fromJson("{\"error\":{\"message\":\"Saldo insuficiente\"},"
                + "\"developer\":{\"error\":\"E42\",\"trace\":[\"a\"]}}", ErrorResponse3.class);
        assertEquals("Saldo insuficiente", body.getErrorMessage());
        assertEquals("E42", body.developer().error());
        // ApiException takes its displayMessage from the body's error message.
        assertEquals("Saldo insuficiente", new ApiException(400, null, null, body).displayMessage);

        // With no error object the message is null, and ApiException then shows an empty string.
        ErrorResponse3 noMessage = gson.fromJson("{\"developer\":null}", ErrorResponse3.class);
        assertNull(noMessage.getErrorMessage());
        assertEquals("", new ApiException(500, null, null, noMessage).displayMessage);
    }

    @Test
    public void billCompaniesInGroups() {
        // One empty group is reused for both recent and others.
        String group = "{\"title\":\"T\",\"description\":\"D\",\"companies\":[]}";
        BillCompanies companies = gson.fromJson("{\"featured\":{\"title\":\"Destacadas\",\"description\":\"\",\"companies\":["
                + "{\"company_name\":\"ENEE\",\"company_code\":\"E1\",\"company_short_name\":\"enee\",\"company_id\":\"9\",\"max_amount\":500000,"
                + "\"allow_partial_payment\":true,\"bill_accessible\":true,\"category_code\":\"LUZ\",\"category_name\":\"Luz\","
                + "\"reference_types\":[{\"id\":\"r1\",\"code\":\"NIS\",\"data_type\":\"\",\"min_length\":1,\"max_length\":12}]}]},"
                + "\"recent\":" + group + ",\"others\":" + group + "}", BillCompanies.class);
        Company company = companies.featured().companies().get(0);
        assertEquals("ENEE", company.companyName());
        // min_amount is absent from the JSON, yet getMinAmount gives 1.
        assertEquals(1, company.getMinAmount());
        assertEquals(500000, company.getMaxAmount());
        InputField reference = company.referenceTypes().get(0);
        assertEquals("NIS", reference.code());
        // An empty data_type counts as a string type, unlike NUMERIC above.
        assertEquals(true, reference.isStringDataType());
        assertEquals("T", companies.others().title());
    }

    @Test
    public void loginReplyReadsTheOldTokenKey() {
        PlanToken token = gson.fromJson("{\"token\":\"abc\",\"plan_type\":\"pos\"}", PlanToken.class);
        assertEquals("abc", token.token());
        // The plan type "pos" maps to POSTPAID.
        assertEquals(PlanType.POSTPAID, PlanType.get(token.planType()));
    }

    @Test
    public void ledgerRowTakesTheContactName() {
        Transaction2 row = gson.fromJson("{\"id\":\"L1\",\"type\":\"p2p\",\"status\":\"completed\",\"datetime\":\"2026-12-01T10:30:00\",\"amount\":5000,"
                + "\"fee\":25,\"receiver_id\":\"50499990001\",\"sender_id\":\"50499990000\",\"senderName\":\"Yo\",\"entry\":1}",
                Transaction2.class);
        Calendar when = Calendar.getInstance();
        when.setTime(row.datetime());
        // Only the minute is checked; it stays 30 under any whole-hour zone shift.
        assertEquals(30, when.get(Calendar.MINUTE));
        assertEquals(1, row.getEntryType());
        HashMap<String, KeyDefinition> contacts = new HashMap<>();
        // The contact is keyed by the full msisdn, matching receiver_id.
        contacts.put("50499990001", new KeyDefinition("contact", "Maria", null, "99990001"));
        Transaction2 named = Transaction2.setNamesFromContacts(row, contacts);
        // The receiver, found in contacts, shows the name, a newline, then the number; the sender
        // is not in contacts and keeps senderName "Yo".
        assertEquals("Maria\n50499990001", named.getReceiverDisplayNameAndNumber());
        assertEquals("Yo", named.getSenderDisplayNameOrNumber());
        // fee and type carry over into the copy with names.
        assertEquals(25, named.fee());
        assertEquals("p2p", named.type());
    }
}

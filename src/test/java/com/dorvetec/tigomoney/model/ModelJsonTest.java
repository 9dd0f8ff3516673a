package com.dorvetec.tigomoney.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorvetec.tigomoney.util.GsonProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.List;

/** Server-shaped JSON parsed through GsonProvider into the types the jobs use. */
public class ModelJsonTest {

    private final Gson gson = GsonProvider.get();

    @Test
    public void balanceWithWallets() {
        Balance balance = gson.fromJson("{\"total_amount\":15000,\"transferable_amount\":12000,\"type\":\"low\","
                + "\"wallets\":[{\"name\":\"Principal\",\"amount\":12000},{\"name\":\"Bono\",\"amount\":3000}]}", Balance.class);
        assertEquals(15000, balance.totalAmount());
        assertEquals(12000, balance.transferableAmount());
        assertEquals(Balance.TYPE_LOW, balance.type());
        assertEquals(2, balance.wallets().size());
        assertEquals("Bono", balance.wallets().get(1).name());
        assertEquals(3000, balance.wallets().get(1).amount());
    }

    @Test
    public void billList() {
        BillSummary summary = gson.fromJson("{\"bills\":[{\"transaction_id\":\"t1\",\"amount\":25050,\"currency\":\"HNL\","
                + "\"reference_number\":\"889\",\"formatted_due_date\":\"30/11/2026\",\"display_order\":2}]}", BillSummary.class);
        Bill bill = summary.bills().get(0);
        assertEquals("t1", bill.transactionId());
        assertEquals(25050, bill.amount());
        assertEquals("HNL", bill.currency());
        assertEquals("889", bill.referenceNumber());
        assertEquals("30/11/2026", bill.dueDate());
        assertEquals(2, bill.displayOrder());
        assertEquals(bill, gson.fromJson(gson.toJson(bill), Bill.class));
    }

    @Test
    public void feeRules() {
        List<FeeRule> rules = gson.fromJson("[{\"type\":\"money_transfer\",\"fee\":2.5,\"unit\":\"percent\"},"
                + "{\"type\":\"money_send\",\"fee\":150,\"unit\":\"Gs\"}]", new TypeToken<List<FeeRule>>() { }.getType());
        assertEquals(2, rules.size());
        assertEquals("money_transfer", rules.get(0).type());
        assertEquals(new BigDecimal("2.5"), rules.get(0).fee());
        assertEquals("Gs", rules.get(1).unit());
    }

    @Test
    public void providerList() {
        ProviderList list = gson.fromJson("{\"providers\":[{\"id\":\"7\",\"name\":\"Remesas\",\"thumbnail_url\":\"http://x/7.png\","
                + "\"reference_types\":[{\"id\":3,\"name\":\"Codigo\",\"required\":true,\"max_length\":10,\"data_type\":\"NUMERIC\"}]}]}",
                ProviderList.class);
        Provider provider = list.providers().get(0);
        assertEquals("Remesas", provider.name());
        assertEquals("http://x/7.png", provider.thumbUrl());
        FormField field = provider.referenceTypes().get(0);
        assertEquals(3, field.id());
        assertEquals(Integer.valueOf(10), field.maxLength());
        assertEquals(false, field.isStringDataType());
    }

    @Test
    public void errorBodyGivesTheMessage() {
        ErrorResponse3 body = gson.fromJson("{\"error\":{\"message\":\"Saldo insuficiente\"},"
                + "\"developer\":{\"error\":\"E42\",\"trace\":[\"a\"]}}", ErrorResponse3.class);
        assertEquals("Saldo insuficiente", body.getErrorMessage());
        assertEquals("E42", body.developer().error());
        assertEquals("Saldo insuficiente", new ApiException(400, null, null, body).displayMessage);

        ErrorResponse3 noMessage = gson.fromJson("{\"developer\":null}", ErrorResponse3.class);
        assertNull(noMessage.getErrorMessage());
        assertEquals("", new ApiException(500, null, null, noMessage).displayMessage);
    }

    @Test
    public void transactionResultUsesTheCarrierKey() {
        Transaction3 result = gson.fromJson("{\"id\":\"9\",\"carrier_transaction_id\":\"C-1\",\"transaction_success_id\":\"S-1\","
                + "\"created_at\":\"2026-12-01T10:00:00\"}", Transaction3.class);
        assertEquals("C-1", result.transactionId());
        assertEquals("S-1", result.transactionSuccessId());
        assertEquals("9", result.id());
    }
    @Test
    public void billCompaniesInGroups() {
        String group = "{\"title\":\"T\",\"description\":\"D\",\"companies\":[]}";
        BillCompanies companies = gson.fromJson("{\"featured\":{\"title\":\"Destacadas\",\"description\":\"\",\"companies\":["
                + "{\"company_name\":\"ENEE\",\"company_code\":\"E1\",\"company_short_name\":\"enee\",\"company_id\":\"9\",\"max_amount\":500000,"
                + "\"allow_partial_payment\":true,\"bill_accessible\":true,\"category_code\":\"LUZ\",\"category_name\":\"Luz\","
                + "\"reference_types\":[{\"id\":\"r1\",\"code\":\"NIS\",\"data_type\":\"\",\"min_length\":1,\"max_length\":12}]}]},"
                + "\"recent\":" + group + ",\"others\":" + group + "}", BillCompanies.class);
        Company company = companies.featured().companies().get(0);
        assertEquals("ENEE", company.companyName());
        assertEquals(1, company.getMinAmount());
        assertEquals(500000, company.getMaxAmount());
        InputField reference = company.referenceTypes().get(0);
        assertEquals("NIS", reference.code());
        assertEquals(true, reference.isStringDataType());
        assertEquals("T", companies.others().title());
    }

    @Test
    public void loginReplyReadsTheOldTokenKey() {
        PlanToken token = gson.fromJson("{\"token\":\"abc\",\"plan_type\":\"pos\"}", PlanToken.class);
        assertEquals("abc", token.token());
        assertEquals(PlanType.POSTPAID, PlanType.get(token.planType()));
    }
    @Test
    public void ledgerRowTakesTheContactName() {
        Transaction2 row = gson.fromJson("{\"id\":\"L1\",\"type\":\"p2p\",\"status\":\"completed\",\"datetime\":\"2026-12-01T10:30:00\",\"amount\":5000,"
                + "\"fee\":25,\"receiver_id\":\"50499990001\",\"sender_id\":\"50499990000\",\"senderName\":\"Yo\",\"entry\":1}",
                Transaction2.class);
        java.util.Calendar when = java.util.Calendar.getInstance();
        when.setTime(row.datetime());
        assertEquals(30, when.get(java.util.Calendar.MINUTE));
        assertEquals(1, row.getEntryType());
        java.util.HashMap<String, com.dorvetec.tigomoney.util.KeyDefinitions.KeyDefinition> contacts = new java.util.HashMap<>();
        contacts.put("50499990001", new com.dorvetec.tigomoney.util.KeyDefinitions.KeyDefinition("contact", "Maria", null, "99990001"));
        Transaction2 named = Transaction2.setNamesFromContacts(row, contacts);
        assertEquals("Maria\n50499990001", named.getReceiverDisplayNameAndNumber());
        assertEquals("Yo", named.getSenderDisplayNameOrNumber());
        assertEquals(25, named.fee());
        assertEquals("p2p", named.type());
    }
    @Test
    public void configReply() {
        com.dorvetec.tigomoney.config.model.AppConfig config = gson.fromJson("{\"carrier_config\":{\"tigo_id_client_id\":\"cid\","
                + "\"android\":{\"encrypt_payload\":true,\"mfs_pin_public_key\":\"KEY\",\"minimum_app_version\":5410501,"
                + "\"app_url\":\"market://x\"}}}", com.dorvetec.tigomoney.config.model.AppConfig.class);
        assertEquals("cid", config.getCarrier_config().tigo_id_client_id());
        com.dorvetec.tigomoney.config.model.AppConfig.AppData android = config.getCarrier_config().getAppData();
        assertEquals(true, android.isEncryptPayload());
        assertEquals(Long.valueOf(5410501), android.getMinAppVersion());
        assertNull(android.getCurrentAppVersion());
        assertEquals("market://x", android.getUpdateAppUrl());
    }
}

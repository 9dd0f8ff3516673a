package com.dorvetec.tigomoney.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Holds the Bill JSON mapping for BillValue fields, and passes all thirteen values straight to the
 * BillValue constructor in the same order.
 */
abstract class BillSummary2 extends BillValue {

    BillSummary2(String transactionId, long amount, String currency, int displayOrder, String accountNumber,
        String accountName, String referenceId, String referenceCode, String billCompanyCode,
        String referenceNumber, String dueDate, String description, String billingPeriod) {
        super(transactionId, amount, currency, displayOrder, accountNumber, accountName, referenceId, referenceCode,
            billCompanyCode, referenceNumber, dueDate, description, billingPeriod);
    }

    /**
     * Reads and writes Bill objects using fixed snake_case keys for most fields. Only "amount" and
     * "currency" take their keys from the realFieldNames map built at construction.
     */
    public static final class BillSummaryAdapter extends f.b.c.v<Bill> {
        // JSON keys for "amount" and "currency" come from the Gson field naming strategy
        private final Map<String, String> realFieldNames;

        /**
         * Each adapter is fetched from gson the first time it is needed and then cached. Callers
         * copy the field into a local first, so each use works with a non-null reference even if
         * two threads fill the cache at once.
         */
        private volatile f.b.c.v<Long> long__adapter;

        private volatile f.b.c.v<Integer> int__adapter;

        private volatile f.b.c.v<String> string_adapter;

        private final f.b.c.f_2 gson;

        public BillSummaryAdapter(f.b.c.f_2 gson) {
            // This list must keep the BillValue property names, not the JSON keys. realFieldNames
            // is looked up by these names ("amount", "currency") in read and write.
            ArrayList<String> fieldNames = new ArrayList<>();
            fieldNames.add("transactionId");
            fieldNames.add("amount");
            fieldNames.add("currency");
            fieldNames.add("displayOrder");
            fieldNames.add("accountNumber");
            fieldNames.add("accountName");
            fieldNames.add("referenceId");
            fieldNames.add("referenceCode");
            fieldNames.add("billCompanyCode");
            fieldNames.add("referenceNumber");
            fieldNames.add("dueDate");
            fieldNames.add("description");
            fieldNames.add("billingPeriod");
            this.gson = gson;
            // Built once per adapter, so a change to gson's naming setting after construction is
            // not seen by this adapter.
            this.realFieldNames = f.f.a.a.a.a.a.b(BillValue.class, fieldNames, gson.f());
        }

        @Override
        public Bill read(f.b.c.a0.a in) throws IOException {
            if (in.q0() == f.b.c.a0.b.NULL) {
                in.m0();
                return null;
            }
            in.c();
            Bill.BillBuilder builder = Bill.builder();
            while (in.c0()) {
                String _name = in.k0();
                // A null member value is consumed and skipped, so the builder keeps whatever
                // default it has for that field. An explicit null and a missing key end up the
                // same.
                if (in.q0() == f.b.c.a0.b.NULL) {
                    in.m0();
                    continue;
                }
                // Key order in the input does not matter. If a key repeats, the last value read
                // wins, because each case just calls the setter again.
                switch (_name) {
                    case "transaction_id": {
                        f.b.c.v<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            this.string_adapter = gson.m(String.class);
                            string_adapter = this.string_adapter;
                        }
                        builder.setTransactionId(string_adapter.read(in));
                        break;
                    }
                    case "account_number": {
                        f.b.c.v<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            this.string_adapter = gson.m(String.class);
                            string_adapter = this.string_adapter;
                        }
                        builder.setAccountNumber(string_adapter.read(in));
                        break;
                    }
                    case "account_name": {
                        f.b.c.v<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            this.string_adapter = gson.m(String.class);
                            string_adapter = this.string_adapter;
                        }
                        builder.setAccountName(string_adapter.read(in));
                        break;
                    }
                    case "display_order": {
                        f.b.c.v<Integer> integer_adapter = this.int__adapter;
                        if (integer_adapter == null) {
                            this.int__adapter = gson.m(Integer.class);
                            integer_adapter = this.int__adapter;
                        }
                        builder.setDisplayOrder(integer_adapter.read(in));
                        break;
                    }
                    // The JSON key "formatted_due_date" maps to dueDate. write uses the same key,
                    // so the two directions stay symmetric.
                    case "formatted_due_date": {
                        f.b.c.v<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            this.string_adapter = gson.m(String.class);
                            string_adapter = this.string_adapter;
                        }
                        builder.setDueDate(string_adapter.read(in));
                        break;
                    }
                    case "bill_company_code": {
                        f.b.c.v<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            this.string_adapter = gson.m(String.class);
                            string_adapter = this.string_adapter;
                        }
                        builder.setBillCompanyCode(string_adapter.read(in));
                        break;
                    }
                    case "reference_number": {
                        f.b.c.v<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            this.string_adapter = gson.m(String.class);
                            string_adapter = this.string_adapter;
                        }
                        builder.setReferenceNumber(string_adapter.read(in));
                        break;
                    }
                    case "reference_code": {
                        f.b.c.v<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            this.string_adapter = gson.m(String.class);
                            string_adapter = this.string_adapter;
                        }
                        builder.setReferenceCode(string_adapter.read(in));
                        break;
                    }
                    case "reference_id": {
                        f.b.c.v<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            this.string_adapter = gson.m(String.class);
                            string_adapter = this.string_adapter;
                        }
                        builder.setReferenceId(string_adapter.read(in));
                        break;
                    }
                    case "description": {
                        f.b.c.v<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            this.string_adapter = gson.m(String.class);
                            string_adapter = this.string_adapter;
                        }
                        builder.setDescription(string_adapter.read(in));
                        break;
                    }
                    case "billing_period": {
                        f.b.c.v<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            this.string_adapter = gson.m(String.class);
                            string_adapter = this.string_adapter;
                        }
                        builder.setBillingPeriod(string_adapter.read(in));
                        break;
                    }
                    // The amount and currency keys come from a runtime map, so they cannot be case
                    // labels and are matched here instead. A literal case above that equals one of
                    // those keys would take priority over this branch.
                    default: {
                        if (this.realFieldNames.get("amount").equals(_name)) {
                            f.b.c.v<Long> long_adapter = this.long__adapter;
                            if (long_adapter == null) {
                                this.long__adapter = gson.m(Long.class);
                                long_adapter = this.long__adapter;
                            }
                            builder.setAmount(long_adapter.read(in));
                        } else if (this.realFieldNames.get("currency").equals(_name)) {
                            f.b.c.v<String> string_adapter = this.string_adapter;
                            if (string_adapter == null) {
                                this.string_adapter = gson.m(String.class);
                                string_adapter = this.string_adapter;
                            }
                            builder.setCurrency(string_adapter.read(in));
                        } else {
                            // Any key not matched above is skipped without error, so extra server
                            // fields do not break parsing.
                            in.A0();
                        }
                        break;
                    }
                }
            }
            in.H();

            // Fields absent from the JSON are left to the builder. Whether build() accepts missing
            // required values depends on Bill.BillBuilder.
            return builder.build();
        }

        @Override
        public void write(f.b.c.a0.c_2 out, Bill object) throws IOException {
            if (object == null) {
                out.f0();
                return;
            }
            // Key order here differs from the read switch. Reading does not depend on order, so
            // this only affects how the output looks.
            out.o();
            out.d0("transaction_id");
            if (object.transactionId() == null) {
                out.f0();
            } else {
                f.b.c.v<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    this.string_adapter = gson.m(String.class);
                    string_adapter = this.string_adapter;
                }
                string_adapter.write(out, object.transactionId());
            }
            // The key must match the one read expects, so both use realFieldNames for "amount"
            // rather than a literal.
            out.d0(this.realFieldNames.get("amount"));
            f.b.c.v<Long> long_adapter = this.long__adapter;
            if (long_adapter == null) {
                this.long__adapter = gson.m(Long.class);
                long_adapter = this.long__adapter;
            }
            // The amount has no null check before writing, unlike the string fields.
            long_adapter.write(out, object.amount());
            out.d0(this.realFieldNames.get("currency"));
            if (object.currency() == null) {
                out.f0();
            } else {
                f.b.c.v<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    this.string_adapter = gson.m(String.class);
                    string_adapter = this.string_adapter;
                }
                string_adapter.write(out, object.currency());
            }
            // The display order is written without a null check, like the amount.
            out.d0("display_order");
            f.b.c.v<Integer> integer_adapter = this.int__adapter;
            if (integer_adapter == null) {
                this.int__adapter = gson.m(Integer.class);
                integer_adapter = this.int__adapter;
            }
            integer_adapter.write(out, object.displayOrder());
            out.d0("account_number");
            if (object.accountNumber() == null) {
                out.f0();
            } else {
                f.b.c.v<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    this.string_adapter = gson.m(String.class);
                    string_adapter = this.string_adapter;
                }
                string_adapter.write(out, object.accountNumber());
            }
            out.d0("account_name");
            if (object.accountName() == null) {
                out.f0();
            } else {
                f.b.c.v<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    this.string_adapter = gson.m(String.class);
                    string_adapter = this.string_adapter;
                }
                string_adapter.write(out, object.accountName());
            }
            out.d0("reference_id");
            if (object.referenceId() == null) {
                out.f0();
            } else {
                f.b.c.v<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    this.string_adapter = gson.m(String.class);
                    string_adapter = this.string_adapter;
                }
                string_adapter.write(out, object.referenceId());
            }
            out.d0("reference_code");
            if (object.referenceCode() == null) {
                out.f0();
            } else {
                f.b.c.v<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    this.string_adapter = gson.m(String.class);
                    string_adapter = this.string_adapter;
                }
                string_adapter.write(out, object.referenceCode());
            }
            out.d0("bill_company_code");
            if (object.billCompanyCode() == null) {
                out.f0();
            } else {
                f.b.c.v<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    this.string_adapter = gson.m(String.class);
                    string_adapter = this.string_adapter;
                }
                string_adapter.write(out, object.billCompanyCode());
            }
            out.d0("reference_number");
            if (object.referenceNumber() == null) {
                out.f0();
            } else {
                f.b.c.v<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    this.string_adapter = gson.m(String.class);
                    string_adapter = this.string_adapter;
                }
                string_adapter.write(out, object.referenceNumber());
            }
            // Written as "formatted_due_date" to match the key read expects for dueDate.
            out.d0("formatted_due_date");
            if (object.dueDate() == null) {
                out.f0();
            } else {
                f.b.c.v<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    this.string_adapter = gson.m(String.class);
                    string_adapter = this.string_adapter;
                }
                string_adapter.write(out, object.dueDate());
            }
            out.d0("description");
            if (object.description() == null) {
                out.f0();
            } else {
                f.b.c.v<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    this.string_adapter = gson.m(String.class);
                    string_adapter = this.string_adapter;
                }
                string_adapter.write(out, object.description());
            }
            out.d0("billing_period");
            if (object.billingPeriod() == null) {
                out.f0();
            } else {
                f.b.c.v<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    this.string_adapter = gson.m(String.class);
                    string_adapter = this.string_adapter;
                }
                string_adapter.write(out, object.billingPeriod());
            }
            out.H();
        }
    }
}

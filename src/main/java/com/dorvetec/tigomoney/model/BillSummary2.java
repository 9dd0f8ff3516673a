/*
 * Converts Bill objects to and from JSON objects for Gson, mapping each bill property to a fixed
 * snake_case key except amount and currency, whose keys are resolved once at construction. read
 * walks the object's keys in whatever order they arrive, fills a Bill builder and builds the
 * result. write emits every property in a fixed order, writing JSON null for absent strings. Both
 * directions share three lazily fetched, cached Gson adapters for String, Integer and Long, so a
 * single adapter instance serves any number of reads and writes.
 */
package com.dorvetec.tigomoney.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Abstract, package-private base that only forwards its constructor arguments to BillValue and
 * hosts the nested JSON adapter.
 */
abstract class BillSummary2 extends BillValue {

    /**
     * Passes all thirteen values to BillValue unchanged and in the same order, with no validation
     * or defaulting here.
     */
    BillSummary2(String transactionId, long amount, String currency, int displayOrder, String accountNumber,
        String accountName, String referenceId, String referenceCode, String billCompanyCode,
        String referenceNumber, String dueDate, String description, String billingPeriod) {
        super(transactionId, amount, currency, displayOrder, accountNumber, accountName, referenceId, referenceCode,
            billCompanyCode, referenceNumber, dueDate, description, billingPeriod);
    }

    /**
     * Produces Bill instances through Bill.builder() and reads Bill accessors when writing, so it
     * depends on both the builder setters and the accessor names matching the cases below.
     */
    public static final class BillSummaryAdapter extends com.google.gson.TypeAdapter<Bill> {
        // JSON keys for "amount" and "currency" come from the Gson field naming strategy
        private final Map<String, String> realFieldNames;

        /**
         * Null until the first amount is read or written, after which the adapter obtained from
         * gson is reused by both read and write.
         */
        private volatile com.google.gson.TypeAdapter<Long> long__adapter;

        /**
         * Filled lazily on the first display_order read or write, then reused.
         */
        private volatile com.google.gson.TypeAdapter<Integer> int__adapter;

        /**
         * One String adapter serves all eleven string properties, fetched on whichever string key
         * is seen first.
         */
        private volatile com.google.gson.TypeAdapter<String> string_adapter;

        /**
         * Supplies both the lazily fetched adapters and the field naming strategy used when
         * building realFieldNames.
         */
        private final com.google.gson.Gson gson;

        /**
         * Every name, not just amount and currency, goes through renameFields, yet read and write
         * look up only the "amount" and "currency" entries; all other keys are the literals in the
         * switch and write calls.
         */
        public BillSummaryAdapter(com.google.gson.Gson gson) {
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
            // Computed once per adapter, so a Gson whose naming strategy changes later needs a new
            // adapter; for example an identity strategy leaves "amount" mapped to "amount", and a
            // JSON key "amount" then reaches setAmount.
            this.realFieldNames = com.ryanharter.auto.value.gson.internal.Util.renameFields(BillValue.class, fieldNames, gson.fieldNamingStrategy());
        }

        /**
         * Consumes exactly one JSON value from in: either a null token or one whole object,
         * including its closing brace.
         */
        @Override
        public Bill read(com.google.gson.stream.JsonReader in) throws IOException {
            // A top-level JSON null yields a null Bill rather than an empty one, matching how
            // write serialises a null Bill.
            if (in.peek() == com.google.gson.stream.JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // The builder is created only after the object is known to be present, so a null input
            // never calls Bill.builder().
            in.beginObject();
            Bill.BillBuilder builder = Bill.builder();
            while (in.hasNext()) {
                String _name = in.nextName();
                // A key whose value is null is consumed and skipped, so no setter ever receives
                // null and the builder keeps whatever it held for that property; for example
                // {"description": null} leaves description unset.
                if (in.peek() == com.google.gson.stream.JsonToken.NULL) {
                    in.nextNull();
                    continue;
                }
                // Literal keys are tested first, so a renamed amount or currency key that equals
                // one of these literals would be handled by that case and never reach the default
                // branch.
                switch (_name) {
                    case "transaction_id": {
                        // The volatile field is read once into a local; if two threads hit the
                        // first use together, both may call getAdapter and the later store
                        // replaces the earlier, with each thread still using a non-null adapter.
                        com.google.gson.TypeAdapter<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            this.string_adapter = gson.getAdapter(String.class);
                            string_adapter = this.string_adapter;
                        }
                        builder.setTransactionId(string_adapter.read(in));
                        break;
                    }
                    case "account_number": {
                        com.google.gson.TypeAdapter<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            this.string_adapter = gson.getAdapter(String.class);
                            string_adapter = this.string_adapter;
                        }
                        builder.setAccountNumber(string_adapter.read(in));
                        break;
                    }
                    case "account_name": {
                        com.google.gson.TypeAdapter<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            this.string_adapter = gson.getAdapter(String.class);
                            string_adapter = this.string_adapter;
                        }
                        builder.setAccountName(string_adapter.read(in));
                        break;
                    }
                    // The Integer adapter's boxed result is handed straight to setDisplayOrder;
                    // JSON null never gets here because null values were skipped above.
                    case "display_order": {
                        com.google.gson.TypeAdapter<Integer> integer_adapter = this.int__adapter;
                        if (integer_adapter == null) {
                            this.int__adapter = gson.getAdapter(Integer.class);
                            integer_adapter = this.int__adapter;
                        }
                        builder.setDisplayOrder(integer_adapter.read(in));
                        break;
                    }
                    // The JSON key differs from the property name: "formatted_due_date" feeds
                    // dueDate, and write uses the same key so a bill survives a round trip.
                    case "formatted_due_date": {
                        com.google.gson.TypeAdapter<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            this.string_adapter = gson.getAdapter(String.class);
                            string_adapter = this.string_adapter;
                        }
                        builder.setDueDate(string_adapter.read(in));
                        break;
                    }
                    case "bill_company_code": {
                        com.google.gson.TypeAdapter<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            this.string_adapter = gson.getAdapter(String.class);
                            string_adapter = this.string_adapter;
                        }
                        builder.setBillCompanyCode(string_adapter.read(in));
                        break;
                    }
                    case "reference_number": {
                        com.google.gson.TypeAdapter<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            this.string_adapter = gson.getAdapter(String.class);
                            string_adapter = this.string_adapter;
                        }
                        builder.setReferenceNumber(string_adapter.read(in));
                        break;
                    }
                    case "reference_code": {
                        com.google.gson.TypeAdapter<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            this.string_adapter = gson.getAdapter(String.class);
                            string_adapter = this.string_adapter;
                        }
                        builder.setReferenceCode(string_adapter.read(in));
                        break;
                    }
                    case "reference_id": {
                        com.google.gson.TypeAdapter<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            this.string_adapter = gson.getAdapter(String.class);
                            string_adapter = this.string_adapter;
                        }
                        builder.setReferenceId(string_adapter.read(in));
                        break;
                    }
                    case "description": {
                        com.google.gson.TypeAdapter<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            this.string_adapter = gson.getAdapter(String.class);
                            string_adapter = this.string_adapter;
                        }
                        builder.setDescription(string_adapter.read(in));
                        break;
                    }
                    case "billing_period": {
                        com.google.gson.TypeAdapter<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            this.string_adapter = gson.getAdapter(String.class);
                            string_adapter = this.string_adapter;
                        }
                        builder.setBillingPeriod(string_adapter.read(in));
                        break;
                    }
                    // Reached for any key not matched by a literal case, which covers the
                    // naming-strategy keys for amount and currency as well as unknown keys.
                    default: {
                        // Comparing the resolved name against _name, not the reverse, keeps this
                        // check working for any incoming key string.
                        if (this.realFieldNames.get("amount").equals(_name)) {
                            com.google.gson.TypeAdapter<Long> long_adapter = this.long__adapter;
                            if (long_adapter == null) {
                                this.long__adapter = gson.getAdapter(Long.class);
                                long_adapter = this.long__adapter;
                            }
                            builder.setAmount(long_adapter.read(in));
                        } else if (this.realFieldNames.get("currency").equals(_name)) {
                            com.google.gson.TypeAdapter<String> string_adapter = this.string_adapter;
                            if (string_adapter == null) {
                                this.string_adapter = gson.getAdapter(String.class);
                                string_adapter = this.string_adapter;
                            }
                            builder.setCurrency(string_adapter.read(in));
                        } else {
                            // Unknown keys have their value, including nested objects or arrays,
                            // skipped whole so the reader stays aligned on the next key.
                            in.skipValue();
                        }
                        break;
                    }
                }
            }
            // Consuming the closing brace leaves the reader just past this object, which an
            // enclosing array or object parse needs before reading its next element.
            in.endObject();

            // Properties never seen in the input, or seen only with null values, are left as the
            // builder holds them when build() runs.
            return builder.build();
        }

        /**
         * Writes keys in a fixed order: transaction_id, amount, currency, display_order, account
         * fields, reference fields, formatted_due_date, description, billing_period.
         */
        @Override
        public void write(com.google.gson.stream.JsonWriter out, Bill object) throws IOException {
            // A null Bill becomes a bare JSON null, so the output is either null or one complete
            // object.
            if (object == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            // Each string property gets its key written before the null check, so a missing value
            // still appears as "transaction_id": null rather than being omitted; read then skips
            // such keys.
            out.name("transaction_id");
            if (object.transactionId() == null) {
                out.nullValue();
            } else {
                com.google.gson.TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    this.string_adapter = gson.getAdapter(String.class);
                    string_adapter = this.string_adapter;
                }
                string_adapter.write(out, object.transactionId());
            }
            // The amount key comes from the resolved name map, so it follows the naming strategy
            // just as read expects; there is no null branch here, unlike the string properties.
            out.name(this.realFieldNames.get("amount"));
            com.google.gson.TypeAdapter<Long> long_adapter = this.long__adapter;
            if (long_adapter == null) {
                this.long__adapter = gson.getAdapter(Long.class);
                long_adapter = this.long__adapter;
            }
            // Whatever the Long adapter writes for amount() appears under that key, for example
            // 1500 becomes "amount": 1500 with an identity strategy.
            long_adapter.write(out, object.amount());
            out.name(this.realFieldNames.get("currency"));
            if (object.currency() == null) {
                out.nullValue();
            } else {
                com.google.gson.TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    this.string_adapter = gson.getAdapter(String.class);
                    string_adapter = this.string_adapter;
                }
                string_adapter.write(out, object.currency());
            }
            // displayOrder likewise has no null branch and is written through the Integer adapter
            // under a fixed key.
            out.name("display_order");
            com.google.gson.TypeAdapter<Integer> integer_adapter = this.int__adapter;
            if (integer_adapter == null) {
                this.int__adapter = gson.getAdapter(Integer.class);
                integer_adapter = this.int__adapter;
            }
            integer_adapter.write(out, object.displayOrder());
            out.name("account_number");
            if (object.accountNumber() == null) {
                out.nullValue();
            } else {
                com.google.gson.TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    this.string_adapter = gson.getAdapter(String.class);
                    string_adapter = this.string_adapter;
                }
                string_adapter.write(out, object.accountNumber());
            }
            out.name("account_name");
            if (object.accountName() == null) {
                out.nullValue();
            } else {
                com.google.gson.TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    this.string_adapter = gson.getAdapter(String.class);
                    string_adapter = this.string_adapter;
                }
                string_adapter.write(out, object.accountName());
            }
            out.name("reference_id");
            if (object.referenceId() == null) {
                out.nullValue();
            } else {
                com.google.gson.TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    this.string_adapter = gson.getAdapter(String.class);
                    string_adapter = this.string_adapter;
                }
                string_adapter.write(out, object.referenceId());
            }
            out.name("reference_code");
            if (object.referenceCode() == null) {
                out.nullValue();
            } else {
                com.google.gson.TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    this.string_adapter = gson.getAdapter(String.class);
                    string_adapter = this.string_adapter;
                }
                string_adapter.write(out, object.referenceCode());
            }
            out.name("bill_company_code");
            if (object.billCompanyCode() == null) {
                out.nullValue();
            } else {
                com.google.gson.TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    this.string_adapter = gson.getAdapter(String.class);
                    string_adapter = this.string_adapter;
                }
                string_adapter.write(out, object.billCompanyCode());
            }
            out.name("reference_number");
            if (object.referenceNumber() == null) {
                out.nullValue();
            } else {
                com.google.gson.TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    this.string_adapter = gson.getAdapter(String.class);
                    string_adapter = this.string_adapter;
                }
                string_adapter.write(out, object.referenceNumber());
            }
            // dueDate is written under "formatted_due_date", the same key read maps back to
            // setDueDate.
            out.name("formatted_due_date");
            if (object.dueDate() == null) {
                out.nullValue();
            } else {
                com.google.gson.TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    this.string_adapter = gson.getAdapter(String.class);
                    string_adapter = this.string_adapter;
                }
                string_adapter.write(out, object.dueDate());
            }
            out.name("description");
            if (object.description() == null) {
                out.nullValue();
            } else {
                com.google.gson.TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    this.string_adapter = gson.getAdapter(String.class);
                    string_adapter = this.string_adapter;
                }
                string_adapter.write(out, object.description());
            }
            out.name("billing_period");
            if (object.billingPeriod() == null) {
                out.nullValue();
            } else {
                com.google.gson.TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    this.string_adapter = gson.getAdapter(String.class);
                    string_adapter = this.string_adapter;
                }
                string_adapter.write(out, object.billingPeriod());
            }
            // Closing the object completes the single value this call adds to out; no newline or
            // separator is added here.
            out.endObject();
        }
    }
}

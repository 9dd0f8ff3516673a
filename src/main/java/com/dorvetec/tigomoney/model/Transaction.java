package com.dorvetec.tigomoney.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Transaction model that carries the nested type adapter used to read and write OrderDetails as
 * JSON.
 */
abstract class Transaction extends TransactionBase {

	Transaction(String id, String status, Long localAmount, String localCurrency, Long originalAmount, String originalCurrency, Long fee, PersonName receiver, PersonName sender) {
		super(id, status, localAmount, localCurrency, originalAmount, originalCurrency, fee, receiver, sender);
	}

	/**
	 * Adapter for OrderDetails. The property adapters are fetched from gson lazily and cached. The
	 * fields are volatile, so a race can at most fetch the same adapter twice.
	 */
	public static final class TransactionTypeAdapter extends f.b.c.v<OrderDetails> {

		private volatile f.b.c.v<java.lang.String> stringAdapter;
		private volatile f.b.c.v<java.lang.Long> longAdapter;
		private volatile f.b.c.v<PersonName> imtTransactionPartyAdapter;
		private final f.b.c.f_2 gson;
		private final Map<String, String> realFieldNames;

		/**
		 * The list names the nine properties in TransactionBase. realFieldNames maps each one to
		 * the JSON key used for it, and read/write look names up in this map.
		 */
		public TransactionTypeAdapter(f.b.c.f_2 gson) {
			ArrayList<String> fieldNames = new ArrayList<>();
			fieldNames.add("id");
			fieldNames.add("status");
			fieldNames.add("localAmount");
			fieldNames.add("localCurrency");
			fieldNames.add("originalAmount");
			fieldNames.add("originalCurrency");
			fieldNames.add("fee");
			fieldNames.add("receiver");
			fieldNames.add("sender");
			this.gson = gson;
			this.realFieldNames = f.f.a.a.a.a.a.b(TransactionBase.class, fieldNames, gson.f());
		}

		@Override
		public void write(f.b.c.a0.c_2 jsonWriter, OrderDetails object) throws IOException {
			if (object == null) {
				jsonWriter.f0();
				return;
			}
			// id, status, fee, receiver and sender use keys from realFieldNames, while the amount
			// and currency keys are fixed literals. Changing one side here also needs the matching
			// case in read.
			jsonWriter.o();
			jsonWriter.d0(realFieldNames.get("id"));
			if (object.id() == null) {
				jsonWriter.f0();
			} else {
				f.b.c.v<java.lang.String> stringAdapter = this.stringAdapter;
				if (stringAdapter == null) {
					stringAdapter = gson.m(java.lang.String.class);
					this.stringAdapter = stringAdapter;
				}
				stringAdapter.write(jsonWriter, object.id());
			}
			jsonWriter.d0(realFieldNames.get("status"));
			if (object.status() == null) {
				jsonWriter.f0();
			} else {
				f.b.c.v<java.lang.String> stringAdapter = this.stringAdapter;
				if (stringAdapter == null) {
					stringAdapter = gson.m(java.lang.String.class);
					this.stringAdapter = stringAdapter;
				}
				stringAdapter.write(jsonWriter, object.status());
			}
			// These fixed keys must match the switch cases in read ("local_amount",
			// "origin_amount" and so on), or a written transaction will not read back.
			jsonWriter.d0("local_amount");
			if (object.localAmount() == null) {
				jsonWriter.f0();
			} else {
				f.b.c.v<java.lang.Long> longAdapter = this.longAdapter;
				if (longAdapter == null) {
					longAdapter = gson.m(java.lang.Long.class);
					this.longAdapter = longAdapter;
				}
				longAdapter.write(jsonWriter, object.localAmount());
			}
			jsonWriter.d0("local_currency");
			if (object.localCurrency() == null) {
				jsonWriter.f0();
			} else {
				f.b.c.v<java.lang.String> stringAdapter = this.stringAdapter;
				if (stringAdapter == null) {
					stringAdapter = gson.m(java.lang.String.class);
					this.stringAdapter = stringAdapter;
				}
				stringAdapter.write(jsonWriter, object.localCurrency());
			}
			jsonWriter.d0("origin_amount");
			if (object.originalAmount() == null) {
				jsonWriter.f0();
			} else {
				f.b.c.v<java.lang.Long> longAdapter = this.longAdapter;
				if (longAdapter == null) {
					longAdapter = gson.m(java.lang.Long.class);
					this.longAdapter = longAdapter;
				}
				longAdapter.write(jsonWriter, object.originalAmount());
			}
			jsonWriter.d0("origin_currency");
			if (object.originalCurrency() == null) {
				jsonWriter.f0();
			} else {
				f.b.c.v<java.lang.String> stringAdapter = this.stringAdapter;
				if (stringAdapter == null) {
					stringAdapter = gson.m(java.lang.String.class);
					this.stringAdapter = stringAdapter;
				}
				stringAdapter.write(jsonWriter, object.originalCurrency());
			}
			jsonWriter.d0(realFieldNames.get("fee"));
			if (object.fee() == null) {
				jsonWriter.f0();
			} else {
				f.b.c.v<java.lang.Long> longAdapter = this.longAdapter;
				if (longAdapter == null) {
					longAdapter = gson.m(java.lang.Long.class);
					this.longAdapter = longAdapter;
				}
				longAdapter.write(jsonWriter, object.fee());
			}
			// receiver and sender share one PersonName adapter, which is looked up once and then
			// reused.
			jsonWriter.d0(realFieldNames.get("receiver"));
			if (object.receiver() == null) {
				jsonWriter.f0();
			} else {
				f.b.c.v<PersonName> imtTransactionPartyAdapter = this.imtTransactionPartyAdapter;
				if (imtTransactionPartyAdapter == null) {
					imtTransactionPartyAdapter = gson.m(PersonName.class);
					this.imtTransactionPartyAdapter = imtTransactionPartyAdapter;
				}
				imtTransactionPartyAdapter.write(jsonWriter, object.receiver());
			}
			jsonWriter.d0(realFieldNames.get("sender"));
			if (object.sender() == null) {
				jsonWriter.f0();
			} else {
				f.b.c.v<PersonName> imtTransactionPartyAdapter = this.imtTransactionPartyAdapter;
				if (imtTransactionPartyAdapter == null) {
					imtTransactionPartyAdapter = gson.m(PersonName.class);
					this.imtTransactionPartyAdapter = imtTransactionPartyAdapter;
				}
				imtTransactionPartyAdapter.write(jsonWriter, object.sender());
			}
			jsonWriter.H();
		}

		@Override
		public OrderDetails read(f.b.c.a0.a jsonReader) throws IOException {
			if (jsonReader.q0() == f.b.c.a0.b.NULL) {
				jsonReader.m0();
				return null;
			}
			jsonReader.c();
			OrderDetails.TransactionValueBuilder builder = OrderDetails.builder();
			while (jsonReader.c0()) {
				String _name = jsonReader.k0();
				if (jsonReader.q0() == f.b.c.a0.b.NULL) {
					jsonReader.m0();
					continue;
				}
				// The fixed keys are tested first. A resolved name that happened to equal one of
				// them would be handled by the fixed case.
				switch (_name) {
					case "local_amount": {
						f.b.c.v<java.lang.Long> longAdapter = this.longAdapter;
						if (longAdapter == null) {
							longAdapter = gson.m(java.lang.Long.class);
							this.longAdapter = longAdapter;
						}
						builder.localAmount(longAdapter.read(jsonReader));
						break;
					}
					case "local_currency": {
						f.b.c.v<java.lang.String> stringAdapter = this.stringAdapter;
						if (stringAdapter == null) {
							stringAdapter = gson.m(java.lang.String.class);
							this.stringAdapter = stringAdapter;
						}
						builder.localCurrency(stringAdapter.read(jsonReader));
						break;
					}
					case "origin_amount": {
						f.b.c.v<java.lang.Long> longAdapter = this.longAdapter;
						if (longAdapter == null) {
							longAdapter = gson.m(java.lang.Long.class);
							this.longAdapter = longAdapter;
						}
						builder.originalAmount(longAdapter.read(jsonReader));
						break;
					}
					case "origin_currency": {
						f.b.c.v<java.lang.String> stringAdapter = this.stringAdapter;
						if (stringAdapter == null) {
							stringAdapter = gson.m(java.lang.String.class);
							this.stringAdapter = stringAdapter;
						}
						builder.originalCurrency(stringAdapter.read(jsonReader));
						break;
					}
					// This branch assumes realFieldNames has entries for id, status, fee, receiver
					// and sender. A missing entry would make get() return null and equals() throw.
					default: {
						if (realFieldNames.get("id").equals(_name)) {
							f.b.c.v<java.lang.String> stringAdapter = this.stringAdapter;
							if (stringAdapter == null) {
								stringAdapter = gson.m(java.lang.String.class);
								this.stringAdapter = stringAdapter;
							}
							builder.id(stringAdapter.read(jsonReader));
						} else if (realFieldNames.get("status").equals(_name)) {
							f.b.c.v<java.lang.String> stringAdapter = this.stringAdapter;
							if (stringAdapter == null) {
								stringAdapter = gson.m(java.lang.String.class);
								this.stringAdapter = stringAdapter;
							}
							builder.status(stringAdapter.read(jsonReader));
						} else if (realFieldNames.get("fee").equals(_name)) {
							f.b.c.v<java.lang.Long> longAdapter = this.longAdapter;
							if (longAdapter == null) {
								longAdapter = gson.m(java.lang.Long.class);
								this.longAdapter = longAdapter;
							}
							builder.fee(longAdapter.read(jsonReader));
						} else if (realFieldNames.get("receiver").equals(_name)) {
							f.b.c.v<PersonName> imtTransactionPartyAdapter = this.imtTransactionPartyAdapter;
							if (imtTransactionPartyAdapter == null) {
								imtTransactionPartyAdapter = gson.m(PersonName.class);
								this.imtTransactionPartyAdapter = imtTransactionPartyAdapter;
							}
							builder.receiver(imtTransactionPartyAdapter.read(jsonReader));
						} else if (realFieldNames.get("sender").equals(_name)) {
							f.b.c.v<PersonName> imtTransactionPartyAdapter = this.imtTransactionPartyAdapter;
							if (imtTransactionPartyAdapter == null) {
								imtTransactionPartyAdapter = gson.m(PersonName.class);
								this.imtTransactionPartyAdapter = imtTransactionPartyAdapter;
							}
							builder.sender(imtTransactionPartyAdapter.read(jsonReader));
						} else {
							// Keys that match no known property have their value skipped, so extra
							// server fields do not break parsing.
							jsonReader.A0();
						}
						break;
					}
				}
			}
			jsonReader.H();
			return builder.build();
		}
	}
}

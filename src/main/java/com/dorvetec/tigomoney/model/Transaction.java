/*
 * Converts transaction records to and from JSON with Gson. Transaction only passes its nine fields
 * to TransactionBase. The nested adapter writes a TransactionInfo as one JSON object and reads one
 * back through TransactionInfo's builder. Keys for id, status, fee, receiver and sender come from
 * a map built with the Gson instance's field naming strategy, while the four amount and currency
 * keys are fixed literals. String, Long and PersonName adapters are fetched from Gson on first use
 * and cached in volatile fields shared by write and read.
 */
package com.dorvetec.tigomoney.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

abstract class Transaction extends TransactionBase {

	Transaction(String id, String status, Long localAmount, String localCurrency, Long originalAmount, String originalCurrency, Long fee, PersonName receiver, PersonName sender) {
		super(id, status, localAmount, localCurrency, originalAmount, originalCurrency, fee, receiver, sender);
	}

	public static final class TransactionTypeAdapter extends com.google.gson.TypeAdapter<TransactionInfo> {

		/**
		 * Each cached adapter starts null and is filled the first time a value of its type is
		 * written or read. Volatile makes the cached reference visible across threads.
		 */
		private volatile com.google.gson.TypeAdapter<java.lang.String> stringAdapter;
		private volatile com.google.gson.TypeAdapter<java.lang.Long> longAdapter;
		/**
		 * One PersonName adapter serves both receiver and sender.
		 */
		private volatile com.google.gson.TypeAdapter<PersonName> imtTransactionPartyAdapter;
		private final com.google.gson.Gson gson;
		private final Map<String, String> realFieldNames;

		public TransactionTypeAdapter(com.google.gson.Gson gson) {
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
			// Computed once, against TransactionBase's properties, so write and read use the same
			// renamed keys for the five fields that have no literal key.
			this.realFieldNames = com.ryanharter.auto.value.gson.internal.Util.renameFields(TransactionBase.class, fieldNames, gson.fieldNamingStrategy());
		}

		@Override
		public void write(com.google.gson.stream.JsonWriter jsonWriter, TransactionInfo object) throws IOException {
			// A null transaction is written as JSON null, which read turns back into null.
			if (object == null) {
				jsonWriter.nullValue();
				return;
			}
			jsonWriter.beginObject();
			// The key comes from the renamed-field map rather than a literal, so it follows the
			// naming strategy passed to renameFields.
			jsonWriter.name(realFieldNames.get("id"));
			if (object.id() == null) {
				jsonWriter.nullValue();
			} else {
				com.google.gson.TypeAdapter<java.lang.String> stringAdapter = this.stringAdapter;
				if (stringAdapter == null) {
					stringAdapter = gson.getAdapter(java.lang.String.class);
					this.stringAdapter = stringAdapter;
				}
				stringAdapter.write(jsonWriter, object.id());
			}
			jsonWriter.name(realFieldNames.get("status"));
			if (object.status() == null) {
				jsonWriter.nullValue();
			} else {
				com.google.gson.TypeAdapter<java.lang.String> stringAdapter = this.stringAdapter;
				if (stringAdapter == null) {
					stringAdapter = gson.getAdapter(java.lang.String.class);
					this.stringAdapter = stringAdapter;
				}
				stringAdapter.write(jsonWriter, object.status());
			}
			// Amount and currency keys are fixed snake_case literals, so they stay the same
			// whatever naming strategy Gson uses. read matches them in its switch cases.
			jsonWriter.name("local_amount");
			if (object.localAmount() == null) {
				jsonWriter.nullValue();
			} else {
				com.google.gson.TypeAdapter<java.lang.Long> longAdapter = this.longAdapter;
				if (longAdapter == null) {
					longAdapter = gson.getAdapter(java.lang.Long.class);
					this.longAdapter = longAdapter;
				}
				longAdapter.write(jsonWriter, object.localAmount());
			}
			jsonWriter.name("local_currency");
			if (object.localCurrency() == null) {
				jsonWriter.nullValue();
			} else {
				com.google.gson.TypeAdapter<java.lang.String> stringAdapter = this.stringAdapter;
				if (stringAdapter == null) {
					stringAdapter = gson.getAdapter(java.lang.String.class);
					this.stringAdapter = stringAdapter;
				}
				stringAdapter.write(jsonWriter, object.localCurrency());
			}
			// originalAmount is written under origin_amount, the same key read expects, so a round
			// trip keeps it.
			jsonWriter.name("origin_amount");
			if (object.originalAmount() == null) {
				jsonWriter.nullValue();
			} else {
				com.google.gson.TypeAdapter<java.lang.Long> longAdapter = this.longAdapter;
				if (longAdapter == null) {
					longAdapter = gson.getAdapter(java.lang.Long.class);
					this.longAdapter = longAdapter;
				}
				longAdapter.write(jsonWriter, object.originalAmount());
			}
			jsonWriter.name("origin_currency");
			if (object.originalCurrency() == null) {
				jsonWriter.nullValue();
			} else {
				com.google.gson.TypeAdapter<java.lang.String> stringAdapter = this.stringAdapter;
				if (stringAdapter == null) {
					stringAdapter = gson.getAdapter(java.lang.String.class);
					this.stringAdapter = stringAdapter;
				}
				stringAdapter.write(jsonWriter, object.originalCurrency());
			}
			jsonWriter.name(realFieldNames.get("fee"));
			if (object.fee() == null) {
				jsonWriter.nullValue();
			} else {
				com.google.gson.TypeAdapter<java.lang.Long> longAdapter = this.longAdapter;
				if (longAdapter == null) {
					longAdapter = gson.getAdapter(java.lang.Long.class);
					this.longAdapter = longAdapter;
				}
				longAdapter.write(jsonWriter, object.fee());
			}
			// Receiver and sender are handed whole to the PersonName adapter, which writes each as
			// a nested value.
			jsonWriter.name(realFieldNames.get("receiver"));
			if (object.receiver() == null) {
				jsonWriter.nullValue();
			} else {
				com.google.gson.TypeAdapter<PersonName> imtTransactionPartyAdapter = this.imtTransactionPartyAdapter;
				if (imtTransactionPartyAdapter == null) {
					imtTransactionPartyAdapter = gson.getAdapter(PersonName.class);
					this.imtTransactionPartyAdapter = imtTransactionPartyAdapter;
				}
				imtTransactionPartyAdapter.write(jsonWriter, object.receiver());
			}
			jsonWriter.name(realFieldNames.get("sender"));
			if (object.sender() == null) {
				jsonWriter.nullValue();
			} else {
				com.google.gson.TypeAdapter<PersonName> imtTransactionPartyAdapter = this.imtTransactionPartyAdapter;
				if (imtTransactionPartyAdapter == null) {
					imtTransactionPartyAdapter = gson.getAdapter(PersonName.class);
					this.imtTransactionPartyAdapter = imtTransactionPartyAdapter;
				}
				imtTransactionPartyAdapter.write(jsonWriter, object.sender());
			}
			jsonWriter.endObject();
		}

		@Override
		public TransactionInfo read(com.google.gson.stream.JsonReader jsonReader) throws IOException {
			// A top-level JSON null returns null without creating a builder.
			if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
				jsonReader.nextNull();
				return null;
			}
			jsonReader.beginObject();
			TransactionInfo.Builder builder = TransactionInfo.builder();
			while (jsonReader.hasNext()) {
				String _name = jsonReader.nextName();
				// Null values are consumed and skipped, so that builder property keeps its
				// previous value.
				if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
					jsonReader.nextNull();
					continue;
				}
				// The switch matches the literal keys first. The five renamed keys are only known
				// at run time, so they can't be case labels and the default branch compares them
				// one by one.
				switch (_name) {
					case "local_amount": {
						com.google.gson.TypeAdapter<java.lang.Long> longAdapter = this.longAdapter;
						if (longAdapter == null) {
							longAdapter = gson.getAdapter(java.lang.Long.class);
							this.longAdapter = longAdapter;
						}
						builder.localAmount(longAdapter.read(jsonReader));
						break;
					}
					case "local_currency": {
						com.google.gson.TypeAdapter<java.lang.String> stringAdapter = this.stringAdapter;
						if (stringAdapter == null) {
							stringAdapter = gson.getAdapter(java.lang.String.class);
							this.stringAdapter = stringAdapter;
						}
						builder.localCurrency(stringAdapter.read(jsonReader));
						break;
					}
					case "origin_amount": {
						com.google.gson.TypeAdapter<java.lang.Long> longAdapter = this.longAdapter;
						if (longAdapter == null) {
							longAdapter = gson.getAdapter(java.lang.Long.class);
							this.longAdapter = longAdapter;
						}
						builder.originalAmount(longAdapter.read(jsonReader));
						break;
					}
					case "origin_currency": {
						com.google.gson.TypeAdapter<java.lang.String> stringAdapter = this.stringAdapter;
						if (stringAdapter == null) {
							stringAdapter = gson.getAdapter(java.lang.String.class);
							this.stringAdapter = stringAdapter;
						}
						builder.originalCurrency(stringAdapter.read(jsonReader));
						break;
					}
					default: {
						// Relies on renameFields having returned an entry for each listed
						// property. If a renamed key equals one of the literal keys, the switch
						// case above wins.
						if (realFieldNames.get("id").equals(_name)) {
							com.google.gson.TypeAdapter<java.lang.String> stringAdapter = this.stringAdapter;
							if (stringAdapter == null) {
								stringAdapter = gson.getAdapter(java.lang.String.class);
								this.stringAdapter = stringAdapter;
							}
							builder.id(stringAdapter.read(jsonReader));
						} else if (realFieldNames.get("status").equals(_name)) {
							com.google.gson.TypeAdapter<java.lang.String> stringAdapter = this.stringAdapter;
							if (stringAdapter == null) {
								stringAdapter = gson.getAdapter(java.lang.String.class);
								this.stringAdapter = stringAdapter;
							}
							builder.status(stringAdapter.read(jsonReader));
						} else if (realFieldNames.get("fee").equals(_name)) {
							com.google.gson.TypeAdapter<java.lang.Long> longAdapter = this.longAdapter;
							if (longAdapter == null) {
								longAdapter = gson.getAdapter(java.lang.Long.class);
								this.longAdapter = longAdapter;
							}
							builder.fee(longAdapter.read(jsonReader));
						} else if (realFieldNames.get("receiver").equals(_name)) {
							com.google.gson.TypeAdapter<PersonName> imtTransactionPartyAdapter = this.imtTransactionPartyAdapter;
							if (imtTransactionPartyAdapter == null) {
								imtTransactionPartyAdapter = gson.getAdapter(PersonName.class);
								this.imtTransactionPartyAdapter = imtTransactionPartyAdapter;
							}
							builder.receiver(imtTransactionPartyAdapter.read(jsonReader));
						} else if (realFieldNames.get("sender").equals(_name)) {
							com.google.gson.TypeAdapter<PersonName> imtTransactionPartyAdapter = this.imtTransactionPartyAdapter;
							if (imtTransactionPartyAdapter == null) {
								imtTransactionPartyAdapter = gson.getAdapter(PersonName.class);
								this.imtTransactionPartyAdapter = imtTransactionPartyAdapter;
							}
							builder.sender(imtTransactionPartyAdapter.read(jsonReader));
						} else {
							// Any key matching neither a literal nor a renamed key is skipped
							// whole, so extra server fields are ignored.
							jsonReader.skipValue();
						}
						break;
					}
				}
			}
			jsonReader.endObject();
			// Whatever checks TransactionInfo.Builder applies run here, after the closing brace
			// has been read.
			return builder.build();
		}
	}
}

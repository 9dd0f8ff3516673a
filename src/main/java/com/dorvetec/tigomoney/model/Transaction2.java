/*
 * Models a money transaction as abstract accessors, makes it Parcelable, and adds helpers that
 * pick a display label for the sender and the receiver. Instances come from create, which hands
 * every value to TransactionImpl, or from setNamesFromContacts, which copies a transaction through
 * create while swapping in names taken from contacts. Gson handles it through the
 * AbstractTransaction adapter from typeAdapter.
 */
package com.dorvetec.tigomoney.model;

import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.Date;
import java.util.HashMap;

import com.dorvetec.tigomoney.util.CharSequences;
import com.dorvetec.tigomoney.util.KeyDefinitions.KeyDefinition;

public abstract class Transaction2 implements Parcelable {

    public abstract String id();

    public abstract long amount();

    public abstract String code();

    public abstract long fee();

    public abstract String memo();

    public abstract String status();

    public abstract String receiver_id();

    public abstract String sender_id();

    public abstract String transaction_type_qr();

    public abstract String entity();

    public abstract String details();

    public abstract String destination_account();

    public abstract String origin_account();

    public abstract String receiver_entity();


    public abstract String description();

    /**
     * Package-private and nullable; callers outside the package go through getEntryType instead.
     */
    abstract Integer entry();

    public int getEntryType() {
        final Integer entry = entry();
        // An absent entry maps to -1, so getEntryType never unboxes null.
        return entry == null ? -1 : entry;
    }

    public boolean hasReceiverName() {
        // A name counts as present only when CharSequences.isEmpty reports false for it; the
        // display helpers below use this to choose between name and id.
        return !CharSequences.isEmpty(receiverName());
    }

    public boolean hasSenderName() {
        return !CharSequences.isEmpty(senderName());
    }

    public String getSenderDisplayNameOrNumber() {
        return hasSenderName() ? senderName() : sender_id();
    }

    public String getReceiverDisplayNameOrNumber() {
        return hasReceiverName() ? receiverName() : receiver_id();
    }

    public String getReceiverDisplayNameAndNumber() {
        // With name Shop and id 555, the result is Shop, a line break, then 555; with an empty
        // name, it is just 555.
        return hasReceiverName() ? receiverName() +"\n"+ receiver_id() : receiver_id();
    }

    public String getSenderDisplayNameAndNumber() {
        return hasSenderName() ? senderName() +"\n"+ sender_id() : sender_id();
    }

    public abstract String type();

    public abstract Date datetime();

    public abstract String receiverName();

    public abstract String senderName();

    /**
     * setNamesFromContacts depends on this exact positional order.
     */
    public static Transaction2 create (
            String id,
            String type,
            Date datetime,
            long amount,
            String receiver_id,
            String sender_id,
            String receiver_entity,
            String status,
            long fee,
            String memo,
            String ui_receiver_name,
            String ui_sender_name,
            String description,
            Integer entry,
            String code,
            String destination_account,
            String details,
            String entity,
            String origin_account,
            String transaction_type_qr
    ) {
        // Returns a fresh TransactionImpl on each call; no argument is checked here, so nulls pass
        // straight through.
        return new TransactionImpl(
                id,
                type,
                datetime,
                amount,
                receiver_id,
                sender_id,
                receiver_entity,
                status,
                fee,
                memo,
                ui_receiver_name,
                ui_sender_name,
                description,
                entry,
                code,
                destination_account,
                details,
                entity,
                origin_account,
                transaction_type_qr
        );
    }

    public static TypeAdapter<Transaction2> typeAdapter(Gson gson) {
        return new AbstractTransaction.TransactionAdapter(gson);
    }

    /**
     * Creation method used for fixing Transaction names with contacts
     * @param transaction Transaction
     * @param contacts HashMap of Contacts
     * @return Transaction
     */
    public static Transaction2 setNamesFromContacts(Transaction2 transaction, HashMap<String, KeyDefinition> contacts) {

        // The input transaction is not changed; these two names feed a new instance built by
        // create, with every other field copied.
        String ui_receiver_name;
        String ui_sender_name;

        // contacts must not be null; a receiver id with an entry takes that contact's effective
        // code as its name, and otherwise the transaction's existing receiver name is kept.
        KeyDefinition contact = contacts.get(transaction.receiver_id());
        if (contact != null) {
            ui_receiver_name = contact.getEffectiveCode();
        } else ui_receiver_name = transaction.receiverName();

        // The same lookup runs separately for the sender, so one side can be renamed while the
        // other keeps its name.
        contact = contacts.get(transaction.sender_id());
        if (contact != null) {
            ui_sender_name = contact.getEffectiveCode();
        } else ui_sender_name = transaction.senderName();

        // Arguments are passed positionally; keep them aligned with the create signature.
        return Transaction2.create(
                transaction.id(),
                transaction.type(),
                transaction.datetime(),
                transaction.amount(),
                transaction.receiver_id(),
                transaction.sender_id(),
                transaction.receiver_entity(),
                transaction.status(),
                transaction.fee(),
                transaction.memo(),
                ui_receiver_name,
                ui_sender_name,
                transaction.description(),
                transaction.entry(),
                transaction.code(),
                transaction.destination_account(),
                transaction.details(),
                transaction.entity(),
                transaction.origin_account(),
                transaction.transaction_type_qr()
        );
    }
}

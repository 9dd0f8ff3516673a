/*
 * Immutable value class that stores a transaction's twenty properties and implements the
 * Transaction2 accessors, equality, hashing and text form. The constructor rejects null for id,
 * type, datetime and status; the other string fields and entry may be null. equals and hashCode
 * cover all twenty fields and treat nulls the same way, so equal objects hash equally.
 */
package com.dorvetec.tigomoney.model;

import java.util.Date;

abstract class TransactionValue2 extends Transaction2 {
    private final String id;
    private final String type;
    private final Date datetime;
    private final long amount;
    private final String receiver_id;
    private final String sender_id;
    private final String receiver_entity;
    private final String status;
    private final long fee;
    private final String memo;
    private final String receiverName;
    private final String senderName;
    private final String description;
    /**
     * Boxed Integer so that an absent value can be null; its accessor is package-private, unlike
     * the others.
     */
    private final Integer entry;
    private final String code;
    private final String destination_account;
    private final String details;
    private final String entity;
    private final String origin_account;
    private final String transaction_type_qr;

    TransactionValue2(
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
            String receiverName,
            String senderName,
            String description,
            Integer entry,
            String code,
            String destination_account,
            String details,
            String entity,
            String origin_account,
            String transaction_type_qr
    ) {
        // Each required field is checked just before it is assigned, so the first null among id,
        // type, datetime and status decides which message the NullPointerException carries.
        if (id == null) {
            throw new NullPointerException("Null id");
        }
        this.id = id;
        if (type == null) {
            throw new NullPointerException("Null type");
        }
        this.type = type;
        if (datetime == null) {
            throw new NullPointerException("Null datetime");
        }
        this.datetime = datetime;
        // The primitive longs amount and fee need no check; optional strings are stored as given,
        // null included.
        this.amount = amount;
        this.receiver_id = receiver_id;
        this.sender_id = sender_id;
        this.receiver_entity = receiver_entity;
        if (status == null) {
            throw new NullPointerException("Null status");
        }
        this.status = status;
        this.fee = fee;
        this.memo = memo;
        this.receiverName = receiverName;
        this.senderName = senderName;
        this.description = description;
        this.entry = entry;
        this.code = code;
        this.destination_account = destination_account;
        this.details = details;
        this.entity = entity;
        this.origin_account = origin_account;
        this.transaction_type_qr = transaction_type_qr;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public String type() {
        return type;
    }

    @Override
    public Date datetime() {
        return datetime;
    }

    @Override
    public long amount() {
        return amount;
    }

    @Override
    public String receiver_id() {
        return receiver_id;
    }

    @Override
    public String sender_id() {
        return sender_id;
    }

    @Override
    public String receiver_entity() {
        return receiver_entity;
    }

    @Override
    public String status() {
        return status;
    }

    @Override
    public long fee() {
        return fee;
    }

    @Override
    public String memo() {
        return memo;
    }

    @Override
    public String receiverName() {
        return receiverName;
    }

    @Override
    public String senderName() {
        return senderName;
    }

    @Override
    public String description() {
        return description;
    }

    @Override
    Integer entry() {
        return entry;
    }

    @Override
    public String code() {
        return code;
    }

    @Override
    public String destination_account() {
        return destination_account;
    }

    @Override
    public String details() {
        return details;
    }

    @Override
    public String entity() {
        return entity;
    }

    @Override
    public String origin_account() {
        return origin_account;
    }

    @Override
    public String transaction_type_qr() {
        return transaction_type_qr;
    }

    @Override
    public String toString() {
        // Starts with the label "Transaction" and not the class name, and prints nulls as the text
        // "null".
        return "Transaction{"
                + "id=" + id
                + ", type=" + type
                + ", datetime=" + datetime
                + ", amount=" + amount
                + ", receiver_id=" + receiver_id
                + ", sender_id=" + sender_id
                + ", receiver_entity=" + receiver_entity
                + ", status=" + status
                + ", fee=" + fee
                + ", memo=" + memo
                + ", receiverName=" + receiverName
                + ", senderName=" + senderName
                + ", description=" + description
                + ", entry=" + entry
                + ", code=" + code
                + ", destination_account=" + destination_account
                + ", details=" + details
                + ", entity=" + entity
                + ", origin_account=" + origin_account
                + ", transaction_type_qr=" + transaction_type_qr
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any Transaction2 and compares it through its accessors, so another
        // implementation with the same values compares equal. Required fields call equals
        // directly, because the constructor ensures they are non-null; optional ones are equal
        // when both are null or equals holds.
        if (o instanceof Transaction2) {
            Transaction2 that = (Transaction2) o;
            return (this.id.equals(that.id()))
                    && (this.type.equals(that.type()))
                    && (this.datetime.equals(that.datetime()))
                    && (this.amount == that.amount())
                    && (this.receiver_id == null ? that.receiver_id() == null : this.receiver_id
                            .equals(that
                                    .receiver_id()))
                    && (this.sender_id == null ? that.sender_id() == null : this.sender_id.equals(that
                            .sender_id()))
                    && (this.receiver_entity == null ? that.receiver_entity()
                            == null : this.receiver_entity.equals(that.receiver_entity()))
                    && (this.status.equals(that.status()))
                    && (this.fee == that.fee())
                    && (this.memo == null ? that.memo() == null : this.memo.equals(that.memo()))
                    && (this.receiverName == null ? that.receiverName() == null : this.receiverName
                            .equals(that
                                    .receiverName()))
                    && (this.senderName == null ? that.senderName() == null : this.senderName
                            .equals(that.senderName()))
                    && (this.description == null ? that.description()
                    == null : this.description.equals(that.description()))
                    && (this.entry == null ? that.entry() == null : this.entry.equals(that.entry()))
                    && (this.code == null ? that.code() == null : this.code.equals(that.code()))
                    && (this.destination_account == null ? that.destination_account()
                    == null : this.destination_account.equals(
                    that.destination_account()))
                    && (this.details == null ? that.details() == null : this.details.equals(
                    that.details()))
                    && (this.entity == null ? that.entity() == null : this.entity.equals(that
                    .entity()))
                    && (this.origin_account == null ? that.origin_account()
                    == null : this.origin_account.equals(that.origin_account()))
                    && (this.transaction_type_qr == null ? that.transaction_type_qr()
                    == null : this.transaction_type_qr.equals(that.transaction_type_qr()));
        }
        // Also the result for null, since null is never an instance of Transaction2.
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies by 1000003 and XORs in each field in declaration order, so the same values in
        // a different field order hash differently. A null optional field adds 0, just as equals
        // treats two nulls as equal.
        int h = 1;
        h *= 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= type.hashCode();
        h *= 1000003;
        h ^= datetime.hashCode();
        h *= 1000003;
        // Folds the long into 32 bits: the compound assignment keeps only the low 32 bits of h ^
        // value. For amount 5 this XORs in 5; for amount 4294967297 (2^32 + 1), 1 ^ that value is
        // 2^32, whose low bits are 0, so h is unchanged.
        h ^= (amount >>> 32) ^ amount;
        h *= 1000003;
        h ^= (receiver_id == null) ? 0 : receiver_id.hashCode();
        h *= 1000003;
        h ^= (sender_id == null) ? 0 : sender_id.hashCode();
        h *= 1000003;
        h ^= (receiver_entity == null) ? 0 : receiver_entity.hashCode();
        h *= 1000003;
        h ^= status.hashCode();
        h *= 1000003;
        h ^= (fee >>> 32) ^ fee;
        h *= 1000003;
        h ^= (memo == null) ? 0 : memo.hashCode();
        h *= 1000003;
        h ^= (receiverName == null) ? 0 : receiverName.hashCode();
        h *= 1000003;
        h ^= (senderName == null) ? 0 : senderName.hashCode();
        h *= 1000003;
        h ^= (description == null) ? 0 : description.hashCode();
        h *= 1000003;
        // Integer.hashCode is the int value itself, so entry 7 XORs in 7.
        h ^= (entry == null) ? 0 : entry.hashCode();
        h *= 1000003;
        h ^= (code == null) ? 0 : code.hashCode();
        h *= 1000003;
        h ^= (destination_account == null) ? 0 : destination_account.hashCode();
        h *= 1000003;
        h ^= (details == null) ? 0 : details.hashCode();
        h *= 1000003;
        h ^= (entity == null) ? 0 : entity.hashCode();
        h *= 1000003;
        h ^= (origin_account == null) ? 0 : origin_account.hashCode();
        h *= 1000003;
        h ^= (transaction_type_qr == null) ? 0 : transaction_type_qr.hashCode();
        // Arithmetic overflow during the multiplications is expected and wraps silently, and any
        // int, negative ones included, may result.
        return h;
    }

}

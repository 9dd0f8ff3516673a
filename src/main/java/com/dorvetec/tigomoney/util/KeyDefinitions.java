package com.dorvetec.tigomoney.util;

import java.util.Comparator;

import com.dorvetec.tigomoney.model2.Contact;

public class KeyDefinitions {

    public static final KeyDefinition RESET_KEY = KeyDefinition.createResetKey();

    public static final Comparator<KeyDefinition> BY_LABEL_COMPARATOR = new Comparator<KeyDefinition>() {
        @Override
        public int compare(KeyDefinition o1, KeyDefinition o2) {
            return o1.compareTo(o2);
        }
    };

    /**
     * A selectable entry: a reset marker, a write-in typed by the user, or a regular code/label
     * pair.
     */
    public static class KeyDefinition implements Comparable<KeyDefinition> {

        private static final String RESET_KEY = "RX_RESET_KEY";
        private static final String WRITE_IN_KEY = "WRITE_IN_KEY";

        private final String code;
        private final String alternateLabel;
        private final String label;
        private final String suffix;
        private final String type;
        // Label formatted as a national number, computed lazily
        private String cachedLabel;

        public KeyDefinition(String type, String code, String alternateLabel, String label) {
            this(type, code, alternateLabel, label, null);
        }

        public KeyDefinition(String type, String code, String alternateLabel, String label, String suffix) {
            this.type = type;
            this.code = code;
            this.alternateLabel = alternateLabel;
            this.label = label;
            this.suffix = suffix;
        }

        public static KeyDefinition createResetKey() {
            return new KeyDefinition(RESET_KEY, null, null, null);
        }

        public static KeyDefinition createWriteIn(String inputValue) {
            return createWriteInWithLabel(inputValue, "Enviar a");
        }

        public static KeyDefinition createWriteInWithLabel(String inputValue, String labelPrefix) {
            // For a write-in, code holds the label prefix; getEffectiveCode hides it, while
            // getPrimaryCode returns it.
            return new KeyDefinition(WRITE_IN_KEY, labelPrefix, null, inputValue);
        }

        public Contact toKeyDisplay() {
            return new Contact(getLabel(), getEffectiveCode(), getAlternateLabel());
        }

        @Override
        public int compareTo(KeyDefinition another) {
            // Throws NullPointerException when either sort key is null, e.g. the reset key, which
            // has no code or label.
            return this.getSortKey().compareTo(another.getSortKey());
        }

        /**
         * @return Returns the string to be used when sorting a {@link KeyDefinition}.
         *                      If code does not exist, use the label.
         */
        public String getSortKey() {
            // Write-ins and entries without a code sort by label; others sort by code.
            return !WRITE_IN_KEY.equals(type) && hasCode() ? code : label;
        }

        /**
         * Returns the label reduced to its digits and normalized as an MSISDN,
         * or an empty string if no digits remain.
         */
        public String getSanitizedLabel() {
            String value = JuvoPhone.stripNonDigits(resolveLabel());
            return value.isEmpty() ? "" : JuvoPhone.normalizeMsisdn(value);
        }

        /**
         * The national format is computed once and cached. With no label this returns null.
         */
        public String resolveLabel() {
            if (cachedLabel == null && hasLabel()) {
                cachedLabel = JuvoPhone.formatToNational(label);
            }
            return cachedLabel;
        }

        /**
         * Returns the label value by stripping any characters that
         * are not digits.
         */
        public String getFormattedLabel() {
            return JuvoPhone.stripNonDigits(resolveLabel());
        }

        public String getFullLabel() {
            // Valid MSISDNs are shown in national format, others raw; e.g. suffix "Home" appends "
            // (Home)". A null label with no suffix gives "null".
            StringBuilder key = JuvoPhone.isValidMsisdn(label) ? new StringBuilder(resolveLabel()) : new StringBuilder(String.valueOf(label));
            if (hasSuffix()) {
                key.append(" ");
                key.append("(");
                key.append(suffix);
                key.append(")");
            }
            return key.toString();
        }

        /**
         * Returns true if this a field has a suffix
         */
        public boolean hasSuffix() {
            return !CharSequences.isEmpty(suffix);
        }

        /**
         * Returns true if this key def has a code
         */
        public boolean hasCode() {
            return !CharSequences.isEmpty(getEffectiveCode());
        }

        /**
         * Returns true if this key def has a label
         */
        public boolean hasLabel() {
            return !CharSequences.isEmpty(label);
        }

        /**
         * Returns true if this key def has a alternate label
         */
        public boolean hasAlternateLabel() {
            return !CharSequences.isEmpty(alternateLabel);
        }

        /**
         * Returns true if this a reset key
         */
        public boolean isResetKey() {
            return RESET_KEY.equals(type);
        }

        public boolean isWriteIn() {
            return WRITE_IN_KEY.equals(type);
        }

        /**
         * Returns the code of this key.
         * <p>
         * If a write-in, returns null.
         */
        public String getEffectiveCode() {
            return WRITE_IN_KEY.equals(type) ? null : code;
        }

        public String getPrimaryCode() {
            return code;
        }

        public String getLabel() {
            return label;
        }

        public String getAlternateLabel() {
            return alternateLabel;
        }
    }
}

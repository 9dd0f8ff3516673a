package com.dorvetec.tigomoney.contacts;

import android.telephony.PhoneNumberUtils;

import com.dorvetec.tigomoney.util.KeyDefinitions;

/**
 * Adds duplicate-aware inserts on top of the ConcurrentSuffixTree, so that several contacts can
 * share a key text.
 */
class PhoneSuffixTree
        extends com.googlecode.concurrenttrees.suffix.ConcurrentSuffixTree<KeyDefinitions.KeyDefinition>
        implements ContactsTree<KeyDefinitions.KeyDefinition> {

    PhoneSuffixTree(com.googlecode.concurrenttrees.radix.node.NodeFactory keyBuilder) {
        super(keyBuilder);
    }

    @Override
    public void putIfEffectiveCodeAbsent(final String key, final KeyDefinitions.KeyDefinition contact) {

        // Skips the insert when any entry the tree returns for this key already has the same
        // effective code.
        for (com.googlecode.concurrenttrees.common.KeyValuePair<KeyDefinitions.KeyDefinition> entry : getKeyValuePairsForKeysContaining(key)) {
            if (entry.getValue().getEffectiveCode().equals(contact.getEffectiveCode())) {
                return;
            }
        }

        String currkey = key;
        Object current;
        // Each "_" appended yields a new key until putIfAbsent returns null, so for example "ana",
        // "ana_" and "ana__" can all hold values at once.
        do {
            current = putIfAbsent(currkey, contact);
            currkey = currkey+"_";
        } while (current != null);
    }

    @Override
    public void putIfFormattedAbsent(final String key, final KeyDefinitions.KeyDefinition contact) {

        final String formattedLabel = contact.getFormattedLabel();
        for (com.googlecode.concurrenttrees.common.KeyValuePair<KeyDefinitions.KeyDefinition> entry : getKeyValuePairsForKeysContaining(key)) {
            // PhoneNumberUtils.compare treats differently formatted forms of the same number as
            // equal, so such a contact is added only once per key.
            if (PhoneNumberUtils.compare(entry.getValue().getFormattedLabel(), formattedLabel)) {
                return;
            }
        }

        String currkey = key;
        Object current;
        do {
            current = putIfAbsent(currkey, contact);
            currkey = currkey+"_";
        } while (current != null);
    }
}

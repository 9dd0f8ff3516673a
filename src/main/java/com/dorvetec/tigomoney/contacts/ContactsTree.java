package com.dorvetec.tigomoney.contacts;

import com.dorvetec.tigomoney.util.KeyDefinitions;

/**
 * Adds to the concurrent-trees SuffixTree two inserts that refuse duplicates.
 */
interface ContactsTree<O> extends com.googlecode.concurrenttrees.suffix.SuffixTree<O> {

    /**
     * Places a contact KeyDefinition into the contacts suffix tree unless an entry that the
     * tree returns for the key already has the same effective code. While the key is taken,
     * "_" is appended to it.
     *
     * @param key string data object key generating string for this contacts suffix tree
     * @param contact contacts data object to be placed into this contacts tree
     */
    void putIfEffectiveCodeAbsent(final String key, final KeyDefinitions.KeyDefinition contact);

    /**
     * Places a contact KeyDefinition into the contacts suffix tree unless an entry that the
     * tree returns for the key already has a matching phone number. While the key is taken,
     * "_" is appended to it.
     *
     * @param key string data object key generating string for this contacts suffix tree
     * @param contact contacts data object to be placed into this contacts tree
     */
    void putIfFormattedAbsent(final String key, final KeyDefinitions.KeyDefinition contact);

}

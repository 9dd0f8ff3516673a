/*
 * Builds an in-memory index of the device's phone contacts and answers substring searches over it.
 * buildContactsTree checks READ_CONTACTS and, if no index exists yet, starts a ContactsLoadTask.
 * That task reads phone rows from the contacts provider on a background thread, fills a fresh
 * PhoneSuffixTree and publishes it in the static tree field before the callback runs on the main
 * thread. searchContacts and searchSortedContacts read that field and return an empty list until
 * the tree has been published.
 */
package com.dorvetec.tigomoney.contacts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;

import com.dorvetec.tigomoney.util.CharSequences;
import com.dorvetec.tigomoney.util.KeyDefinitions;
import com.dorvetec.tigomoney.util.TextNormalizer;
import com.dorvetec.tigomoney.stopwatch.Stopwatch;

import java.util.Collections;
import java.util.List;

public class ContactsSuffixTree {

    /**
     * Shared index that stays null until a load task finishes; it is replaced as a whole rather
     * than modified, so a search sees either no tree or a complete one.
     */
    private static ContactsTree<KeyDefinitions.KeyDefinition> tree = null;

    /** Call early with listener to be notified when first use has been prepared. Loading will be done
     * in background, and the callback will be done on the main thread. If the tree is already built or
     * the contacts permission is missing, the callback runs right away. */
    public static void buildContactsTree(Context context, Runnable onLoadDone) {
        // Loads only when no tree has been published and permission is granted; otherwise nothing
        // is read and the caller is told at once.
        if (tree == null && hasContactsPermission(context)) {
            timber.log.Timber.d("ContactsSuffixTree.buildContactsTree");
            // The task keeps the application context, not the caller's, since the task outlives
            // this call.
            loadContacts(context.getApplicationContext(), onLoadDone);
        } else {
            if (onLoadDone != null) {
                // In this branch the callback runs synchronously on the calling thread instead of
                // being delivered on the main thread.
                onLoadDone.run();
            }
        }
    }

    public static List<KeyDefinitions.KeyDefinition> searchContacts(String searchCritera) {
        if (tree == null) {
            return Collections.emptyList();
        }
        // Each contact is stored under both its normalized name and its sanitized label, and one
        // search text can match several keys of the same entry, so the values pass through a set
        // to drop repeats before becoming a list.
        return com.googlecode.concurrenttrees.common.Iterables.toList(com.googlecode.concurrenttrees.common.Iterables.toSet(tree.getValuesForKeysContaining(TextNormalizer.stripNonAlphanumeric(searchCritera))));
    }

    public static List<KeyDefinitions.KeyDefinition> searchSortedContacts(String searchCritera) {
        List<KeyDefinitions.KeyDefinition> contactsList = ContactsSuffixTree.searchContacts(searchCritera);
        // Sorting by label happens only for a non-empty result, which leaves the shared empty list
        // from searchContacts untouched.
        if (contactsList.size() > 0) {
            Collections.sort(contactsList, KeyDefinitions.BY_LABEL_COMPARATOR);
        }
        return contactsList;
    }

    private static void loadContacts(Context context, Runnable onLoadDone) {
        new ContactsLoadTask(context, onLoadDone).execute();
    }

    private static boolean hasContactsPermission(Context context) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
    }

    private static class ContactsLoadTask extends AsyncTask<String, Void, List<String>> {

        private static final String[] PROJECTION = {
                Data._ID,
                Data.MIMETYPE,
                Phone.NUMBER,
                Phone.TYPE,
                Phone.LABEL,
                Phone.DISPLAY_NAME,
                Phone.PHOTO_THUMBNAIL_URI
        };

        private final Context context;
        private final Runnable callback;
        /**
         * Started when the task is constructed and stopped in onPostExecute, so it spans the whole
         * background read.
         */
        private Stopwatch loader = Stopwatch.create().start();

        private ContactsLoadTask(Context context, Runnable callback) {
            this.context = context;
            this.callback = callback;
        }

        /**
         * Reads the phone entries of the device contacts into a new tree and publishes it
         * in 'tree' for later use with searchContacts(String).
         */
        private void readContacts() {
            // Fills a local tree and assigns it to the static field only at the end, so searches
            // never see a half-built index.
            PhoneSuffixTree contactsTree = new PhoneSuffixTree(new com.googlecode.concurrenttrees.radix.node.concrete.DefaultCharArrayNodeFactory());

            try {
                Cursor cursor = context.getContentResolver()
                        .query(Data.CONTENT_URI, PROJECTION, null, null, null);
                // An empty cursor is handled like a null one: it is closed, logged, and the tree
                // is left empty.
                if (cursor != null && cursor.getCount() >= 1) {
                    int colMime = cursor.getColumnIndex(Data.MIMETYPE);
                    int colPhone = cursor.getColumnIndex(Phone.NUMBER);
                    int colType = cursor.getColumnIndex(Phone.TYPE);
                    int colLabel = cursor.getColumnIndex(Phone.LABEL);
                    int colDisplayName = cursor.getColumnIndex(Phone.DISPLAY_NAME);
                    int colThumbnail = cursor.getColumnIndex(Phone.PHOTO_THUMBNAIL_URI);

                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        String mime = cursor.getString(colMime);
                        // The Data table holds rows of many MIME types per contact; only
                        // phone-number rows are indexed.
                        if (Phone.CONTENT_ITEM_TYPE.equals(mime)) {
                            String phoneNumber = cursor.getString(colPhone);
                            int type = cursor.getInt(colType);
                            String label = cursor.getString(colLabel);
                            // Gives the localized name of the phone type, or the stored label when
                            // the type is the custom one.
                            String phoneType = (String) Phone.getTypeLabel(
                                    context.getResources(), type, label);
                            String displayName = cursor.getString(colDisplayName);
                            String thumbnailUri = cursor.getString(colThumbnail);

                            final String normalized = TextNormalizer.normalize(displayName);
                            KeyDefinitions.KeyDefinition keyDefinition = new KeyDefinitions.KeyDefinition(null, displayName,
                                    thumbnailUri, phoneNumber, phoneType);
                            // A blank normalized name skips only the name key; the row may still
                            // be indexed by its sanitized label below.
                            if (!CharSequences.isEmpty(normalized)) {
                                // Skips the insert when an entry found for this key already has a
                                // matching number by PhoneNumberUtils.compare, so the same number
                                // listed twice under one name is stored once. Otherwise "_" is
                                // appended until a free key is found, e.g. "ana", then "ana_".
                                contactsTree.putIfFormattedAbsent(normalized, keyDefinition);
                            }

                            final String sanitized = keyDefinition.getSanitizedLabel();
                            if (!CharSequences.isEmpty(sanitized)) {
                                // Follows the same pattern for the label key, but treats an entry
                                // as a duplicate when its effective code is equal.
                                contactsTree.putIfEffectiveCodeAbsent(sanitized, keyDefinition);
                            }
                        }
                        cursor.moveToNext();
                    }
                    cursor.close();
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    timber.log.Timber.w("ContactsSuffixTree.readContacts cursor is null");
                }
            } catch (SecurityException e) {
                timber.log.Timber.e(e, "ContactsSuffixTree.readContacts");
            }
            timber.log.Timber.d("ContactsSuffixTree.readContacts tree size %d", contactsTree.size());
            tree = contactsTree;
        }

        @Override
        protected List<String> doInBackground(String... strings) {
            this.readContacts();
            // The task's result is unused; all output goes through the static tree field.
            return null;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            // onPostExecute runs on the main thread after doInBackground returns, so the callback
            // sees the newly published tree.
            loader.stop();
            if (callback != null) {
                callback.run();
            }
        }
    }
}

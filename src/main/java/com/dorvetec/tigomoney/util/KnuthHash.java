package com.dorvetec.tigomoney.util;

import timber.log.Timber;

/** Multiplicative hashing of ints and of base-32 encoded ints. */
public class KnuthHash {

    /**
     * XORs the value with a fixed mask, multiplies it by a fixed odd constant and keeps
     * the non-negative 31 bits of the result.
     */
    public static int hash(final int i){
        int state = i;
        // Mask the input, multiply it by an odd constant, then clear the sign bit, so the result
        // is always in 0..2^31-1.
        state = state ^ 0x5ee382f6;
        return (int)((state * 0x5859efbf) & 0x7fffffff);
    }

    public static int hashBase32(final String base32) {
        int state;
        try {
            // The input is read as a base-32 number, with digits 0-9 and a-v; it must fit in a
            // signed int.
            state = Integer.parseInt(base32, 32);
        } catch (java.lang.NumberFormatException e) {
            Timber.w(e, "KnuthHash.decode32");
            // Bad or null input returns 0 and skips hashing; a hashed value can also be 0, so 0
            // does not prove the input was bad.
            return 0;
        }
        return hash(state);
    }
}

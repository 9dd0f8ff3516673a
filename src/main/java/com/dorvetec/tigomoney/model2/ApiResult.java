/*
 * Read-only outcome contract: timestamp, parsed error, success flag and HTTP status.
 */
package com.dorvetec.tigomoney.model2;

import com.dorvetec.tigomoney.model.ErrorResponse3;

public interface ApiResult {
    long epoch();

    ErrorResponse3 errorWrap();

    boolean isSuccessful();

    int status();
}

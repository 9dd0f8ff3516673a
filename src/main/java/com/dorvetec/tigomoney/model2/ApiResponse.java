/*
 * Wraps an HTTP outcome with its payload, a second value of the same type, a timestamp, a status
 * code and a parsed error, and provides static helpers that turn failed results into user-facing
 * reactions. errorMessage picks the text and showError shows it in a dialog. manageResponse sends
 * a 401 to logout and app restart, and gives any other failure that dialog.
 */
package com.dorvetec.tigomoney.model2;

import android.content.Context;

import com.dorvetec.tigomoney.model.ErrorResponse3;
import com.dorvetec.tigomoney.ui.BaseActivity;
import com.dorvetec.tigomoney.ui.JuvoDialogs;
import com.dorvetec.tigomoney.util.AppRestarter;
import com.dorvetec.tigomoney.util.AuthManager;
import com.dorvetec.tigomoney.util.CharSequences;

import hn.tigo.mfsapp.R;

import java.util.List;

public class ApiResponse<T> implements ApiResult {

    public final T data;

    public final T last;

    public boolean isUnauthorized() {
        return status == 401;
    }

    public final long epoch;

    public final int status;

    public final ErrorResponse3 error;

    public ApiResponse(T data, T last, long epoch, int status, ErrorResponse3 error) {
        this.data = data;
        this.last = last;
        this.epoch = epoch;
        this.status = status;
        this.error = error;
    }

    public static String errorMessage(Context context, ApiResult apiResult) {
        String s;
        // Text comes from the server error first; only when that is missing does the status choose
        // a string, and an empty result still falls back to the generic message. For example, a
        // null error with status 600 yields the not-connected message, while 401, 503 or 404 all
        // yield the generic one.
        if (apiResult.errorWrap() != null && apiResult.errorWrap().getErrorMessage() != null) {
            s = apiResult.errorWrap().getErrorMessage();
        } else {
            int status = apiResult.status();
            if (status == 401) {
                s = context.getString(R.string.tigo_id_generic_error_message);
            } else if (status == 503) {
                s = context.getString(R.string.tigo_id_generic_error_message);
            } else if (status == 600) {
                // 600 marks a request that failed without network
                s = context.getString(R.string.error_not_connected_msg);
            } else {
                s = context.getString(R.string.tigo_id_generic_error_message);
            }
        }
        if (CharSequences.isEmpty(s)) {
            s = context.getString(R.string.tigo_id_generic_error_message);
        }
        return s;
    }

    /**
     * Logs each status in order and stops at the first non-2xx result; an empty list returns
     * false.
     */
    public static <T> boolean hasError(List<ApiResult> responses) {
        for (ApiResult response : responses) {
            timber.log.Timber.d("hasError check:%d", response.status());
            if (!response.isSuccessful()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the result failed and was handled, and false for any 2xx so the caller can
     * continue. On 401 the session is logged out, the token cleared and the app restarted, in that
     * order.
     */
    public static boolean manageResponse(BaseActivity activity, ApiResult response) {
        if (!response.isSuccessful()) {
            timber.log.Timber.d("manageResponse status:%d", response.status());
            if (response.status() == 401) {
                AuthManager.logout(activity, "session expiration");
                AuthManager.clearToken();
                AppRestarter.restartApp(activity);
                timber.log.Timber.e("manageResponse");
            } else  {
                ApiResponse.showError(activity, response);
            }
            return true;
        }
        return false;
    }
    /**
     * Only the first failed result is handled, so at most one dialog or logout happens per list.
     */
    public static boolean manageResponseList(BaseActivity activity, List<ApiResult> responses) {
        for (ApiResult response : responses) {
            if (!response.isSuccessful()) {
                manageResponse(activity, response);
                return true;
            }
        }
        return false;
    }
    private static void showError(Context context, ApiResult apiResult) {
        String s = errorMessage(context, apiResult);
        JuvoDialogs.showMessageDialog(context, "", s);
    }

    @Override
    public long epoch() {
        return epoch;
    }

    @Override
    public ErrorResponse3 errorWrap() {
        return error;
    }

    @Override
    public boolean isSuccessful() {
        // Inclusive 2xx range: 204 counts as success, while 199 and 300 do not.
        return status >= 200 && status <= 299;
    }

    @Override
    public int status() {
        return status;
    }
}

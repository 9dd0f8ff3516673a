/*
 * Lifts Retrofit responses into ApiResponse values so that every outcome reaches downstream as an
 * onNext item. A successful response carries its body. An unsuccessful one has its error body read
 * once and parsed with Gson into ErrorResponse3; if that fails, parseErrorResponse runs on the
 * same string to build a fallback. Upstream errors also become an ApiResponse with a locally
 * chosen code, followed by onComplete. Downstream sees onError only when building a response
 * throws.
 */
package com.dorvetec.tigomoney.network2;

import com.dorvetec.tigomoney.model.ErrorResponse3;
import com.dorvetec.tigomoney.model2.ApiResponse;
import com.dorvetec.tigomoney.util.CharSequences;
import com.dorvetec.tigomoney.util.GsonProvider;

import com.google.gson.JsonParseException;

import io.reactivex.ObservableOperator;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.Response;

public class ResponseProcessor<T> implements ObservableOperator<ApiResponse<T>, Response<T>> {

  /**
   * Parses an error body into an {@link ApiResponse} carrying the error details.
   */
  private ApiResponse<T> parseErrorResponse(int code, String responseBody) {
    // The timestamp is taken once at entry and shared by every ApiResponse this method can return.
    long timeMillis = System.currentTimeMillis();
    try {
      timber.log.Timber.w("ProcessResponse.onNext Unsuccessful response code, so try ...");
      timber.log.Timber.d("responseBody: %s", responseBody);

      if (CharSequences.isEmpty(responseBody)) {
        // An empty body is signalled by throwing ApiException, so it ends up in the shared
        // fallback after the catches.
        throw new com.dorvetec.tigomoney.model.ApiException(code, "", null);
      }

      ErrorResponse3 errorResponse = GsonProvider.get().fromJson(responseBody, ErrorResponse3.class);
      ApiResponse<T> apiResponse = null;
      if (errorResponse != null && errorResponse.error() != null && errorResponse.error().message() != null) {
        timber.log.Timber.d("errorMesg: %s", errorResponse.error().message());
        apiResponse = new ApiResponse<T>(null, null, timeMillis, code, errorResponse);
      } else {
        timber.log.Timber.d("unknown network error");
        // Reached when the parsed body has no message. If parsing returned null, developer()
        // throws NullPointerException and the generic fallback below is used instead.
        apiResponse = new ApiResponse<T>(null, null, timeMillis, code, ErrorResponse3.create("", errorResponse.developer()));
      }
      return apiResponse;
    } catch (JsonParseException jsone) {
      timber.log.Timber.e(jsone, "ProcessResponse.onNext");
    } catch (NullPointerException npe) {
      timber.log.Timber.e(npe, "NullPointerException probably invalid json parse");
    } catch (com.dorvetec.tigomoney.model.ApiException empty) {
      timber.log.Timber.w("ProcessResponse.onNext empty error body, code %d", code);
    }
    // Fallback for an empty, unparseable or null-producing body. It keeps the status code and
    // builds an ErrorResponse3 from an empty string.
    return new ApiResponse<T>(null, null, timeMillis, code, ErrorResponse3.create(""));
  }

  @Override
  public Observer<? super Response<T>> apply(Observer<? super ApiResponse<T>> downstream) throws Exception {
    return new Observer<Response<T>>() {
      //upstream result
      @Override
      public void onNext(Response<T> response) {

        try {
          timber.log.Timber.i("ProcessResponse.onNext response code: %d", response.code());
          if (response.isSuccessful()) {
            timber.log.Timber.i("ProcessResponse.onNext theoretical success");

            ApiResponse<T> apiResponse = new ApiResponse<T>(response.body(), null, System.currentTimeMillis(), response.code(), null);

            downstream.onNext(apiResponse);
          } else {

            long timeMillis = System.currentTimeMillis();
            String responseBody = null;
            try {
              timber.log.Timber.w("ProcessResponse.onNext Unsuccessful response code, so try ...");
              // The error body is read here once; the fallback path reuses the same string.
              responseBody = response.errorBody().string();

              timber.log.Timber.d("responseBody: %s", responseBody);

              if (CharSequences.isEmpty(responseBody)) {
                throw new com.dorvetec.tigomoney.model.ApiException(response.code(), "", null);
              }

              // The inner NullPointerException catch also covers a null errorBody() above. In that
              // case responseBody is still null when the fallback runs.
              ErrorResponse3 errorResponse = GsonProvider.get().fromJson(responseBody, ErrorResponse3.class);

              ApiResponse<T> apiResponse = new ApiResponse<T>(null, null, timeMillis, response.code(), errorResponse);

              if (errorResponse != null && errorResponse.error() != null && errorResponse.error().message() != null) {
                timber.log.Timber.d("errorMesg: %s", errorResponse.error().message());
              } else {
                timber.log.Timber.d("unknown network error");
                apiResponse = new ApiResponse<T>(null, null, timeMillis, response.code(), ErrorResponse3.create("", errorResponse.developer()));
              }
              downstream.onNext(apiResponse);

              // Returning here skips the fallback. Reaching the code below means one of the three
              // catches ran.
              return;
            } catch (JsonParseException jsone) {
              timber.log.Timber.e(jsone, "ProcessResponse.onNext");
            } catch (NullPointerException npe) {
              timber.log.Timber.e(npe, "NullPointerException probably invalid json parse");
            } catch (com.dorvetec.tigomoney.model.ApiException empty) {
              timber.log.Timber.w("ProcessResponse.onNext empty error body, code %d", response.code());
            }
            // Repeats the empty check and the parse on the string already read, so the error body
            // is never read a second time.
            ApiResponse<T> apiResponse = parseErrorResponse(response.code(), responseBody);

            downstream.onNext(apiResponse);
          }
        } catch (Throwable t) {
          // Errors thrown while building the response, such as a failed body read, go to downstream
          // onError directly.
          downstream.onError(t);
        }
      }

      @Override
      public void onComplete() {
        downstream.onComplete();
      }

      @Override
      public void onError(Throwable throwable) {
        timber.log.Timber.e(throwable, "ProcessResponse onError() message:%s, ", throwable.getMessage());
        long timeMillis = System.currentTimeMillis();
        // Example: a SocketTimeoutException gives code 600, while any other failure, such as a
        // plain IOException, gives 500. Neither code comes from the server.
        int code = 500;
        if (throwable instanceof SocketTimeoutException
          || throwable instanceof UnknownHostException
          || throwable instanceof SSLHandshakeException) {
          code = 600;
        }
        ApiResponse<T> errorResponse = new ApiResponse<T>(null, null, timeMillis, code, null);
        // The error is delivered as a normal item plus completion rather than forwarded as
        // onError.
        downstream.onNext(errorResponse);
        downstream.onComplete();
      }

      @Override
      public void onSubscribe(Disposable d) {
        downstream.onSubscribe(d);
      }
    };
  }
}

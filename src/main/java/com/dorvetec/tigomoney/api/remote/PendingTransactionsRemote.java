/*
 * Pending transaction calls: listing, completing with a PIN and declining, each run on the
 * authorised service and passed through handleErrors. Listing and completing supply mappers that
 * replace the default result for one HTTP status; declining uses only the default mapping.
 */
package com.dorvetec.tigomoney.api.remote;

import com.dorvetec.tigomoney.model.Transaction3;
import com.dorvetec.tigomoney.model.TransactionRecord;
import com.dorvetec.tigomoney.model.TransactionService;
import com.dorvetec.tigomoney.model.ApiException;
import com.dorvetec.tigomoney.core.network.manager.ServiceProvider;
import com.dorvetec.tigomoney.network.api.TigoMoneyApi;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public class PendingTransactionsRemote extends BaseRemote
        implements TransactionService {

    public PendingTransactionsRemote(
            final ServiceProvider serviceProvider) {
        super(serviceProvider);
    }

    @Override
    public Single<List<TransactionRecord>> getPendingTransactions() {
        return serviceProvider.getAuthorisedService()
                .flatMap(TigoMoneyApi::getPendingTransactions)
                .compose(e -> handleErrors(e,
                        restException -> {
                            // A 404 becomes an ApiException built from type 1 alone, without
                            // reading the response body. Other statuses fall back to the default
                            // mapping.
                            if (restException.code() == 404)
                                return Observable.error(new ApiException(1));
                            return null;
                        }));
    }

    @Override
    public Single<Transaction3> completeTransaction(
            String transactionId,
            String pin) {
        return serviceProvider.getAuthorisedService()
                .flatMap(api -> api.completePendingTransaction(transactionId, pin))
                .compose(e -> handleErrors(e, restException -> {
                    // A 403 on completion becomes type 1 and carries the parsed server body when
                    // it can be read. Null sends every other status to the default mapping.
                    if (restException.code() == 403)
                        return Observable.error(createError(1, restException));
                    return null;
                }));
    }

    @Override
    public Completable declineTransaction(
            final String transactionId) {
        // Decline errors use the default mapping, so a 403 here becomes -6 rather than 1.
        return serviceProvider.getAuthorisedService()
                .flatMapCompletable(api -> api.declinePendingTransaction(transactionId))
                .compose(upstream -> handleErrors(upstream, null));
    }

}

/*
 * Fetches the transaction history between start and end from the authorised service. Both strings
 * go into the request unchanged, and failures are mapped with the default rules of handleErrors.
 */
package com.dorvetec.tigomoney.api.remote;

import com.dorvetec.tigomoney.data.model.TransactionHistoryDao;
import com.dorvetec.tigomoney.model.Transaction2;
import com.dorvetec.tigomoney.core.network.manager.ServiceProvider;

import io.reactivex.Single;

import java.util.List;

public class TransactionHistoryRemote extends BaseRemote
        implements TransactionHistoryDao {

    public TransactionHistoryRemote(ServiceProvider serviceProvider) {
        super(serviceProvider);
    }

    @Override
    public Single<List<Transaction2>> getTransactionsHistory(String start, String end) {
        // No mapper is given, so an HTTP 404 here becomes -2 rather than a custom type.
        return serviceProvider.getAuthorisedService()
                .flatMap(api -> api.getTransactions(start, end))
                .compose(upstream -> handleErrors(upstream, null));
    }

}

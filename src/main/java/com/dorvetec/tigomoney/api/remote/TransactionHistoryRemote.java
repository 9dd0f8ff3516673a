package com.dorvetec.tigomoney.api.remote;

import com.dorvetec.tigomoney.data.model.TransactionHistoryItem;
import com.dorvetec.tigomoney.data.model.TransactionHistoryService;
import com.dorvetec.tigomoney.core.network.manager.ServiceProvider;

import io.reactivex.Single;

import java.util.List;

public class TransactionHistoryRemote extends BaseRemote
        implements TransactionHistoryService {

    public TransactionHistoryRemote(ServiceProvider serviceProvider) {
        super(serviceProvider);
    }

    @Override
    public Single<List<TransactionHistoryItem>> getTransactionsHistory(String start, String end) {
        // Both dates are passed to the API as given, without parsing here; only default error
        // mapping applies.
        return serviceProvider.getAuthorisedService()
                .flatMap(api -> api.getTransactions(start, end))
                .compose(upstream -> handleErrors(upstream, null));
    }

}

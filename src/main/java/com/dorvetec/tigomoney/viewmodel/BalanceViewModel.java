package com.dorvetec.tigomoney.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.p;

import com.dorvetec.tigomoney.model.Balance;
import com.dorvetec.tigomoney.verification.UserRepository;

import g.a.d0.b;

/**
 * Exposes the cached balance as live data.
 */
public class BalanceViewModel extends AutoDisposeViewModel {

    p<Balance> balance;
    private final UserRepository balanceSource;
    private b balanceSubscription;

    public BalanceViewModel(UserRepository balanceSource) {
        this.balanceSource = balanceSource;
        this.balance = new p<>();
    }

    @Override
    protected void onCleared() {
        disposeAll(balanceSubscription);
    }

    public LiveData<Balance> observeBalance() {

        // Subscribes only on the first call; later calls return the same live data.
        if (balanceSubscription == null) {
            balanceSubscription = balanceSource
                    .observeBalancesCache()
                    .map(a1 -> (Balance) a1.value)
                    .subscribe(balance::l);
        }

        return balance;
    }
}

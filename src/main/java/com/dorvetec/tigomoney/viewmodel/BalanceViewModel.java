/*
 * Bridges the repository's balance cache to LiveData: the first observeBalance call subscribes,
 * unwraps each timestamped value and posts it, later calls return the same LiveData, and onCleared
 * disposes the subscription.
 */
package com.dorvetec.tigomoney.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorvetec.tigomoney.model.Balance;
import com.dorvetec.tigomoney.verification.UserRepository;

import io.reactivex.disposables.Disposable;

public class BalanceViewModel extends AutoDisposeViewModel {

    MutableLiveData<Balance> balance;
    private final UserRepository balanceSource;
    private Disposable balanceSubscription;

    public BalanceViewModel(UserRepository balanceSource) {
        this.balanceSource = balanceSource;
        this.balance = new MutableLiveData<>();
    }

    @Override
    protected void onCleared() {
        disposeAll(balanceSubscription);
    }

    public LiveData<Balance> observeBalance() {

        if (balanceSubscription == null) {
            balanceSubscription = balanceSource
                    .observeBalancesCache()
                    .map(timestamped -> timestamped.value)
                    .subscribe(balance::postValue);
        }

        return balance;
    }
}

/*
 * Collects Rx subscriptions in one CompositeDisposable through autoDispose and clears them when
 * the ViewModel is cleared. Subclasses also get helpers to dispose several nullable Disposables
 * and to convert a Throwable into the repository exception type.
 */
package com.dorvetec.tigomoney.viewmodel

import androidx.lifecycle.ViewModel
import com.dorvetec.tigomoney.verification.ApiException as RepositoryError
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class AutoDisposeViewModel : ViewModel() {
    private val disposables = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    fun autoDispose(disposable: Disposable): Boolean = disposables.add(disposable)

    protected fun castToRepositoryError(throwable: Throwable): RepositoryError {
        // A throwable of any other type is wrapped in a RuntimeException and thrown, so an error
        // callback using this rethrows instead of returning.
        return throwable as? RepositoryError ?: throw RuntimeException(throwable)
    }

    protected fun isNotDisposed(disposable: Disposable?): Boolean {
        return disposable != null && !disposable.isDisposed
    }

    protected fun disposeAll(vararg disposables: Disposable?) {
        for (disposable in disposables) {
            if (isNotDisposed(disposable))
                disposable!!.dispose()
        }
    }

    fun toDomain(error: Throwable): RepositoryError {
        return castToRepositoryError(error)
    }

}

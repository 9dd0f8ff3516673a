/*
 * Contract for obtaining the three cached Retrofit services, each delivered as a Single that emits
 * one ready proxy.
 */
package com.dorvetec.tigomoney.core.network.manager;

import com.dorvetec.tigomoney.network.api.TigoMoneyApi;
import com.dorvetec.tigomoney.core.network.manager.service.ApiService;

import io.reactivex.Single;

public interface ServiceProvider {
    Single<TigoMoneyApi> getAuthorisedService();

    Single<ApiService> getJuvoService();

    Single<TigoMoneyApi> getUnauthorisedService();
}

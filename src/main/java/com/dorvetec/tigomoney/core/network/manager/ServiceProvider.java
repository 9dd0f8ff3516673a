package com.dorvetec.tigomoney.core.network.manager;

import com.dorvetec.tigomoney.network.api.TigoMoneyApi;
import com.dorvetec.tigomoney.core.network.manager.service.ApiService;

import g.a.y;

/**
 * Each getter yields a single service instance built on the matching HTTP client.
 */
public interface ServiceProvider {
    y<TigoMoneyApi> getAuthorisedService();

    y<ApiService> getJuvoService();

    y<TigoMoneyApi> getUnauthorisedService();
}

package com.dorvetec.tigomoney.status;

/**
 * The registration status of a number, as the status lookups return it, with the carrier's
 * identity token when the lookup was made with one.
 */
public class MsisdnStatusResponse {

    private final MsisdnStatus status;
    private final String msisdn;
    private final String token;

    /**
     * token may be null when the lookup was made without one. The other fields are stored as
     * given.
     */
    public MsisdnStatusResponse(MsisdnStatus status, String msisdn, String token) {
        this.status = status;
        this.msisdn = msisdn;
        this.token = token;
    }

    public MsisdnStatus getStatus() {
        return status;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getToken() {
        return token;
    }
}

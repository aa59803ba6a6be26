package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

/** Stand-in for the HMS IAP purchase intent: the checkout to start and any payment data. */
public class PurchaseIntentResult {
    private final Status status;
    private final String paymentData;
    private final String paymentSignature;
    private final String signatureAlgorithm;

    public PurchaseIntentResult(Status status, String paymentData, String paymentSignature, String signatureAlgorithm) {
        this.status = status;
        this.paymentData = paymentData;
        this.paymentSignature = paymentSignature;
        this.signatureAlgorithm = signatureAlgorithm;
    }

    public Status getStatus() { return status; }

    public String getPaymentData() { return paymentData; }

    public String getPaymentSignature() { return paymentSignature; }

    public String getSignatureAlgorithm() { return signatureAlgorithm; }
}

/*
 * Response type holding the four values an upload needs: two keys, the service endpoint and the
 * target bucket. Each is a plain string with a getter and setter, and it inherits whatever
 * ApiResponse holds.
 */
package com.jaltevio.littlecotton.entity;

import com.jaltevio.littlecotton.net.ApiResponse;

/**
 * Object-storage credentials for uploads (kept as JSON in SP "xmh"/"xmh_auth"); requests are
 * signed on the device with accessKeyId/secretAccessKey.
 */
public class Auth extends ApiResponse {

    private String accessKeyId;
    private String secretAccessKey;
    /**
     * endpoint and bucket together decide where an upload is sent.
     */
    private String endpoint;
    private String bucket;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getSecretAccessKey() {
        return secretAccessKey;
    }

    public void setSecretAccessKey(String secretAccessKey) {
        this.secretAccessKey = secretAccessKey;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }
}

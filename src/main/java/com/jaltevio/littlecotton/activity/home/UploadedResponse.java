/*
 * Response body for the uploaded-resource request: the ApiResponse fields plus a list of Resource
 * entries, which HomeVM passes to PublishHelpUtil.
 */
package com.jaltevio.littlecotton.activity.home;

import com.jaltevio.littlecotton.entity.Resource;
import com.jaltevio.littlecotton.net.ApiResponse;

import java.util.List;

public class UploadedResponse extends ApiResponse {
    private List<Resource> localIdentifiers;

    public List<Resource> getLocalIdentifiers() {
        return localIdentifiers;
    }

    public void setLocalIdentifiers(List<Resource> localIdentifiers) {
        this.localIdentifiers = localIdentifiers;
    }
}

package com.jaltevio.littlecotton.activity.preview;

import com.jaltevio.littlecotton.net.ApiResponse;

/**
 * Reply of event/pretreatment before a face move. prompt true: ask the user first, with
 * description; false: the move is done.
 */
public class PretreatmentResponse extends ApiResponse {

    private boolean prompt;
    private String description;

    public boolean getPrompt() {
        return prompt;
    }

    public void setPrompt(boolean prompt) {
        this.prompt = prompt;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

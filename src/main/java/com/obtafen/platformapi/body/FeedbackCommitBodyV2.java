package com.obtafen.platformapi.body;

import java.util.List;

/** A feedback: its type and product ids, the contact to answer, the text and the keys of uploaded files (or null). */
public class FeedbackCommitBodyV2 {
    private final int type_id;
    private final int product_id;
    private final String contact;
    private final String content;
    private List<String> files;

    public FeedbackCommitBodyV2(int typeId, int productId, String contact, String content, List<String> files) {
        this.type_id = typeId;
        this.product_id = productId;
        this.contact = contact;
        this.content = content;
        this.files = files;
    }

    public void setFiles(List<String> files) { this.files = files; }
}

// Stand-in for the message hub SDK model: ParamContext (a text part of a message).
package com.teldatro.messagehub.sdk.model;

import lombok.Data;

@Data
public class ParamContext {
    /** "plain" for plain text. */
    private String type;

    private String text;

    public ParamContext plainText(String text) {
        this.type = "plain";
        this.text = text;
        return this;
    }
}

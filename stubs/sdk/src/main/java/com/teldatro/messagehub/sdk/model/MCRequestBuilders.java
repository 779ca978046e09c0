// Stand-in for the message hub SDK model: MCRequestBuilders (builder of message-center messages).
package com.teldatro.messagehub.sdk.model;

public class MCRequestBuilders extends SubsBuilders.Builder<MCRequestBuilders> {

    private MCRequestBuilders(String objectType) {
        super(objectType);
        mc().setObjectType(objectType);
    }

    public static MCRequestBuilders mcRequest(String objectType) {
        return new MCRequestBuilders(objectType);
    }

    public MCRequestBuilders sendUserId(Long sendUserId) {
        mc().setSendUserId(sendUserId);
        return this;
    }

    public MCRequestBuilders mcCategory(String category) {
        mc().setCategory(category);
        return this;
    }

    public MCRequestBuilders mcObjectType(String objectType) {
        mc().setObjectType(objectType);
        return this;
    }

    public MCRequestBuilders mcSubId(Long subId) {
        mc().setSubId(subId);
        return this;
    }

    public MCRequestBuilders mcObjectId(Long objectId) {
        mc().setObjectId(objectId);
        return this;
    }

    public MCRequestBuilders mcDescription(String description) {
        mc().setDescription(description);
        return this;
    }
}

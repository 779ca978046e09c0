/*
 * Fills one DeleteMessagesByObject through chained setters, each returning the builder itself. The
 * target is created once per builder, so build hands out that same instance every time. Setter
 * calls made after build still change the object already handed out.
 */
package com.teldatro.po;

/**
 * DeleteMessagesByObject 的构造器
 */
public class DeleteMessagesByObjectBuilder {

    /**
     * Created once with the builder; use a new builder for each separate request.
     */
    private final DeleteMessagesByObject target = new DeleteMessagesByObject();

    public DeleteMessagesByObjectBuilder isTodoMessage(Integer isTodoMessage) {
        target.setIsTodoMessage(isTodoMessage);
        return this;
    }

    public DeleteMessagesByObjectBuilder subId(Integer subId) {
        target.setSubId(subId);
        return this;
    }

    public DeleteMessagesByObjectBuilder targetUserId(Integer targetUserId) {
        target.setTargetUserId(targetUserId);
        return this;
    }

    public DeleteMessagesByObjectBuilder objectType(String objectType) {
        target.setObjectType(objectType);
        return this;
    }

    public DeleteMessagesByObjectBuilder isComplete(Integer isComplete) {
        target.setIsComplete(isComplete);
        return this;
    }

    /**
     * Returns the live target, not a copy.
     */
    public DeleteMessagesByObject build() {
        return target;
    }
}

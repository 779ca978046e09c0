// Stand-in for the message hub SDK model: SubsBuilders (builders of channel messages).
package com.teldatro.messagehub.sdk.model;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class SubsBuilders {

    private SubsBuilders() {
    }

    /** A push (JPush) message of the business objectType. */
    public static JgBuilder jg(String objectType) {
        return new JgBuilder(objectType);
    }

    /** A websocket message. */
    public static WbsBuilder flightWBS() {
        return new WbsBuilder();
    }

    /** A third-party message of the business. */
    public static ThirdBuilder third(String business) {
        return new ThirdBuilder(business);
    }

    /** One message for several channels under one rule. */
    public static CompositeBuilder composite(String ruleId) {
        return new CompositeBuilder(ruleId);
    }

    /** What every channel builder can set; B is the concrete builder. */
    public abstract static class Builder<B extends Builder<B>> {

        protected final MessageRequest request = new MessageRequest();

        protected Builder(String ruleId) {
            request.setRuleId(ruleId);
        }

        @SuppressWarnings("unchecked")
        protected B self() {
            return (B) this;
        }

        protected MessageRequest.McAttach mc() {
            if (request.getMcAttach() == null) {
                request.setMcAttach(new MessageRequest.McAttach());
            }
            return request.getMcAttach();
        }

        public B toUserIdList(List<Integer> toUserIdList) {
            request.setToUserIdList(toUserIdList);
            return self();
        }

        public B tagList(List<String> tagList) {
            request.setTagList(tagList);
            return self();
        }

        public B locale(Locale locale) {
            request.setLocale(locale);
            return self();
        }

        public B mcTitle(ParamContext title) {
            mc().setTitle(title);
            return self();
        }

        public B mcContent(ParamContext content) {
            mc().setContent(content);
            return self();
        }

        public B mcHidden(boolean hidden) {
            mc().setHidden(hidden);
            return self();
        }

        public MessageRequest build() {
            return request;
        }
    }

    public static class JgBuilder extends Builder<JgBuilder> {

        JgBuilder(String objectType) {
            super(objectType);
            request.setJgAttach(new MessageRequest.JgAttach());
        }

        public JgBuilder messageBody(Object messageBody) {
            request.getJgAttach().setMessageBody(messageBody);
            return this;
        }

        public JgBuilder title(ParamContext title) {
            request.getJgAttach().setTitle(title);
            return this;
        }

        public JgBuilder content(ParamContext content) {
            request.getJgAttach().setContent(content);
            return this;
        }
    }

    public static class WbsBuilder extends Builder<WbsBuilder> {

        WbsBuilder() {
            super("flightWBS");
            request.setWbsAttach(new MessageRequest.WbsAttach());
        }

        public WbsBuilder content(Object content) {
            request.getWbsAttach().setContent(content);
            return this;
        }

        /** Message-center copy of a websocket content: kept as is if a ParamContext, else as plain text. */
        public WbsBuilder mcContent(Object content) {
            return mcContent(content instanceof ParamContext ? (ParamContext) content
                    : new ParamContext().plainText(content == null ? null : String.valueOf(content)));
        }

        public WbsBuilder group(String group) {
            request.getWbsAttach().setGroup(group);
            return this;
        }

        public WbsBuilder client(String... client) {
            request.getWbsAttach().setClient(Arrays.asList(client));
            return this;
        }

        public WbsBuilder messageType(String messageType) {
            request.getWbsAttach().setMessageType(messageType);
            return this;
        }
    }

    public static class ThirdBuilder extends Builder<ThirdBuilder> {

        ThirdBuilder(String business) {
            super(business);
            request.setThirdAttach(new MessageRequest.ThirdAttach());
        }

        public ThirdBuilder from(String from) {
            request.setFrom(from);
            return this;
        }

        public ThirdBuilder group(String group) {
            request.getThirdAttach().setGroup(group);
            return this;
        }

        public ThirdBuilder overrideToUserIdList(List<Integer> toUserIdList) {
            request.getThirdAttach().setToUserIdList(toUserIdList);
            return this;
        }

        public ThirdBuilder thirdMessage(ThirdMessage thirdMessage) {
            request.getThirdAttach().setThirdMessage(thirdMessage);
            return this;
        }
    }

    /** Each channel part is opened with jg()/wbs()/mc()/third() and closed with ok(). */
    public static class CompositeBuilder {

        private final MessageRequest request = new MessageRequest();

        CompositeBuilder(String ruleId) {
            request.setRuleId(ruleId);
        }

        public CompositeBuilder toUserIdList(List<Integer> toUserIdList) {
            request.setToUserIdList(toUserIdList);
            return this;
        }

        public JgPart jg() {
            request.setJgAttach(new MessageRequest.JgAttach());
            return new JgPart();
        }

        public WbsPart wbs() {
            request.setWbsAttach(new MessageRequest.WbsAttach());
            return new WbsPart();
        }

        public McPart mc() {
            request.setMcAttach(new MessageRequest.McAttach());
            return new McPart();
        }

        public ThirdPart third() {
            request.setThirdAttach(new MessageRequest.ThirdAttach());
            return new ThirdPart();
        }

        public CompositeBuilder mcTitle(ParamContext title) {
            request.getMcAttach().setTitle(title);
            return this;
        }

        public CompositeBuilder mcContent(ParamContext content) {
            request.getMcAttach().setContent(content);
            return this;
        }

        public MessageRequest build() {
            return request;
        }

        public class JgPart {

            public JgPart messageBody(Object messageBody) {
                request.getJgAttach().setMessageBody(messageBody);
                return this;
            }

            public JgPart title(ParamContext title) {
                request.getJgAttach().setTitle(title);
                return this;
            }

            public JgPart content(ParamContext content) {
                request.getJgAttach().setContent(content);
                return this;
            }

            public JgPart overrideToUserIdList(List<Integer> toUserIdList) {
                request.getJgAttach().setToUserIdList(toUserIdList);
                return this;
            }

            public CompositeBuilder ok() {
                return CompositeBuilder.this;
            }
        }

        public class WbsPart {

            public WbsPart client(String... client) {
                request.getWbsAttach().setClient(Arrays.asList(client));
                return this;
            }

            public WbsPart messageType(String messageType) {
                request.getWbsAttach().setMessageType(messageType);
                return this;
            }

            public WbsPart group(String group) {
                request.getWbsAttach().setGroup(group);
                return this;
            }

            public WbsPart content(Object content) {
                request.getWbsAttach().setContent(content);
                return this;
            }

            public CompositeBuilder ok() {
                return CompositeBuilder.this;
            }
        }

        public class McPart {

            public CompositeBuilder ok() {
                return CompositeBuilder.this;
            }
        }

        public class ThirdPart {

            public ThirdPart thirdMessage(ThirdMessage thirdMessage) {
                request.getThirdAttach().setThirdMessage(thirdMessage);
                return this;
            }

            public CompositeBuilder ok() {
                return CompositeBuilder.this;
            }
        }
    }
}

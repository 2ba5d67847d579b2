// Stand-in for the Zendesk Chat SDK (see Chat): the settings the chat screen opens with.
package zendesk.chat;

import java.io.Serializable;

public final class ChatConfiguration implements Serializable {

    private final boolean preChatFormEnabled;

    private ChatConfiguration(boolean preChatFormEnabled) {
        this.preChatFormEnabled = preChatFormEnabled;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean isPreChatFormEnabled() {
        return preChatFormEnabled;
    }

    /**
     * Only the pre-chat form can be set; the Zendesk builder also sets transcript and offline-form
     * options.
     */
    public static final class Builder {
        private boolean preChatFormEnabled = true;

        public Builder withPreChatFormEnabled(boolean preChatFormEnabled) {
            this.preChatFormEnabled = preChatFormEnabled;
            return this;
        }

        public ChatConfiguration build() {
            return new ChatConfiguration(preChatFormEnabled);
        }
    }
}
